/*
 * Checkbox configured from a comma-separated deck: the first field is the label, the second is
 * skipped and the third is the tooltip text. The constructor registers a CheckListener that shows
 * the shared static tooltip on mouse entry and removes it on exit. wait() enables the box and
 * polls in 100 ms steps until its item state changes, then disables it again and reports whether
 * it changed. addActionListener only stores the given mouse listener.
 */
package com.zallevel;

import java.awt.Checkbox;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

public class AutoCheck extends Checkbox 
{
    private static final int SINGLE = 0;
    private static final int TOGGLE = 1;
 
    private AutoCheck            check = null;
    private MouseListener           ml = null;
    private String             toolTip = null;
    static ToolTip tip = new ToolTip("",null,Util.tipsOK());

  /** Registers a mouse-click listener object for this button. */
    public void addListener(ItemListener il)
    {
        addItemListener(il);
    }
   
  /** 
        Make the check box's enabled state consistent with boolean passed in.
        The validate() method causes the button to redraw.
  */
    protected void checkButton(boolean con) 
    {
        if (!check.isEnabled() && con) 
        {
            check.setEnabled(true);
            check.validate();
            check.repaint();   
        } 
        else if (check.isEnabled() && !con) 
        {
            check.setEnabled(false);
            check.validate();
            check.repaint();   

        }
    }

    AutoCheck(String deck) 
    {
        // check must be set before wait or checkButton run, since both act through it.
        check = this;
        parseButton(deck);
        addMouseListener(new CheckListener(this));
    }    

    public boolean wait(int secsTimeOut)
    {
        int msec = 100;
        checkButton(true);
        WaitCheckListener listener = new WaitCheckListener();
        check.addListener(listener);
	    // As in AutoButton, secsTimeOut is counted in milliseconds: wait(500) polls five times.
	    for (int i = 0; i < secsTimeOut; i += msec) 
        {
            try 
            {
                Thread.sleep(msec);
            } 
            catch (InterruptedException ie) {}

            // Any item state change, whether checking or unchecking, counts as a hit.
            if (listener.isHit() || i >= secsTimeOut) 
            {
                check.removeItemListener(listener);
                checkButton(false);
                return listener.isHit();
            }
        }
        checkButton(false);
        return false;
    }

    class _WaitCheckListener implements ItemListener 
    {
        public void itemStateChanged(ItemEvent ie) 
        {
        }
    }

    class WaitCheckListener extends _WaitCheckListener 
    {
    private boolean hit;
        public boolean isHit() { return hit; }
        
    WaitCheckListener() 
    {
            hit = false;
    }
        
    public void itemStateChanged(ItemEvent ie) 
    {
        hit = true;
    }
    }

    /**
     * Example: "Agree,x,Tick to accept" gives the label "Agree" and the tooltip "Tick to accept";
     * a deck without a third field leaves toolTip null, so getTip returns "".
     */
    private void parseButton(String deck)
    {
        String label        = null;

        if (deck == null) 
            return;

        StringTokenizer st = new StringTokenizer(deck,",");
        
        if (st.hasMoreTokens()) 
        {
            label = st.nextToken();
        }

        if (st.hasMoreTokens()) 
        {
            st.nextToken();
        }
        
        if (st.hasMoreTokens()) 
        {
            this.toolTip = st.nextToken();
        }
        
        setFont(FontProp.getBoldFont());

        // A label of a single space leaves the checkbox unlabelled.
        if (!label.equals(" "))
           setLabel(label);
      
        setForeground(ColorProp.getFontColor());
    }

    public String getTip() 
    {
        if (toolTip != null)
            return toolTip;
        else
            return "";
    }

    static class CheckListener extends MouseAdapter 
    {
      final AutoCheck autoCheck;
	  
	  CheckListener(AutoCheck autoCheck) 
      {
	      this.autoCheck = autoCheck;
	  }
	  
	  public void mouseEntered(MouseEvent me) 
      {
	      if (autoCheck.isEnabled()) 
          {
              // Fixed 12-pixel offsets are used here, while AutoButton derives its offset from the
              // button height.
              tip.setOffsets(12,12,0);
	          tip.setTip(autoCheck.getTip());
	          tip.display(me.getX(),me.getY(),autoCheck);
	     }
	  }
	  
	  public void mouseExited(MouseEvent me) 
      {
          tip.remove();
      } 
    }

    /**
     * The listener is only stored in ml; it is not registered with the checkbox.
     */
    public void addActionListener(MouseListener ml) 
    {
        this.ml = ml;
    } 
}
