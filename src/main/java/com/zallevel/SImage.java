package com.zallevel;

import java.awt.event.ActionListener;

/**
 * Image page element that is not a form element.
 */

public class SImage extends RImage 
                     implements SItem {

 /**            
  * adds listener
  */

  public void addListener(ActionListener al) {
  }                
                
  /**
   * returns
   */

  public String getValue() {
    // Placeholder value. An image is not a form element, and its listener and trigger calls do
    // nothing.
    return "noValue";
  }

  /**
   * returns true if object is form element
   */   

  public boolean isFormElement() {
    return false;
  }                     

  /**
   * loads the image from the path
   */

  public SImage(String path) {
    super(path);
  }

  public SImage(RImage im) {
    super(im);
  }

  /**
   * action
   */
                         
  public void setTrigger(boolean b) {
    return;
  }

  /**
   * Sets
   */

  public void setValues() {
    return;
  }

  /**
   * sets the image from a path
   */

  public void setIcon(String pathname) {
    super.setImage(pathname);
  }
             
  /**
   * sets the image from another image
   */

  public void setIcon(RImage im) {
    super.setImage(im);
  }
             

  /**
   * object param
   */                  

  public String getParam() {
    // Always "noParam".
    return "noParam";
  }
      

  /**
   * object trigger
   */

  public boolean isTrigger() {
    return false;
  }  

  protected void finalize() {
    if (Development.isDebug()) {
      System.out.println("SImage finalize");
    }                        
    // Any failure from the superclass finalizer is swallowed.
    try {
      super.finalize();
    } catch(Throwable t) {
      return;
    }
  }  

}
