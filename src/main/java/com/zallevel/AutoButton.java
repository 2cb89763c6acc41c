/*
 * Button configured from a comma-separated deck spec. parseButton reads the type and label fields
 * and skips the others to build a plain AWT Button, and the constructor copies its label, cursor
 * and foreground onto this button. wait() enables the button, polls a click flag in 100 ms steps,
 * then disables the button again and reports whether it was clicked. TipListener shows the shared
 * static tooltip on mouse entry and removes it on exit.
 */
package com.zallevel;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

public class AutoButton extends SizedButton 
{
    private static final int SINGLE = 0;
    private static final int TOGGLE = 1;
 
    AutoButton            button = null;
    private String         toolTip = null;
    static ToolTip tip = new ToolTip("",null,Util.tipsOK());

  /** Registers a mouse-click listener object for this button. */
    public void addListener(ActionListener al)
    {
        button.addActionListener(al);
    }
   
  /** 
        Make the button's enabled state consistent with boolean passed in.
        The validate() method causes the button to redraw.
  */
    protected void checkButton(boolean con) 
    {
        // State changes only when it differs from con, so repeated calls with the same value cause
        // no redraw.
        if (!button.isEnabled() && con) 
        {
            button.setEnabled(true);
            button.validate();
            button.repaint();   
        } 
        else if (button.isEnabled() && !con) 
        {
            button.setEnabled(false);
            button.validate();
            button.repaint();   

        }
    }

    AutoButton(String deck) 
    {
        // the deck's button gives this one its label, cursor and colour
        Button parsed = parseButton(deck);
        // The button field points at this object, so addListener and checkButton act on this
        // button itself.
        button = this;
        setLabel(parsed.getLabel());
        setCursor(parsed.getCursor());
        setForeground(parsed.getForeground());
    }    

    AutoButton() 
    {
        button = null;
    }
    
    /**
     * secsTimeOut is compared with elapsed milliseconds, so wait(1000) polls ten times, about one
     * second.
     */
    public boolean wait(int secsTimeOut)
    {
        int msec = 100;
        checkButton(true);
        // Clicks are delivered on the AWT event thread, so calling this from that thread keeps the
        // hit flag from being set while it sleeps.
        WaitButtonListener listener = new WaitButtonListener();
        button.addListener(listener);
	    for (int i = 0; i < secsTimeOut; i += msec) 
        {
            try 
            {
                Thread.sleep(msec);
            } 
            catch (InterruptedException ie) {}

            // Returns as soon as a click is seen, removing the listener first so later waits don't
            // share it.
            if (listener.isHit() || i >= secsTimeOut) 
            {
                button.removeActionListener(listener);
                checkButton(false);
                return listener.isHit();
            }
        }
        checkButton(false);
        return false;
    }

    class _WaitButtonListener implements ActionListener 
    {
        public void actionPerformed(ActionEvent ae) 
        {
        }
    }

    class WaitButtonListener extends _WaitButtonListener 
    {
    private boolean hit;
        public boolean isHit() { return hit; }
        
    WaitButtonListener() 
    {
            hit = false;
    }
        
    public void actionPerformed(ActionEvent ae) 
    {
        hit = true;
    }
    }

    /**
     * Fields: 1 type ("T" for toggle), 2 and 3 skipped, 4 label, 5 and 6 skipped. Example:
     * "S,a,b,OK,c,d" yields the label "OK". StringTokenizer drops empty fields, so "S,,b,OK"
     * shifts the fields and leaves label null.
     */
    private static Button parseButton(String deck)
    {
        String label        = null;

        if (deck == null) 
            return null;

        int type            = SINGLE;

        StringTokenizer st = new StringTokenizer(deck,",");
        
        if (st.hasMoreTokens()) 
        {
            if (st.nextToken().equals("T"))
                type = TOGGLE;
            else
                type = SINGLE;
        }
        if (st.hasMoreTokens()) 
        {
            st.nextToken();
        }
        if (st.hasMoreTokens()) 
        {
            st.nextToken();
        }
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
            st.nextToken();
        }
        Button button = null;

        // Both types yield a plain Button; the type does not change the result.
        switch (type) 
        {
            case SINGLE: button = new Button(); break;
            case TOGGLE: button = new Button(); break;
        }
        
        button.setFont(FontProp.getBoldFont());

        // A label of a single space leaves the button unlabelled.
        if (!label.equals(" "))
           button.setLabel(label);

        button.setCursor(Cursors.handCursor);
        button.setForeground(ColorProp.getFontColor());
        
        return button;
    }

    /**
     * A missing tooltip is reported as an empty string.
     */
    public String getTip() 
    {
        if (toolTip != null)
            return toolTip;
        else
            return "";
    }    
    
    public static Button makeButton(String s) 
    {
       return parseButton(s);
    } 

  static class TipListener extends MouseAdapter 
    {
      final AutoButton autoButton;
	  
	  TipListener(AutoButton button) 
      {
	      this.autoButton = button;
	  }
	  
	  public void mouseEntered(MouseEvent me) 
      {
	      if (autoButton.isEnabled()) 
          {
              // The vertical offset is taken from the button's height, so the tip clears the
              // button whatever its size.
              tip.setOffsets(2,autoButton.button.getSize().height+2,1);
	          tip.setTip(autoButton.getTip());
              tip.display(me.getX(),me.getY(),autoButton);
	     }
	  }
	  
	  public void mouseExited(MouseEvent me) 
      {
          tip.remove();
      } 
    }    
}
