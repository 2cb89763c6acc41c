/*
 * Drives the running program through its drawer menu commands and checks the drawer and preference
 * files it writes. The class setup installs one compiled note snippet, writes a default drawer
 * holding it, points the Help.pathName setting at that snippet's definition and starts the program
 * offline, waiting for one snippet. The answer helper fills in the "Snippets" name dialog that New
 * and Clone open. Because the program acts on its event thread, the tests poll the files and the
 * drawer count.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import org.junit.BeforeClass;
import org.junit.Test;

public class DrawerFilesTest
{
	/**
	 * Drawer entry prefix: Program.drawer splits entries on spaces, so appending a word yields a
	 * snippet path followed by its note=<word> parameter.
	 */
	static final String NOTE = "Gallery/notes.example/TextNote.snipdef note=";

	@BeforeClass
	public static void start() throws Exception
	{
		Program.freshInstall();
		Program.setting("Help.pathName", "Gallery/notes.example/TextNote.snipdef");
		Program.installSnippet("TextNote", "notes.example", "");
		Program.drawer("default", new String[] {NOTE + "first"});
		Program.start(new String[] {"/offline"}, 1);
	}

	static void answer(String name)
	{
		Dialog ask = Widgets.waitForDialog("Snippets", 20);
		// Takes the first text field of the dialog; a dialog without one throws here.
		TextField field = (TextField)Widgets.find(ask, TextField.class).elementAt(0);
		field.setText(name);
		// Setting the text alone does not submit it; the posted action event is what the dialog
		// handles, as pressing Enter in the field would produce.
		Program.post(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, name));
	}

	@Test
	public void newDrawerHoldsTheHelpSnippetAndCloneSavesItUnderTheNewName() throws Exception
	{
		Program.idle();
		Program.menu(Snippet_Main.NEW_DRAWER);
		answer("work");
		// Polls up to 100 times at 100 ms, about ten seconds, for the drawer switch; the assert
		// after the loop reports a timeout.
		for (int i = 0; i < 100 && !"work".equals(Prefs.getCurrentDrawer()); i++)
			Util.wait(100);
		assertEquals("work", Prefs.getCurrentDrawer());
		assertTrue(Program.waitForText("prefs.properties", "lastDrawer=work\n", 20).length() > 0);
		for (int i = 0; i < 100 && Program.count() < 1; i++)
			Util.wait(100);
		assertEquals(1, Program.count());

		Program.menu(Snippet_Main.CLONE_DRAWER);
		answer("copy");
		// Each drawer must list exactly one snippet, the one Help.pathName names, so the new
		// drawer was seeded with it and the clone copied it.
		assertEquals("Gallery/notes.example/TextNote.snipdef", Program.drawerSnippets("copy", 1).elementAt(0));
		assertEquals(Program.drawerSnippets("work", 1), Program.drawerSnippets("copy", 1));
		assertTrue(Program.waitForText("prefs.properties", "lastDrawer=copy\n", 20).length() > 0);
	}

	@Test
	public void openedDrawerIsReopenedAtTheNextStartAfterClose() throws Exception
	{
		Program.drawer("other", new String[] {NOTE + "one", NOTE + "two"});
		Program.idle();
		Program.menu(Snippet_Main.OPEN_DRAWER);
		FileDialog chooser = null;
		for (int i = 0; i < 200 && chooser == null; i++, Util.wait(100))
		{
			java.awt.Window[] all = java.awt.Window.getWindows();
			for (int j = 0; j < all.length; j++)
				if (all[j] instanceof FileDialog && all[j].isShowing())
					chooser = (FileDialog)all[j];
		}
		assertNotNull(chooser);
		// Setting the file and hiding the chooser ends its modal wait as if the user had picked
		// other.drawer, which holds two notes.
		chooser.setFile("other.drawer");
		chooser.setVisible(false);
		for (int i = 0; i < 100 && Program.count() < 2; i++)
			Util.wait(100);
		assertEquals(2, Program.count());
		assertTrue(Program.waitForText("prefs.properties", "lastDrawer=other.drawer\n", 20).length() > 0);

		Program.menu(Snippet_Main.CLOSE_DRAWER);
		for (int i = 0; i < 100 && Drawer.window.isVisible(); i++)
			Util.wait(100);
		assertFalse(Drawer.window.isVisible());

		// A second JVM in this folder must reopen other.drawer with its two snippets; its printed
		// output becomes the assertion message on failure.
		String next = Program.run("com.zallevel.Child", new String[] {"/offline", "--", "snippets:2", "print"}, 120);
		assertTrue(next, next.indexOf("drawer=other.drawer") >= 0);
		assertTrue(next, next.indexOf("snippets=TextNote.") >= 0);
	}
}
