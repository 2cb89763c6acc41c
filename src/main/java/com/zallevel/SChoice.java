package com.zallevel;

import java.awt.Choice;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;
import java.util.Vector;

/************************************************
 *
 * The data choice class for html type pulldown menus.
 * @see Choice
 ************************************************/

public class SChoice extends Choice 
                     implements SItem {
  private ActionListener  al      = null;
  boolean  trigger = false;
  private Vector values     = null;     
  private ToolTip tip  = null;
  private String  param= null;

 /**
  * adds listener
  */

  public void addListener(ActionListener al) {
    this.al = al;
  }              

  /*************                                 
   * selects the choice at the given index
   *************/

  public void setCurrentChoice(int i) {
    // Negative indexes are ignored.
    if (i >= 0) {
      select(i);
    }
  }                            

  /**************
   * selects the choice with the given label
   ****************/

  public void setCurrentChoice(String s) {
    if (s != null) {
      select(s);                                        
    }
  }         

  /**
   * required but NA
   */

  public void setMaxHeight(int h) {
    return;                        
  }                       
                               

  /**
   * Reads
   */

  public String getValue() {
    // setList must have run first. With no selection, the first entry's value is used.
    int i = getSelectedIndex();
    if (i < 0) {
      i = 0;
    }
    return (String)values.elementAt(i);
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
    String s = (triggered)? "trigger" : "choice field";
    ActionEvent ae = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,s);
    // A listener must be added before any item change or setValues call.
    al.actionPerformed(ae);
  }                   

  /**
   * returns the selected value
   */

  public String toString() {
    return "choice=" + getValue();  
  }                 

  /**
   * Constructs the choice with its cursor and tool tip.
   */

  public SChoice() {
    setCursor(Cursors.btnCursor);
    tip = new ToolTip("",this,Util.tipsOK());
    tip.setOffsets(12,12,0);
    addMouseListener(new TipListener(tip));
  }

  /**
   * returns the selected item label
   */

  public String getTag() {
    return getSelectedItem(); 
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
    // Always fires as a plain field, whatever the trigger flag says.
    fireEvent(false);
  }


  /**
   * Sets the choice list from a ';' separated list of label:value
   * entries; the value defaults to the label.
   */

  public void setList(String s) {
    StringTokenizer st    = null;
    String          token = null;
    // Each ';' entry is label[:value], e.g. "Red:r;Blue" gives labels Red and Blue with values r
    // and Blue. Empty entries are skipped by the tokenizer.
    st = new StringTokenizer(s,";");
    removeAll();
    values = new Vector();

    int idx = 0;
    while (st.hasMoreTokens()) {
      token = new String(st.nextToken());
      StringTokenizer st2 = new StringTokenizer(token,":");
      String val = null;
      String txt = null;
      if (st2.hasMoreTokens()) {
        val = st2.nextToken();
        insert(val,idx);
      } else {
        // An entry made only of ':' is labelled with its index and stores a null value.
        insert("" + idx,idx);
      }
      token = null;
      if (st2.hasMoreTokens()) {
        txt = st2.nextToken();
        if (txt == null) {
          txt = val;
        }
      } else {
        txt = val;
      }
      // values stays parallel to the item indexes, so getValue can look a value up by the selected
      // index.
      values.addElement(txt);
      idx++;
    }        
    // Item changes fire with the current trigger flag.
    addItemListener(new ChoiceListener()); 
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
      System.out.println("SChoice finalize");
    }                        
    al = null;     
    if (values != null) {
      values.removeAllElements();                       
      values = null;
    }
  }

  /**  
   * reqired but NA
   */

  public void setLength(int len) {
    // NA;
  }         

  /** 
   * Required
   * returns active input length
   *
   * @see SForm
   */

  public int getLength() {
    return 8;
  }

  public class ChoiceListener implements ItemListener {

    public void itemStateChanged(ItemEvent ie) {
      fireEvent(trigger);
    }
  }
}
