/*
 * Paints a border over this panel's edges after its children, in shades taken from the shared
 * background color. setBorder stores a style and the insets that go with it, then invalidates so
 * layout reserves that room through getInsets, and repaints. paint builds each style from
 * drawFrame calls, each one a rectangle outline set a given number of pixels in from the edge.
 */
package com.zallevel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

public class BorderPanel extends RPanel {
	
	// Constants.
	public static final int	NONE = 0;
	public static final int	IN = 1;
	public static final int	LINE = 2;
	public static final int	UP = 3;
	public static final int	DOWN = 4;
	public static final int	LINE2 = 5;
	public static final int	LINE4 = 6;
	public static final int	IN4 = 7;
	
	
	// Vars.
	private int		borderType = 0;
	private static Insets inset0 = new Insets(0, 0, 0, 0);
	private static Insets inset1 = new Insets(1, 1, 1, 1);
	private static Insets inset2 = new Insets(2, 2, 2, 2);
	private static Insets inset4 = new Insets(4, 4, 4, 4);
	private static Insets inset6 = new Insets(6, 6, 6, 6);
	private Insets		insets = inset0;

/**
 * Replaces the insets with a new object; the next setBorder call resets them to that style's
 * insets.
 */
public void setInsets(int top, int left, int bottom, int right) {
	insets = new Insets(top, left, bottom, right);
}


public Insets getInsets() { return insets; }

public BorderPanel()			   { this(false); }
public BorderPanel(boolean buffered) { super(new FlowLayout(), buffered); }
public BorderPanel(LayoutManager lm) { this(lm, false); }

public BorderPanel(LayoutManager lm, boolean buffered) {
	super(lm, buffered);
	setBorder(NONE);
}



public final void paint(Graphics g) {
	Color orig = g.getColor();

	Color bg = ColorProp.getBgColor();
	Color darker = bg.darker().darker();
	Color brighter = bg.brighter().brighter();
	// Children are drawn first so the border lines land on top of them.
	super.paint(g);

	switch (borderType) {
	default:
	case	NONE:
		break;

	case	IN:
	// IN4 draws the same two lines as IN; only its wider insets differ.
	case	IN4:
		drawBorder(g, darker, brighter, brighter, darker);
		break;

	case	UP:
		drawBorder(g, brighter, darker, bg, bg);
		break;

	case	DOWN:
		drawBorder(g, darker, brighter, bg, bg);
		break;

	case	LINE2:
		drawFrame(g, 0, darker, darker);	// outer line first
		drawFrame(g, 1, darker, darker);
		// fall thru...

	case	LINE4:
		drawFrame(g, 0, darker, darker);	// outer line first
		drawFrame(g, 1, darker, darker);
		drawFrame(g, 2, darker, darker);
		drawFrame(g, 3, darker, darker);
		break;

	case	LINE: 
		drawFrame(g, 0, darker, darker);	// outer line first
		break;
	}

	g.setColor(orig);
}


/**
 * An unknown type is stored as given but goes to the default case in both switches: no border and
 * zero insets.
 */
public void setBorder(int type) {
	borderType = type;

	switch (type) {
	default:
	case NONE:			insets = inset0; break;

	case LINE:   		insets = inset1; break;

	case UP:
	case DOWN:
	case IN:			insets = inset2; break;
	case LINE2:			insets = inset2; break;

	case LINE4:
	case IN4:			insets = inset6; break;
	}

	// The insets may have changed, so the layout must be redone for the children to move before
	// the repaint.
	invalidate();
	repaint();
}


/**
 * The outer frame at offset 0 uses c1 and c2, and the inner frame at offset 1 uses c3 and c4. UP
 * puts the brighter shade on the top and left to look raised.
 */
private final void drawBorder(Graphics g, Color c1, Color c2, Color c3, Color c4) {
	drawFrame(g, 0, c1, c2);	// outer line first
	drawFrame(g, 1, c3, c4);
}


/**
 * For a 100x50 panel with ofs 1, the top runs from (1,1) to (98,1) and the left from (1,1) to
 * (1,48), both in ctl. The bottom runs from (2,48) to (98,48) and the right from (98,2) to (98,47)
 * in cbr, so no pixel is drawn twice.
 */
private final void drawFrame(Graphics g, int ofs, Color ctl, Color cbr) {
	Dimension size = getSize();

	g.setColor(ctl);
	g.drawLine(ofs,				ofs,				size.width-ofs-1,   ofs);				// top
	g.drawLine(ofs,				ofs,				ofs,				size.height-ofs-1); // left

	g.setColor(cbr);
	g.drawLine(ofs+1,			size.height-ofs-1,	size.width-ofs-1,	size.height-ofs-1);	// bottom
	g.drawLine(size.width-ofs-1,ofs+1,				size.width-ofs-1,	size.height-ofs-2); // right
}

}
