/*
 * Row of buttons defined by properties under "ButtonPanel." plus a name. The constructor reads a
 * count and one comma-separated line per button. parseButton turns each line into a button stored
 * in a Vector at that line's index and added to a centered inner panel. A label on the left shows
 * status text. A single tool tip shared by all instances is shown by TipListener. wait polls a
 * temporary listener until the button is clicked or the time runs out.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class ButtonPanel extends Panel implements MessageCarrier {
	
	// Vars
	private static final int SINGLE = 0;
	private static final int TOGGLE = 1;
	private static final int GROUP	= 2;
	
	private Vector			btns  = null;
	private Panel 			panel = null;
	private RLabel			lbl   = null;
	private String 			toolTip = null;
	
	
	// Global Tool tip
	static ToolTip tip = new ToolTip("", null, Util.tipsOK());
	
	
public void addListener(int indx, ActionListener al) {
	addListener(btn(indx), al);	
}
	
public void addListener(Button btn, ActionListener al) {
	btn.addActionListener(al);
}


public void clearMessage() {
	lbl.setText(" ");
	validate();
	invalidate();
}



protected void checkButton(int indx, boolean active) {
	checkButton(btn(indx), active);
}

/**
 * This only validates and repaints when the enabled state differs from active. It never changes
 * the enabled state itself.
 */
protected void checkButton(Button btn, boolean active) {
	// Inactive ==> Active
	if ( !btn.isEnabled() && active ) {
		btn.validate();
		btn.repaint();

	// Active ==> Inactive
	} else if ( btn.isEnabled() && !active ) {
		btn.validate();
		btn.repaint();
	}
}


ButtonPanel(String propName) {
	super(new BorderLayout());

	// add a panel for the buttons, to get a center layout
	panel = new Panel( new FlowLayout(FlowLayout.CENTER) );
	btns  = new Vector();

	String prfx = "ButtonPanel." + propName;

	if ( Util.propBoolean(prfx + ".border") )
		add(new HLine(HLine.IN), BorderLayout.NORTH);

	add(panel, BorderLayout.CENTER);

	int nbtns = Util.propInt(prfx + ".count");

	// Line i's button is inserted at index i, so btn(i) matches property i.
	for (int i=0; i<nbtns; i++) {
		String line = Util.prop(prfx + "." + i);
		parseButton(line, i);
	}

	lbl = new RLabel();
	
	add(lbl, BorderLayout.WEST);

	super.validate();
}

/**
 * Records that a click happened; wait polls isHit after each sleep.
 */
class WaitButtonListener extends _WaitButtonListener {
	private boolean hit = false;

	public boolean isHit() { return hit; }

	public void actionPerformed(ActionEvent ae) {
		hit = true;
	}
}

class _WaitButtonListener implements ActionListener {
	public void actionPerformed(ActionEvent ae) {}
}





/**
  *	Wait for button click, or timeout
  */
public boolean wait(int indx, int timeout) {
	return wait(btn(indx), timeout);
}

/**
 * The loop polls every 100 ms. With a timeout of 250 it sleeps at tm 0, 100 and 200, so about 300
 * ms. A timeout of zero or less skips the loop and returns false. The listener is removed on both
 * exits.
 */
public boolean wait(Button btn, int timeout) {
   final int SLEEP_TIME = 100;		// msecs

   // check button: enabled
	checkButton(btn, true);

	WaitButtonListener wbl = new WaitButtonListener();
	addListener(btn, wbl);

	for (int tm=0; tm<timeout; tm += SLEEP_TIME) {
		try {
			Thread.sleep(SLEEP_TIME);
		} catch (InterruptedException ie) {
			System.out.println("wait");
		}

		// success or timeout
		if ( wbl.isHit() || tm >= timeout ) {
			btn.removeActionListener(wbl);

			// check button: disabled
			checkButton(btn, false);

			return(wbl.isHit());
		}
	}

	btn.removeActionListener(wbl);

	// check button: disabled
	checkButton(btn, false);

	return false;
}


