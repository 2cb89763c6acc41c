/*
 * Paints one row for each non-hidden GalleryFile in the shared GalleryList, holding the list lock
 * while it walks the list, with each column at a fixed x offset derived from the icon widths.
 * paint() does not draw the first time: it only raises a flag, and a background thread draws that
 * first paint through getGraphics. Later paints go through paintMore, which with double buffering
 * draws every row into an offscreen image and keeps it until invalidate discards it. The mouse
 * listeners map a y coordinate to a visible row, move the selection, redraw the affected rows and
 * discard the buffer. A release on the pressed leaf calls the installed ActionListener, and mouse
 * motion shows the renderer's description as a tooltip.
 */
package com.zallevel;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.Date;
import java.util.Hashtable;

/**
* RNameView displays the names of the gallery files held in the GalleryList, one visible
*	(non-hidden) file per row.
*	<p>
*	The default display renderer displays in column order: a "new" gif; a compressed gif; a label with
*	the name of the gallery file; a domain name; a mod date string; and a category name.
*	<p>
*	RNameView implements a default renderer and accepts a custom one. RNameView also
*	allows clients to install an ActionListener which is called as a result of a single click on
*	a leaf.
*/
class RNameView extends Canvas implements Runnable {

	private static String newGif = Util.prop("Gallery.new.gif");

	private static RImage newGifIcon = Util.makeLocalIcon(Util.userDir()+"/"+Paths.imageDir, newGif);

	private Dimension preferredSize = new Dimension();

	RListRenderer lr = null;

	int leftMargin = 1;

	ActionListener al = null;

	private Thread thread = null;

	/**
	 * This is static, so setRowHeight changes the row pitch for every instance, and both painting
	 * and getRowIndex divide by it.
	 */
	private static int height = 18;

	private static Color stripeColor = new Color(235,235,235);

	private final static long oneDay = 1000*60*60*24;

	/**
	 * Cutoff time in milliseconds; isNew is true only for mod dates strictly after it. With 5 days
	 * this is now minus 432,000,000 ms, and the constructor resets it through defineNew.
	 */
	long newSnippet = new Date().getTime() - (oneDay * 5);

	private static int indent = 0;

	private static int row = 0;

	private static int tab = 24;

	private Container holder = new Panel(null);

	private int base = 0;

	private final int DEFAULT = -2;

	private static int width = 100;

	private static final RLabel newLbl = new RLabel("new!");

	private int gap = 2;

	public int maxIconWidth	= 60;	// width of widest possible compressed icon

	public int lblWidth = 150;

	public int domainWidth = 100;

	public int dateWidth = 100;

	public int catWidth = 80;

	/**
	 * The new-icon width, five gaps (10) and the widest compressed icon (60). If the new icon is
	 * 16 wide this is 86, giving domainColumn 236, dateColumn 336, catColumn 436 and a width of
	 * 516.
	 */
	public int lblColumn = newGifIcon.getWidth() + gap * 5 + maxIconWidth;

	public int domainColumn = lblColumn + lblWidth;

	public int dateColumn = domainColumn + domainWidth;

	public int catColumn = dateColumn + dateWidth;

	private int newX = newGifIcon.getWidth();

	private RLabel lbl = null;

	private RLabel domain = null;

	/**
	 * -1 means not yet measured. The offset is computed from the first row's label and reused for
	 * every later row, so a later height change does not recompute it.
	 */
	private int domainMid = -1;

	private RLabel date = null;

	private int dateMid = -1;

	private RLabel cat = null;

	private int catMid = -1;

	private static int rowCnt = 0;

	static boolean doubleBuffered = true;

	/**
	 * A whole-canvas image built lazily by paintMore; null means the rows must be drawn again.
	 */
	private Image offscreen = null;

	private boolean paintInProgress = false;

	private boolean firstPaint = true;

	// cached icon for graphic in Gallery
	private static String galGeneric = Util.prop("Gallery.generic.gif");

	static RImage galGenericIcon = Util.makeLocalIcon(galGeneric);

	/**
	 * Static and shared by every caching DefaultNameRenderer, keyed by the path of the row's
	 * Lbl.gif.
	 */
	static Hashtable cache = null;

	ToolTip tip = new ToolTip("",this,true);

	/**
	 * The row whose tooltip is showing, so that moving within the same row does not show it again.
	 */
	GalleryFile lastOver = null;

	private ScrollPane sp = null;

	public void stop() {
		if (thread != null) {
			thread.stop();
			thread = null;
  	}
  }

