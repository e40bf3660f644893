/*
 * Tests the Midlet by starting it in a headless MicroEmulator whose home directory is a fresh
 * temporary folder, so that its "e:" file root is a directory the test can read. Each test first
 * waits in start() until the form is shown. The tests then fire commands through the display
 * access and check the form text, the bytes written to 1.txt and the error alert.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import javax.microedition.lcdui.*;
import org.junit.*;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

public class MidletTest {
    File card;
    Midlet m;
    DisplayAccess keys;

    @Before
    public void start() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        // This must be set before Headless.main, so that the emulator's file system lands under
        // the temporary directory.
        System.setProperty("user.home", home.getPath());
        card = new File(home, ".microemulator/filesystem/e:");
        card.mkdirs();
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem", "Midlet"});
        m = (Midlet) MIDletBridge.getCurrentMIDlet();
        keys = MIDletBridge.getMIDletAccess(m).getDisplayAccess();
        assertSame(m.form, shown(Form.class));
    }

    Displayable shown(Class<?> type) throws Exception {
        // Polls up to 100 times, 50 ms apart, about five seconds in all. If the type never
        // appears, it still returns the current screen, and the caller's cast or assertion then
        // fails.
        for (int i = 0; i < 100 && !type.isInstance(m.display.getCurrent()); i++) Thread.sleep(50);
        return m.display.getCurrent();
    }

    void press(Command c) throws Exception {
        // New threads join their creator's group, so activeCount also covers any threads the
        // command handler starts.
        ThreadGroup edits = new ThreadGroup("edits");
        new Thread(edits, () -> keys.commandAction(c, m.form)).start();
        for (int i = 0; i < 100 && edits.activeCount() > 0; i++) Thread.sleep(50);
    }

    @Test
    public void startShowsTextAndCommands() {
        assertEquals("编辑文件", m.form.getTitle());
        assertEquals(1, m.form.size());
        assertEquals("点击编辑自动以utf-8编码创建文件“e:/1.txt”，并写入“欢迎光临j2me世界！”", ((StringItem) m.form.get(0)).getText());
        Vector<?> commands = keys.getCurrentUI().getCommandsUI();
        assertEquals("编辑", ((CommandUI) commands.get(0)).getCommand().getLabel());
        assertEquals("退出", ((CommandUI) commands.get(1)).getCommand().getLabel());
    }

    @Test
    public void editWritesUtf8WhereFileIsMissingOrLonger() throws Exception {
        File file = new File(card, "1.txt");
        byte[] greeting = "欢迎光临j2me世界！".getBytes("UTF-8");
        press(m.send);
        assertArrayEquals(greeting, Files.readAllBytes(file.toPath()));
        // 100 zero bytes is longer than the 25-byte UTF-8 greeting, so the check proves the old
        // tail is not left behind.
        Files.write(file.toPath(), new byte[100]);
        press(m.send);
        assertArrayEquals(greeting, Files.readAllBytes(file.toPath()));
        assertEquals(1, m.form.size());
        assertEquals("任务完成！", ((StringItem) m.form.get(0)).getText());
    }

    @Test
    public void editWithoutCardShowsError() throws Exception {
        // Deletes the still-empty "e:" root, so creating the file must fail.
        card.delete();
        keys.commandAction(m.send, m.form);
        Alert alert = (Alert) shown(Alert.class);
        assertEquals("错误", alert.getTitle());
        assertTrue(alert.getString().startsWith("java.io.IOException"));
    }

    @Test
    public void exitDestroysMidlet() {
        keys.commandAction(m.exit, m.form);
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }
}
