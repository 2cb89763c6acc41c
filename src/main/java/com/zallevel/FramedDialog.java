/*
 * A Dialog owned by the floating frame that routes all added content into one inner Panel in the
 * centre of a BorderLayout, so add, removeAll and snippets act on that panel rather than on the
 * dialog itself. The optional listener receives actionPerformed(null) when the window is closed,
 * disposed or finalized, as notice that the dialog is going away. show packs the dialog and then
 * places it near a component or at given coordinates.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FramedDialog extends Dialog implements AbstractWindow {
	ActionListener al = null;
	private Panel p = null;

	public void removeAll() {
		p.removeAll();
	}
	
	public FramedDialog() {
		this("", null);
	}

	/**
	 * Each add puts comp at the panel's centre, taking the place of the previous content, and the
	 * panel takes comp's background.
	 */
	public Component add(Component comp) {
		p.add(comp, "Center");
		p.setBackground(comp.getBackground());
		return comp;
	}

	public FramedDialog(String title) {
		this(title, null);
	}

	public FramedDialog(String title, ActionListener alIn) {
		super(SystemDependent.getFloatingFrame());
		setLayout(new BorderLayout());

		p = new Panel(new BorderLayout());
		// This two-argument add is Container's, not the override, so the panel itself goes into
		// the dialog.
		add(p, "Center");

		al = alIn;

		setName(title);
		makeFrame();
	}

	public void setInvisible() {
		setVisible(false);
	}

	public void update() {
		validate();
	}

	public void show(int x, int y) {
		show(null, x, y);
	}

	/**
	 * An already visible dialog is repacked and raised without being moved.
	 */
	public void show(Component around) {
		if (isVisible()) {
			pack();
			toFront();
			setVisible(true);
		} else
			show(around, 0, 0);
	}

	protected void finalize() {
		if (Development.isDebug()) {
			System.out.println("FramedDialog finalize");
		}

		if (al != null)
			al.actionPerformed(null);

		al = null;
		try {
			super.finalize();
		} catch (Throwable t) {}
	}

	public void dispose() {
		if (al != null)
			al.actionPerformed(null);

		super.dispose();
	}

	/**
	 * Sets the window title; the component name is not changed.
	 */
	public void setName(String title) {
		setTitle(title);
	}

	private void makeFrame() {
		addWindowListener(new WindowAdapter() {
			public void windowDeactivated(WindowEvent ev) {
			}

			public void windowClosing(WindowEvent ev) {
				// Closing hides the dialog rather than disposing it, so it can be shown again.
				setInvisible();
				if (al != null)
					al.actionPerformed(null);
			}
		});

		setForeground(ColorProp.getFgColor());
		setBackground(ColorProp.getBgColor());
	}

	public void show(Component c, int x, int y) {
		pack();

		Dimension d = getSize();

		if (c != null) {
			// The location is computed from the component and the packed size.
			setLocation(Slice.getPosition(c, d));
		} else {
			setLocation(x, y);
		}

		toFront();
		setVisible(true);
	}

	public void setMenuBar(MenuBar mbIn) {
		// no menubar op for dialog
	}

	public int snippets() {
		return p.getComponentCount();
	}
}
