/*
 * Tests the profile dialog and the user.properties file it writes. Each test starts with no file.
 * Some tests fill and press the dialog, which a daemon thread shows. Others write the file with
 * Widgets.storeProfile and read it back through a new UserProfile, its static getters and a
 * snippet's getters.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.TextField;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class UserProfileTest
{
	@Before
	public void noProfile()
	{
		// delete returns false when there is no file, and that result is ignored.
		new File("user.properties").delete();
	}

	/**
	 * The dialog is shown on a daemon thread, so the test thread stays free to find and press it.
	 * The method returns the window titled "Snippets profile", waiting up to 20 s, or null.
	 */
	private Dialog showInThread(final boolean admin)
	{
		Thread t = new Thread() {
			public void run()
			{
				new UserProfile().show(admin);
			}
		};
		t.setDaemon(true);
		t.start();
		return (Dialog)Widgets.waitForWindow("Snippets profile", 20);
	}

	/**
	 * After the press, polls up to about 10 s until the dialog is no longer showing.
	 */
	private void press(Dialog d, String label)
	{
		Widgets.press(d, label);
		for (int i = 0; i < 100 && d.isShowing(); i++)
			Util.wait(100);
	}

	@Test
	public void firstRunDialogStoresWhatIsEntered() throws Exception
	{
		assertFalse(new UserProfile().isCorrect());
		Dialog d = showInThread(true);
		assertNotNull(d);
		Vector fields = Widgets.find(d, TextField.class);
		// The values follow the field order: index 0 is the package id and index 4 the email, as
		// the checks read them.
		String[] values = {"starter", "M", "DE", "1980", "bob@example.com", "3", "10115"};
		assertEquals(values.length, fields.size());
		for (int i = 0; i < values.length; i++)
			((TextField)fields.elementAt(i)).setText(values[i]);
		press(d, "OK");

		Properties p = new Properties();
		FileInputStream in = new FileInputStream("user.properties");
		p.load(in);
		in.close();
		assertEquals("starter", p.getProperty("packageId"));
		assertEquals("bob@example.com", p.getProperty("email"));
		assertTrue(new UserProfile().isCorrect());
		assertEquals("starter", UserProfile.getPackageId());
	}

	@Test
	public void profileMenuKeepsThePackageAndCancelKeepsTheProfile() throws Exception
	{
		Widgets.storeProfile(Widgets.PROFILE);
		Dialog d = showInThread(false);
		TextField packageId = (TextField)Widgets.find(d, TextField.class).elementAt(0);
		// Opened without admin, the dialog shows the package id read-only.
		assertFalse(packageId.isEditable());
		((TextField)Widgets.find(d, TextField.class).elementAt(4)).setText("");
		press(d, "Cancel");
		UserProfile u = new UserProfile();
		assertTrue(u.isCorrect());
		assertEquals("ann@example.com", UserProfile.getEmail());
	}

	@Test
	public void incompleteProfileIsRejected() throws Exception
	{
		Widgets.storeProfile(Widgets.PROFILE.replace("email=ann@example.com", "email="));
		assertFalse(new UserProfile().isCorrect());
		Widgets.storeProfile(Widgets.PROFILE.replace("birthYear=1970", "birthYear=old"));
		assertFalse(new UserProfile().isCorrect());
	}

	@Test
	public void storedValuesReachSnippets() throws Exception
	{
		Widgets.storeProfile(Widgets.PROFILE);
		new UserProfile();
		// Anonymous Snp with an empty processSnippet; only its profile getters are used.
		SnpBase snippet = new Snp() {
			public void processSnippet() {}
		};
		assertEquals("F", snippet.getGender());
		assertEquals("US", snippet.getCountryCode());
		assertEquals("1970", snippet.getBirthYear());
		assertEquals("ann@example.com", snippet.getEmail());
		assertEquals("7", snippet.getJobCode());
		assertEquals("12345", snippet.getZipcode());
	}
}