	public void setRowHeight(int val) { height = val; }

	/**
	 * start indexes the full list, but visible rows are numbered from 0 and hidden entries use no
	 * row. Exceptions are printed and ignored.
	 */
	public void paintRow(Graphics g, int start) {

		boolean locked = false;

		try {

			GalleryList.lockList();
			// This is set only after lockList returns, so a failed lock is never unlocked in
			// finally.
			locked = true;

			int len = GalleryList.length();
			int visRow = 0;

			for (int i = start; i < len; i++) {
 				GalleryFile gf = GalleryList.getElement(i);

				if (!gf.isHidden()) {
					paintRow(g, gf, visRow++);
				}
			}

		} catch (Exception ex) {
			System.out.println("paintRow "+ex+" ... Continuing");
		} finally {
			if (locked) {
				GalleryList.unlockList();
			}
		}
	}

	public void paintRow(Graphics g, GalleryFile gf, int rowIx) {

		int x = leftMargin;
		// Example: row 3 with height 18 starts at y 54.
		int y = height * rowIx;

		// Clear the client background before painting
		g.clearRect(x,y,width/2,height);

		// Draw faint stripe line
		Color c = g.getColor();
		g.setColor(stripeColor);
		g.drawLine(x, y, width, y);
		g.setColor(c);

		if (isNew(gf) == true) {
			int iconY = (height - newGifIcon.getHeight() )/2;
			// Centred vertically, then moved down one pixel.
			newGifIcon.paint(g, x + gap, y + iconY + 1);
		}

		// x moves past the new-icon slot even when no icon was drawn, so the compressed image
		// keeps a fixed column.
		x += newX + gap + gap;

		RImage ri = lr.getRowImage(gf);
		ri.paint(g, x, y + (height - ri.getHeight())/2);

		lbl=lr.getRowLabel(gf);

		x = lblColumn;

		// The label top is height/3 - 2, which is 4 when height is 18.
		lbl.paint(g, x, y + height/3 - 2, lblWidth);

		x = domainColumn;

		// The domain, date and category labels are created on the first row and then reused
		// through setText for every row.
		if (domain == null) {
			domain = new RLabel(gf.getDomainName());
		} else {
			domain.setText(gf.getDomainName());
		}

		if (domainMid == -1)
			domainMid = (height - domain.getPreferredSize().height)/2;

		domain.paint(g, x + gap, y + domainMid, domainWidth);

		x = dateColumn;

		if (date == null) {
			date = new RLabel(gf.getModDateString());
		} else {
			date.setText(gf.getModDateString());
		}

		if (dateMid == -1)
			dateMid = (height - date.getPreferredSize().height)/2;

		date.paint(g, x + gap, y + dateMid);

		x = catColumn;

		if (cat == null) {
			cat = new RLabel(gf.getCategoryName());
		} else {
			cat.setText(gf.getCategoryName());
		}

		if (catMid == -1)
			catMid = (height - cat.getPreferredSize().height)/2;

		cat.paint(g, x + gap, y + catMid);
	}

	/**
	 * When double buffering, this only discards the offscreen image so the next paintMore rebuilds
	 * it from the list. It does not call the superclass.
	 */
	public void invalidate() {
		if (offscreen == null) {
			return;
		}
		if (doubleBuffered) {
			offscreen = null;
		}
	}

	/**
	 * Walks up from the grandparent to the nearest Gallery and takes its first child if that is a
	 * ScrollPane. The canvas must sit at least two levels below a Gallery, and the result is
	 * cached once found.
	 */
	ScrollPane getScrollPane() {

		if (sp != null)
			return sp;

		Component c = getParent().getParent();  // my father
		while ( !( c instanceof Gallery) )
			c = c.getParent();

		c = ((Gallery) c).getComponent(0);

		if (c instanceof ScrollPane)
			sp = (ScrollPane) c;

		return sp;
	}

	/**
	 * Installs the caching default renderer and both listeners, sets the new-file threshold from
	 * the Gallery.name.newDays property, and starts the thread that draws the first paint.
	 */
	public RNameView() {

		lr = new DefaultNameRenderer(true);

		base = getLocation().y;
		addMouseListener(new ListMouseListener(this));
		addMouseMotionListener(new ListTipListener(this));
		defineNew(Util.propInt("Gallery.name.newDays"));
		width = calcWidth();
  	tip.setDelay(1000);

		start();
  }

	public void paint(Graphics g) {
		// Until the thread has drawn the first paint, paint only signals it.
		if (firstPaint) {
			paintInProgress = true;
			return;
		}

		paintMore(g);
	}