public void setMessage(String msg) {
	lbl.setText(" " + msg);					// insert space
	validate();
	invalidate();
}


/* -----------------------------------------------------------------------------
	parseButton
	
	A button is formatted as:

		<action>,<type>,<hint>,<label>,<UnderlineChar#>,<toolTip> 
		   where <type>  = B,X
				 <label> = " " (no label) 
				 <hint>  = null (none)
   -----------------------------------------------------------------------------
*/
private void parseButton(String str, int indx) {
	int 	type 		= SINGLE;
	SizedButton btn  	= null;
	String hint 		= null;
	String hotCharNum 	= null;
	String label		= null;

	if (str == null)
		return;

	// StringTokenizer skips empty fields, so two commas in a row leave no blank slot and the later
	// fields shift left.
	StringTokenizer st = new StringTokenizer(str, ",");
	String 			action = null;

	if (st.hasMoreTokens())
		action = st.nextToken();	

	type = SINGLE;

	// Only "B" gives TOGGLE and any other value gives GROUP; a missing field leaves SINGLE.
	if (st.hasMoreTokens()) {
		String tmp = st.nextToken();
		type = ( tmp.equals("B") ? TOGGLE : GROUP );
	}

	if (st.hasMoreTokens() )
		hint = st.nextToken();

	if (st.hasMoreTokens() )
		label = st.nextToken();

	if (st.hasMoreTokens() )
		hotCharNum = st.nextToken();

	// This is the field, not a local, so after the constructor it holds the tip of the last line
	// that had one, which getTip reports.
	if (st.hasMoreTokens() )
		toolTip = st.nextToken();
	
	btn = new SizedButton();
	btn.setFont(FontProp.getBoldFont());
	btn.setForeground(ColorProp.getFontColor());
	// A label of exactly one space leaves the button with no label.
	if ( !label.equals(" ") ) {
		btn.setLabel(label);
	}

	btn.setCursor(Cursors.handCursor);

	btns.insertElementAt(btn, indx);
	panel.add(btn);
	// The listener keeps the tip string as it is now, so later lines that overwrite the field do
	// not affect it.
	if (toolTip != null && !toolTip.equals("")) {
		btn.addMouseListener( new TipListener(this, btn, toolTip));
	}
}


public Button btn(int indx) {
	return (Button) btns.elementAt(indx);
}

public String getTip() {
	// Made for single button panels
	if (toolTip != null)
		return toolTip;
	else
		return "";
}

public Button getButton(int indx) {
	return btn(indx);
}

public void removeListener(int indx, ActionListener al) {
	btn(indx).removeActionListener(al);
}

/**
 * Panel's constructor calls this before the inner panel exists, so that layout goes to this panel;
 * later calls go to the inner button panel.
 */
public void setLayout(LayoutManager lm) {
	if (panel != null)
		panel.setLayout(lm);
	else
		super.setLayout(lm);
}

public void setEnabled(int indx, boolean active) {
	btn(indx).setEnabled(active);
}


// ===========================================================
static class TipListener extends MouseAdapter {
	// Vars
	Button 	button 	 							= null;
	String 	tipString							= null;
	final ButtonPanel		owner;
	
TipListener(ButtonPanel owner, Button button, String tipString) {
	super();
	this.owner = owner;
	this.button = button;
	this.tipString = tipString;
}

/**
 * Releasing the mouse or leaving the button hides the shared tip.
 */
public void mouseReleased(MouseEvent e) {
	ButtonPanel.tip.remove();
}

public void mouseExited(MouseEvent e) {
	ButtonPanel.tip.remove();
}

/**
 * The check uses the owning panel's enabled state, not the button's.
 */
public void mouseEntered(MouseEvent e) {
	if (owner.isEnabled()) {
		// place the tip just below the button
		ButtonPanel.tip.setOffsets(2, button.getSize().height + 2, 1);
		ButtonPanel.tip.setTip(tipString);
		ButtonPanel.tip.display(e.getX(), e.getY(), button);
	}
}

}
//===============================================
}
