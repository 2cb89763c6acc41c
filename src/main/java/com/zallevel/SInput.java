/*
 * Wraps an AWT text field as a form item that passes its action events to one listener. The
 * constructor registers the inner StringListener as the field's own action listener, so an action
 * in the field goes to fireEvent. fireEvent tags the event with "trigger" or "text field",
 * depending on the trigger flag. The field also gets a text cursor, the configured background
 * colour, and a tooltip that starts empty until setTip fills it.
 */
package com.zallevel;

import java.awt.Cursor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SInput extends TextField implements SItem {

    private ActionListener al = null;

	boolean trigger = false;

	private ToolTip tip = null;
    private static Cursor textCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);


	private String param = null;

	/**
	 * Only one listener is kept, so a later call replaces the earlier one.
	 */
	public void addListener(ActionListener al) {
		this.al = al;
	}
	public String getValue() {
		String text = getText();
		if (text == null) {
			return "";
		}
		return text;
	}
	public boolean isFormElement () {
		return true;
	}
	public void setValue(String value) {
		if (value != null) {
			setText(value);
		}
	}
	/**
	 * The event's source is this field, so handlers can tell fields apart. addListener must have
	 * been called first, because the stored listener is invoked without a check.
	 */
	void fireEvent(boolean isTrigger) {
		String what = (isTrigger) ? "trigger" : "text field";
		ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, what);
		al.actionPerformed(ev);
	}

  public String toString() {
	String s = "";
	s = s + "text=" + getText();
	return s;
  }
	public SInput() {
		this.addActionListener(new StringListener());
		setCursor(textCursor);
		setBackground(ColorProp.getBgColor());
		this.tip = new ToolTip("", this, Util.tipsOK());
		tip.setOffsets(12, 12, 0);
		this.addMouseListener(new TipListener(tip));
	}
	public SInput(char echoChar) {
		this();
		setEchoChar(echoChar);
	}
	public void setTrigger(boolean trigger) {
		this.trigger = trigger;
	}
	/**
	 * Always reports as a plain "text field" event, whatever the trigger flag says.
	 */
	public void setValues() {
		fireEvent(false);
	}
	public void setTip(String tip) {
		this.tip.setTip(tip);
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	public boolean isTrigger() {
		return trigger;
	}
	/**
	 * An empty or null text skips the selection entirely.
	 */
	public void selectAll() {
		String s = getText();
		if ((s != null) && (s.length() > 0)) {
			super.selectAll();
		}
	}
	protected void finalize() {
		if (Development.isDebug()) {
			System.out.println("SInput finalize");
		}
		this.al = null;
	}
	public class StringListener implements ActionListener {
		/**
		 * Reads the trigger flag at event time, so a setTrigger call takes effect on the next
		 * action.
		 */
		public void actionPerformed(ActionEvent e) {
			fireEvent(trigger);
		}
	}
	public void setLength(int len) {
		setColumns(len);
	}
	public int getLength() {
		return getColumns();
	}	
}
