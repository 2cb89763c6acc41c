package com.zallevel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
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
		for (int i = 0; i < seconds * 10; i++)
		{
			Window[] all = Window.getWindows();
			for (int j = 0; j < all.length; j++)
			{
				String t = all[j] instanceof Frame ? ((Frame)all[j]).getTitle() : all[j] instanceof java.awt.Dialog ? ((java.awt.Dialog)all[j]).getTitle() : null;
				if (t != null && t.startsWith(title) && all[j].isShowing())
					return all[j];
			}
			Util.wait(100);
		}
		return null;
	}

	static void storeProfile(String lines) throws IOException
	{
		FileOutputStream out = new FileOutputStream(new File("user.properties"));
		out.write(lines.getBytes("ISO-8859-1"));
		out.close();
	}

	static final String PROFILE = "packageId=starter\ngender=F\ncountryCode=US\nbirthYear=1970\nemail=ann@example.com\njobCode=7\nzipcode=12345\n";
}
