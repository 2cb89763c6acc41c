/*
 * GalleryView subclass whose refresh does nothing, leaving its contents unchanged.
 */
package com.zallevel;

class GalleryDrawerView extends GalleryView
{
  public void refresh() {}
}
