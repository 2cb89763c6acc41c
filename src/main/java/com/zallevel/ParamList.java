/*
 * A PropTable of parameters, filled either from up to three key/value pairs or by copying every
 * entry of another PropTable. Values are read back as strings, and uniqueName gives a name derived
 * from a hash of the contents.
 */
package com.zallevel;

import java.util.Enumeration;

public class ParamList extends PropTable {
	public ParamList() {
		super();
	}

	public ParamList(PropTable pt) {
		super();
		Enumeration e = pt.propertyNames();
		if (e != null) {
			while(e.hasMoreElements()) {
				Object key = e.nextElement();
				this.put(key, pt.get(key));
			}
		}
	}

	public ParamList(String k, String i) {
		this();
		put(k, i);
	}

	public ParamList(String k, String i, String k2, String i2) {
		this();
		put(k, i);
		put(k2, i2);
	}

	public ParamList(String k, String i, String k2, String i2,
			String k3, String i3) {
		this(k, i, k2, i2);
		put(k3, i3);
	}

	/**
	 * A missing key or a value that is not a String yields "" rather than null.
	 */
	public String getString(String key) {
		String str = "";
		Object obj = get(key);
		if (obj instanceof String) {
			str = (String)obj;
		}
		return str;
	}
	
	/**
	 * finalize - called by garbage collector, clears the list.
	 */
	protected void finalize() {
		if (Development.isDebug()) System.out.println("ParamList finalize");
		clear();
		try {
		super.finalize();
		} catch (Throwable t) {}
		return;
	}
	
	/**
	 * The sign of the hash is encoded as N or P so the name holds no minus sign. A hash of -42
	 * gives ".N42" and 42 gives ".P42".
	 */
	public String uniqueName() {
		long hash = Util.hash(toString());
		String str = null;
		if (hash < 0) {
			str = ".N"+(-hash);
		} else {
			str = ".P"+(hash);
		}
		return str;
	}
}
