/*
 * Checks drawer interaction by posting mouse events to snippet, handle and resizer components. The
 * class setup repacks the compiled note into a zip that also holds a small image, then starts the
 * program offline on a drawer of three notes: a, b and c. All tests share that one running
 * program. Each test therefore polls the drawer file or component state instead of assuming the
 * event thread has finished.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.StringTokenizer;
import org.junit.BeforeClass;
import org.junit.Test;

public class DrawerTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Program.freshInstall();
		Program.installSnippet("TextNote", "notes.example", "");
		// packed as an archive that also holds an image
		File snp = new File("Gallery/notes.example/TextNote.snp");
		// Reads the compiled class bytes before overwriting the same .snp path with a zip of them
		// plus a GIF header.
		Files.write(snp.toPath(), Program.zip(new String[] {"TextNote.class", "note.gif"}, new byte[][] {Files.readAllBytes(snp.toPath()), "GIF89a".getBytes()}));
		String note = "Gallery/notes.example/TextNote.snipdef note=";
		Program.drawer("default", new String[] {note + "a", note + "b", note + "c"});
		Program.start(new String[] {"/offline"}, 3);
	}

	static void drag(Component c, int fromX, int fromY, int toX, int toY) throws Exception
	{
		long now = System.currentTimeMillis();
		// The press and the first drag share the start point; flushing after them keeps the second
		// drag from being merged into the first, so the component sees a real move to the target.
		Program.post(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, fromX, fromY, 1, false, MouseEvent.BUTTON1));
		Program.post(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, fromX, fromY, 0, false, MouseEvent.NOBUTTON));
		Program.flush();
		Program.post(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, toX, toY, 0, false, MouseEvent.NOBUTTON));
		// Coordinates are relative to c, so callers pass targets as offsets from its origin.
		Program.post(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, toX, toY, 0, false, MouseEvent.BUTTON1));
	}

	static String notes() throws Exception
	{
		// Concatenates each snippet's note in the order the Snippets key lists the ids, for
		// example "abc" for the file setup wrote; a missing note appends "null".
		Properties p = Program.load("Drawers/default.drawer");
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(p.getProperty("Snippets", ""), ",");
		while (st.hasMoreTokens())
			sb.append(p.getProperty(st.nextToken() + ".note"));
		return sb.toString();
	}

	@Test
	public void dragOntoAnotherSnippetSavesTheNewOrderAtOnce() throws Exception
	{
		Snippet first = Program.snippet(0);
		Snippet last = Program.snippet(2);
		// The target is the centre of the last snippet, converted to coordinates relative to the
		// first snippet, which receives the drag; dropping a onto c should give b, c, a.
		int x = last.getLocation().x + last.getSize().width / 2 - first.getLocation().x;
		int y = last.getLocation().y + last.getSize().height / 2 - first.getLocation().y;
		drag(first, 5, 5, x, y);
		// Reads the saved file rather than the components, since what is tested is that the new
		// order is written.
		for (int i = 0; i < 100 && !notes().equals("bca"); i++)
			Util.wait(100);
		assertEquals("bca", notes());
	}

	@Test
	public void handleClosesAndTheDrawerPopupOpens() throws Exception
	{
		Component handle = (Component)Widgets.find(Drawer.window, Handle.class).elementAt(0);
		Program.post(new MouseEvent(handle, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 2, 2, 2, false, MouseEvent.BUTTON1));
		for (int i = 0; i < 100 && Drawer.window.open; i++)
			Util.wait(100);
		assertFalse(Drawer.window.open);
		assertFalse(Program.snippet(0).isShowing());

		Program.choose(Drawer.menu.getMenuItem(Drawer.SHOW_DRAWER - 1));
		for (int i = 0; i < 100 && !Drawer.window.open; i++)
			Util.wait(100);
		assertTrue(Drawer.window.open);
		assertTrue(Program.snippet(0).isShowing());
	}

	@Test
	public void resizerDragMakesTheDrawerNarrowerInRows() throws Exception
	{
		int wide = Drawer.window.getSize().width;
		// Component 2 of the handle is taken as the resizer.
		Component resizer = Drawer.window.getHandle().getComponent(2);
		// left is the window's left edge in resizer coordinates; for a window at x=100 and a
		// resizer at x=400 it is -300, so the drag ends at screen x 180.
		int left = Drawer.window.getLocationOnScreen().x - resizer.getLocationOnScreen().x;
		drag(resizer, 2, 2, left + 80, 2);
		for (int i = 0; i < 100 && Drawer.window.getSize().width >= wide; i++)
			Util.wait(100);
		assertTrue(Drawer.window.getSize().width < wide);
		// A narrower drawer should wrap the three snippets into more than one row, which lowest
		// reports as a positive spread.
		for (int i = 0; i < 100 && lowest() == 0; i++)
			Util.wait(100);
		assertTrue(lowest() > 0);
	}

	/**
	 * How far the lowest snippet sits below the highest: 0 while they share one row.
	 */
	static int lowest()
	{
		// Only the y of each of the first three snippets counts; for example, rows at y 0 and 40
		// give 40.
		int top = Integer.MAX_VALUE, bottom = 0;
		for (int i = 0; i < 3; i++)
		{
			top = Math.min(top, Program.snippet(i).getLocation().y);
			bottom = Math.max(bottom, Program.snippet(i).getLocation().y);
		}
		return bottom - top;
	}
}
