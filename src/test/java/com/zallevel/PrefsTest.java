/*
 * Checks the preferences dialog and the about box against a program started with no snippets and
 * the network check off. The main test ticks two options, enters a proxy host and a port taken
 * from a TestWeb, and saves with OK. It then reads prefs.properties and the proxy system property.
 * Finally it turns the network check on and starts a second JVM to confirm the saved options load
 * and the connection check goes through the proxy.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.util.Properties;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

public class PrefsTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Program.freshInstall();
		Program.setting("Application.networkCheckConnection", "FALSE");
		Program.start(new String[0], 0);
	}

	/**
	 * Ticks every checkbox whose label starts with the text; setState fires no listener, so an
	 * item event is posted as a click would produce.
	 */
	static void check(Container c, String label)
	{
		Vector boxes = Widgets.find(c, Checkbox.class);
		for (int i = 0; i < boxes.size(); i++)
		{
			Checkbox box = (Checkbox)boxes.elementAt(i);
			if (box.getLabel().startsWith(label))
			{
				box.setState(true);
				Program.post(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
			}
		}
	}

	@Test
	public void okSavesThePreferencesShownEvenWhenOpenedTwiceAndTheNextStartReadsThemAndUsesTheProxy() throws Exception
	{
		TestWeb proxy = new TestWeb();
		Program.menu(Snippet_Main.PREFS);
		Window prefs = Widgets.waitForDialog("Snippets prefs", 20);
		assertNotNull(prefs);
		// A second menu choice arrives while the dialog is open; flush lets it be handled before
		// the dialog is filled in, so the values must land in the dialog that OK saves.
		Program.menu(Snippet_Main.PREFS);
		Program.flush();
		check(prefs, "Double-click");
		check(prefs, "Use a proxy");
		Vector fields = Widgets.find(prefs, TextField.class);
		((TextField)fields.elementAt(fields.size() - 2)).setText("127.0.0.1");
		((TextField)fields.elementAt(fields.size() - 1)).setText("" + proxy.port());
		Widgets.press(prefs, "OK");
		// Waits for the port to be written before loading the file, since saving happens on the
		// event thread.
		Program.waitForText("prefs.properties", "proxyPort=" + proxy.port(), 20);
		Properties saved = Program.load("prefs.properties");
		assertEquals("true", saved.getProperty("doubleClick"));
		assertEquals("true", saved.getProperty("useProxy"));
		assertEquals("127.0.0.1", saved.getProperty("proxyHost"));
		// The port must also be set as the http.proxyPort system property of this JVM.
		assertEquals("" + proxy.port(), System.getProperty("http.proxyPort"));

		Program.setting("Application.networkCheckConnection", "TRUE");
		String next = Program.run("com.zallevel.Child", new String[] {"--", "print"}, 120);
		assertTrue(next, next.indexOf("doubleClick=true") >= 0 && next.indexOf("useProxy=true") >= 0);
		// The child's connection check must have reached the proxy as a GET of
		// gallery-host.example.
		assertNotNull(proxy.waitFor("GET http://gallery-host.example", 1));
	}

	@Test
	public void aboutBoxShowsTheVersion()
	{
		Program.menu(Snippet_Main.ABOUT);
		Window about = Widgets.waitForDialog("About Snippets 1.0", 20);
		assertNotNull(about);
		assertTrue(Widgets.text(about).indexOf("Snippets 1.0") >= 0);
		Widgets.press(about, "OK");
	}
}
