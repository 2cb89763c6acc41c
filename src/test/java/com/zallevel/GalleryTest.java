/*
 * Checks the gallery list against the running program: adding a snippet through its setup dialog,
 * refusing a pro snippet and one that needs a newer scissor version, and sorting by the column
 * headers. Setup caps the drawer at two snippets and installs TextNote and ProNote. It also adds a
 * Future definition with scissor 9.9 and no category, then starts offline with one note. The tests
 * share that program, and the first test fills the drawer to its cap.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

public class GalleryTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Program.freshInstall();
		// With one snippet already in the drawer, exactly one more can be added before the limit
		// dialog appears.
		Program.setting("Application.maxSnippets", "2");
		Program.installSnippet("TextNote", "notes.example", "");
		Program.installSnippet("ProNote", "notes.example", "");
		// Future reuses TextNote's code but claims a scissor version above the 1.0 that
		// installSnippet writes, and it has no category line.
		Program.write("Gallery/notes.example/Future.snipdef", "sourceDomain=notes.example\nscissor=9.9\nsnpFile=TextNote.snp\n");
		Program.drawer("default", new String[] {"Gallery/notes.example/TextNote.snipdef note=first"});
		Program.start(new String[] {"/offline"}, 1);
	}

	@Test
	public void snippetAddedThroughItsSetupDialogLandsInTheDrawerFileUntilTheDrawerIsFull() throws Exception
	{
		Widgets.clickRow("TextNote");
		Dialog setup = (Dialog)Widgets.waitForWindow("TextNote", 20);
		assertNotNull(setup);
		((SInput)Widgets.find(setup, SInput.class).elementAt(0)).setText("second");
		Widgets.press(setup, "Add");
		// Waits for the drawer file to list two snippets, with the added one second.
		Vector files = Program.drawerSnippets("default", 2);
		assertEquals(2, files.size());
		assertEquals("Gallery/notes.example/TextNote.snipdef", files.elementAt(1));
		assertTrue(Program.read("Drawers/default.drawer").indexOf(".note=second") > 0);

		// Second Add on the same dialog: the drawer already holds two, so a limit window opens and
		// the count stays at two.
		Widgets.press(setup, "Add");
		Window full = Widgets.waitForWindow("Too many snippets", 20);
		assertNotNull(full);
		Widgets.press(full, "OK");
		assertEquals(2, Program.main.getDrawer().getCount());
		setup.dispose();
	}

	@Test
	public void proSnippetIsRefused() throws Exception
	{
		Widgets.clickRow("ProNote");
		Window error = Widgets.waitForWindow("Snippet error", 20);
		assertNotNull(error);
		assertTrue(Widgets.text(error).indexOf("ProNote needs the") >= 0);
		Widgets.press(error, "OK");
		// A one-second wait that finds no ProNote window shows the setup dialog was not opened
		// after the error.
		assertNull(Widgets.waitForWindow("ProNote", 1));
	}

	@Test
	public void snippetForANewerScissorVersionIsRefused() throws Exception
	{
		Widgets.clickRow("Future");
		Window refused = Widgets.waitForWindow("Snippet version", 20);
		assertNotNull(refused);
		Widgets.press(refused, "No");
		assertNull(Widgets.waitForWindow("Future", 1));
	}

	@Test
	public void columnHeadersSortTheListAlsoBySnippetsWithoutACategory() throws Exception
	{
		// Two presses on Name give opposite orders, first with TextNote at the top and then with
		// Future at the top.
		Program.post(new java.awt.event.ActionEvent(GalleryNameView.nameButton, java.awt.event.ActionEvent.ACTION_PERFORMED, "Name"));
		for (int i = 0; i < 50 && !GalleryList.getList()[0].getName().endsWith("TextNote"); i++)
			Util.wait(100);
		assertTrue(GalleryList.getList()[0].getName().endsWith("TextNote"));
		Program.post(new java.awt.event.ActionEvent(GalleryNameView.nameButton, java.awt.event.ActionEvent.ACTION_PERFORMED, "Name"));
		for (int i = 0; i < 50 && !GalleryList.getList()[0].getName().endsWith("Future"); i++)
			Util.wait(100);
		assertTrue(GalleryList.getList()[0].getName().endsWith("Future"));
		// Future has no category: it sorts as "~", after "test"
		Program.post(new java.awt.event.ActionEvent(GalleryNameView.catButton, java.awt.event.ActionEvent.ACTION_PERFORMED, "Category"));
		// Polls the last row until the category sort has been applied.
		for (int i = 0; i < 50 && !GalleryList.getList()[GalleryList.getList().length - 1].getName().endsWith("Future"); i++)
			Util.wait(100);
		assertTrue(GalleryList.getList()[GalleryList.getList().length - 1].getName().endsWith("Future"));
	}
}
