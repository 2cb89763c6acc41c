package com.zallevel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.net.URL;

/**
 * Component wrapping one ImageIcon, where a null icon means an empty 0x0 image and exists()
 * returns false.
 */
public class RImage extends Component {
   private ImageIcon image = null;

   /**
    * Load the image file with the specified URL.
    * @param url is the location to load the image from. If it is null, the image
    * is forced to be 0x0 pixels.
    * @param optWidth is the optional new width for the image.
    * @param optHeight is the optional new height for the image.
    * @param clipRegion is an optional sub-rectangle of the url image to load.
    */
   private final void loadImageFile(URL url,
                                    int optWidth, int optHeight,
                                    Rectangle clipRegion) {
      // A null URL leaves this object empty instead of failing.
      if (url == null) {
         System.out.println("Cannot find " + url + ".");
         setSize(0,0);
         image = null;
         return;
      }
      image = processImage(new ImageIcon(url), optWidth, optHeight, clipRegion);
   }

   /**
    * Load the image file with the specified URL.
    * @param url is the location to load the image from. If it is null, the image
    * is forced to be 0x0 pixels.
    * @param optWidth is the optional new width for the image.
    * @param optHeight is the optional new height for the image.
    */
   private final void loadImageFile(URL url, int optWidth, int optHeight) {
      if (url == null) {
         System.out.println("Cannot find " + url + ".");
         setSize(0,0);
         image = null;
         return;
      }
      image = processImage(new ImageIcon(url), optWidth, optHeight);
   }

   /**
    * Load the local image file with the specified file name.
    * @param localFile is the location - a file name - to load the image from.
    * @param optWidth is the optional new width for the image.
    * @param optHeight is the optional new height for the image.
    */
   private final void loadLocalImageFile(String localFile,
                                      int optWidth, int optHeight) {
      image = processImage(new ImageIcon(localFile), optWidth, optHeight);
   }

   /** Called on every new image load. Crops the image to the clip region if one
    * is given, scales it if newWidth or newHeight is not -1, and converts it to
    * gray on gray screens.
    */
   private final ImageIcon processImage(ImageIcon img, int newWidth, int newHeight,
                                        Rectangle clipRegion) {
      ImageIcon retImg = img;
      // The crop runs before scaling, so the requested size applies to the cropped region, e.g. a
      // 32x32 clip with size 16,16 is cut out first and then halved.
      if (clipRegion != null) {
         Image rimg = img.getImage();
         // Create the cropped image.
         CropImageFilter cif = new CropImageFilter( clipRegion.x,
							  clipRegion.y,
							  clipRegion.width,
							  clipRegion.height );
         Image fimg = createImage(
   		new FilteredImageSource( rimg.getSource(), cif ) );
         img = new ImageIcon(fimg);
         retImg = img;
      }
      // A value of -1 means "keep", and with only one side given getScaledInstance keeps the
      // aspect ratio, e.g. 100x50 with (50,-1) becomes 50x25.
      if (newWidth != -1 || newHeight != -1) {
         Image rimg = img.getImage();
         Image scaledImage = rimg.getScaledInstance(newWidth, newHeight, Image.SCALE_AREA_AVERAGING);
         retImg = new ImageIcon( scaledImage );
         // drop references to the unscaled image
         img = null;
         rimg = null;
      }
      // The gray conversion runs last, on the already cropped and scaled image.
      boolean isGray = Screen.isGray();
      if (isGray) {
         retImg = VQUtil.makeGray(retImg);
      }
      return retImg;
   }

   /** Called on every new image load. Scales the image if newWidth or newHeight
    * is not -1, and converts it to gray on gray screens.
    */
   private final ImageIcon processImage(ImageIcon img, int newWidth, int newHeight) {
      ImageIcon retImg = img;
      if (newWidth != -1 || newHeight != -1) {
         Image rimg = img.getImage();
         Image scaledImage = rimg.getScaledInstance(newWidth, newHeight, Image.SCALE_AREA_AVERAGING);
         retImg = new ImageIcon( scaledImage );
         // drop references to the unscaled image
         img = null;
         rimg = null;
      }
      boolean isGray = Screen.isGray();
      if (isGray) {
         retImg = VQUtil.makeGray(retImg);
      }
      return retImg;
   }

