/*
 * Read-only label that fills the SItem contract with no-ops: it ignores listeners and triggers, is
 * not a form element, and reports "noParam". Its text can be set from ints or from doubles
 * formatted to a fixed number of decimal places.
 */
package com.zallevel;

import java.awt.event.ActionListener;

public class SLabel extends RLabel implements SItem {
	/**
	 * Only the (double, int) constructor changes this, so setDouble on a label built any other way
	 * formats to one place.
	 */
	private int places = 1;
	public void addListener(ActionListener al) {
		return;
	}
	public String getValue() {
		return this.getText();
	}
	public boolean isFormElement () {
		return false;
	}

  public String toString() {
	String s = "";
	s = s + "text=" + getText();
	return s;
  }
	public SLabel(String s) {
		super(s);
	}
	public SLabel(double d, int i) {
		super(Util.doubleToString(d, i));
		this.places = i;
	}
	public SLabel(int d) {
		super(Integer.toString(d));
	}
	public void setInt(int d) {
		setText(Integer.toString(d));
	}
	public void setTrigger(boolean b) {
	}
	public void setValues() {
	}
		public String getParam() {
			return "noParam";
		}
		public boolean isTrigger() {
			return false;
		}
	protected void finalize() {
		if (Development.isDebug()) {
			System.out.println("SLabel finalize");
		}
	}

	public void setDouble(double d) {
		setText(Util.doubleToString(d, this.places));
	}
	
}
