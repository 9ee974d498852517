/*
 * Runs the bgKonst MIDlet in a headless MicroEmulator with an in-memory record store and drives it
 * through its screens. It asserts on what each screen shows. Before each test, start launches the
 * MIDlet, keeps its display access and swaps the emulator in MIDletBridge for a Host that records
 * platform requests and destroy notices. The tests hand commands to the display and poll the
 * current screen until the expected one appears. Most tests first call toList to get past the
 * splash, because the other screens are reached from the list.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import static org.junit.Assert.*;

/**
 * Starts the MIDlet as MicroEmulator's Headless does and works it through its screens, handing
 * commands to the current screen the way the emulator's soft keys do.
 */
public class bgKonstTest {
    bgKonst midlet;
    DisplayAccess display;
    Host host;

    /** Wraps the emulator to see the MIDlet's requests to its host. */
    static class Host implements MicroEmulator {
        /**
         * The real emulator, which gets every call Host does not record itself.
         */
        final MicroEmulator emulator;
        /**
         * URLs passed to platformRequest, in the order they arrived.
         */
        final Vector requests = new Vector();
        /**
         * Thread that made the latest platform request, so a test can check it was not its own
         * thread.
         */
        Thread requestThread;
        int destroyNotices;

        Host(MicroEmulator emulator) {
            this.emulator = emulator;
        }

        /**
         * These calls pass straight through, so the MIDlet runs as it would under the plain
         * emulator.
         */
        public RecordStoreManager getRecordStoreManager() { return emulator.getRecordStoreManager(); }
        public Launcher getLauncher() { return emulator.getLauncher(); }
        public String getAppProperty(String key) { return emulator.getAppProperty(key); }
        public InputStream getResourceAsStream(String name) { return emulator.getResourceAsStream(name); }
        public int checkPermission(String permission) { return emulator.checkPermission(permission); }
        public void destroyMIDletContext(MIDletContext context) { emulator.destroyMIDletContext(context); }

        /**
         * Counts each notice before passing it on, so a test can tell whether the MIDlet ended
         * exactly once.
         */
        public synchronized void notifyDestroyed(MIDletContext context) {
            destroyNotices++;
            emulator.notifyDestroyed(context);
        }

        /**
         * Records the URL and the calling thread, then wakes any test waiting on this monitor.
         * Returning false tells the MIDlet, as MIDP defines it, that it need not exit before the
         * request is served.
         */
        public synchronized boolean platformRequest(String url) {
            requests.addElement(url);
            requestThread = Thread.currentThread();
            notifyAll();
            return false;
        }
    }

