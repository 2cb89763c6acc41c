/*
 * Action listener whose constructor and handler do nothing, so firing an action has no effect.
 */
package com.zallevel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransientSliceCloser implements ActionListener {

	TransientSliceCloser() {
	}

	public void actionPerformed(ActionEvent e) {
	}

}
