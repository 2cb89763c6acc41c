package com.zallevel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Image button component: curImg is the image on screen, picked from the default, over, down and
 * disabled images by mouse state, and the one listener receives ActionEvents whose command is
 * "entered", "exited" or "action".
 */
public class RButton extends Component {
   ActionListener al;
   /**
    * One tooltip is shared by every button, so entering a button replaces the text and position of
    * whatever tip another button was showing.
    */
   static ToolTip tip = new ToolTip("", null, Util.tipsOK());  // the tooltip display
   boolean useTip;    // render the tool tip ?
   String tipString = "";  // text to display for the tool tip
   RImage img;        // the on-state image (also the default image)
   RImage overImg;    // the "over" state. Displayed when mouse is over image
   RImage downImg;    // the "down" state.
   RImage curImg;     // current image to display
   boolean toggle;    // act like a checkbox, where when not down, the image returns to the "on" state
   boolean down;      // when toggle is set, are we in "down" state?

   private int gapx;
   boolean inside;    // cached throughout dragging - not necessarily correct when mouse
                      // isn't moving because the component can be covered by the cursor
   boolean pressed;   // the mouse is currently pressed
   private RImage disImg;
   boolean enabled;
   private String label;

   /** Set hilighting based on image state. */
   public void setState(boolean down) {
      // Calling setState always switches the button into toggle mode, so later releases inside the
      // button flip the state.
      toggle = true;
      if (toggle) {
         this.down = down;
         curImg = this.down ? downImg : img;
         repaint();
      }
   }
   public boolean getState() {
      return down;
   }

   public RButton(String imgFilename, String tipString) {
      this(imgFilename, null, tipString);
   }

   /** Constructs a button using the specified filename as the base filename to the images
    * that will be the basis for the on/roll/down/dis states of the button image.
    * @param imgFilename is the basename of the file to load. The actual files will
    * be imgFilename.gif for the basic image,
    * ImgFilenameHot.gif for the hilight image, and ImgFilenameDis.gif for
    * the disabled image, and ImgFilenameDown.gif for the pressed image.
    * @param label is the text to display in the button - does not do any mnemnonic parsing
    * and does not create a combined image with a label.
    * @param tipString is the text to display in the tooltip that will pop up when the
    * mouse goes over the button - enabled only of the user has not disabled tooltips.
    */
   public RButton(String imgFilename, String label, String tipString) {
      // All four files come from one base name, e.g. "save" loads save.gif, saveHot.gif,
      // saveDis.gif and saveDown.gif.
      RImage nimg = new RImage(imgFilename + ".gif");
      RImage hotimg = new RImage(imgFilename + "Hot.gif");
      RImage disimg = new RImage(imgFilename + "Dis.gif");
      RImage downimg = new RImage(imgFilename + "Down.gif");
      // Missing hot or disabled images (no width) fall back to the plain image.
      // In the case of a button with no "down" image, the "hot" one is shown when pressed.
      if (hotimg.getWidth() <= 0)
         hotimg = nimg;
      if (disimg.getWidth() <= 0)
         disimg = nimg;
      if (downimg.getWidth() <= 0)
         downimg = hotimg;
      init(nimg, hotimg, downimg, disimg);
      // The label has to be set after init, because init resets it to null.
      this.label = label;
      this.tipString = tipString;
   }

   public RButton(RImage defaultImg) {
      init(defaultImg, defaultImg, defaultImg, defaultImg);
   }

   public RButton(RImage defaultImg, String tipString) {
      init(defaultImg, defaultImg, defaultImg, defaultImg);
      this.tipString = tipString;
   }

   public RButton(RImage defaultImg, RImage overImg, String tipString) {
      // The down and disabled states both reuse the default image.
      init(defaultImg, overImg, defaultImg, defaultImg);
      this.tipString = tipString;
   }

   public RButton(RImage defaultImg,
                  RImage overImg,
                  RImage downImg,
                  RImage disImg) {
      init(defaultImg, overImg, downImg, disImg);
   }

