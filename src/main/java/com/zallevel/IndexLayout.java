package com.zallevel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.util.Vector;

/** 
 * Lays components out in the order of their index, optionally wrapping
 * them into rows when a maximum width is set.
 */
public class IndexLayout implements LayoutManager2 {
	public float getLayoutAlignmentY(Container target) { return 0.5f; }
	public Dimension minimumLayoutSize(Container parent) {return preferredLayoutSize(parent);}
	private static final int DEFAULT_GAP = 2;
	/**
	 * -1 turns wrapping off; any other value makes rows wrap at that width.
	 */
	public void setMaxWidth(int maxW) { maxWidth=maxW; invalid=true; }	
	/**
	 * This value specifies the gap between components and 
	 * between the components and the borders of the Container.
	 */
	private int gap = 0;
	private int maxWidth = -1;

	/**
	 * Creates a new <code>LayoutManager</code> with the default gap.
	 */
	public IndexLayout() {
		this(DEFAULT_GAP);
	}

	public IndexLayout(int g) {
		gap = g;
	}
	private Vector indices = new Vector();

	private boolean growUp = false;

	private int nextIndex = 0;

	public String toString() {
		return getClass().getName() + "[]";
	}

	public void setGrowUp(boolean enable) {
		growUp = enable;
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public void removeLayoutComponent(Component comp) {
		indices.removeElement(comp);
		invalid = true;
	}
	
	/**
	 * Returns null once the cursor, which getComponents resets, passes the end.
	 */
	public Component nextComponent() {
		if ((nextIndex + 1) > indices.size()) {
			return null;	
			} 
		return (Component) indices.elementAt(nextIndex++);
	}
	
/**
 * Walks the container's order and caches the result in curSize, and the row count when wrapping.
 * Unwrapped, gap 2 and widths 10 and 20 give 36 wide before insets.
 */
public Dimension preferredLayoutSize(Container target) {
	synchronized (target.getTreeLock()) {
		invalid = false;
		Dimension dim = new Dimension(gap, gap);
		int ncomponents = target.getComponentCount();

		 /*
		 Droplets: 
		 1. width of each component plus gap
		 2. heights are set to the max of all components we encounter.
		 */
		if (maxWidth==-1) {
			/* there is no maximum width defined so 
			 * the component is laid out "normally" */
			for (int i = 0; i < ncomponents; i++) {
				Component comp = target.getComponent(i);
				if (comp.isVisible()) {
					Dimension d = comp.getPreferredSize();
					dim.height = Math.max(dim.height, gap + d.height + gap);
					dim.width += d.width + gap;
				}
			}
		} else {
			// some components need to be wrapped
			int rn = 1; // row counter
			int mpw = 0; // max pile width
			for (int i = 0; i < ncomponents; i++) {
				Component comp = target.getComponent(i);
				if (comp.isVisible()) {
					Dimension d = comp.getPreferredSize();
					if (dim.width + d.width + gap > maxWidth) {
						mpw=Math.max(mpw, dim.width);
						// A new row adds the height of the component that starts it, not the
						// tallest of the previous row.
						dim.height += d.height + gap;
						dim.width = gap + d.width + gap;
						rn++;
					} else {			
						dim.width += d.width + gap;
						dim.height = Math.max(dim.height, d.height+gap);
					}							
				}
			}
			// The widest row wins, including the last row.
			dim.width=Math.max(mpw, dim.width);
			nRows=rn;
		} 
		Insets insets = target.getInsets();
		dim.width += insets.left + insets.right;
		dim.height += insets.top + insets.bottom;
		curSize = dim;
		return dim;
	}
}
/** The current size.
*/
private Dimension curSize = new Dimension();

private int nRows=1; // default

/**
 * Wrapping compares against curSize.width from the last preferredLayoutSize call, not maxWidth, so
 * that call must come first.
 */
public void layoutContainer(Container target) {
	synchronized (target.getTreeLock()) {
		Insets insets = target.getInsets();

		int x = gap + insets.left;
		int y = gap + insets.top;

		int maxheight = 0;

		int ncomponents = indices.size();

		if (maxWidth==-1) {
			for (int i = 0; i < ncomponents; i++) {
				Component comp = (Component) indices.elementAt(i);
				if (comp.isVisible()) {
					Dimension d = comp.getPreferredSize();
					comp.setBounds(x, y, d.width, d.height);
					x += d.width + gap;
				}
			}
		} else {
			int rn =0; // row counter
			for (int i = 0; i < ncomponents; i++) {
				Component comp = (Component) indices.elementAt(i);
				if (comp.isVisible()) {
					Dimension d = comp.getPreferredSize();   
					// maxheight ends as the height of the last visible component, and the growUp
					// pass uses it as every row's height.
					maxheight=d.height;
					// are we running out of width?
					if (x+d.width >= curSize.width) {
						// start a new row
						x = gap; // reset to left margin
						y += d.height+gap;
						rn++; // increment row counter
					}
					
				if (growUp) {
					// Under growUp, y is the row number here; the pass below turns it into a pixel
					// position.
					comp.setBounds(x, rn, d.width, d.height);
					} else {
					
				comp.setBounds(x, y, d.width, d.height);
				}
								x += d.width+gap;
						
					}
				}
			
			
			// magic to have components grow 'up"
if (growUp) { // only do it if necessary
				for (int i = 0; i < ncomponents; i++) {
				Component comp = (Component) indices.elementAt(i);
				if (comp.isVisible()) {
				Point p = comp.getLocation();
				// With growUp, p.y still holds the row number, so rows stack upward from the
				// bottom. With gap 2, curSize.height 50 and maxheight 10, row 0 lands at 42 and
				// row 1 at 32.
				p.y = (gap+curSize.height)-((p.y+1)*maxheight);
				comp.setLocation(p);
				}
				}
			}
			

		}
		}
	}
	public void getComponents() {
		nextIndex=0;
	}

	/**
	 * adds the specified component.
	 *
	 * @param comp the component to be added.
	 * @param constraints 
	 * must be a <code>Integer</code> representing the
	 * position to put the component at. <code>null</code> is equivalent to
	 * <code>NEXT</code>. Using the index can be inefficient.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		// null means NEXT; any other non-Integer is rejected.
		synchronized (comp.getTreeLock()) {
			if (constraints == null) {
				addLayoutComponent(NEXT, comp);
			} else if ((constraints instanceof Integer)) {
				addLayoutComponent((Integer) constraints, comp);
			} else {
				throw new IllegalArgumentException("cannot add to layout: constraint must be an Integer() (or null)");
			}
		}
	}

	public void invalidateLayout(Container target) {
	}
	/** Adds the specified component at the end of the layout.
	 *  @param name ignored
	 * */
	public void addLayoutComponent(String name, Component comp) {
			indices.addElement(comp);
			invalid = true;
		}
		/**
		 * NEXT, or any index at or past the end, appends; a smaller index inserts and shifts later
		 * components along.
		 */
		public void addLayoutComponent(Integer index, Component comp) {
			int indx = (index).intValue();
			if (indx == NEXT.intValue()) {
				indices.addElement(comp);
			} else if (indx >= indices.size()) {
				indices.addElement(comp);
			} else {
				indices.insertElementAt(comp, indx);
			}
			invalid = true;
		}
	public int getComponentIndex(Component comp) {
		return indices.indexOf(comp);
	}
	public static final Integer NEXT = new Integer(-1);
	boolean invalid = true;
	public int getRows() {return nRows;}
}
