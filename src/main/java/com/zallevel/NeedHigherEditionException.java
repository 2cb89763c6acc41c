package com.zallevel;

public class NeedHigherEditionException extends Exception {
	private static final String prefix = "NeedHigherEditionException: ";
	private int needed = 0;

	public NeedHigherEditionException(int needed) {
		// The message is prefix plus the level name.
		super(prefix + State.getLevel(needed));
		this.needed = needed;
	}

	/**
	 * User asked for an operation that needs a higher edition. Returns the
	 * name of the edition needed.
	 */
	public String getNeeded() {
		// Resolved from the stored level on each call.
		return State.getLevel(needed);
	}

	/**
	 * Better string output.
	 */
	public String toString() {
		String str = super.toString();
		// Strip prefix.
		if (str.lastIndexOf(prefix) == 0) {
			str = str.substring(prefix.length());
		}
		return str;
	}
}
