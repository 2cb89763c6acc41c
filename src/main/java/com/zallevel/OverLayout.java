package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.LayoutManager2;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 
 * Places the children in the specified container in the same rectangle, using
 * justification to place them relative to that single rectangle.
 * 
 * Justification is specified in the usual way using the most often used
 * alignment constants:
 * 
 * <dt>CENTER</dt> <dt>NORTH</dt> <dt>NORTH_EAST</dt> <dt>EAST</dt>
 *  <dt>SOUTH_EAST</dt> <dt>SOUTH</dt> <dt>SOUTH_WEST</dt>
 */

public class OverLayout implements LayoutManager2, Serializable {

	// Arbitrary point inside box
	public static final String NORTH_EAST = "1.0:0.0";
	/**
	 * Constraint strings are "pivotX:pivotY[:alignX[:alignY]]", with pivots as fractions of the
	 * space inside the insets.
	 */
	public static final String NORTH = "0.5:0.0";
	public static final String NORTH_WEST = "0.0:0.0";
	public static final String SOUTH_EAST = "1.0:1.0";
	public static final String SOUTH = "0.5:1.0";
	public static final String SOUTH_WEST = "0.0:1.0";
	public static final String EAST = "1.0:0.5";
	public static final String CENTER = "0.5:0.5";
	public static final String WEST = "0.0:0.5";

	// Alignment of component with respect to pivot point
	// (or pointer)
	public static final int UNDEF = 0;
	/**
	 * Alignment letters U, T, B, M, L and R select these values as the third and fourth constraint
	 * tokens.
	 */
	public static final int TOP = 1;
	public static final int BOTTOM = 2;
	public static final int MIDDLE = 3;
	public static final int LEFT = 4;
	public static final int RIGHT = 5;

	private int width = 0; // 0 means do it for me
	private int height = 0; // 0 means do it for me
	private Hashtable layout = new Hashtable();
	private Container container = null;
	private boolean trace = false;

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * Returns the minimum dimensions needed to layout the components contained
	 * in the specified target container, which is the same as the preferred
	 * layout size.
	 */
	public Dimension minimumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	public String toString() {
		return getClass().getName();
	}

	/**
	 * Create a layout manager whose size is taken from the largest visible
	 * child.
	 * 
	 * @param container
	 */
	public OverLayout(Container container) {
		this(container, 0, 0);
	}

	/**
	 * Size of the layout comparable to box size in java.awt
	 */
	public OverLayout(Container container, int width, int height) {
		this.width = width;
		this.height = height;
		this.container = container;
	}

	/**
	 * Returns the maximum dimensions for the specified target container, which
	 * are unbounded.
	 */
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public void removeLayoutComponent(Component comp) {
		layout.remove(comp);
	}

	public static void main(String args[]) {
		Frame frame = new Frame();
		frame.setLayout(new BorderLayout());

		Container c2 = new Panel();
		OverLayout overLayout = new OverLayout(c2, 200, 100);
		c2.setLayout(overLayout);
		frame.add(c2, BorderLayout.CENTER);

		TextField tf = new TextField("hello", 16);
		Label label1 = new Label("label1");
		Label label2 = new Label("label2");

		c2.add(label1, OverLayout.getAlignment("N"));
		c2.add(tf, OverLayout.getAlignment("C"));
		c2.add(label2, OverLayout.getAlignment("S"));
		frame.setLocation(100, 100);
		frame.pack();
		frame.show();
	}

	/**
	 * Case-sensitive; unknown letters fall back to UNDEF.
	 */
	private int alignment(String str) {
		if (str.equals("U")) {
			return UNDEF;
		} else if (str.equals("M")) {
			return MIDDLE;
		} else if (str.equals("L")) {
			return LEFT;
		} else if (str.equals("R")) {
			return RIGHT;
		} else if (str.equals("T")) {
			return TOP;
		} else if (str.equals("B")) {
			return BOTTOM;
		}
		return UNDEF;
	}

	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(this.width, this.height);
			// Children are measured only when both sizes are 0. If just one is 0, that dimension
			// stays 0.
			if (this.width == 0 && this.height == 0) {
				int nmembers = target.getComponentCount();
				for (int i = 0; i < nmembers; i++) {
					Component m = target.getComponent(i);
					if (m.isVisible()) {
						Dimension d = m.getPreferredSize();
						dim.width = Math.max(dim.width, d.width);
						dim.height = Math.max(dim.height, d.height);
					}
				}
			}

			// Insets are added on top. Example: children 80x20 and 120x30 with insets of 2 give
			// 124x34.
			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;

