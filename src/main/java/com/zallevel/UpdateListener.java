/*
 * Event listener callbacks for errors, snippet and slice updates, and caution and busy states.
 */
package com.zallevel;

import java.awt.event.ActionEvent;
import java.util.EventListener;

interface UpdateListener extends EventListener {

	public int setError(ActionEvent e);
	public void updateSnippet(ActionEvent e);
	public void updateSlice(ActionEvent e);
	public void setCaution(boolean active);
	public void setBusy(boolean active);

}
