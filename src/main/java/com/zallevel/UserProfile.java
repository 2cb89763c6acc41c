package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

/**
 * The user's profile, kept in user.properties: the package id of the first download and the
 * values snippets may read. Each value is also the key of its label, "Profile.<key>".
 */
public class UserProfile
{
	private static final String[] keys = {"packageId", "gender", "countryCode", "birthYear", "email", "jobCode", "zipcode"};
	private static Properties profile = new Properties();

	private Dialog dialog = null;
	private TextField[] fields = null;

	/**
	 * Reads user.properties; a missing file leaves the profile empty.
	 */
	public UserProfile()
	{
		Properties p = new Properties();
		try
		{
			FileInputStream in = new FileInputStream(Paths.userFile);
			p.load(in);
			in.close();
		}
		catch (IOException e)
		{
			System.out.println("UserProfile " + e);
		}
		profile = p;
	}

	private static String get(String key)
	{
		return profile.getProperty(key, "");
	}

	public static String getPackageId() { return get("packageId"); }
	public static String getGender() { return get("gender"); }
	public static String getCountryCode() { return get("countryCode"); }
	public static String getBirthYear() { return get("birthYear"); }
	public static String getEmail() { return get("email"); }
	public static String getJobCode() { return get("jobCode"); }
	public static String getZipcode() { return get("zipcode"); }

	/**
	 * Every value is filled in and the birth year is a number.
	 */
	public boolean isCorrect()
	{
		for (int i = 0; i < keys.length; i++)
		{
			if (get(keys[i]).trim().length() == 0)
				return false;
		}
		try
		{
			Integer.parseInt(getBirthYear().trim());
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Puts the profile into cookies for the host, so its server gets them with each request.
	 */
	public static void setCookies(URL host) throws Exception
	{
		CookieManager cm = SnippetURLConnection.getCookieManager();
		String domain = CookieObject.extractDomain(host.getHost());
		for (int i = 0; i < keys.length; i++)
		{
			cm.addCookie(host, keys[i] + "=" + get(keys[i]) + "; domain=" + domain + "; path=/");
		}
		cm.saveCookies();
	}

	/**
	 * A modal dialog with a field for each value; OK stores and saves them. With admin false the
	 * package id is shown but kept.
	 */
	public void show(boolean admin)
	{
		dialog = new Dialog(new Frame(), SnippetProperties.getAppName() + " " + Util.prop("Profile.titlebar"), true);
		dialog.setLayout(new BorderLayout());
		dialog.setFont(FontProp.getDialogFont());
		dialog.setForeground(ColorProp.getFgColor());
		dialog.setBackground(ColorProp.getBgColor());
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.dispose();
			}
		});

		RLabel msg = new RLabel(" " + Util.prop("Profile.msg"));
		msg.setFont(FontProp.getDialogFont());
		dialog.add(msg, BorderLayout.NORTH);

		Panel p = new Panel(new GridLayout(keys.length, 2, 4, 4));
		fields = new TextField[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			RLabel lab = new RLabel(" " + Util.prop("Profile." + keys[i]));
			lab.setFont(FontProp.getDialogFont());
			p.add(lab);
			fields[i] = new TextField(get(keys[i]), 24);
			p.add(fields[i]);
		}
		fields[0].setEditable(admin);
		dialog.add(p, BorderLayout.CENTER);

		ButtonPanel bp = new ButtonPanel("profile");
		bp.setLayout(new FlowLayout(FlowLayout.RIGHT));
		ProfileButtonListener pl = new ProfileButtonListener();
		bp.addListener(0, pl);
		bp.addListener(1, pl);
		dialog.add(bp, BorderLayout.SOUTH);
		dialog.pack();

		Dimension d = dialog.getPreferredSize();
		java.awt.Rectangle r = Screen.getBounds();
		dialog.setLocation(r.x + (r.width - d.width) / 2, r.y + (r.height - d.height) / 3);
		dialog.show();
	}

	/**
	 * Write failures are printed, not thrown.
	 */
	private void save()
	{
		try
		{
			FileOutputStream out = new FileOutputStream(Paths.userFile);
			profile.store(out, SnippetProperties.getAppName() + " " + SnippetProperties.getAppVersion());
			out.close();
		}
		catch (IOException e)
		{
			System.out.println("can't open or write: " + Paths.userFile);
		}
	}

	class ProfileButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if (e.getActionCommand().equalsIgnoreCase("OK"))
			{
				for (int i = 0; i < keys.length; i++)
				{
					profile.put(keys[i], fields[i].getText().trim());
				}
				save();
			}
			dialog.dispose();
		}
	}
}
