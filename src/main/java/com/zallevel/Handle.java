package com.zallevel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

//-----------------------------------------------------------------
//
//                      class H a n d l e
//
//-----------------------------------------------------------------
/**
***
***  a general handle component for use on panels.
***
**/

class Handle extends java.awt.Component
{
  private Color left  = java.awt.Color.black;
  private Color right = java.awt.Color.white;

  public String toString()   { return " r="+right+" l="+left; }

  /**
  *  make a handle of the default colors
  **/
  public Handle()  {}

  /**
  *  make a handle of specific colors
  **/
  public Handle( Color left, Color right)
  { this.left=left; this.right=right; }


  /**
  *  paint us like our parent, then draw the left and right edges
  **/
  public void paint( Graphics gc )
  {
    Color c = gc.getColor();
    Dimension size = getSize();
    // Edges are drawn after the parent paint so they stay on top.
    super.paint( gc );
    gc.setColor( right );
    // The last visible column is width-1; drawing at width would fall outside the component.
    gc.drawLine( size.width-1, 0, size.width-1, size.height-1 );
    gc.setColor( left );
    gc.drawLine( 0, 0, 0, size.height-1 );
    gc.setColor( c );
  }

  /**
   * Paints straight over without clearing the background first.
   */
  public void update( Graphics gc ) { paint( gc ); }

  protected void finalize() { left = null; right = null; }

  /**
   * Zero minimum lets layouts shrink the handle away entirely.
   */
  public Dimension getMinimumSize() { return new Dimension( 0, 0 ); }
}
