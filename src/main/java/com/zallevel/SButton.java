package com.zallevel;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/************************************************
 *
 * The button class for html type buttons.
 * @see Button 
 ************************************************/

public class SButton extends Button 
                     implements SItem {
  private ActionListener  al      = null;
  boolean  trigger = false;
  boolean  hit     = false;
  private ToolTip tip  = null;
  private String  param= null;

 /**
  * adds listener
  */

  public void addListener(ActionListener al) {
    // fireEvent needs this listener; it must be set before the button is clicked or setValues is
    // called.
    this.al = al;
  }
     
  /**
   * returns "on" if the button was hit and resets the hit state
   */

  public String getValue() {  
    // Reports "on" once after a click, then reads "off" until the next click.
    String s = (hit)? "on" : "off"; 
    hit = false;
    return s;
  }

  /**
   * returns true if object is form element
   */   

  public boolean isFormElement() {
    return true;
  }                   
                                  
  /**
   * fires
   */

  void fireEvent(boolean triggered) {
    // The command string tells the listener whether this button acts as a trigger.
    String s = (triggered)? "trigger" : "button field";
    ActionEvent ae = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,s);
    al.actionPerformed(ae);
  }

  /**
   * object label
   */

  public String toString() {
    return "choice=" + getLabel();
  }                 

  /**
   * Constructs the button with its action listener and tool tip.
   */

  public SButton() {
    addActionListener(new ButtonListener());
    tip = new ToolTip("",this,Util.tipsOK());
    tip.setOffsets(12,12,0);
    addMouseListener(new TipListener(tip));
  }

  /**
   * Sets label
   */

  public void setLabelText(String s) {
    setLabel(s);
  }

  /**
   * Sets trigger status
   */
                         
  public void setTrigger(boolean b) {
    trigger = b;
  }

  /**
   * performs action
   */

  public void setValues() {
    // Always fires as a trigger, whatever the trigger flag says.
    fireEvent(true);
  }


  /**  
   * tool tip
   */

  public void setTip(String t) {
    tip.setTip(t);
  }

  /**
   * object param
   */                  

  public String getParam() {
    return param;
  }

  /**
   * object param
   */                  

  public void setParam(String p) {
    param = p;
  }

  /**
   * object trigger
   */

  public boolean isTrigger() {
    return trigger;
  }

  protected void finalize() {
    if (Development.isDebug()) {
      System.out.println("SButton finalize");
    }                        
    al = null;     
  }

  /**  
   * not used
   */

  public void setLength(int len) {
    // NA
  }         

  /** 
   * Reads
   * returns active length
   */

  public int getLength() {
    // A fixed length is reported, since setLength has no effect.
    return 8;
  }

  public class ButtonListener implements ActionListener {

    public void actionPerformed(ActionEvent ae) {
      // hit is set before firing so a listener calling getValue sees "on".
      hit = true;                
      fireEvent(trigger); 
    }
  }
  
}
