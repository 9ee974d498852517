import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/**
 * Starts the MIDlet as MicroEmulator's Headless does and works it through its screens, handing
 * commands to the current screen the way the emulator's soft keys do.
 */
public class bgKonstTest {
    bgKonst midlet;
    DisplayAccess display;

    @Before
    public void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "bgKonst" });
        midlet = (bgKonst) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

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
        display.keyPressed(-5);
        show(midlet.getList());
        return midlet.getList();
    }

    String resourceText(String name) throws Exception {
        return new usedFunctions().readTextFile(name, 1).trim();
    }

    String openSection(int index) throws InterruptedException {
        List list = midlet.getList();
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
        assertTrue(System.currentTimeMillis() - shown >= 2500);

        usedFunctions files = new usedFunctions();
        files.rfile = "m.txt";
        String[] lines = files.read();
        List list = midlet.getList();
        assertEquals(12, list.size());
        assertEquals(lines.length, list.size());
        assertEquals("Преамбюл", list.getString(0));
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
        list.append("Няма файл", null);
        String text = openSection(list.size() - 1);
        assertTrue(text == null || text.length() == 0);
    }
}
