/*
 * Drives the snippet popup menu on a drawer of five TextNote snippets that differ only in their
 * note parameter, so each test works on its own snippet and hiding or deleting one leaves the
 * others alone. note() finds a snippet by that parameter and waits for its content. Program.popup
 * then picks a menu entry by a zero-based index, which is why each Snippet constant is lowered by
 * one.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.awt.Window;
import org.junit.BeforeClass;
import org.junit.Test;

public class SnippetPopupTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Program.freshInstall();
		Program.installSnippet("TextNote", "notes.example", "");
		String note = "Gallery/notes.example/TextNote.snipdef note=";
		Program.drawer("default", new String[] {note + "jump", note + "hide", note + "delete", note + "props", note + "window"});
		Program.start(new String[] {"/offline", "/noadmanager"}, 5);
	}

	static Snippet note(String value)
	{
		// Scans every snippet in the drawer; it returns null when none matches, and the delete
		// test relies on that to show the snippet is gone.
		for (int i = 0; i < Program.main.getDrawer().getCount(); i++)
		{
			Snippet s = Program.snippet(i);
			if (value.equals(((ParamList)s.getProps().get("$PARAMS")).getString("note")))
			{
				// Waits up to 30 seconds for content containing "note", so the popup acts on a
				// loaded snippet.
				Program.content(s, "note", 30);
				return s;
			}
		}
		return null;
	}

	@Test
	public void jumpOpensTheSnippetsLinkInTheBrowser() throws Exception
	{
		Program.popup(note("jump"), Snippet.JUMP - 1);
		assertTrue(Program.waitForText("netscape.log", "http://notes.example/jump", 30).length() > 0);
	}

	@Test
	public void hiddenSnippetComesBackWithShowHidden() throws Exception
	{
		Snippet s = note("hide");
		Program.popup(s, Snippet.HIDE - 1);
		for (int i = 0; i < 100 && s.isVisible(); i++)
			Util.wait(100);
		assertFalse(s.isVisible());
		Program.menu(Snippet_Main.SHOW);
		for (int i = 0; i < 100 && !s.isVisible(); i++)
			Util.wait(100);
		assertTrue(s.isVisible());
	}

	@Test
	public void deleteSavesTheDrawer() throws Exception
	{
		Snippet s = note("delete");
		Program.idle();
		Program.popup(s, Snippet.DELETE - 1);
		String saved = "";
		// Polls the saved drawer for up to 10 seconds until it still lists the jump entry but no
		// longer the delete entry; requiring =jump keeps an empty or partly written file from
		// passing.
		for (int i = 0; i < 100 && (saved.indexOf("=jump") < 0 || saved.indexOf("=delete") >= 0); i++, Util.wait(100))
			saved = Program.read("Drawers/default.drawer");
		assertTrue(saved.indexOf("=jump") > 0);
		assertTrue(saved.indexOf("=delete") < 0);
		assertNull(note("delete"));
	}

	@Test
	public void setPropertiesChangesTheParameterAndTheSliceFollows() throws Exception
	{
		Snippet s = note("props");
		Program.popup(s, Snippet.SET_PROPERTIES - 1);
		Window setup = Widgets.waitForWindow("TextNote", 20);
		((SInput)Widgets.find(setup, SInput.class).elementAt(0)).setText("changed");
		Widgets.press(setup, "Change");
		assertEquals("note: changed", Program.content(s, "changed", 30));
		assertTrue(Program.waitForText("Drawers/default.drawer", "=changed", 30).length() > 0);
	}

	@Test
	public void makeWindowWithAdsOffPostsTheSlice() throws Exception
	{
		Snippet s = note("window");
		// With /noadmanager given at start, making a window must post the snippet.
		Program.popup(s, Snippet.MAKE_WINDOW - 1);
		Window slice = Widgets.waitForWindow("Note window", 20);
		assertNotNull(slice);
		for (int i = 0; i < 100 && !s.isPosted(); i++)
			Util.wait(100);
		assertTrue(s.isPosted());
		assertTrue(Widgets.text(slice).indexOf("note: window") >= 0);
	}
}
