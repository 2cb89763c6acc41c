/*
 * Builds an AWT menu bar from numbered property lines and lets callers find the items again by a
 * numeric id. The constructor reads a count and hands each line to parseMenu, which creates a
 * menu, item, check item or separator. Each entry's action command is set to its line number, and
 * getMenuItem parses that command back to find the entry for enableItem and checkItem. Plain items
 * send events straight to the shared ActionListener, while check items reach it through
 * MyItemListener. parseMenu keeps the latest menu in menuButton, so the order of the lines
 * matters.
 */
package com.zallevel;

import java.awt.CheckboxMenuItem;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is sort of tricky to write a cross platform MenuBar
 * but at least it gives us one place to deal with all the menu system 
 * inconsistencies
 */
public class MyMenuBar extends MenuBar {
	private static final int BUTTON = 0;
	private static final int ITEM = 1;
	private static final int LINE = 2;
	private static final int CHECK = 3;
	/**
	 * Created with capacity 16 and grown by 16 in the constructor; parseMenu does not add to it.
	 */
	private Vector menuItems = null;
	ActionListener al = null;
	private Menu menuButton = null;
	private MenuItem menuItem = null;

	/**
	 * Scans every menu and item in order and returns the first one whose action command parses to
	 * id, or null. An entry whose command is not a number is skipped.
	 */
	public MenuItem getMenuItem(int id) {
		int menuCount = getMenuCount();
		for (int i = 0; i < menuCount; i++) {
			Menu menu = getMenu(i);
			int numItems = menu.getItemCount();
			for (int j = 0; j < numItems; j++) {
				try {
					MenuItem mi = menu.getItem(j);
					try {
						if (Integer.parseInt(mi.getActionCommand()) == id) {
							return mi;
						}
					} catch (NumberFormatException nfe) {
						continue;
					}
				} catch (ClassCastException cce) {
					continue;
				}
			}
		}
		return null;
	}

	/**
	 * Does nothing when no item carries this id.
	 */
	public void enableItem(int id, boolean enabled) {
		MenuItem mi = getMenuItem(id);
		if (null == mi) {
			return;
		}
		mi.setEnabled(enabled);
	}

	MyMenuBar(ActionListener al, String prefix) {
		super();
		this.al = al;
		this.menuItems = new Vector(16, 16);
		// Parse menu
		String menuPrefix = new StringBuffer().append("MenuBar").append(".")
				.append(prefix).toString();
		String prop = SnippetProperties.getProp(new StringBuffer().append(
				menuPrefix).append(".count").toString());
		int count = Integer.parseInt(prop);
		for (int i = 1; i <= count; i++) {
			String error = SnippetProperties.getProp(new StringBuffer().append(
					menuPrefix).append(".").append(i).toString());
			parseMenu(error, i);
		}
		// In debug mode the same count is used to read "MenuBar.<prefix>.dev.<i>" lines, which
		// reuse ids 1..count.
		if (Development.isDebug()) {
			// Dev menu
			for (int i = 1; i <= count; i++) {
				String error = SnippetProperties
						.getProp(new StringBuffer().append(menuPrefix).append(
								".dev").append(".").append(i).toString());
				parseMenu(error, i);
			}
		}
	}

	/**
	 * The item must be a MenuItem, or the cast throws ClassCastException.
	 */
	public static void enableItem(Object item, boolean enabled) {
		MenuItem mi = (MenuItem) item;
		mi.setEnabled(enabled);
	}

	/**
	 * parseMenu - adds one menu, item, check item or separator described by
	 * a comma separated line.
	 */
	private void parseMenu(String line, int id) {
		// skip a line
		if (null == line)
			return;
		String command = null;
		int s = -1;
		int tag = BUTTON;
		// Tokens: Tag, command, shortcut key, unused
		StringTokenizer strTok = new StringTokenizer(line, ",");
		if (strTok.hasMoreTokens()) {
			String tmp = strTok.nextToken();
			if (tmp.equals("M")) {
				tag = BUTTON;
			} else if (tmp.equals("I")) {
				tag = ITEM;
			} else if (tmp.equals("C")) {
				tag = CHECK;
			} else {
				tag = LINE;
			}
		}
		if (strTok.hasMoreTokens()) {
			command = strTok.nextToken();
		}
		if (strTok.hasMoreTokens()) {
			String tmp = strTok.nextToken();
			if (!tmp.equals("")) {
				// The shortcut is the first character of the third token used as a key code.
				// "I,Open,O" gives an item labelled Open with shortcut 'O' (79) and command
				// "<id>".
				s = tmp.charAt(0);
			} else {
				s = -1;
			}
		}
		if (strTok.hasMoreTokens()) {
			// this token is not used
			strTok.nextToken();
		}
		switch (tag) {
		case BUTTON:
			this.menuButton = new MyMenu(command);
			this.add(menuButton);
			if (-1 != s) {
				this.menuButton.setShortcut(new MenuShortcut(s));
			}
			this.menuButton.setActionCommand(Integer.toString(id));
			this.menuButton.addActionListener(this.al);
			this.add(menuButton);
			break;
		// I, C and separator lines attach to the menu from the most recent M line, so an M line
		// must come first.
		case ITEM:
			this.menuItem = new MenuItem(command);
			if (-1 != s) {
				this.menuItem.setShortcut(new MenuShortcut(s));
			}
			this.menuItem.addActionListener(this.al);
			this.menuItem.setActionCommand(Integer.toString(id));
			this.menuButton.add(this.menuItem);
			break;
		case LINE:
			this.menuButton.addSeparator();
			break;
		case CHECK:
			// Check items get no ActionListener; toggling them goes through MyItemListener
			// instead.
			this.menuItem = new CheckboxMenuItem(command);
			if (-1 != s) {
				this.menuItem.setShortcut(new MenuShortcut(s));
			}
			((CheckboxMenuItem) this.menuItem)
					.addItemListener(new MyItemListener(id));
			this.menuItem.setActionCommand(Integer.toString(id));
			this.menuButton.add(this.menuItem);
			break;
		}
	}

	/**
	 * The id must belong to a CheckboxMenuItem, or the cast throws ClassCastException.
	 */
	public void checkItem(int id, boolean state) {
		CheckboxMenuItem mi = (CheckboxMenuItem) getMenuItem(id);
		if (null == mi) {
			return;
		}
		mi.setState(state);
	}

	public boolean isFocusTraversable() {
		return true;
	}

	class MyItemListener implements ItemListener {
		int id = 0;
		ActionEvent ae = null;

		public MyItemListener(int id) {
			this.id = id;
			// The event is built once, with an empty string as source and the menu id as both
			// event id and command, and it is reused for every toggle.
			ae = new ActionEvent("", id, new StringBuffer().append("").append(
					id).toString());
		}

		public void itemStateChanged(ItemEvent ie) {
			al.actionPerformed(ae);
		}
	}

	/**
	 * Every menu created from an M line uses these fixed insets.
	 */
	class MyMenu extends Menu {
		public Insets getInsets() {
			return new Insets(4, -7, 4, -10);
		}

		public MyMenu(String name) {
			super(name);
		}
	}
}
