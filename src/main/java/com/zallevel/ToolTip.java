/*
 * Shows a multi-line message panel in one shared window after a delay, driven by a background
 * thread. display records the position, message and component in shared fields and marks nextTip
 * pending; the TipThread polls every 50 ms, sleeps for delayPending, and if the tip is still
 * pending calls _tip to rebuild the labels, pack the window and place it. Once a tip shows, the
 * delay drops to zero so tips asked for soon after appear at once, and after about a second of
 * polls it returns to the last tip's delay.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

class ToolTip extends BorderPanel {

    /**
     * Placement modes for relativeX and relativeY in getLocation; IN_CONTAINER has no case there
     * and takes the default branch, the same as RELATIVE_TO_MOUSE.
     */
    public static final int RELATIVE_TO_MOUSE = 0;
    public static final int RELATIVE_TO_COMPONENT = 1;
    public static final int ABSOLUTE = 2;
    public static final int RELATIVE_TO_CONTAINER = 3;
    public static final int IN_CONTAINER = 4;

    /**
     * One window shared by every tip, created by the first constructor call together with the
     * TipThread.
     */
    private static Window window = null;
    static Thread thread = null;
    /**
     * fgColor and font are static, so each constructor call replaces them for all tips, and
     * makeLines applies them whenever labels are rebuilt.
     */
    private static Color fgColor = null;
    private static Font font = null;
    private String msg = null;
    private int xoff = 2;
    private int yoff = 2;
    private int relativeX = RELATIVE_TO_COMPONENT;
    private int relativeY = RELATIVE_TO_COMPONENT;
    private Component comp = null;
    private boolean useTips = true;
    private String tipPendingMsg = "";
    boolean tipPending = false;
    /**
     * Milliseconds the thread sleeps before showing a pending tip; setPending overwrites it.
     */
    static int delayPending = 1000; // 1 second
    private static int tipPendingX = 0;
    private static int tipPendingY = 0;
    private static Component tipPendingComp = null;
    static ToolTip tip = null;
    static ToolTip nextTip = null;
    int delay = 500; // one half second
    /**
     * Delay used by the next display call: 0 just after a tip shows, then set back to that tip's
     * delay.
     */
    static int curDelay = 500; // one half second
    private static boolean visible = false;

    /**
     * Uses the same placement mode r for both axes.
     */
    public void setOffsets(int x, int y, int r) {
        setOffsets(x, y, r, r);
    }

    /**
     * A negative offset is measured from the tip's far edge, since getLocation subtracts the tip's
     * width or height from it.
     */
    public void setOffsets(int xoff, int yoff, int x, int y) {
        this.xoff = xoff;
        this.yoff = yoff;
        relativeX = x;
        relativeY = y;
    }

    private void hideWindow() {
        // The shared window stays visible; it is moved off screen instead.
        window.setLocation(-5000,-5000);
    }

    /**
     * Defaults to a pale yellow background, black text and FontProp's default font.
     */
    public ToolTip(String msg, Component comp, boolean useTips) {
        this(msg, new Color(255, 255, 220), Color.black,
                FontProp.getDefaultFont(), comp, useTips);
    }

    public ToolTip(String msg, Color bgColor, Color fgColor, Font font,
                   Component comp, boolean useTips) {
        setLayout(new GridLayout(1, 1));
        setBorder(BorderPanel.LINE);
        setInsets(3, 3, 3, 3);
        ToolTip.fgColor = fgColor;
        setBackground(bgColor);
        ToolTip.font = font;
        this.comp = comp;
        this.msg = msg;
        this.useTips = useTips;

        // Only the first construction builds the window, shows it off screen and starts the
        // thread; later tips reuse both.
        if (window == null) {
            window = new Window(SystemDependent.getFloatingFrame());
            window.setLayout(new BorderLayout());
            window.setLocation(-5000,-5000);
            window.setVisible(true);
            new TipThread().start();
        }

    }

    /**
     * Works on the static tip chosen by the thread, not on this instance; lines are rebuilt before
     * pack so the window is sized to them, and the location is computed afterwards from the tip's
     * preferred size.
     */
    synchronized void _tip() {
        hideWindow();
        tip.makeLines(tip.tipPendingMsg);
        window.removeAll();
        window.add(tip, "Center");
        window.pack();
        window.setLocation(tip.getLocation(tipPendingX, tipPendingY));
        visible = true;
    }

    static public void main(String argv[]) {
        Frame f = new Frame("test");
        f.setLayout(new FlowLayout());
        f.setSize(200, 200);
        f.setBackground(Color.lightGray);
        RLabel label = new RLabel("hello\nthere");
        f.add(label);
        label.addTip("there");
        f.show();
    }

    public void setTip(String msg) {
        this.msg = msg;
    }

    /**
     * The value becomes the next display delay, which the thread passes to Thread.sleep as
     * milliseconds.
     */
    public void resetInterval(int seconds) {
        curDelay = seconds;
    }

    /**
     * Adds one label per line split at '\n' and returns the count. A leading or doubled newline
     * yields a label holding a single space, and a line that is only "\r" is dropped. For "a\n\nb"
     * this adds "a", " " and "b" and returns 3; an empty message adds nothing and returns 0.
     */
    private int makeLines(String s) {
        removeAll();
        int i = 0;
        String line;
        int lines = 0;
        do {
            i = s.indexOf('\n');
            if (i == -1)
                line = s;
            else if (i > 0)
                line = s.substring(0, i);
            else
                line = " ";
            line.trim();
            if (!line.equals("") && !line.equals("\r")) {
                RLabel l = new RLabel(line);
                l.setForeground(fgColor);
                if (font != null)
                    l.setFont(font);
                add(l);
                lines++;
            }
            if (i == -1)
                break;
            s = s.substring(i + 1);
        }
        while (true);

        // One column with a row per label.
        setLayout(new GridLayout(lines, 1));

        return lines;
    }

    /**
     * Sets both this tip's own delay, restored after a tip shows, and the current delay.
     */
    public void setDelay(int d) {
        delay = d;
        curDelay = d;
    }

    /**
     * x and y only affect placement in the mouse-relative default mode; ABSOLUTE uses the offsets
     * alone.
     */
    public void display(int x, int y) {
        if (!useTips())
            return;
        synchronized (tipPendingMsg) {
            tipPendingX = x;
            tipPendingY = y;
            tipPendingMsg = msg;
            tipPendingComp = comp;
            nextTip = this;
        }
        // Marks nextTip, just set to this tip, as pending; the thread shows it after curDelay
        // milliseconds.
        setPending(true, curDelay);

    }

    /**
     * Like display(x, y), but pendingComp is the anchor getLocation uses when this tip has no
     * component of its own.
     */
    public void display(int x, int y, Component pendingComp) {
        if (!useTips())
            return;
        synchronized (tipPendingMsg) {
            tipPendingX = x;
            tipPendingY = y;
            tipPendingMsg = msg;
            tipPendingComp = pendingComp;
            nextTip = this;
        }
        setPending(true, curDelay);
    }

    private synchronized void setPending(ToolTip t, boolean pending,
                                         int interval) {
        t.tipPending = pending;
        delayPending = interval;
    }

    /**
     * Sets the flag on nextTip, whichever tip asked last, and stores the sleep interval the thread
     * will use.
     */
    synchronized void setPending(boolean pending, int interval) {
        if (nextTip != null) {
            nextTip.tipPending = pending;
        }
        delayPending = interval;
    }

    private boolean useTips() {
        if (!useTips)
            return false;
        else if (!Util.tipsOK())
            return false;
        return true;
    }

    /**
     * Clearing the pending flag makes a thread still sleeping skip showing the tip, provided
     * nextTip is the tip it captured.
     */
    public void remove() {
        if (!useTips())
            return;
        hideWindow();
        window.removeAll();
        window.setSize(0,0);
        setPending(false, curDelay);
        visible = false;
    }

    /**
     * Computes the window's screen position: for RELATIVE_TO_COMPONENT with xoff 2 and a component
     * at screen x 100 it returns x 102; with xoff -2 and a tip 80 wide the offset becomes -82,
     * giving 18, so the tip ends 2 pixels left of the component. The result is then kept within
     * the screen bounds.
     */
    private Point getLocation(int x, int y) {

        Component a = null;
        Component b = null;
        if (comp == null) {
            a = tipPendingComp;
            b = tipPendingComp;
        } else {
            a = comp;
            b = comp;
        }

        if (relativeX == RELATIVE_TO_CONTAINER)
            a = a.getParent();
        if (relativeY == RELATIVE_TO_CONTAINER)
            b = b.getParent();

        Point p = new Point();
        // If the anchor cannot report its screen location, for example when it is not showing,
        // that axis falls back to ABSOLUTE with p left at 0; relativeX and relativeY are fields,
        // so the fallback persists for later displays of this tip.
        try {
            p.x = a.getLocationOnScreen().x;
        } catch (Exception e) {
            relativeX = ABSOLUTE;
        }
        try {
            p.y = b.getLocationOnScreen().y;
        } catch (Exception e) {
            relativeY = ABSOLUTE;
        }

        Dimension d = getPreferredSize();
        int xoff = this.xoff;
        int yoff = this.yoff;
        if (this.xoff < 0) {
            xoff = this.xoff - d.width;
        }
        if (this.yoff < 0) {
            yoff = this.yoff - d.height;
        }
        switch (relativeX) {
            case RELATIVE_TO_COMPONENT:
                x = p.x + xoff;
                break;
            case ABSOLUTE:
                x = xoff;
                break;
            case RELATIVE_TO_CONTAINER:
                x = p.x + xoff;
                break;
            case RELATIVE_TO_MOUSE:
            default:
                x = p.x + x + xoff;
                break;
        }

        Rectangle r = Screen.getBounds();

        // Deal with screen boundaries.
        if (x + d.width > r.width) {
            // Pulls the tip left to fit: with a width of 1024, x 1000 and a tip 80 wide, x becomes
            // 943.
            x = r.width - d.width - 1;
        }
        if (x < r.x) {
            x = r.x;
        }
        switch (relativeY) {
            case RELATIVE_TO_COMPONENT:
                y = p.y + yoff;
                break;
            case ABSOLUTE:
                y = yoff;
                break;
            case RELATIVE_TO_CONTAINER:
                y = p.y + yoff;
                break;
            case RELATIVE_TO_MOUSE:
            default:
                y = p.y + y + yoff;
                break;
        }
        // The same limits applied vertically, keeping the tip inside the bottom and top of the
        // screen bounds.
        if (y + d.height > r.height) {
            y = r.height - d.height - 1;
        }
        if (y < r.y) {
            y = r.y;
        }
        return new Point(x, y);
    }

    ////////////////////// ToolTipThread class

    class TipThread implements Runnable {

        /**
         * Polling period in milliseconds; oneSecond is the number of polls in a second, 20.
         */
        final int interval = 50;
        final int oneSecond = 1000 / interval;

        public void stop() {
            if (thread != null) {
                thread.stop();
                thread = null;
            }
        }

        /**
         * The static thread field keeps a single TipThread running however many tips are built.
         */
        public void start() {
            if (thread == null) {
                thread = new Thread(this, "ToolTip");
                thread.start();
            }
        }

        public void run() {
            int seconds = 0;
            do {
                try {
                    // The tip is captured before sleeping and its flag checked again afterwards,
                    // so a tip removed during the delay is not shown.
                    if (nextTip != null && nextTip.tipPending) {
                        tip = nextTip;
                        // Sleep for the pending delay
                        Thread.sleep(delayPending);
                        if (tip.tipPending) {
                            _tip();
                            // Clears the flag on nextTip, which is not necessarily tip.
                            setPending(false, delayPending);
                            // A zero delay lets the next tip appear at once; seconds restarts the
                            // count toward restoring it.
                            curDelay = 0;
                            seconds = 0;
                        }
                    }
                    Thread.sleep(interval);
                    // After more than 20 polls, about a second, since the last tip showed, the
                    // delay goes back to that tip's value; seconds keeps growing, so this repeats
                    // every poll until another tip shows.
                    if (seconds++ > oneSecond) {
                        if (tip != null) {
                            curDelay = tip.delay;
                        }
                    }
                } catch (Exception e) {
                    // Errors are printed and the loop continues, so the thread keeps running.
                    System.out.println("ToolTip: " + e);
                }
            } while (true);
        }

    }

}
