/*
 * An AWT button that keyboard focus traversal skips until setFocusable(true) is called.
 */
package com.zallevel;

import java.awt.Button;

public class DefocusedButton extends Button
{
	private boolean focusable = false;
	
	public DefocusedButton(){}
	public DefocusedButton(RImage img){}
	
	public void setFocusable(boolean state)
		{
		focusable = state;
		}
		
	public boolean isFocusTraversable()
		{
		return focusable;
		}
	
}
