/*
 * Holds a single component in a Slice, with an RImage standing in when the component is null;
 * setIcon swaps that component out.
 */
package com.zallevel;

import java.awt.Component;
import java.awt.event.ActionListener;

public class CodeSlice extends Slice {

    public CodeSlice(Component c) {
		this(c, null);
    }
    public CodeSlice(Component c, ActionListener a) {
		super(a);
        if (c != null)
            super.add(c);
        else
            super.add(new RImage());
        // init runs after the component is added, so it sees the content.
        super.init();
    }
	/**
	 * Removes everything first so the slice keeps exactly one component.
	 */
	public void setIcon(Component c) {
		removeAll();
        super.add(c);
	}
    protected void finalize() {
        if (Development.isDebug()) System.out.println("CodeSlice finalize");
		removeAll();
        super.finalize();
    }
}
