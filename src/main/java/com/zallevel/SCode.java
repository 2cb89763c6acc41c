package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Panel holding a code component as a page element that is not a form
 * element.
 */

class SCode extends Panel
            implements SItem {
  private boolean trigger = false;
  private String param= null;

 /**            
  * adds listener
  */

  public void addListener(ActionListener al) {
  }                


  /**
   * Focus requests on the wrapper are ignored.
   */
  public void requestFocus() {
  }

  /**
   * reads
   */

  public String getValue() {
    // Placeholder value. This element is not a form element, and its listener, tip and trigger
    // calls do nothing.
    return "noValue";
  }

  /**
   * returns true if object is form element
   */   

  public boolean isFormElement() {
    return false;
  }                     

  /**
   * object label
   */

  public String toString() {
    return "code";
  }

  /**
   * wraps the component
   */

  public SCode(Component c) {
    super(new BorderLayout());
    add(c,"Center");
    setBackground(ColorProp.getBgColor());
  }

  /**
   * action
   */
                         
  public void setTrigger(boolean b) {
    return;
  }

  /**
   * code doesn't react to events
   */

  public void setValues() {
    return;
  }

  /**
   * Sets
   */

  public void setTip(String t) {
    return;
  }

  /**
   * object param
   */                  

  public String getParam() {
    // Always "noParam", even after setParam.
    return "noParam";
  }
      
  /**
   * sets param
   */    

  public void setParam(String p) {
    param = p;
  }
     
  /**
   * object trigger
   */

  public boolean isTrigger() {
    return false;
  }  

  protected void finalize() {
    if (Development.isDebug()) {
      System.out.println("SCode finalize");
    }                        
  }  


  /**
   * Listener that ignores every action.
   */
  public class StringListener implements ActionListener {          

    public void actionPerformed (ActionEvent a) {
    }
  }
}
