/*
 * A dialog that holds one content component in its center, a status band at the bottom and an
 * optional button panel at the top. It forwards link, update, setup and stick actions to a
 * registered Snippet. It stays hidden until init is called, because every setVisible overload
 * returns early before then. Closing the window hides it, ends the Tracker's visible period and
 * passes closer an ActionEvent whose source is this slice. The static getPosition methods place a
 * popup beside a component, clamped to Screen.getBounds.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Slice extends Dialog implements MessageCarrier {

  private String name = null;
  private boolean form = false;

  protected boolean empty = false;

  ActionListener closer = null;
  ActionEvent closerEvent = null;
  Tracker tracker = null;

  private Panel buttonPanel = null;
  private Status statusBand = null;
  private boolean hasContent = false;

  /**
   * Gap in pixels left between a positioned slice and the window or screen edge.
   */
  private static int PAD = 1;

  private Snippet snippet = null;
  private Component comp = null;

  public boolean isForm() {
    return form;
  }

  public Container getContainer() {
    return this;
  }

  protected Dialog getDialog() {
    return this;
  }

  public void clearMessage() {
    if(statusBand == null) return;
    statusBand.clearMessage();
  }

  public void stick() {
    if (snippet != null)
			snippet.postSlice();
  }
   
  public boolean isStuck() {
    if (snippet == null)
      return false;
    else
      return snippet.isPosted();
  }

  public Component getContent() {
    return comp;
  }

  protected void removeButtonPanel() {
    if (buttonPanel != null)
      remove(buttonPanel);
  }

  /**
   * Always places the component in the Center region and packs the dialog to fit; the reference is
   * kept for getContent and print.
   */
  public Component add(Component comp) {
    super.add(comp, "Center");
    super.validate();
    this.pack();
    this.comp = comp;
    return this.comp;
  }

  public void setMessage(String msg) {
    if (statusBand == null)
      return;
    statusBand.setMessage(msg);
  }

  /**
   * Places the popup below the window, or above it when the window's bottom is within 4 pixels of
   * the screen's usable bottom. Example with usable area y 0, height 740: a window at y 600 with
   * height 140 ends at 740, so a popup of height 200 goes above, at 600-200-1 = 399. A window at y
   * 100 with height 200 puts the popup at 301, but a popup of height 500 would pass 740, so it
   * moves to 740-500-1 = 239. A null window or null bounds gives 0.
   */
  protected static int getWindowYLocation(Window window, int h) {
    try {
      // get bounds of the window
      Rectangle r = window.getBounds();
      // get bounds of the screen
      Rectangle screenR = Screen.getBounds();

      // if the window reaches the bottom of the screen
      if ((r.y + r.height) >= (screenR.y + screenR.height - 4)) {
        // position the hint above
        int cy = r.y - h - PAD;
        if (cy < screenR.y) {
          cy = screenR.y;
        }
	return cy;
      }
      // there is space
      else {
        // position the hint below
        int cy = r.y + r.height + PAD;
        if (cy + h > screenR.y + screenR.height) {
          // adjust the y to keep it on the screen
          cy = screenR.y + screenR.height - h - PAD;
        }
        return cy;
      }
    }
    catch (NullPointerException npe) {
      return 0;
    }
  }

  public void update() {
    if (snippet != null)
      snippet.doNormalUpdate();
  }

  public void setTracker(Tracker tracker) {
    this.tracker = tracker;
  }

  public Tracker getTracker() {
    return tracker;
  }

  public void addCloser(ActionListener act) {
    this.closer = act;
  }

  public void setName(String name) {
    this.name = name;
    setTitle(name);
    
  }
    
  public String getName() {
    return this.name;
  }

  public void setForm(boolean form) {
    this.form = form;
  }

  public boolean isEmpty() {
    return empty;
  }

  public void registerSnippet(Snippet snippet) {
    this.snippet = snippet;
  }

  /**
   * Shifts left only when the popup would pass the right edge: usable width 1024 at x 0, x 900 and
   * w 200 give 1024-200-1 = 823.
   */
  protected static int getWindowXLocation(int x, int w) {
    // get bounds of the screen
    Rectangle screenR = Screen.getBounds();
    if ((x + w) > (screenR.x + screenR.width)) {
      return screenR.x + screenR.width - w - PAD;
    }
    else {
      return x;
    }
  }

  /**
   * Only a SliceButtonPanel can show an ad; any other panel type is left alone.
   */
  protected void updateAd(Ad bannerAd) {
		if (buttonPanel != null &&
        buttonPanel instanceof SliceButtonPanel) {
      ((SliceButtonPanel)buttonPanel).updateAd(bannerAd);
		}
	}

  public Slice() {
    this((ActionListener)null);
  }

  public Slice(ActionListener closer) {
    // The owner is a new Frame that is never shown.
    super(new Frame());
    setLayout(new BorderLayout());
    this.closer = closer;
    // Created once with this slice as its source, so a listener such as SliceCloser can find the
    // slice.
    closerEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Slice");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        setVisible(false);
        if (tracker != null) {
          tracker.endVisible();
        }
        if (Slice.this.closer != null) {
          Slice.this.closer.actionPerformed(closerEvent);
        }
      }
    });
    statusBand = new Status(true);
    statusBand.setForeground(ColorProp.getFgColor());
    statusBand.setBackground(ColorProp.getBgColor());
    // Uses the two-argument add, so the status band goes to South and not through the overridden
    // add that fills Center.
    this.add(statusBand, "South");
  }

  /**
   * Every setVisible overload does nothing until init has set hasContent.
   */
  public void setVisible(boolean b) {
    if (!hasContent)
      return;

    if (b) {
      super.setVisible(true);
      super.toFront();
    }
    else {
      super.setVisible(false);
    }
  }

  // Shows the slice with the given bounds
  public void setVisible(Rectangle r) {
    if (!hasContent)
      return;

    super.setBounds(r);
    super.setVisible(true);
  }

  // Shows the slice at the given location
  public void setVisible(Point offset) {
    if (!hasContent)
      return;

    super.setLocation(offset.x, offset.y);
    super.setVisible(true);
  }

  // Shows the slice positioned next to the given component
  public void setVisible(Component c) {
    if (!hasContent)
      return;

    // The layout is validated before getPreferredSize so the position uses a size that includes
    // the button panel.
    if (buttonPanel != null) {
      buttonPanel.invalidate();
      buttonPanel.validate();
    }
    super.validate();

    Point position = getPosition(c, getPreferredSize());
    super.setLocation(position);
    super.setVisible(true);
  }

  /**
   * Replaces any earlier panel, so at most one button panel sits in North.
   */
  protected void addButtonPanel(Panel p) {
    // remove old button panel
    if (this.buttonPanel != null) {
      remove(buttonPanel);
    }
    // set button panel to new panel
    buttonPanel = p;
    // add new button panel to this slice
    add(buttonPanel, "North");
    validate();
    pack();
  }

  /**
   * Clears references to name, tracker and the closer pair; SliceCloser also calls this directly
   * when the slice closes, and any Throwable from the superclass is swallowed.
   */
  protected void finalize() {
		if (Development.isDebug())
			System.out.println("Slice finalize");
		
		name = null;
		if (tracker != null)
			tracker = null;
		
		if (closerEvent != null)
			closerEvent = null;
		
		if (closer != null)
			closer = null;
		
		try {
			super.finalize();
		} catch (Throwable t) {}
  }
  
  /**
   * Any failure gives (0, 0): first for the component's screen location, for example when it is
   * not showing, then for the whole placement.
   */
  public static Point getPosition(Component c, Dimension cSize) {
    Window w = null;
    Point cPos;
    try {
      cPos = c.getLocationOnScreen();  // get location of components on the screen
    } catch (IllegalComponentStateException e) {
      cPos = new Point(0, 0);
    } catch (Exception e) {
      cPos = new Point(0, 0);
    } catch (Throwable t) {
      cPos = new Point(0, 0);
    }

    try {
      w = Util.getWindow(c);
      return getPosition(w, cPos, c.getPreferredSize(), cSize);
    } catch (IllegalComponentStateException e) {
      return new Point(0, 0);
    } catch (Exception e) {
      return new Point(0, 0);
    } catch (Throwable t) {
      return new Point(0, 0);
    }
  }

  /**
   * x comes from the component's screen x and the popup width; y comes from the enclosing window's
   * bounds and the popup height.
   */
  public static Point getPosition(Window window, Point org, Dimension spot,
                                  Dimension hSize) {
		// get info of the x and y position of the slice
		int x = getWindowXLocation(org.x, hSize.width);
		int y = getWindowYLocation(window, hSize.height);

		return new Point(x, y);
  }
    
  protected void init() {
    hasContent = true;
  }

  /**
   * The content is printed, with all its subcomponents, only when a print job was obtained and
   * content exists; every exception is swallowed, so printing never raises an error to the caller.
   */
  public void print() {
    try {
      // get frame and print
      PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(new Frame(),
                                                            SnippetProperties.getAppName(),
                                                            null);
      if (pj != null && getContent() != null) {
	Graphics pg = pj.getGraphics();
	getContent().printAll(pg);  // calls print for all subcomponents as well
	pg.dispose();
      }
      pj.end();
    }
    catch (Exception ex) {}
  }

  public void link() {
    if (snippet != null)
      snippet.jump();
  }

  /**
   * With no snippet, returns an empty string rather than null.
   */
  public String getLink() {
    if (snippet != null) {
      return snippet.getLink();
    } else {
      return "";
    }
  }

  public void props() {
    if (snippet != null)
      snippet.doSetup();
  }
}