			return dim;
		}
	}

	/**
	 * finalize - called by garbage collector, cleans up layout.
	 */
	protected void finalize() {
		if (Development.isDebug()) {
			System.out.println("OverLayout finalize");
		}
		layout.clear();
		layout = null;
		container = null;
		try {
			super.finalize();
		} catch (Throwable t) {
		}
		return;
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			// The target is forced to its preferred size, overriding the size its parent gave it.
			Dimension parentSize = target.getPreferredSize();
			target.setSize(parentSize);
			int nmembers = target.getComponentCount();
			// Place each component correctly
			for (int i = 0; i < nmembers; i++) {
				Component c = target.getComponent(i);
				if (c.isVisible()) {
					// the constraint is looked up from the layout table
					c.setBounds(getJustification(target, c,
							(String) layout.get(c), parentSize));
				}
			}
		}
	}

	/**
	 * setSize - sets the size you want for this overlay. 0,0 means use the
	 * size of the largest visible child.
	 * 
	 * @param width
	 * @param height
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * getJustification returns the Bounds of a component given the container
	 * and the component
	 */
	public Rectangle getJustification(Container target, Component c,
			String constraints, Dimension parentSize) {
		double pivotx = 0.0;
		double pivoty = 0.0;
		int alignx = 0;
		int aligny = 0;

		// A missing pivot defaults to 0.5, and a missing alignment to U. A pivot that is not a
		// number makes Double.valueOf throw.
		StringTokenizer strTok = new StringTokenizer(constraints, ":");
		String pivotxStr = "0.5"; // CENTER
		if (strTok.hasMoreTokens()) {
			pivotxStr = strTok.nextToken();
		}
		pivotx = Double.valueOf(pivotxStr).doubleValue();
		String pivotyStr = "0.5"; // CENTER
		if (strTok.hasMoreTokens()) {
			pivotyStr = strTok.nextToken();
		}
		pivoty = Double.valueOf(pivotyStr).doubleValue();
		String alignxStr = "U";
		String alignyStr = "U";
		if (strTok.hasMoreTokens()) {
			alignxStr = strTok.nextToken();
		}
		if (strTok.hasMoreTokens()) {
			alignyStr = strTok.nextToken();
		}
		alignx = alignment(alignxStr);
		aligny = alignment(alignyStr);

		Dimension d = c.getPreferredSize();

		Insets insets = target.getInsets(); // Don't think this makes sense for
		// overlay
		// But there might be somebody who wants to use it
		int x = 0; // updated later

		int width = 0;
		// Space available inside the insets
		int envWidth = parentSize.width - (insets.left + insets.right);

		// Horizontally only M, L and R are distinct; U, T and B all take the default branch.
		switch (alignx) {
		case MIDDLE:
			// The pivot marks the child's centre. Example: envWidth 200, pivot 0.5, width 80 gives
			// x 60.
			x = (int) Math.round(envWidth * pivotx) - d.width / 2 + insets.left;
			width = d.width;
			break;
		case LEFT:
			// The pivot marks the child's left edge.
			x = (int) Math.round(envWidth * pivotx) + insets.left;
			width = d.width;
			break;
		case RIGHT:
			// The pivot marks the child's right edge.
			x = (int) Math.round(envWidth * pivotx) - d.width + insets.left;
			width = d.width;
			break;
		default:
			// The pivot spreads the spare space: 0 is flush left, 1 is flush right. Example:
			// envWidth 200, width 80, pivot 0.5 gives x 60.
			x = (int) Math.round((envWidth - d.width) * pivotx) + insets.left;
			// Width is capped at the available space and grows by -x when x is negative.
			width = Math.min(d.width, envWidth)
					- (x < 0 ? x : 0);
			break;
		}

		int y = 0;
		int height = 0;
		int envHeight = parentSize.height - (insets.top + insets.bottom);
		// Only U, T, B and M apply vertically; L or R leave y and height at 0.
		switch (aligny) {
		case UNDEF:
			y = (int) Math.round((envHeight - d.height) * pivoty) + insets.top;
			height = Math.min(d.height, envHeight) - (y < 0 ? y : 0);
			break;
		case TOP:
			y = (int) Math.round(envHeight * pivoty) + insets.top;
			height = d.height;
			break;
		case BOTTOM:
			y = (int) Math.round(envHeight * pivoty) + (-d.height) + insets.top;
			height = d.height;
			break;
		case MIDDLE:
			y = (int) Math.round(envHeight * pivoty) + (-(d.height / 2))
					+ insets.top;
			height = d.height;
			break;
		}

		return new Rectangle(x, y, width, height);
	}

	// API
	public void addLayoutComponent(Component comp, Object constraint) {
		// Only a String or null is accepted as a constraint.
		synchronized (comp.getTreeLock()) {
			if ((constraint == null) || (constraint instanceof String)) {
				addLayoutComponent((String) constraint, comp);
			} else {
				throw new IllegalArgumentException(
						"cannot add to layout: constraint must be a string (or null)");
			}
		}
	}

	/**
	 * Nothing is cached; sizes are recomputed on every call.
	 */
	public void invalidateLayout(Container target) {
	}

	/**
	 * Adding a component again replaces its constraint.
	 */
	public void addLayoutComponent(String name, Component comp) {
		// no constraint means the defaults, centred
		layout.put(comp, (name == null) ? "" : name);
	}

	/**
	 * Multiple mappings that mean the same thing
	 */
	public static String getAlignment(String align) {
		// string makes better visual sense
		String upper = align.toUpperCase();
		// Short names are matched case-insensitively. Anything else, such as a full "x:y" string,
		// is returned unchanged.
		if (upper.equals("C")) {
			return CENTER;
		} else if (upper.equals("NE")) {
			return NORTH_EAST;
		} else if (upper.equals("N")) {
			return NORTH;
		} else if (upper.equals("NW")) {
			return NORTH_WEST;
		} else if (upper.equals("SE")) {
			return SOUTH_EAST;
		} else if (upper.equals("S")) {
			return SOUTH;
		} else if (upper.equals("SW")) {
			return SOUTH_WEST;
		} else if (upper.equals("E")) {
			return EAST;
		} else if (upper.equals("W")) {
			return WEST;
		}
		return align;
	}

	/**
	 * Inverse of alignment(); unknown values map to "U".
	 */
	public static String getAlignment(int align) {
		// string makes better visual sense
		switch (align) {
		case UNDEF:
			return "U";
		case MIDDLE:
			return "M";
		case LEFT:
			return "L";
		case RIGHT:
			return "R";
		case TOP:
			return "T";
		case BOTTOM:
			return "B";
		default:
			return "U";
		}
	}

}