   public float getAlignmentY() { return 0.5f; }
   public void setImageObserver(ImageObserver obs) {
      if (image == null)
         return;
      image.setImageObserver(obs);
   }
   /**
    * The icon object is shared with the other RImage, not copied, and the old area is cleared
    * first only when the other image reports itself visible.
    */
   public void setImage(RImage image) {
      synchronized (this) {
         if (this.image != image.getImage()) {
            if (image.isVisible())
               clear();
            this.image = image.getImage();
            // getWidth and getHeight return the icon size here, so this resizes the component to
            // the new icon.
            setSize(getWidth(), getHeight());
         }
      }
   }
   public void setImage(String filename) {
      loadLocalImageFile(filename, -1, -1);
   }
   public void setImage(String filename, int optWidth, int optHeight) {
      loadLocalImageFile(filename, optWidth, optHeight);
   }
   public void setImage(String filename, int optWidth, int optHeight, Rectangle clip) {
      loadLocalImageFile(filename, optWidth, optHeight, clip);
   }
   public void setImage(URL filename) {
      loadImageFile(filename, -1, -1);
   }
   public void setImage(URL filename, int optWidth, int optHeight) {
      loadImageFile(filename, optWidth, optHeight);
   }
   public void setImage(URL filename, int optWidth, int optHeight, Rectangle clip) {
      loadImageFile(filename, optWidth, optHeight, clip);
   }
   public ImageIcon getImage() {
      return image;
   }
   public float getAlignmentX() { return 0.5f; }

   /**
    * This returns the icon width, not the component's bounds, and 0 when there is no image.
    */
   public int getWidth() {
      if (image == null)
         return 0;
      return image.getIconWidth();
   }

   public boolean exists( ) {
      if (image == null)
         return false;
      return true;
   }

   public String toString() {
      return "RImage(" + image + " [" + getWidth() + "," + getHeight() + "])";
   }

   /**
    * The copy shares the other image's icon.
    */
   public RImage(RImage otherImage) {
      setImage(otherImage);
   }
   /** From a directory location, combined of two pieces of a filename. */
   public RImage(String dir, String file) {
      setImage(dir + "/" + file);
   }
   /** From a directory location, combined of two pieces of a filename, plus a size */
   public RImage(String dir, String file, int optWidth, int optHeight) {
      setImage(dir + "/" + file, optWidth, optHeight);
   }
   /** From a totally qualified filename. */
   public RImage(String filename) {
      setImage(filename);
   }
   /** From a filename, plus a size */
   public RImage(String filename, int optWidth, int optHeight) {
      setImage(filename, optWidth, optHeight);
   }
   public RImage(String filename, int optWidth, int optHeight, Rectangle clip) {
      setImage(filename, optWidth, optHeight, clip);
   }
   public RImage(URL filename) {
      setImage(filename);
   }
   public RImage(URL filename, int optWidth, int optHeight) {
      setImage(filename, optWidth, optHeight);
   }
   public RImage(URL filename, int optWidth, int optHeight, Rectangle clip) {
      setImage(filename, optWidth, optHeight, clip);
   }
   /**
    * The icon is used as given, with no crop, scale or gray conversion.
    */
   public RImage(ImageIcon image) {
      this.image = image;
      setSize(getWidth(), getHeight());
   }
   public RImage() {
      this.image = null;
      setSize(0,0);
   }

   public void paint( Graphics g ) {
      // An empty RImage paints nothing.
      if (image != null) image.paintIcon(this, g, 0, 0);
   }

   public void paint( Graphics g, int x, int y ) {
      if (image != null) image.paintIcon(this, g, x, y);
   }

   public Dimension getPreferredSize( ) {
      return new Dimension( getWidth(), getHeight() );
   }

   public int getHeight() {
      if (image == null)
         return 0;
      return image.getIconHeight();
   }

   /** Clears the image area as best we can. */
   public void clear() {
      // Does nothing when empty or not displayable, and fills with the background color, or clears
      // when there is none.
      if (image == null)
         return;
      Graphics g = getGraphics();
      if (g == null)
         return;
      Color bg = getBackground();
      if (bg != null) {
         g.setColor(bg);
         g.fillRect(0,0, getWidth(), getHeight());
      }
      else
         g.clearRect(0, 0, getWidth(), getHeight());
   }

   public Dimension getMinimumSize( ) {
      return new Dimension( getWidth(), getHeight() );
   }

   protected void finalize( ) {
      image = null;
   }

   public void setFlushable(boolean flushable) {
      // Does nothing when there is no image.
      if (image != null) {
         image.setFlushable(flushable);
      }
   }

   private final void loadLocalImageFile(String localFile,
                                      int optWidth, int optHeight,
                                      Rectangle clipRegion) {
      image = processImage(new ImageIcon(localFile), optWidth, optHeight, clipRegion);
   }
}
