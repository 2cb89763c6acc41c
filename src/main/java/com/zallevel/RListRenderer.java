package com.zallevel;

/** Defines the interface to objects that can handle details about rendering each
 * row of a gallery of objects. For example, some rendering systems might use the same
 * RListRenderer instance to handle details about how a given row is rendered - or they
 * might use separate instances for each row.
 */
public interface RListRenderer {
   /**
    * Each method answers for one gallery row, identified by its GalleryFile.
    */
   public RImage getRowImage(GalleryFile gf);
   public RLabel getRowLabel(GalleryFile gf);
   public String getRowDesc(GalleryFile gf);
   public String getRowName(GalleryFile gf);
}
