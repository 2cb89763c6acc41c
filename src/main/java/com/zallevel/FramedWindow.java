/*
 * A Panel that lives inside its own AWT Frame, which the constructor creates through makeFrame.
 * The frame's visibility, packing, title, menu bar and disposal all go through calls on this
 * panel. A window listener on the frame hides it when the user closes it, reports the close to an
 * optional closeListener and keeps the iconified flag current. show(from, x, y) packs the frame
 * and places it either at fixed coordinates or just above a given component, pulled back inside
 * the right screen edge.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FramedWindow extends Panel implements AbstractWindow
{
  private Frame frame = null;
  /**
   * Called with a null ActionEvent after the user closes the frame; may be null, in which case
   * closing only hides the frame.
   */
  ActionListener closeListener = null;
  /**
   * Written only by the frame's window listener on iconify and deiconify events.
   */
  boolean iconified = false;

  public void removeAll()
  {
    super.removeAll();
  }

  public int getWindowXLocation(Component c, int baseX, int width)
  {
    Rectangle scrBounds = Screen.getBounds();
    // When the window would pass the screen's right edge, it is moved left so its right edge sits
    // 6 pixels inside. Example: screen x 0 and width 1024, baseX 900, width 200 gives 1100 > 1024,
    // so baseX becomes 1024 - 200 - 6 = 818.
    if (baseX + width > scrBounds.x + scrBounds.width)
    {
      baseX = scrBounds.x + scrBounds.width - width - 6;
    }
    ;
    return baseX;
  }

  public void pack()
  {
    frame.pack();
  }

  public boolean isIconified()
  {
    return iconified;
  }

  public FramedWindow()
  {
    this("", null);
  }

  public Component add(Component c)
  {
    // Every single-argument add goes to the center region of the BorderLayout set by the
    // constructor.
    add(c, "Center");
    return c;
  }

  public FramedWindow(String n)
  {
    this(n, null);
  }

  public FramedWindow(String n, ActionListener closeListener)
  {
    setLayout(new BorderLayout());
    this.closeListener = closeListener;
    // Builds the frame and puts this panel in it, so every frame-forwarding method needs this call
    // to have run first.
    makeFrame(n);
  }

  public void setInvisible()
  {
    frame.setVisible(false);
  }

  public void toFront()
  {
    frame.toFront();
  }
  
  public void update()
  {
    frame.validate();
  }

  public boolean isVisible()
  {
    return frame.isVisible();
  }

  public void show(int x, int y)
  {
    show(null, x, y);
  }

  public void show(Component from)
  {
    // An already visible frame is re-packed and raised where it is; a hidden one is positioned
    // through show(from, 0, 0).
    if (frame.isVisible())
    {
      frame.pack();
      frame.toFront();
      frame.show();
      frame.setVisible(true);
    }
    else
    {
      show(from, 0, 0);
    }
  }

  protected void finalize()
  {
    if (Development.isDebug()) System.out.println("FramedWindow finalize");
    closeListener = null;
    // Disposes the frame if dispose has not already cleared the reference.
    if (frame != null)
    {
      frame.dispose();
      frame = null;
    }
    try
    {
      super.finalize();
    }
    catch (Throwable t)
    {
    }
  }

  public void setName(String s)
  {
    frame.setTitle(s);
  }

  private void makeFrame(String n)
  {
    frame = new Frame(n);
    frame.addWindowListener(
      new WindowAdapter()
    {
      public void windowDeactivated(WindowEvent e)
      {
      }

      public void windowClosing(WindowEvent e)
      {
        // Closing only hides the frame, so the same frame can be shown again later.
        setInvisible();
        if (closeListener != null)
        {
          closeListener.actionPerformed(null);
        }
        ;
      }

      public void windowDeiconified(WindowEvent e)
      {
        iconified = false;
      }

      public void windowIconified(WindowEvent e)
      {
        iconified = true;
      }
    });
    frame.setLayout(new BorderLayout(2, 2));
    frame.setForeground(ColorProp.getFgColor());
    frame.setBackground(ColorProp.getBgColor());
    // The panel itself fills the frame's center, so components added to the panel appear in the
    // frame.
    frame.add(this, "Center");
    frame.setIconImage(WindowIcon.getIcon());
    frame.pack();
  }

  public void show(Component from, int x, int y)
  {
    frame.pack();
    // The size is read after pack, so placement uses the packed size.
    Dimension d = frame.getSize();
    if (from != null)
    {
      /*
        * Get the absolute position of the component from which this window is originating
        * we want to put this window right next to that window
        */
      Point p = from.getLocationOnScreen();
      // Puts the window 1 pixel right of the component's left edge, with its bottom 3 pixels above
      // the component's top. Example: component at (200, 500) and a 300x150 frame gives y = 500 -
      // 150 - 3 = 347.
      frame.setLocation(getWindowXLocation(from, p.x + 1, d.width), p.y - d.height - 3);
    }
    else
    {
      frame.setLocation(x, y);
    }
    frame.setSize(d.width, d.height);
    frame.toFront();
    frame.setVisible(true);
    frame.show();
  }

  public int snippets()
  {
    // Counts the child components currently in this panel.
    return getComponentCount();
  }

  public void dispose()
  {
    if (frame != null)
    {
      frame.dispose();
    }
    ;
  }

  public void setMenuBar(MenuBar mb)
  {
    frame.setMenuBar(mb);
  }
};
