package com.zallevel;

  /**
   * the type view
   **/
  class GalleryTypeView extends GalleryView
  {
	/**
	 * Only supplies refresh; header, sorting and unit height keep the GalleryView defaults.
	 */
	public void refresh()
	{
	}

  }
