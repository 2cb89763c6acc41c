/*
 * Hides the owning PlainWindow when its close box is used, so it can be shown again; deactivation
 * is ignored.
 */
package com.zallevel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PlainWindowListener extends WindowAdapter {

	final PlainWindow owner;

    PlainWindowListener(PlainWindow uw) {
     	owner = uw;
    }

	public void windowDeactivated(WindowEvent e) { }

    public void windowClosing(WindowEvent e) {
		owner.setInvisible();
    }
}
