package com.zallevel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

//----------------------------------------
//  C L A S S   V A R S
//----------------------------------------

public class Splash
       extends BorderPanel
    {
    private Window window = null;
    private RImage img    = null;
    private RLabel lbl    = null;

    private Dimension splashSize = null;

    //================================================
    //  C L A S S   M E T H O D S
    //================================================

public void end (int time)
    {
    // The cursor is restored before dispose, while the window still exists.
    try { Thread.sleep(time*1000); }
    catch(InterruptedException e){}
    defaultCursor();
    window.dispose();
    }

//================================================
//  C O N S T R U C T O R S
//================================================

public Splash (String msg, String imageBase)
    {
    this(msg, imageBase, Color.black);
    }


public Splash (String msg, String imageBase, Color color)
    {
    this.setLayout(new OverLayout(this));
    // The window must exist before waitCursor runs, because waitCursor sets the cursor on it.
    window = new Window (new Frame());
    this.setForeground(color);
    window.setBackground(ColorProp.getBgColor());

    waitCursor();
    img = new RImage (imageBase);
    lbl = new RLabel (msg);

    // The splash is sized to the image, so the image must be loaded before the window is placed.
    splashSize = new Dimension (img.getWidth(), img.getHeight());
    Dimension where = Toolkit.getDefaultToolkit().getScreenSize();

    // Centred across the screen, with its middle at one third of the height. For a 1024x768 screen
    // and a 400x300 image: x = 512-200 = 312, y = 256-150 = 106.
    window.setLocation(
        (where.width  / 2) - (splashSize.width  / 2),
        (where.height / 3) - (splashSize.height / 2));

    // Label pinned to the bottom-right corner, over the centred image.
    this.add(lbl, "0.98:0.99:R:B");
    this.add(img, "0.5:0.5");
    window.add(this, "Center");
    window.pack();
    }


private synchronized void waitCursor()
    {
    window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }


private synchronized void defaultCursor()
    {
    window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


protected void finalize()
    {
    lbl        = null;
    splashSize = null;

    if (window != null)
      {
      window.dispose();
      window = null;
      }

    try { super.finalize(); }
    catch (Throwable t)
      { return; }
    }

//--------------------------------
//  S E R V I C E
//--------------------------------

public void display()
    {
    window.show();
    }

}  // end Splash.java file
