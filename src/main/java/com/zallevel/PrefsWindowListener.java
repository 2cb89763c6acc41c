package com.zallevel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//all this is to catch the close box on the windows
class PrefsWindowListener extends WindowAdapter {
	final Prefs owner;

    PrefsWindowListener(Prefs c) {
     	owner = c;
    }

	public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Stores the position on close so the next show reopens the dialog there.
     */
    public void windowClosing(WindowEvent e) {
			Prefs.windowX = owner.win.getLocation().x;
			Prefs.windowY = owner.win.getLocation().y;
    }

	public void windowClosed(WindowEvent e) {
	}
}