    @Before
    public void start() throws Exception {
        // Lets the emulator start without a real AWT display.
        System.setProperty("java.awt.headless", "true");
        // Starts the MIDlet by class name, with record stores kept in memory and the MIDlet loaded
        // by the system class loader.
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "bgKonst" });
        midlet = (bgKonst) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // The wrapper is installed after Headless.main has returned, so only requests made from
        // then on are recorded.
        host = new Host(MIDletBridge.getMicroEmulator());
        MIDletBridge.setMicroEmulator(host);
    }

    /**
     * Polls every 20 ms until screen is current or millis have passed, then returns whatever is
     * current; the caller decides whether that is a failure.
     */
    Displayable waitForScreen(Displayable screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (display.getCurrent() != screen && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return display.getCurrent();
    }

    void show(Displayable screen) throws InterruptedException {
        assertSame(screen, waitForScreen(screen, 5000));
    }

    /** Dismisses the splash with a key press and waits for the list of sections. */
    List toList() throws InterruptedException {
        show(midlet.getSplashScreen());
        // SplashScreen dismisses itself on any key press, so the test need not wait out the
        // timeout.
        display.keyPressed(-5);
        show(midlet.getList());
        return midlet.getList();
    }

    String resourceText(String name) throws Exception {
        // Skips the first character of the resource, then trims, to match the text the form shows.
        return new usedFunctions().readTextFile(name, 1).trim();
    }

    String openSection(int index) throws InterruptedException {
        List list = midlet.getList();
        // The selection must be set before the command, because the MIDlet handles the command
        // using the list it is given.
        list.setSelectedIndex(index, true);
        display.commandAction(midlet.getScreenCommand1(), list);
        show(midlet.getForm());
        return midlet.getStringItem().getText();
    }

    @Test
    public void splashGivesWayToTheListOfSectionsAfterItsTimeout() throws Exception {
        long shown = System.currentTimeMillis();
        show(midlet.getSplashScreen());
        show(midlet.getList());
        // At least 2500 ms must pass between starting the wait and the list appearing, so the
        // splash left only on its timeout, not at once.
        assertTrue(System.currentTimeMillis() - shown >= 2500);

        usedFunctions files = new usedFunctions();
        files.rfile = "m.txt";
        String[] lines = files.read();
        List list = midlet.getList();
        assertEquals(12, list.size());
        assertEquals(lines.length, list.size());
        assertEquals("Преамбюл", list.getString(0));
        // Starts at 1 because entry 0 is checked against a fixed title rather than the first line
        // of m.txt.
        for (int i = 1; i < lines.length; i++) {
            assertEquals(lines[i].trim(), list.getString(i));
        }
    }

    @Test
    public void choosingASectionShowsItsTextAndBackReturnsToTheList() throws Exception {
        toList();
        assertEquals(resourceText("5.txt"), openSection(5));
        assertEquals("Глава пета. Министерски съвет", midlet.getStringItem().getText());
        display.commandAction(midlet.getBackCommand(), midlet.getForm());
        show(midlet.getList());
        assertEquals(resourceText("11.txt"), openSection(11));
    }

    @Test
    public void sectionWithoutAFileLeavesTheFormEmpty() throws Exception {
        List list = toList();
        assertEquals(resourceText("0.txt"), openSection(0));
        display.commandAction(midlet.getBackCommand(), midlet.getForm());
        show(list);
        // Appends an entry for which no section file exists; the form's text may then be null or
        // empty.
        list.append("Няма файл", null);
        String text = openSection(list.size() - 1);
        assertTrue(text == null || text.length() == 0);
    }

    @Test
    public void aboutShowsTheProgramImage() throws Exception {
        toList();
        display.commandAction(midlet.getItemCommand(), midlet.getList());
        Form about = midlet.getForm1();
        show(about);
        Image image = ((ImageItem) about.get(0)).getImage();
        assertEquals(220, image.getWidth());
        assertEquals(220, image.getHeight());
        display.commandAction(midlet.getBackCommand1(), about);
        show(midlet.getList());
    }

    @Test
    public void helpShowsHowToUseTheProgram() throws Exception {
        toList();
        display.commandAction(midlet.getItemCommand3(), midlet.getList());
        Form help = midlet.getForm3();
        show(help);
        assertTrue(((StringItem) help.get(0)).getText().indexOf("Избиране на раздел") >= 0);
        display.commandAction(midlet.getBackCommand3(), help);
        show(midlet.getList());
    }

    @Test
    public void installAsksTheHostForTheChosenProgram() throws Exception {
        toList();
        display.commandAction(midlet.getItemCommand2(), midlet.getList());
        List programs = midlet.getList1();
        show(programs);
        assertEquals(5, programs.size());
        assertNotNull(programs.getTicker());
        programs.setSelectedIndex(2, true);
        // The lock is held from before the command, and platformRequest needs the same lock. The
        // notifyAll can therefore only run once wait has released it, and the wake-up cannot be
        // missed.
        synchronized (host) {
            display.commandAction(midlet.getScreenCommand2(), programs);
            if (host.requests.isEmpty()) {
                host.wait(5000);
            }
        }
        assertEquals(1, host.requests.size());
        assertEquals("http://m.vendor.example/npKodeks.jad", host.requests.elementAt(0));
        // The request must come from a thread other than the test's own.
        assertNotSame(Thread.currentThread(), host.requestThread);
        display.commandAction(midlet.getBackCommand4(), programs);
        show(midlet.getList());
    }

    @Test
    public void exitClosesTheRecordStoreAndEndsTheMidletOnce() throws Exception {
        toList();
        mCanvas canvas = midlet.mc;
        // Opens the store first so the exit command has something to close; getNumRecords must
        // then throw RecordStoreNotOpenException.
        canvas.openRecStore();
        RecordStore store = canvas.rs;
        assertNotNull(store);
        display.commandAction(midlet.getItemCommand1(), midlet.getList());
        assertNull(midlet.mc);
        assertEquals(1, host.destroyNotices);
        try {
            store.getNumRecords();
            fail("the record store is still open");
        } catch (RecordStoreNotOpenException e) {
        }
    }

    @Test
    public void pauseAndResumeKeepTheScreenAndTheSections() throws Exception {
        toList();
        openSection(3);
        String[] sections = midlet.sm;
        // Pause and resume through the emulator's access object, as the platform would.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertSame(sections, midlet.sm);
        // Waits up to 500 ms for the splash; the form must still be current, so resuming does not
        // show the splash again.
        assertSame(midlet.getForm(), waitForScreen(midlet.getSplashScreen(), 500));
    }

    @Test
    public void canvasKeepsRecordsAndDrawsBoxes() throws Exception {
        toList();
        mCanvas canvas = midlet.mc;
        canvas.openRecStore();
        canvas.writeRecord("първи", true, 0);
        canvas.writeRecord("second", true, 0);
        // According to the reads that follow, this call replaces record 1, leaving two records.
        canvas.writeRecord("трети", false, 1);
        assertEquals("трети", canvas.readRecords(1));
        assertEquals("second", canvas.readRecords(2));
        assertNull(canvas.readRecords(3));
        canvas.closeRecStore();
        // Once the store is closed, reads give null instead of throwing.
        assertNull(canvas.readRecords(1));
        canvas.openRecStore();
        // The memory store keeps both records across close and reopen.
        assertEquals(2, canvas.rs.getNumRecords());
        canvas.closeRecStore();

        // The box is 10 pixels narrower than the canvas and 50 high, and it is returned as an
        // immutable image.
        Image box = canvas.MutableImage("Конституция");
        assertEquals(canvas.getWidth() - 10, box.getWidth());
        assertEquals(50, box.getHeight());
        assertFalse(box.isMutable());
    }
}
