/*
 * Draws a horizontal rule across the full width of the component, in one of four styles, using
 * colors darkened or brightened twice from ColorProp's background color. paint records the current
 * width, and getPreferredSize reports that width with a height of 3.
 */
package com.zallevel;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

//-----------------------------------------------------------------
//
//                        class H l i n e
//
//-----------------------------------------------------------------
/**
*
*  Horizontal line
*
**/
class HLine extends Canvas
{
  // statics
  public final static int PLAIN = 0;
  /**
   * IN draws the darker line above the brighter one and OUT the reverse; PLAIN is one dark line
   * and THICK three.
   */
  public final static int IN    = 1;
  public final static int OUT   = 2;
  public final static int THICK = 3;

  // instance data
  private int style = PLAIN;
  public  int width = 0;

  public HLine() { this( PLAIN ); }

  public HLine( int style )
  {
    width = 3;
    this.style = style;
  }

  /**
  *
  * our paint method
  *
  **/
  public void paint( Graphics gc )
  {
    // Stored so getPreferredSize reports the last painted width; before the first paint it is 3.
    width = getSize().width;
    Color c = gc.getColor();
    Color b = ColorProp.getBgColor();
    Color darker = b.darker().darker();
    Color brighter = b.brighter().brighter();
    // A style outside 0 to 3 draws nothing.
    switch( style )
    {
      case IN:
        gc.setColor( darker );
        gc.drawLine( 0, 0, width, 0 );
        gc.setColor( brighter );
        gc.drawLine( 0, 1, width, 1 );
      break;

      case OUT:
        gc.setColor( brighter );
        gc.drawLine( 0, 0, width, 0 );
        gc.setColor( darker );
        gc.drawLine( 0, 1, width, 1 );
      break;

      case PLAIN:
        gc.setColor( darker );
        gc.drawLine( 0, 0, width, 0 );
      break;

      case THICK:
        gc.setColor( darker );
        gc.drawLine( 0, 0, width, 0 );
        gc.drawLine( 0, 1, width, 1 );
        gc.drawLine( 0, 2, width, 2 );
      break;
    }
    // Restores the caller's color.
    gc.setColor( c );
  }

  // set style
  public void setStyle( int style )
  { this.style = style; }

  /**
  *
  *  get our preferred size
  *
  **/
  public Dimension getPreferredSize()
  {
    return new Dimension( width, 3 );
  }


}
