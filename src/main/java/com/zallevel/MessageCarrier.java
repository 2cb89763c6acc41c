/*
 * Implemented by objects that can display a message string and clear it.
 */
package com.zallevel;

interface MessageCarrier {
	public void clearMessage();
	public void setMessage(String str);
}
