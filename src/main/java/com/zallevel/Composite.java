/*
 * A FormBase that writes default 100 by 100 size entries and its own tag key names into the given
 * table, then processes it.
 */
package com.zallevel;

import java.net.SocketException;

public class Composite extends FormBase{
	private String name = "";
	public static final String WIDTH = "compWidth";
	public static final String HEIGHT = "compHeight";
	public static final String LIST = "compList";

	public Composite (PropTable p) throws SocketException {
		// Overwrites any width or height already in p, so a composite always starts at 100 by 100.
		p.put(WIDTH, new Integer(100));
		p.put(HEIGHT, new Integer(100));
		// Tells FormBase which table keys carry the width, height and list.
		p.put(FormBase.WIDTH_TAG, WIDTH);
		p.put(FormBase.HEIGHT_TAG,HEIGHT);
                                        p.put(FormBase.LIST_TAG, LIST);
		process(p);
	}
	public String getName() {return name;}
	public void setName(String n) {name = n;}
}
