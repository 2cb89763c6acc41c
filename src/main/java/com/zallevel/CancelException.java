/*
 * Checked exception, with or without a message, signalling a cancel.
 */
package com.zallevel;

// Cancel Exception
class CancelException extends Exception {
public CancelException() {
	super();
}

public CancelException(String str) {
	super(str);
}
}