	/**
	 * Call this after the list changes: it discards the buffer, invalidates the scroll pane and
	 * repaints.
	 */
	public void setList() {

		invalidate();
		getScrollPane().invalidate();
		repaint();
	}

	public void update(Graphics g) {
		// The buffer covers the canvas, so the background clear in super.update is skipped.
		if (doubleBuffered) {
			paint(g);
			return;
		}

		super.update(g);
	}

	// Starts the thread that performs the first paint
 	public void start() {
 		if (thread == null) {
			thread = new Thread(this);
			thread.start();
  	}
 	}

	public void paintMore(Graphics g) {

		if (doubleBuffered) {
			if (offscreen == null) {
				Dimension d = getSize();
				// The image is sized to the canvas at the time it is created, and a resize is not
				// reflected until invalidate discards it.
				offscreen = createImage(d.width, d.height);
				Graphics og = offscreen.getGraphics();
				og.setClip(0,0,d.width,d.height);
				paintRow(og, 0);
			}
			g.drawImage(offscreen,0,0,null);
		} else {
			paintRow(g,0);
		}
	}

	public void addActionListener(ActionListener al) {
		this.al = al;
	}

	// get row index based on point on screen
	int getRowIndex(int y) {
		// Example: y 40 with height 18 gives index 2. This counts visible rows, matching the row
		// numbers used by paintRow.
		return y/height;
	}

	protected void finalize() {
		stop();
		preferredSize = null;
		lr = null;
		al = null;
  }

	public Dimension getPreferredSize() {
		if (GalleryList.getList() == null)
			return getMinimumSize();

		preferredSize.width = catColumn + catWidth;
		// Counts every entry, hidden ones included.
		preferredSize.height = GalleryList.length() * height;
    return preferredSize;
  }

  public Dimension getMinimumSize() { return new Dimension(15, 15); }

	// User can add her own renderer, must implement interface methods
	public void addRenderer(RListRenderer lr) {
		this.lr = null;
		this.lr = lr;
	}

