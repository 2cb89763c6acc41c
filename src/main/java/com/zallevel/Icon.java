package com.zallevel;

import java.awt.Component;
import java.awt.Graphics;

/**
*
* abstract base class for all our icons
*
**/
public interface Icon
{
  /**
   * must be implemented by all icons
   *
   * @param g the graphics object to render onto
   * @param x the x coordinate for the top left corner of the icon
   * @param y the y coordinate for the top left corner of the icon
   **/
  public void paintIcon( Component c, Graphics g, int x, int y );

  /**
   * Width and height in pixels; ImageIcon reports -1 when built with no image.
   */
  public int getIconWidth();

  public int getIconHeight();
}
