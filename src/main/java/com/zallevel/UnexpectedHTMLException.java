/*
 * Exception whose message gets a fixed prefix; toString removes it only when its last occurrence
 * starts Throwable's text.
 */
package com.zallevel;

public class UnexpectedHTMLException extends Exception {

	private static final String prefix = "UnexpectedHTMLException: ";

	public String toString() {
		String s = super.toString();
		if (s.lastIndexOf(prefix) == 0) {
			s = s.substring(prefix.length());
		}
		return s;
	}

	public UnexpectedHTMLException(String s) {
		super(prefix + s);
	}

}