	// gets gallery entry based on visible row
	GalleryFile getRow(int y) {

		boolean locked = false;

		try {

			GalleryList.lockList();
			locked = true;

			int len = GalleryList.length();
			int cy = 0;

			for (int i = 0; i < len; i++) {
	 			GalleryFile gf = GalleryList.getElement(i);
				if (!gf.isHidden()) {
					cy += height;
					if (y < cy) {
						return gf;
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("getRow "+ex+" ... Continuing");
		} finally {
			if (locked) {
				GalleryList.unlockList();
			}
		}

		return null;
	}

	/**
	 * Polls every 100 ms. Once paint raises the flag, it draws with the canvas's own Graphics,
	 * clears both flags, and stop() ends this thread.
	 */
	public void run() {

		while (true) {
			if (paintInProgress) {
				paintMore(getGraphics());
				paintInProgress = false;
				firstPaint = false;
				stop();
			} else {
 				Util.wait(100);
			}
		}
	}

	public boolean isNew(GalleryFile gf) {
		if (gf.getModDate() <= newSnippet) {
			return false;
		}

		return true;
	}

	public int calcWidth() {
		width = catColumn + catWidth;
		return width;
	}

	public void defineNew(int val) {
		// Example: 7 days gives now minus 604,800,000 ms.
		newSnippet = new Date().getTime() - (oneDay * val);
	}

	// default, cached renderer
	class DefaultNameRenderer implements RListRenderer {
		private boolean cached = false;
		private RLabel lbl = null;

		public DefaultNameRenderer(boolean useCache) {
			if (useCache) {
				cached = true;
				if (cache == null) {
					cache = new Hashtable();
				}
			}
		}

		public String getRowDesc(GalleryFile gf) {
			// Reads the file named by the absolute full name plus "DSC.txt"; if that file is
			// missing or fails to read, the row name is used instead.
			String fileName = gf.getAbsoluteFullName() + "DSC.txt";
			File f = new File(fileName);

			// description file exists? simply return desc
			if (f.isFile()) {
				try {
					return Util.getLocalString(f);
				} catch (Exception ex) {
				}
			}

			return getRowName(gf);
		}

		public RImage getRowImage(GalleryFile gf) {
			RImage ri = null;
			String key =	Util.userDir()+"/"+gf.getFullName()+"Lbl.gif";

			if (cached == true) {
				ri = (RImage)cache.get(key);
			}

			if (ri == null) {
				File cf = new File(key);

				if (cf.exists() == true) {
					ri = new RImage(key);
				} else {
					// The generic fallback is cached too, so a Lbl.gif that appears later is not
					// picked up until clearCache runs.
					ri = galGenericIcon;  // no compressed asset avail
				}

				if (cached == true) {
					cache.put(key, ri);
				}
			}

			return ri;		// return to caller
		}

		public String getRowName(GalleryFile gf) {
			return gf.getLabel();
		}

		/**
		 * Returns the same RLabel object on every call, so the caller must paint it before asking
		 * for the next row. Selected rows use the bold font.
		 */
		public RLabel getRowLabel(GalleryFile gf) {

			if (lbl == null) {
				lbl = new RLabel(getRowName(gf));
			} else {
				lbl.setText(getRowName(gf));
			}

			if (gf.isSelected()) {
				lbl.setFont(FontProp.getBoldFont());
			} else {
				lbl.setFont(FontProp.getDefaultFont());
			}
			lbl.setForeground(Color.black);
			return lbl;
		}

		public void clearCache() {
			if (cached)
				cache.clear();
		}
	}

	/**
	 * pressed and selected carry state from a press to its release, along with their visible row
	 * indices.
	 */
	static class ListMouseListener extends MouseAdapter {
		GalleryFile selected = null;
		int selectedIndex = -1;
		GalleryFile pressed = null;
		int pressedIndex = -1;
		final RNameView owner;

		ListMouseListener(RNameView owner) {
			this.owner = owner;
		}

		public void mousePressed(MouseEvent e) {

			int y = e.getY();
			GalleryFile gf = owner.getRow(y);

			if (gf == null)
				return;

			pressed = gf;
			pressedIndex = owner.getRowIndex(y);

			// On a single press the old selection is cleared, the pressed row is selected, both
			// rows are redrawn directly on screen, and the buffer is discarded.
			if (e.getClickCount()==1) {
				// turn off any previous selection
				if (selected != null) {
					selected.setSelected(false);
					owner.paintRow(owner.getGraphics(), selected, selectedIndex);
				}

				// turn on current selection
				pressed.setSelected(true);
				owner.paintRow(owner.getGraphics(), pressed, pressedIndex);
				owner.invalidate();  // the buffer is redrawn with the new selection
			}
		}

		public void mouseReleased(MouseEvent e) {
			int y = e.getY();
			GalleryFile gf = owner.getRow(y);

			if (gf == null)
				return;

			selected = gf;

			// currently bound to selection
			if (selected != pressed) {
				pressed.setSelected(false);
				selectedIndex = owner.getRowIndex(y);
				owner.paintRow(owner.getGraphics(), pressed, pressedIndex);

				if (selected != null) {
					selected.setSelected(true);
					owner.paintRow(owner.getGraphics(), selected, selectedIndex);
				}
				owner.invalidate();

				return;
			}

			// A single click released on the pressed row fires the listener, but only for a leaf.
			if (e.getClickCount()==1) {
				selected = pressed;
				selectedIndex = owner.getRowIndex(y);

				if (owner.al != null) {
					if (selected.isLeaf()) {
						// The event source is the clicked GalleryFile.
						ActionEvent ae = new ActionEvent(selected, ActionEvent.ACTION_PERFORMED, "RNameView");
						owner.al.actionPerformed(ae);
						ae = null;
					}
				}
			}
		}

		public void mouseExited(MouseEvent e) {
			owner.tip.remove();
			owner.lastOver = null;
		}
	}

	static class ListTipListener extends MouseMotionAdapter {

		final RNameView owner;

		ListTipListener(RNameView owner) {
			this.owner = owner;
		}

		public void mouseMoved(MouseEvent e) {

			int x = e.getX();
			int y = e.getY();

			// The tooltip is placed horizontally from the scroll pane's preferred width rather
			// than from the mouse x.
			int x1 = owner.getScrollPane().getPreferredSize().width - owner.leftMargin + 4;

			GalleryFile gf = owner.getRow(y);

			if (gf == null)
				return;

			if (gf == owner.lastOver)
				return;

			// Tooltips appear only for leaves; moving onto any other row hides the tooltip.
			if (gf.isLeaf()) {
				owner.tip.setTip(owner.lr.getRowDesc(gf));
				owner.tip.setOffsets(0,4,0);
				owner.tip.display(x1,y);
				owner.lastOver = gf;
			} else {
				owner.tip.remove();
				owner.lastOver = null;
			}
		}
	}
}
