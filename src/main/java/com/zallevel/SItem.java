/*
 * Common contract for form widgets: a string value, a parameter name, a listener hook and a
 * trigger flag.
 */
package com.zallevel;

import java.awt.event.ActionListener;

public interface SItem
{
	public void addListener(ActionListener al);
	public void requestFocus();
	public abstract String getValue();
	public abstract boolean isFormElement();
	public void setTrigger(boolean isTrigger);
	public void setValues();
	public String getParam();
	public boolean isTrigger();
}
