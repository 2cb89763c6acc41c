package com.zallevel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

/**
*
* class used to represent Image as icons
*
**/
public class ImageIcon implements Icon
{
  // some instance data
transient Image     image;
transient int   loadStatus
                  = 0;
transient boolean flushable = false;

  ImageObserver       imageObserver;

  /**
   * Dummy component exists only to back the shared MediaTracker.
   */
  protected static final Component component 
    = new Component(){};
  protected static final MediaTracker tracker 
    = new MediaTracker( component );
  int width = -1;
  int height = -1;
  /**
   * Always 0 here; safe because the tracker lock allows only one image to be tracked at a time.
   */
  private static int id = 0;

  /**
   * gets the load status of the image
   **/
  public int getImageLoadStatus()
  { return loadStatus; }

  /**
  * create us with an image, and use default image
  * loader
  * @param File image file name
  **/
  public ImageIcon( String fname )
  {
    image = Toolkit.getDefaultToolkit().getImage( fname );
    loadImage( image );
  }

  /**
  * create us with an image URL, and use default image
  * loader
  * @param File image file name
  **/
  public ImageIcon( URL url )
  {
    image = Toolkit.getDefaultToolkit().getImage( url );
    loadImage( image );
  }

  /**
  * create us with an image to use
  * @param Image image
  **/
  public ImageIcon( Image image )
  { 
    this.image      = image;
    loadImage( image );
  }

  /**
   * create from memstore bits
   **/
  public ImageIcon( byte[] arr )
  {
    image = Toolkit.getDefaultToolkit().createImage( arr );
    if ( image == null ) return;
    loadImage( image );
  }

  /**
  * create use no image, ever.  Allow the extending class to
  * do the work.
  **/
  public ImageIcon() {}

  /**
   * called after image is set, to do synchronous,
   * blocking load.  Sets loadStatus field.
   **/
  protected void loadImage( Image img )
  {
    // Serialized on the shared tracker; each call blocks for up to 5 seconds.
    synchronized( tracker )
    {
      tracker.addImage( img, id );
      try
      {
        // On an interrupt or timeout, loading stops waiting. The status and sizes are still read,
        // so they may show LOADING and -1.
        tracker.waitForID( id, 5000 );
      }
      catch( InterruptedException e )
      { System.out.println( "INTERRUPTED while loading Image" ); }
      // MediaTracker flags such as COMPLETE, ERRORED or ABORTED.
      loadStatus = tracker.statusID( id, false );
      // Removed so the shared tracker does not keep the image.
      tracker.removeImage( img, id );
      width  = img.getWidth( imageObserver );
      height = img.getHeight( imageObserver );
    }
  }

  /**
   * set the ImageObserver for this image
   *
   * @param newImageObs the ImageObserver that will receive
   * updates for this image
   **/
  public void setImageObserver( ImageObserver newImageObs )
  { imageObserver = newImageObs; }

  /**
   * get the ImageObserver for this image
   *
   * @returns the ImageObserver for this image - null if none
   **/
  public ImageObserver getImageObserver()
  { return imageObserver; }

  /**
   * main drawing method
   **/
  public synchronized void paintIcon( 
    Component c, Graphics g, int x, int y )
  {
    // Without an observer, the component being painted gets image updates.
    if ( imageObserver == null )
    { g.drawImage( image, x, y, c ); }
    else
    { g.drawImage( image, x, y, imageObserver ); }
  }

  /**
  * override to do this for our image
  * @return int height
  **/
  public int getIconHeight()
  { return height; }

  /**
   * get the image
  **/
  public Image getImage()  { return image; }

  /**
  * call to change the image
  **/
  public void setImage( Image im )
  { 
    // Blocks like the constructors while the new image loads.
    image = im; 
    loadImage( image );
  }

  /**
  * called when garbage collected
  **/
  protected void finalize()
  {
    if ( image != null )
    {
      // Flushed only if setFlushable(true) was called.
      if ( flushable )
      {
        image.flush();
      }
    }
    image = null;
    imageObserver = null;
  }
  
  /**
  * override to do this for our image
  * @return int width
  **/
  public int getIconWidth()
  { return width; }

  /**
  * call to tell this guy to flush the image
  * if he can garbage collect it
  * @param boolean flushable - 
  **/
  public void setFlushable( boolean flag )
  { flushable = flag; }

}
