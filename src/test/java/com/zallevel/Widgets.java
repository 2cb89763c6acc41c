package com.zallevel;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Test helpers: finding widgets and windows, and writing the stored profile.
 */
class Widgets
{
	static Vector find(Container c, Class type)
	{
		Vector found = new Vector();
		Component[] list = c.getComponents();
		for (int i = 0; i < list.length; i++)
		{
			if (type.isInstance(list[i]))
				found.addElement(list[i]);
			if (list[i] instanceof Container)
				found.addAll(find((Container)list[i], type));
		}
		return found;
	}

	/**
	 * Waits up to the timeout for a showing window whose title starts with the text.
	 */
	static Window waitForWindow(String title, int seconds)
	{
		return waitFor(title, seconds, false);
	}

	/**
	 * Waits up to the timeout for a showing dialog of exactly that title.
	 */
	static java.awt.Dialog waitForDialog(String title, int seconds)
	{
		return (java.awt.Dialog)waitFor(title, seconds, true);
	}

	private static Window waitFor(String title, int seconds, boolean exactDialog)
	{
		for (int i = 0; i < seconds * 10; i++)
		{
			Window[] all = Window.getWindows();
			for (int j = 0; j < all.length; j++)
			{
				String t = all[j] instanceof java.awt.Dialog ? ((java.awt.Dialog)all[j]).getTitle() : all[j] instanceof Frame && !exactDialog ? ((Frame)all[j]).getTitle() : null;
				if (t != null && (exactDialog ? t.equals(title) : t.startsWith(title)) && all[j].isShowing())
					return all[j];
			}
			Util.wait(100);
		}
		return null;
	}

	/**
	 * The texts of the labels and text fields in the container, one a line.
	 */
	static String text(Container c)
	{
		StringBuffer sb = new StringBuffer();
		Vector all = find(c, Component.class);
		for (int i = 0; i < all.size(); i++)
		{
			Object o = all.elementAt(i);
			if (o instanceof RLabel)
				sb.append(((RLabel)o).getText()).append('\n');
			else if (o instanceof java.awt.Label)
				sb.append(((java.awt.Label)o).getText()).append('\n');
			else if (o instanceof java.awt.TextComponent)
				sb.append(((java.awt.TextComponent)o).getText()).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Presses the button of that label in the container, as a click does.
	 */
	static void press(Container c, String label)
	{
		Vector buttons = find(c, Button.class);
		for (int i = 0; i < buttons.size(); i++)
		{
			Button b = (Button)buttons.elementAt(i);
			if (label.equals(b.getLabel()))
				Program.post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
		}
	}

	/**
	 * The pointer enters the component, and the left (or right) button is pressed and released
	 * at x, y.
	 */
	static void click(Component c, int x, int y, boolean right)
	{
		int mask = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		long now = System.currentTimeMillis();
		Program.post(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, now, 0, x, y, 0, false, MouseEvent.NOBUTTON));
		Program.post(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, mask, x, y, 1, false, button));
		Program.post(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, right ? mask : 0, x, y, 1, right, button));
	}

	/**
	 * Clicks the gallery window's row of the snippet whose name is given.
	 */
	static void clickRow(String name)
	{
		RNameView rows = (RNameView)find(Snippet_Main.frame, RNameView.class).elementAt(0);
		GalleryFile[] list = GalleryList.getList();
		int y = Util.propInt("Gallery.row.name.height") / 2;
		for (int i = 0; i < list.length && !list[i].getName().endsWith("/" + name); i++)
		{
			if (!list[i].isHidden())
				y += Util.propInt("Gallery.row.name.height");
		}
		click(rows, 10, y, false);
	}

	static void storeProfile(String lines) throws IOException
	{
		FileOutputStream out = new FileOutputStream(new File("user.properties"));
		out.write(lines.getBytes("ISO-8859-1"));
		out.close();
	}

	static final String PROFILE = "packageId=starter\ngender=F\ncountryCode=US\nbirthYear=1970\nemail=ann@example.com\njobCode=7\nzipcode=12345\n";
}
