/*
 * Runs the program in a separate JVM told to exit and checks what shutdown leaves on disk. It
 * expects the last drawer in prefs, the drawer file with its snippet and note, and a URL cache
 * table. It also checks which temporary files under tmp survive.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.Test;

public class ExitTest
{
	@Test
	public void exitSavesDrawerPrefsAndCacheTableAndErasesTempFiles() throws Exception
	{
		Program.freshInstall();
		Program.installSnippet("TextNote", "notes.example", "");
		Program.drawer("default", new String[] {"Gallery/notes.example/TextNote.snipdef note=kept"});
		Program.write("tmp/page_SNIP_.htm", "x");
		Program.write("tmp/old.gif", "x");
		// Backdates old.gif by 30 days; the L keeps the millisecond product, 2,592,000,000, above
		// int range from overflowing. recent.gif keeps the current time, so only age separates the
		// two.
		new File("tmp/old.gif").setLastModified(System.currentTimeMillis() - 30 * 24 * 3600 * 1000L);
		Program.write("tmp/recent.gif", "x");

		Program.run("com.zallevel.Child", new String[] {"/offline", "--", "snippets:1", "exit"}, 120);
		assertEquals("default.drawer", Program.load("prefs.properties").getProperty("lastDrawer"));
		assertTrue(Program.read("Drawers/default.drawer").indexOf("Snippets=TextNote.") >= 0);
		assertTrue(Program.read("Drawers/default.drawer").indexOf(".note=kept") > 0);
		assertTrue(new File("tmp/urlcache.properties").exists());
		// The _SNIP_ page is expected gone even though it was just written.
		assertFalse(new File("tmp/page_SNIP_.htm").exists());
		assertFalse(new File("tmp/old.gif").exists());
		assertTrue(new File("tmp/recent.gif").exists());
	}
}
