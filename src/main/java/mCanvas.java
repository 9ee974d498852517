/*
 * A Canvas used only as a helper: its paint and input callbacks are empty, and it draws centered
 * text onto off-screen images and wraps a single record store. Images are drawn on a mutable image
 * and returned as immutable copies. The record methods all go through the rs field, so
 * openRecStore must run before writeRecord or readRecords. Their failures are swallowed, so rs
 * stays null or readRecords returns null.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class mCanvas extends Canvas implements CommandListener {
    /**
     * Null until openRecStore succeeds.
     */
    public RecordStore rs = null;
    
    public void paint(Graphics g) {
    }
    
    protected void keyPressed(int keyCode) {
    }
    
    protected void keyReleased(int keyCode) {
    }
    
    protected void keyRepeated(int keyCode) {
    }
    
    protected void pointerDragged(int x, int y) {
    }
    
    protected void pointerPressed(int x, int y) {
    }
    
    protected void pointerReleased(int x, int y) {
    }
    
    public void commandAction(Command command, Displayable displayable) {
    }
    
    /**
     * The box is 10 pixels narrower than the canvas and 50 high, and x is half the box width minus
     * half the text width; on a 240-wide canvas a 100-pixel message starts at 230/2 - 50 = 65, and
     * text wider than the box gets a negative x and is clipped.
     */
    public Image MutableImage(String message){
        Image tmpImg = Image.createImage(getWidth()-10,50);
        Graphics graphics = tmpImg.getGraphics();
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC,Font.SIZE_MEDIUM);
        graphics.setFont(font);
        graphics.drawString(message,tmpImg.getWidth()/2-(font.stringWidth(message))/2,0, Graphics.TOP | Graphics.LEFT);
        // drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the frame inside the
        // image.
        graphics.drawRect(0,0,tmpImg.getWidth()-1,tmpImg.getHeight()-1);
        // Returns an immutable snapshot, so later drawing on tmpImg cannot change it.
        return Image.createImage(tmpImg);
    }
    
    public Image aboutImage(){
        String nameLine1 = "Конституция";
        String nameLine2 = "Република България";
        String versionLine = "версия 1.00";
        String authorLine = "Иван Иванов";
        String emailLine = "author@mail.example";
        String websiteLine = "http://www.vendor.example/";
        // Fixed 220x220 whatever the screen size; lines are 25 pixels apart starting at y=10,
        // ending at y=185, and each is centered the same way as in MutableImage.
        Image tmpImg = Image.createImage(220,220);
        Graphics graphics = tmpImg.getGraphics();
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC,Font.SIZE_MEDIUM);
        graphics.setFont(font);
        graphics.drawString(nameLine1,tmpImg.getWidth()/2-(font.stringWidth(nameLine1))/2,10, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("на",tmpImg.getWidth()/2-font.stringWidth("на")/2, 35,Graphics.TOP | Graphics.LEFT);
        graphics.drawString(nameLine2,tmpImg.getWidth()/2-font.stringWidth(nameLine2)/2, 60, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("за мобилни телефони",tmpImg.getWidth()/2-font.stringWidth("за мобилни телефони")/2, 85, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(versionLine,tmpImg.getWidth()/2-font.stringWidth(versionLine)/2, 110, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(authorLine,tmpImg.getWidth()/2-font.stringWidth(authorLine)/2, 135, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(emailLine,tmpImg.getWidth()/2-font.stringWidth(emailLine)/2, 160, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(websiteLine,tmpImg.getWidth()/2-font.stringWidth(websiteLine)/2, 185, Graphics.TOP | Graphics.LEFT);
        
        // Three nested frames two pixels apart; the widths 219, 215 and 211 on a 220 image keep
        // each frame 2 pixels inside the previous one.
        graphics.drawRect(0,0,tmpImg.getWidth()-1,tmpImg.getHeight()-1);
        graphics.drawRect(2,2,tmpImg.getWidth()-5,tmpImg.getHeight()-5);
        graphics.drawRect(4,4,tmpImg.getWidth()-9,tmpImg.getHeight()-9);

        return Image.createImage(tmpImg);
    }

    public void openRecStore() {
        try { // Open up the record store
            // true creates the store when it does not exist; an exception leaves rs null.
            rs = RecordStore.openRecordStore("gpkodeks", true);
        } catch (Exception e) {
        }
    }
    public void closeRecStore() {
        try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }
    
    /**
     * When f is true, the record is appended and the store picks its ID, so recordID is ignored.
     * When f is false, record recordID is overwritten. Any failure is silently dropped.
     */
    public void writeRecord(String str, boolean f, int recordID) {
        // Encoded with the platform default charset, which readRecords also uses to decode.
        byte [] rec = str.getBytes();

            try {
                if(f) // if we're writing in a new record, make it happen here
                    rs.addRecord(rec, 0, rec.length);
                else   // otherwise rewrite the existing record
                    rs.setRecord(recordID, rec, 0, rec.length);
            } catch (Exception e) {

            }
    }

    /**
     * Starts with a 512-byte buffer and allocates a larger one only for bigger records, so a
     * 700-byte record gets a 700-byte buffer. getRecord returns the byte count, so only those
     * bytes become text. Any failure, such as an unknown ID or a null rs, returns null.
     */
    public String readRecords(int r){
        String text = null;
        try{
            byte[] recData = new byte[512];

            if (rs.getRecordSize(r) > recData.length)
                recData = new byte[rs.getRecordSize(r)];

            int len = rs.getRecord(r, recData, 0);
            text = new String(recData, 0, len);
        }catch (Exception e){
        }
        return text;
    }

    private void db(String str) {
        System.err.println("Msg: " + str);
    }
}
