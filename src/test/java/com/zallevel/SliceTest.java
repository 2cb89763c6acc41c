/*
 * Starts the program once with a drawer of three note snippets (text, picture and panel) and
 * checks the slice window that each one opens when it is clicked. The first drawer entry carries
 * note=shown, which shows up in both the text slice and its title. The picture snippet gets the
 * splash image copied in as its picture.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

public class SliceTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Program.freshInstall();
		Program.installSnippet("TextNote", "notes.example", "");
		Program.installSnippet("PictureNote", "notes.example", "");
		Program.installSnippet("PanelNote", "notes.example", "");
		Program.copy(new java.io.File("Images/splash.gif"), new java.io.File("Gallery/notes.example/picture.gif"));
		Program.drawer("default", new String[] {"Gallery/notes.example/TextNote.snipdef note=shown", "Gallery/notes.example/PictureNote.snipdef", "Gallery/notes.example/PanelNote.snipdef"});
		Program.start(new String[] {"/offline"}, 3);
	}

	static Window show(int i, String title)
	{
		Snippet s = Program.snippet(i);
		// Polls up to 300 times at 100 ms for non-empty content, so the click lands on a loaded
		// snippet.
		for (int j = 0; j < 300 && (s.content == null || "".equals(s.content)); j++)
			Util.wait(100);
		Widgets.click(s, 5, 5, false);
		return Widgets.waitForDialog(title, 30);
	}

	@Test
	public void textSliceShowsTheSnippetsText()
	{
		Window slice = show(0, "Note shown");
		assertNotNull(slice);
		assertTrue(Widgets.text(slice).indexOf("note: shown") >= 0);
	}

	@Test
	public void stickButtonKeepsTheSliceInAWindowOfItsOwn()
	{
		Window slice = show(0, "Note shown");
		SliceButtonPanel buttons = (SliceButtonPanel)Widgets.find(slice, SliceButtonPanel.class).elementAt(0);
		Widgets.click(buttons.stick, 2, 2, false);
		// Sticking must post the snippet; the flag is polled for up to 10 seconds.
		for (int i = 0; i < 100 && !Program.snippet(0).isPosted(); i++)
			Util.wait(100);
		assertTrue(Program.snippet(0).isPosted());
	}

	@Test
	public void imageSliceShowsThePicture()
	{
		Window slice = show(1, "PictureNote");
		assertNotNull(slice);
		Vector buttons = Widgets.find(slice, RButton.class);
		int widest = 0;
		for (int i = 0; i < buttons.size(); i++)
			widest = Math.max(widest, ((RButton)buttons.elementAt(i)).getImage().getWidth());
		assertEquals(240, widest);
	}

	@Test
	public void compositeSliceShowsItsLabels()
	{
		Window slice = show(2, "PanelNote");
		assertNotNull(slice);
		String text = Widgets.text(slice);
		assertTrue(text, text.indexOf("first line") >= 0 && text.indexOf("second line") >= 0);
	}
}
