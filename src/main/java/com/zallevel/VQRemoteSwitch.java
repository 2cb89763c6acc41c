/*
 * Builds a bordered panel holding one checkbox for the remote screen option. Ticking the box shows
 * an error dialog titled with the application name and then unticks the box again, so this
 * listener never lets the option stay selected.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
  * The constructor creates a checkbox - "remote screen"
  */
class VQRemoteSwitch extends BorderPanel {
	public VQRemoteSwitch(Snippet snippet) {
		super(new BorderLayout());
		setBorder(BorderPanel.IN);
		// check for remote screen	
		Checkbox noNino = new AutoCheck(Util.prop("VQ.remoteCheck"));
		noNino.addItemListener(new ThisListener());
		add(noNino, BorderLayout.CENTER);
	}

	/**
	 * Listens for check box "remote screen"
	 */
	public class ThisListener implements ItemListener {
		public void itemStateChanged(ItemEvent aEvent) {
			Checkbox source = (Checkbox) aEvent.getSource();
			if (source.getState()) {
				ROptionDialog.showError(
					Util.prop("VQ.Warning.noNino"),
					SnippetProperties.getAppName()
						+ ": "
						+ Util.prop("Error.error"));
				source.setState(false);
			}
		}
	}

}
