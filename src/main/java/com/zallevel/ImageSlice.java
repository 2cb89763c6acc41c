package com.zallevel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//----------------------------------------------------
//
//                   class I m a g e S l i c e
//
//-----------------------------------------------------
/*
***   a slice an image in a browser frame
*/
public class ImageSlice extends Slice
{
  /////////////////////////////////////////////////////
  // instance data
  /////////////////////////////////////////////////////
  private BorderPanel p = new BorderPanel( new BorderLayout(), true );

  /**
   * A null image falls back to Images/badGif.gif under the user directory.
   */
  public ImageSlice( RImage im )  { this( im, null ); }

  /**
  *
  * build with an image and a listener
  **/
  public ImageSlice( RImage im, ActionListener listener )
  {
    super( listener );
    // Raised border around the image button.
    p.setBorder( BorderPanel.UP );
    super.add( p );
    if ( im != null ) setupImage( im );
    else setupImage
    (
      new RImage
      ( 
	Util.userDir() + "/" 
	+ Paths.imageDir 
	+ "/badGif.gif"
      )
    );
    // Runs after the image is placed so init sees the finished panel.
    super.init();

  }

  /**
  * call to change the loaded image after construction
  **/
  public void setIcon( RImage image )
  {
    // Clears the old button first so only one sits in Center.
    p.removeAll();
    setupImage( image );
  }

  /**
   * setup an image in us
   **/
  private void setupImage( RImage i )
  {
    // The button's "entered", "exited" and "action" commands drive the status message and the
    // link.
    RButton b = new RButton( i );
    b.setCursor( Cursors.handCursor );
    /**
     * inform of enter and exit events
     **/
    b.addActionListener( new ImageActionListener() );
    /**
     * no tooltip on the image button
     **/
    b.useTip( false );
    p.add( b, "Center" );
    i.setFlushable( true );
  }

  /**
   * another way to do images
   **/
  private void setupImage2( RImage i )
  {
    p.add( i, "Center" );
    i.setFlushable( true );
  }

  /**
   * for cleanup
   **/
  protected void finalize()
  {
    if ( Development.isDebug() ) 
    { System.out.println( "ImageSlice finalize" ); }
    // Empties the panel before dropping it, then chains to Slice.
    if ( p != null ) p.removeAll();
    p = null;
    super.finalize();
  }

    //////////////////////////////////////////////////////////
    // listen for hand over state
    //////////////////////////////////////////////////////////
  class ImageActionListener implements ActionListener
  {
    public void actionPerformed( ActionEvent ev )
    {
      // Events from anything but an RButton are ignored.
      if ( !( ev.getSource() instanceof RButton ) ) return;
      if ( ev.getActionCommand().equals( "exited" ) )
      {
        clearMessage();
      }
      else if ( ev.getActionCommand().equals( "entered" ) )
      {  
        // Shows the link target while the pointer is over the image.
        setMessage( getLink() );
      }
      else if ( ev.getActionCommand().equals( "action" ) )
      {
        link();
      }
    }
  }

}
