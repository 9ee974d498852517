/*
 * Stand-in for the SplashScreen of the NetBeans MIDP components library, which no registry here
 * serves. Written from the calls in bgKonst, with only the members that it uses.
 */
package org.netbeans.microedition.lcdui;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A canvas that paints its image and text. Once shown, it hands DISMISS_COMMAND to its command
 * listener when the timeout has run, or at once on a key or pointer press.
 */
public class SplashScreen extends Canvas {
    public static final Command DISMISS_COMMAND = new Command("Dismiss", Command.OK, 0);
    
    private Display display;
    private CommandListener listener;
    private Image image;
    private String text;
    private Font textFont = Font.getDefaultFont();
    private int timeout;
    private Timer timer;
    
    public SplashScreen(Display display) {
        this.display = display;
    }
    
    public void setCommandListener(CommandListener l) {
        super.setCommandListener(l);
        listener = l;
    }
    
    public void setImage(Image image) {
        this.image = image;
        repaint();
    }
    
    public void setText(String text) {
        this.text = text;
        repaint();
    }
    
    public void setTextFont(Font font) {
        textFont = font;
        repaint();
    }
    
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    
    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (image != null) {
            g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (text != null) {
            g.setColor(0x000000);
            g.setFont(textFont);
            g.drawString(text, getWidth() / 2, getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
    
    protected synchronized void showNotify() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                dismiss();
            }
        }, timeout);
    }
    
    protected synchronized void hideNotify() {
        stopTimer();
    }
    
    protected void keyPressed(int keyCode) {
        dismiss();
    }
    
    protected void pointerPressed(int x, int y) {
        dismiss();
    }
    
    private synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    /** Hands DISMISS_COMMAND to the listener on the display's event thread, once a showing. */
    private void dismiss() {
        synchronized (this) {
            if (timer == null) {
                return;
            }
            stopTimer();
        }
        display.callSerially(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.commandAction(DISMISS_COMMAND, SplashScreen.this);
                }
            }
        });
    }
}
