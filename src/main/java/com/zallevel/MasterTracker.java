/*
 * Static registry shared by all callers, mapping each Snippet to its Tracker.
 */
package com.zallevel;

import java.util.Hashtable;
import java.util.Properties;

class MasterTracker {
	public static final Properties trackerProps = new Properties();
	private static Hashtable table = new Hashtable();

	public static void add(Snippet s, Tracker t) {
		// A second add for the same snippet replaces its tracker; a null key or value makes
		// Hashtable throw NullPointerException.
		table.put(s,t);
	}
	
	public static Hashtable getTable() {
		return table;
	}

}
