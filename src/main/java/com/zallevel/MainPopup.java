/*
 * Popup menu that, once built, sends its listener an ACTION_PERFORMED event with command "0". It
 * always appears at offset (5,5) of the component, whatever x, y and abs are passed.
 */
package com.zallevel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

public class MainPopup extends AutoPopup {
	private Component comp = null;

	public void popup(int x, int y) {
		popup(comp, x, y, false);
	}

	public void popup(Component c, MouseEvent e, boolean abs) {
		popup(c, e.getX(), e.getY(), abs);
	}

	public void popup(Component c, int x, int y, boolean abs) {
		// The menu is added to the component before show.
		c.add(this);
		show(c, 5, 5);
	}

	/**
	 * Always reports the menu as posted.
	 */
	public boolean menuPosted() {
		return true;
	}

	public MainPopup(ActionListener listen, String name, Component comp) {
		super(listen, name);
		setupPopup(listen);
		this.comp = comp;
	}

	private void setupPopup(ActionListener a) {
		a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "0"));
	}

	public AutoPopup getPopup() {
		return this;
	}

	public void hideMenu() {
		removeNotify();
	}
}