   public RButton(RImage defaultImg,
                  RImage overImg,
                  RImage downImg,
                  RImage disImg,
                  String tipString) {
      init(defaultImg, overImg, downImg, disImg);
      this.tipString = tipString;
   }

   /** The variable painting function. */
   public void paint(Graphics g) {
      curImg.paint(g);
      if (label != null) {
         Font f = this.getFont();
         if (f != null) {
            FontMetrics fm = this.getFontMetrics( f );
            g.setColor(this.getForeground());
            g.setFont(f);

            // Place the string to the right of the image.
            int x = gapx + curImg.getWidth();
            // This puts the baseline one line height minus the max descent below the top, e.g.
            // height 16 and descent 4 give baseline 12, so the text starts at the top edge.
            int y = fm.getHeight() - fm.getMaxDescent();

            // Draw the string.
            g.drawString(label, x, y);
         }
      }
   }

   /** Allow change of image after construction */
   public void setIcon(RImage img) {
      // Only the default image changes here; curImg and the size stay as they are until a state
      // change next selects img.
      this.img = img;
   }

   public static void main(String args[]) {
      RImage img = new RImage(Util.userDir()+"/Images/toggle.gif");
      RImage overimg = new RImage(Util.userDir()+"/Images/toggleHot3.gif");
      RImage downimg = new RImage(Util.userDir()+"/Images/toggleSel.gif");
      RButton rb = new RButton(img, overimg, downimg, img);
      FramedDialog fd = new FramedDialog("button test");
      fd.add(rb);
      fd.show(100,100);
      fd.pack();
   }

   public String getTip() {
      return tipString;
   }

   public void addActionListener(ActionListener a) {
      // Only one listener is kept, and each call replaces the previous one.
      al = a;
   }

   public void finalize() {
   }

   public RImage getImage() {
      return img;
   }
   public void setImage(RImage defaultImg) {
      this.img = defaultImg;
      this.overImg = defaultImg;
      this.downImg = defaultImg;
      this.disImg = defaultImg;
      // All four states and the size follow the new image, so any earlier state images are
      // discarded.
      curImg = defaultImg;
      this.setSize(new Dimension(defaultImg.getWidth(), defaultImg.getHeight()));
      // Registering this button as the observer lets images that are still loading repaint the
      // button when more data arrives.
      this.img.setImageObserver(this);
   }

   public void setRolloverIcon(RImage overImg) {
      this.overImg = overImg;
   }
   public void setSelectedIcon(RImage downImg) {
      this.downImg = downImg;
   }
   public void setDisabledIcon(RImage disImg) {
      this.disImg = disImg;
   }

   /**
    * Every constructor runs this, so each button starts enabled, not toggled, not down, with no
    * label and no listener.
    */
   private void init(
               RImage defaultImg,
               RImage overImg,
               RImage downImg,
               RImage disImg) {
      al = null;
      gapx = 3;
      toggle = false;
      down = false;
      enabled = true;
      this.img = defaultImg;
      this.overImg = overImg;
      this.downImg = downImg;
      this.disImg = disImg;
      curImg = defaultImg;
      useTip = Util.tipsOK();
      label = null;
      addMouseListener(new RButtonListener(this));
      addMouseMotionListener(new RButtonMotionListener());
      pressed = false;
      // The component's size is taken from the default image, not from the label or the other
      // state images.
      setSize(new Dimension(defaultImg.getWidth(), defaultImg.getHeight()));
      this.img.setImageObserver(this);
   }

   public void setEnabled(boolean state) {
      // Only the enabled field changes, and the mouse handlers below check that field and ignore
      // all events while it is false.
      enabled = state;
      if (state) {
         if (toggle)
            curImg = down ? downImg : img;
         else
            curImg = img;
      }
      else
         curImg = disImg;
      repaint();
   }

