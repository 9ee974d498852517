/*
 * A MIDlet that shows a three-second splash screen, then a list whose entries are the lines read
 * from m.txt; choosing entry i loads i.txt into a text form. Screens, commands and resources are
 * created lazily by their getter on first use and cached in fields, so later calls return the same
 * instance. commandAction is the listener for each screen and routes by comparing the source
 * screen and the command by reference. A second list offers further programs, and their
 * installation request runs on a background thread through run. The mCanvas instance draws the
 * about image and is asked to close its record store when the MIDlet is destroyed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

import org.netbeans.microedition.lcdui.SplashScreen;

public class bgKonst extends MIDlet implements CommandListener, Runnable {
    /**
     * Set by pauseApp and cleared at the end of startApp; it decides whether startApp resumes or
     * takes the one-time start path that reads m.txt.
     */
    private boolean midletPaused = false;
    /**
     * startMIDlet sets its rfile field to m.txt just before calling read(), and the screenCommand1
     * branch reassigns it to the chosen entry's file name.
     */
    usedFunctions uf = new usedFunctions();
    /**
     * Lines of m.txt, one list entry per element in the same order, so an element's index is also
     * the number of the file loaded when it is chosen.
     */
    String[] sm;
    /**
     * Created once in the constructor and set to null in destroyApp, so nothing may use it after
     * the MIDlet is destroyed.
     */
    mCanvas mc;
    int working = 0;
    private List list;
    private Form form;
    private StringItem stringItem;
    private SplashScreen splashScreen;
    private Form form1;
    private ImageItem imageItem;
    private Form form3;
    private StringItem stringItem2;
    private List list1;
    private Command itemCommand;
    private Command itemCommand1;
    private Command exitCommand;
    private Command screenCommand;
    private Command screenCommand1;
    private Command itemCommand2;
    private Command backCommand;
    private Command backCommand1;
    private Command backCommand2;
    private Command itemCommand3;
    private Command okCommand;
    private Command backCommand3;
    private Command backCommand4;
    private Command screenCommand2;
    private Font font1;
    private Image image1;
    private Ticker ticker1;
    
    /**
     * Only the canvas is built here; the screens wait until startApp, because building the main
     * list needs sm, which startMIDlet fills.
     */
    public bgKonst() {
        if (mc == null) {
            mc = new mCanvas();
        }
    }
    
    private void initialize() {
    }
    
    public void startMIDlet() {
        uf.rfile = "m.txt";
        // sm must hold at least one element here, since the next step indexes sm[0].
        sm = uf.read();
        // drop the leading marker character of the file
        sm[0] = sm[0].substring(1, sm[0].length());
        // The splash comes first; its DISMISS_COMMAND is routed to the main list in commandAction.
        switchDisplayable(null, getSplashScreen());
    }
    
    public void resumeMIDlet() {
    }
    
    /**
     * With an alert, the alert is shown first and nextDisplayable becomes current once the alert
     * is dismissed.
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }}
    
    /**
     * Branches first on which screen raised the command and then on the command itself, both by
     * reference; this works only because every getter returns its cached instance.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == form) {
            if (command == backCommand) {
                // Returning to the main list reapplies the small monospace font to each entry; the
                // loop bound sm.length matches the number of entries getList appended.
                switchDisplayable(null, getList());                {
                    if (sm.length>0){
                            Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                            for(int i=0;i<sm.length;i++){
                            getList().setFont(i, font);
                            }
                            }
                }}
        } else if (displayable == form1) {
            if (command == backCommand1) {
                switchDisplayable(null, getList());
                {
                    if (sm.length>0){
                            Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                            for(int i=0;i<sm.length;i++){
                            getList().setFont(i, font);
                            }
                            }       
                }}
        } else if (displayable == form3) {
            if (command == backCommand3) {
                switchDisplayable(null, getList());
            }
        } else if (displayable == list) {
            // Because getList sets screenCommand1 as the select command, choosing an entry
            // delivers screenCommand1 rather than SELECT_COMMAND.
            if (command == List.SELECT_COMMAND) {
                listAction();
            } else if (command == itemCommand) {
                switchDisplayable(null, getForm1());
            } else if (command == itemCommand1) {
                exitMIDlet();
            } else if (command == itemCommand2) {
                switchDisplayable(null, getList1());
            } else if (command == itemCommand3) {
                switchDisplayable(null, getForm3());
            } else if (command == screenCommand1) {
                String tmpStr;
                switchDisplayable(null, getForm());
                // The file name is the zero-based index of the chosen entry plus .txt, so picking
                // the third entry loads 2.txt.
                uf.rfile=Integer.toString(getList().getSelectedIndex()) + ".txt";
                // Cleared first, so a failed read leaves the form empty instead of showing the
                // previously opened section.
                stringItem.setText(null);
                try {
                    tmpStr = uf.readTextFile(uf.rfile,0);
                    // The first character is dropped, as startMIDlet does for m.txt, and
                    // whitespace is trimmed before display; an empty result makes substring throw,
                    // and the catch leaves the cleared text in place.
                    tmpStr = tmpStr.substring(1,tmpStr.length());                    
                    stringItem.setText(tmpStr.trim());
                }catch(Exception e){}
            }
        } else if (displayable == list1) {
            if (command == List.SELECT_COMMAND) {
                list1Action();
            } else if (command == backCommand4) {
                switchDisplayable(null, getList());
            } else if (command == screenCommand2) {
                // The install request is made in run on a new thread, off the thread that
                // delivered this command; run reads list1's selection when it executes.
                new Thread(this).start();
            }
        } else if (displayable == splashScreen) {
            if (command == SplashScreen.DISMISS_COMMAND) {
                // Leaving the splash builds the main list on first use, which requires sm to be
                // filled by startMIDlet already.
                switchDisplayable(null, getList());
            }
        }
    }
    
    public void listAction() {
        getList().getString(getList().getSelectedIndex());
    }
    
    /**
     * The priority arguments (0 more programs, 1 about, 2 help, 3 exit) order these ITEM commands
     * in the list's menu, with lower values first.
     */
    public Command getItemCommand() {
        if (itemCommand == null) {
            itemCommand = new Command("За програмата", "За програмата", Command.ITEM, 1);
        }
        return itemCommand;
    }
    
    public Command getItemCommand1() {
        if (itemCommand1 == null) {
            itemCommand1 = new Command("Изход", "Изход", Command.ITEM, 3);
        }
        return itemCommand1;
    }
    
    /**
     * Holds the single StringItem whose text the screenCommand1 branch replaces each time an entry
     * is opened, so one form serves every section.
     */
    public Form getForm() {
        if (form == null) {
            form = new Form("Конституция на Република България", new Item[] { getStringItem() });
            form.addCommand(getBackCommand());
            form.setCommandListener(this);
        }
        return form;
    }

    public StringItem getStringItem() {
        if (stringItem == null) {
            stringItem = new StringItem("", null);
            stringItem.setLayout(StringItem.LAYOUT_DEFAULT);
        }
        return stringItem;
    }
    
    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 0);
        }
        return exitCommand;
    }
    
    public Command getScreenCommand() {
        if (screenCommand == null) {
            screenCommand = new Command("Избери", Command.SCREEN, 0);
        }
        return screenCommand;
    }
    
    /**
     * Serves as the main list's select command, so choosing an entry delivers this command and
     * opens the matching numbered file.
     */
    public Command getScreenCommand1() {
        if (screenCommand1 == null) {
            screenCommand1 = new Command("Избери", Command.EXIT, 0);
        }
        return screenCommand1;
    }
    
    public Command getBackCommand() {
        if (backCommand == null) {
            backCommand = new Command("Назад", Command.BACK, 0);
        }
        return backCommand;
    }
    
    public Command getItemCommand2() {
        if (itemCommand2 == null) {
            itemCommand2 = new Command("Още програми", Command.ITEM, 0);
        }
        return itemCommand2;
    }
    
    /**
     * Built once: its entries come from sm, so the first call must follow startMIDlet, and later
     * changes to sm are not reflected.
     */
    public List getList() {
        if (list == null) {
            list = new List("Конституция на Република България", List.IMPLICIT);
            list.addCommand(getItemCommand2());
            list.addCommand(getItemCommand());
            list.addCommand(getItemCommand3());
            list.addCommand(getItemCommand1());
            list.addCommand(getScreenCommand1());
            list.setCommandListener(this);
            list.setFitPolicy(Choice.TEXT_WRAP_ON);
            list.setSelectCommand(getScreenCommand1());
            // The list is still empty at this point, so a zero-length flags array is long enough;
            // the items are appended only afterwards.
            list.setSelectedFlags(new boolean[] { });
            {
                if (sm.length>0){
                        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                        for(int i=0;i<sm.length;i++){
                        // Entries are trimmed copies of sm, index for index, which keeps
                        // getSelectedIndex aligned with the numbered files.
                        list.append(sm[i].trim(), null);
                        }
                        for(int i=0;i<sm.length;i++){
                        // setFont takes the index of an existing element, so fonts are applied
                        // only after every item has been appended.
                        list.setFont(i, font);
                        }      
                }
            }
        }
        return list;
    }
    
    /**
     * Closes after 3000 ms; title and text are empty, so only the image from getImage1 is shown,
     * and that image is null if splash.png could not be loaded.
     */
    public SplashScreen getSplashScreen() {
        if (splashScreen == null) {
            splashScreen = new SplashScreen(getDisplay());
            splashScreen.setTitle("");
            splashScreen.setCommandListener(this);
            splashScreen.setFullScreenMode(true);
            splashScreen.setImage(getImage1());
            splashScreen.setText("");
            splashScreen.setTextFont(getFont1());
            splashScreen.setTimeout(3000);
        }
        return splashScreen;
    }
    
    public Font getFont1() {
        if (font1 == null) {
            font1 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        }
        return font1;
    }
    
    public Form getForm1() {
        if (form1 == null) {
            form1 = new Form("За програмата", new Item[] { getImageItem() });
            form1.addCommand(getBackCommand1());
            form1.setCommandListener(this);
        }
        return form1;
    }
    
    /**
     * On IOException the stack trace is printed and image1 stays null, so the next call tries the
     * load again.
     */
    public Image getImage1() {
        if (image1 == null) {
            try {
                image1 = Image.createImage("/splash.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return image1;
    }
    
    public Command getBackCommand1() {
        if (backCommand1 == null) {
            backCommand1 = new Command("Назад", Command.BACK, 0);
        }
        return backCommand1;
    }
    
    /**
     * The about screen is a single picture drawn by mc.aboutImage rather than separate text items;
     * the alt text stands in where the image is not shown.
     */
    public ImageItem getImageItem() {
        if (imageItem == null) {
            imageItem = new ImageItem("", null, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_VCENTER | ImageItem.LAYOUT_2, "<Missing Image>");
            imageItem.setImage(mc.aboutImage());
        }
        return imageItem;
    }
    
    public Command getBackCommand2() {
        if (backCommand2 == null) {
            backCommand2 = new Command("Назад", Command.BACK, 0);
        }
        return backCommand2;
    }
    
    public Command getOkCommand() {
        if (okCommand == null) {
            okCommand = new Command("Регистрирай", Command.OK, 0);
        }
        return okCommand;
    }
    
    public Command getItemCommand3() {
        if (itemCommand3 == null) {
            itemCommand3 = new Command("Помощ", Command.ITEM, 2);
        }
        return itemCommand3;
    }
    
    public Form getForm3() {
        if (form3 == null) {
            form3 = new Form("Помощ", new Item[] { getStringItem2() });
            form3.addCommand(getBackCommand3());
            form3.setCommandListener(this);
        }
        return form3;
    }
    
    public Command getBackCommand3() {
        if (backCommand3 == null) {
            backCommand3 = new Command("Назад", Command.BACK, 0);
        }
        return backCommand3;
    }
    
    public StringItem getStringItem2() {
        if (stringItem2 == null) {
            stringItem2 = new StringItem("", "Изход от програмата: \"Опции\" (в някои телефони\"Меню\")->Изход\n" +
                    "Навигация: Навигацията се осъществява чрез бутони \"Нагоре\" и \"Надолу\" на джойстика\n" +
                    "Избиране на раздел: Става със бутона \"Избери\"");
        }
        return stringItem2;
    }
    
    /**
     * Entry order matters: run maps selected indexes 0 to 4 to fixed download addresses in this
     * same order, so adding or reordering entries here needs the same change in run.
     */
    public List getList1() {
        if (list1 == null) {
            list1 = new List("Още програми", List.IMPLICIT);
            list1.setTicker(getTicker1());
            list1.addCommand(getBackCommand4());
            list1.addCommand(getScreenCommand2());
            list1.setCommandListener(this);
            list1.setFitPolicy(Choice.TEXT_WRAP_ON);
            list1.setSelectCommand(getScreenCommand2());
            list1.append("Анекдот  - freeware", null);
            list1.append("Наказателен кодекс", null);
            list1.append("Наказателно - процесуален кодекс", null);
            list1.append("Граждански процесуален кодекс", null);
            list1.append("Семеен кодекс", null);
            }
        return list1;
    }
    
    public void list1Action() {
        getList1().getString(getList1().getSelectedIndex());
    }
    
    public Command getBackCommand4() {
        if (backCommand4 == null) {
            backCommand4 = new Command("Назад", Command.BACK, 0);
        }
        return backCommand4;
    }
    
    public Command getScreenCommand2() {
        if (screenCommand2 == null) {
            screenCommand2 = new Command("Инсталирай", Command.SCREEN, 0);
        }
        return screenCommand2;
    }
    
    public Ticker getTicker1() {
        if (ticker1 == null) {
            ticker1 = new Ticker("Необходима е интернет връзка за инсталирането на програмите");
        }
        return ticker1;
    }
    
    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay() {
        // Display.getDisplay returns the same Display for this MIDlet on every call, so it is not
        // cached in a field.
        return Display.getDisplay(this);
    }
    
    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        System.gc();
        switchDisplayable(null, null);
        // destroyApp closes the record store and nulls uf, sm and mc before notifyDestroyed tells
        // the platform the MIDlet has ended.
        destroyApp(true);
        notifyDestroyed();
    }
    
    /**
     * Called when MIDlet is started.
     * Checks whether the MIDlet have been already started and initialize/starts or resumes the MIDlet.
     */
    public void startApp() {
        if (midletPaused) {
            resumeMIDlet();
        } else {
            initialize();
            startMIDlet();
        }
        // Cleared on both paths, so a startApp that follows a pause resumes instead of rereading
        // m.txt.
        midletPaused = false;
    }
    
    /**
     * Called when MIDlet is paused.
     */
    public void pauseApp() {
        midletPaused = true;
    }
    
    /**
     * Called to signal the MIDlet to terminate.
     * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
     */
    public void destroyApp(boolean unconditional) {
        // Any failure inside closeRecStore is swallowed there, including when the store was never
        // opened and rs is null.
        mc.closeRecStore();
        uf = null;
        sm = null;
        mc = null;
        System.gc();
    }
    
    /**
     * Called when the display has been resized
     * @param w the width in pixels of the display area
     * @param h the height in pixels of the display area
     */
    protected void sizeChanged(int w, int h) {
    }
    
    public boolean sendSms(String number, String message) {
        boolean result = true;
        
        return result;
    }
    
    public void run() {
        // open the download of the program selected in list1
        switch (list1.getSelectedIndex()) {
                // platformRequest hands the address to the platform; an IOException, thrown when
                // the request cannot be handled, is ignored. A selection of -1 or any index above
                // 4 matches no case, and nothing is requested.
                case 0: {try{platformRequest("http://m.vendor.example/anR06.jad");}catch(IOException e){}break;}
                case 1: {try{platformRequest("http://m.vendor.example/NKodeks2.jad");}catch(IOException e){}break;}
                case 2: {try{platformRequest("http://m.vendor.example/npKodeks.jad");}catch(IOException e){}break;}
                case 3: {try{platformRequest("http://m.vendor.example/gpKodeks.jad");}catch(IOException e){}break;}
                case 4: {try{platformRequest("http://m.vendor.example/sKodeks.jad");}catch(IOException e){}break;}
        }
    }
    
}
