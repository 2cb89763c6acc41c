/*
 * Wraps a panel in an undecorated AWT Window owned by a hidden Frame, so one component can be
 * popped up at a screen point or just above another component. The constructor builds the window
 * and puts this panel in its center. add places the single child in the center, and show sizes the
 * window from that child's preferred size plus the window insets. A PlainWindowListener hides the
 * window rather than disposing it on close, so it can be shown again; finalize disposes it.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Undecorated window holding a single component.
 */
public class PlainWindow extends Panel implements AbstractWindow {

	private Window window = null;
	private boolean showing = false;

	private static Color gray225 = new Color(225, 225, 225);

	public void removeAll() {
		super.removeAll();
	}

	public void pack() { window.pack(); }

	/**
	 * Reports the backing window's visibility, not this panel's own showing state.
	 */
	public boolean isShowing() {
		return window.isVisible();
	}

	public PlainWindow() {
   	super(new BorderLayout());
		makeFrame();
	}

	public Component add(Component c) {
		add(c, BorderLayout.CENTER);
 		validate();
		return c;
 	}

	public void setInvisible() {
		window.setVisible(false);
	}

	public void toFront() { window.toFront(); }

	public void update() { window.validate(); }

	public void dump() { dump(""); }

	public void show(int x, int y) {
		show(null, x, y);
	}

	public void show(Component o) {
		show(o, 0, 0);
	}

	protected void finalize() {
		if (Development.isDebug()) System.out.println("PlainWindow finalize");
		if (window != null) {
			window.dispose();
			window = null;
		}
	    try {
            super.finalize();
        }
        catch (Throwable t) { }
	}

	private void makeFrame() {
//create the frame
		window = new Window(new Frame());
		PlainWindowListener uwl = new PlainWindowListener(this);
		window.setLayout(new BorderLayout(2, 2));
		window.addWindowListener(uwl);
 		window.setForeground(ColorProp.getFgColor());
		window.setBackground(ColorProp.getBgColor());
		window.add(this, BorderLayout.CENTER);
	}

	public void show(Component o,  int x, int y) {
		// A child must have been added first, because getComponent(0) throws when the panel is
		// empty.
		Dimension size = this.getComponent(0).getPreferredSize();

// get inset info from the frame; the extra insets are all 0
		Insets is = window.getInsets();
		Insets vins = new Insets(0,0,0,0);

//total the vertical and horizontal insets
		int vtins = is.top + is.bottom + vins.top + vins.bottom;
		int htins = is.left + is.right + vins.left + vins.right;

//calc and set the location
		if(o != null) {
			// The window sits above the anchor: with p.y 500, a preferred height of 100 and zero
			// insets, its top is 500 - 100 - 3 = 397; x starts one pixel right of the anchor.
			Point p = o.getLocationOnScreen();
			window.setLocation(getFrameXLocation(o, p.x + 1, size.width),
				p.y - (size.height + vtins) - 3);
		} else
			window.setLocation(x, y);

		window.setSize(size.width + htins, size.height + vtins);

        window.setVisible(true);
		window.toFront();
	}

	public void dump(String s) {
  		int count = getComponentCount();
		System.out.println(count + " components in window" + " at " + s);
 		for(int i = 0; i < count; i++) {
			System.out.println(i + ": " + this.getComponent(i));
		}
 	}

	public int getFrameXLocation(Component c, int x, int w) {
		// With bounds x 0 and width 1024, x 900 and w 200 give 1100, which passes the edge, so x
		// becomes 1024 - 200 - 6 = 818.
		Rectangle r = Screen.getBounds();
		if(x + w > r.x + r.width)
			x = r.x + r.width - w - 6; //keep clear of the right screen edge
		return x;
	}

}
