/*
 * A MIDlet shows one form with an edit command and an exit command. Choosing edit starts a new
 * thread that runs send(). send() opens a fixed file on drive e:, recreates it and writes a fixed
 * greeting as UTF-8 bytes. Success replaces the form text, and any exception is shown in an error
 * alert. send is synchronized, so overlapping presses write one at a time.
 */
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet implements CommandListener{
    Form form=new Form("编辑文件");
    Display display=Display.getDisplay(this);
    Command send=new Command("编辑",Command.OK,2);
    Command exit=new Command("退出",Command.EXIT,2);
    public void startApp(){
        display.setCurrent(form);
        form.setCommandListener(this);
    }
    public void pauseApp(){
    }
    public void destroyApp(boolean unconditional){
    }
    public void commandAction(Command c, Displayable d){
    if(c==send){
        // Runs the file work off the command callback, since opening a file connection may block.
        new Thread(){public void run(){
            send();
        }}.start();
    }else if(c==exit){
        notifyDestroyed();
    }
    }
    public synchronized void send(){
    FileConnection fc=null;
    DataOutputStream out=null;
    try{
    fc=(FileConnection)Connector.open("file:///e:/1.txt",Connector.READ_WRITE,true);
                if(!fc.exists())
                    fc.create();
                else{
                    fc.delete();//如果要覆写文件，则文件必须先删除，再重新创建
                    fc.create();
        }
            out=fc.openDataOutputStream();
            String s="欢迎光临j2me世界！";
            // Writes raw bytes rather than writeUTF, so the file holds plain UTF-8 with no length
            // prefix.
            out.write(s.getBytes("utf-8"));
            out.close();
            fc.close();
       // Removes the instruction text at index 0 before showing the result, so repeated presses
       // replace the earlier result.
       form.delete(0);
       form.append("任务完成！");
        }catch(Exception e){
        display.setCurrent(new Alert("错误",e.toString(),null,AlertType.ERROR));
        }finally{
            try{
                // Closes whatever an exception left open, and close errors here are ignored.
                if(out!=null)out.close();
                if(fc!=null)fc.close();
            }catch(Exception e){
            }
        }
    }
    public Midlet() {
        // This instruction text is item 0, which send later deletes.
        form.append("点击编辑自动以utf-8编码创建文件“e:/1.txt”，并写入“欢迎光临j2me世界！”");
        form.addCommand(send);
        form.addCommand(exit);
    }
}
