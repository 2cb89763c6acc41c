package com.zallevel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//-------------------------------------------------
//
//              class  H t m l S l i c e
//
//-------------------------------------------------
/**
***   an html control slice in a browser frame
**/
public class HtmlSlice extends Slice
{
  /**
   * Default size used by the one-argument constructor.
   */
  public static final int HEIGHT = 300;
  public static final int WIDTH  = 350;

  ////////////////////////////////////////////////////////////////////////
  //  some instance data
  ////////////////////////////////////////////////////////////////////////
  protected int w    = -1;
  /**
   * -1 until a constructor or setupURL supplies a size.
   */
  protected int h    = -1;
  protected String url = null;
  protected String docBase = null;
  protected boolean externalLink = true;    // link to live URL or one in gallery?
  protected ActionListener clickListener = null;

  /**
   * called to initialize us after we are visible
   **/
  public void setupURL( String url, int w, int h, boolean external )
  {
    externalLink = external;
    this.url = url;
    this.w   = w;
    this.h   = h;
    super.init();
  }

  /**
   * Does nothing; the URL is taken only by the constructors, setURL or setupURL.
   */
  public void setInitialURL( String url )
  { }

  /**
  * @param String url - the target url
  **/
  public HtmlSlice( String url )
  { this( url, WIDTH, HEIGHT, true ); }

  /**
  * @param String url - the target url
  * @param String dim - dimension
  **/
  public HtmlSlice( String url, Dimension dim )
  { this( url, dim.width, dim.height, true ); }

  /**
  * @param String url - the target url
  * @param int w      - width of slice
  * @param int h      - height of slice
  **/
  public HtmlSlice( String url, int w, int h, boolean external )
  {
    // Only stores the values; init runs later through setupURL.
    externalLink = external;
    this.url = url;
    this.w   = w;
    this.h   = h;
  }


  /**
   * call incrementer, if set
   **/
  protected void incrementClickCount()
  { if ( clickListener != null ) {
      // The same event object is reused for every click.
      clickListener.actionPerformed( ae ); } 
  }
  /**
   * Source is this slice.
   */
  private ActionEvent ae = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "HtmlSlice" );

  /**
   * tells us if this is an external or internal URL
   **/
  public void setExternalLink( boolean flag )
  { externalLink = flag; }

  /**
   * set the object to notify about link clicks
   **/
  public void setLinkCounter( ActionListener listener )
  { clickListener = listener; }

  /**
  * set the url
  * @param String s - the url string
  **/
  public void setURL( String s ) { url=s; }

  /**
   * for cleanup
   **/
  protected void finalize()
  {
    if ( Development.isDebug() ) 
    { System.out.println( "HtmlSlice finalize" ); }
    url = null;
    // Chains to Slice so its own cleanup still runs.
    super.finalize();
  }
  

  /**
  * set the document base
  * @param String s - the document base
  **/
  public void setDocBase( String s ) { docBase=s; }

  /**
  * set the url
  * @param String s - the url string
  * @param boolean external - true=ext link, false=local link
  **/
  public void setURL( String s, boolean external )
  { externalLink = external; url=s; }

  /**
   * reset size
   **/
  public void setSize( Dimension dim )
  {
    // Forwards as width and height to the int form.
    super.setSize( dim.width, dim.height );
  }


}
