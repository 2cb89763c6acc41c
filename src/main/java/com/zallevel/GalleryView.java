/*
 * Base for gallery views: subclasses must refresh, and may override header, sorting, unit height
 * and availability.
 */
package com.zallevel;

import java.awt.Panel;

  /**
   * base class for full list
   **/
  abstract class GalleryView extends RPanel
  {
	public Panel getHeader() { return null; }

	abstract public void refresh();
	
	public void setSortBy( int sortBy ) {}

	public int getUnitHeight() { return 8; }

	static public boolean viewAvailable()
	{
	  return false;
	}

  }
