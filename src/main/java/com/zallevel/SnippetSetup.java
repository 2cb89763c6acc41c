/*
 * Opens a dialog listing a snippet's editable settings. The constructor puts itself into a
 * FramedDialog, builds a SnippetSetupPanel over the snippet's property table, and shows the dialog
 * only when that panel has entries. Both buttons share one WindowButtonListener: "change" or
 * "return" records the edited values, closes the dialog and passes the table to the Updater, while
 * "cancel" only closes it.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * SnippetSetup creates a panel which lists all snippet properties,
 * with components for displaying and altering them, along with OK and Cancel buttons.
 */

public class SnippetSetup extends BorderPanel {
        private static final int WIDTH = 250;
        private static final int HEIGHT = 270;

        private ButtonPanel buttonPanel = null;
        private Snippet snippet = null;
        private Updater updater = null;

	FramedDialog configWin = null;
	SnippetSetupPanel ssp = null;
		
        public SnippetSetup(Snippet s, Updater u, ActionListener rootlistener) {
		super(new BorderLayout());
	
		snippet = s;
                updater = u;

                // configWin is an instance field starting as null, so every new SnippetSetup
                // creates its own dialog.
                if (configWin == null) {
                        configWin = new FramedDialog(s.getSnippetName(), rootlistener);
                        configWin.add(this, BorderLayout.CENTER);
			configWin.setResizable(false);
                }

                buttonPanel = new ButtonPanel("setup");
                buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
                WindowButtonListener listener = new WindowButtonListener(s.getProps(), u);
                buttonPanel.addListener(0, listener);
                buttonPanel.addListener(1, listener);

		ssp = new SnippetSetupPanel(s.getProps(), listener);

                // With no settings to show, the dialog is built but never displayed.
                if (ssp.isEmpty() == false) {
			add(ssp, BorderLayout.NORTH);

			// The extra remote switch is added only when the application name property equals this
			// value.
			if(SnippetProperties.getAppName().equals("VisualQ"))
			{
				add(new VQRemoteSwitch(s), BorderLayout.CENTER);
			}

			add(buttonPanel, BorderLayout.SOUTH);
	
			configWin.show(s);
			configWin.toFront();
                }
        }

	// listener for OK and Cancel buttons hitting a dialog
	class WindowButtonListener implements ActionListener {
		PropTable info = null;
		Updater updater = null;

		public WindowButtonListener(PropTable info, Updater updater) {
			super();

			this.info = info;
			this.updater = updater;
		}

		// checks out which button got hit, disposes the configWin,
		// if the OK button got hit, it processes the values in the
		// snippet settings.
        	public void actionPerformed(ActionEvent ee) {
                	if (ee.getActionCommand().equalsIgnoreCase("change") ||
				ee.getActionCommand().equalsIgnoreCase("return")){

				// Values are copied from the fields into the table before setProperties, so the
				// Updater sees the edited settings.
				if (ssp != null) {
					ssp.recordValues();
				}
		
                        	if (configWin != null) {
                                	configWin.dispose();
                        	}
				updater.setProperties(info, true, true);
                	} else if (ee.getActionCommand().equalsIgnoreCase("cancel")) {
				if (configWin != null) {
					configWin.dispose();
				}
			}
        	}

		protected void finalize() {
			if (Development.isDebug()) {
				System.out.println("WindowButtonListener finalize");
			}

			// Drops the references to the table and Updater when the listener is collected.
			info = null;
                	updater = null;
			try {
				super.finalize();
			} catch (Throwable e) {}
		}
	}
}