   /** Return the preferred size for this object. */
   public Dimension getPreferredSize() {
      // The size follows the image on screen, so state images of different sizes change the
      // preferred size.
      return curImg.getPreferredSize();
   }

   /** Return the minimum size for this object. */
   public Dimension getMinimumSize() {
      return curImg.getPreferredSize();
   }

   public void useTip(boolean use) {
      // A tip is shown only when it is both requested and allowed by Util.tipsOK().
      useTip = (use && Util.tipsOK());
   }

   public void setToggle(boolean toggle) {
      this.toggle = toggle;
      // Changing the toggle mode always clears the down state.
      this.down = false;
   }

   static class RButtonListener extends MouseAdapter {
      final RButton button;

      public void mouseEntered(MouseEvent e) {
         if (!button.enabled)
            return;
         if (button.useTip) {
            // These offsets place the tip just past the bottom-right corner, e.g. a 24x24 button
            // gives offsets 26 and 26.
            tip.setOffsets(button.getSize().width+2, button.getSize().height+2, 1);
            tip.setTip(button.tipString);
            tip.display(e.getX(), e.getY(), button);
         }
         // In toggle mode a button that is down keeps showing its down image while hovered.
         if (button.toggle)
            button.curImg = button.down ? button.downImg : button.overImg;
         else
            button.curImg = button.overImg;
         button.inside = true;
         button.repaint();
         // send "entered" event...
         ActionEvent ae = new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "entered");
         if (button.al != null)
            button.al.actionPerformed(ae);
      }
      public void mouseExited(MouseEvent e) {
         if (!button.enabled)
            return;
         // The shared tip is removed on exit even when this button never showed it.
         tip.remove();
         if (button.toggle)
            button.curImg = button.down ? button.downImg : button.img;
         else
            button.curImg = button.img;
         button.inside = false;
         button.repaint();
         // send "exited" event...
         ActionEvent ae = new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "exited");
         if (button.al != null)
            button.al.actionPerformed(ae);
      }

      /** Mouse was pressed on the button */
      public void mousePressed(MouseEvent e) {
         if (!button.enabled)
            return;
         button.curImg = button.downImg;
         button.pressed = true;
         tip.remove();
         button.repaint();
      }

      /** Mouse was released after a press on the button */
      public void mouseReleased(MouseEvent e) {
         if (!button.enabled)
            return;

         // The state flips only on a release inside the button, and a release outside restores the
         // image without firing.
         if (button.toggle && button.inside) {
            button.down = !button.down;
            button.curImg = button.down ? button.downImg : button.img;
         }
         else
            button.curImg = button.inside ? button.overImg : button.img;
         button.pressed = false;
         button.repaint();
         // The "action" event fires only if the pointer is inside at release, as last recorded by
         // enter, exit or drag.
         if (button.inside) {
            // send "fire" event...
            ActionEvent ae = new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "action");
            if (button.al != null)
               button.al.actionPerformed(ae);
         }
      }

      RButtonListener(RButton b) {
         button = b;
      }
   }

   /**
    * An inner class, so it reads and writes the enclosing button's fields directly.
    */
   class RButtonMotionListener implements MouseMotionListener {
      public void mouseDragged(MouseEvent e) {
         if (!enabled)
            return;
         int x = e.getX();
         int y = e.getY();
         // event coordinates are relative to the button itself
         boolean moveInto = contains(x,y);
         // Work is done only when the drag crosses the button's edge.
         if (moveInto == inside)
            return;
         // Dragging back in while pressed shows the down image, and dragging out shows the default
         // image whether or not the button is pressed.
         if (moveInto && pressed)
            curImg = downImg;
         else if (moveInto && !pressed) {
            curImg = overImg;
         }
         else if (!moveInto && pressed)
            curImg = img;
         else
            curImg = img;
         inside = moveInto;
         validate();
         repaint();
      }
      public void mouseMoved(MouseEvent e) {
      }
   }
}
