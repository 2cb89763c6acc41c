/*
 * Tests that a snippet's slice follows changes to the page it reads. A test web server serves two
 * news pages, and three snippet definitions are put in the default drawer. The tests change a
 * served page and expect the new text in the slice after a popup update, the Update All menu or
 * the drawer's schedule. The third definition names a page that is never served, and its caution
 * light must come on. Setup runs once, and every test shares the started program.
 */
package com.zallevel;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class UpdateTest
{
	static TestWeb web;

	/**
	 * Wraps the text between the news markers, so a page always carries a news section.
	 */
	static String page(String text)
	{
		return "<HTML><BODY><!--news-->" + text + "<!--/news--></BODY></HTML>";
	}

	@BeforeClass
	public static void start() throws Exception
	{
		web = new TestWeb().asProxy();
		web.page("/manual.html", page("first text"));
		web.page("/timed.html", page("early text"));
		Program.freshInstall();
		Program.setting("Snippet.ditherTime", "0");
		Program.installSnippet("Headline", "pages.example", "pageURL=http://pages.example/manual.html\n");
		Program.write("Gallery/pages.example/Timed.snipdef", "category=test\nscissor=1.0\nsnpFile=Headline.snp\npageURL=http://pages.example/timed.html\n");
		Program.write("Gallery/pages.example/Missing.snipdef", "category=test\nscissor=1.0\nsnpFile=Headline.snp\npageURL=http://pages.example/missing.html\n");
		Program.drawer("default", new String[] {"Gallery/pages.example/Headline.snipdef", "Gallery/pages.example/Timed.snipdef", "Gallery/pages.example/Missing.snipdef"});
		// String.replace changes the file only when the drawer holds exactly that schedule line;
		// otherwise the old value stays.
		Program.write("Drawers/default.drawer", Program.read("Drawers/default.drawer").replace("s1.sched=SMTWHFA:0:86400:86400:L", "s1.sched=SMTWHFA:0:86400:3:L"));
		Program.start(new String[0], 3);
		// Polls up to 300 times at 100 ms (about 30 s) until the force flag clears, so the tests
		// begin after it or after the wait runs out.
		for (int i = 0; i < 300 && SnippetURLConnection.getForceGetCacheFile(); i++)
			Util.wait(100);
	}

	@Test
	public void updateAndUpdateAllBringTheChangedPageIntoTheSlice() throws Exception
	{
		assertTrue(Program.slice("Headline", "first text", 30).length() > 0);
		Program.settle(Program.snippet(0), "Headline");
		web.page("/manual.html", page("second text"));
		Program.popup(Program.snippet(0), Snippet.UPDATE - 1);
		assertTrue(Program.slice("Headline", "second text", 30).length() > 0);
		Program.settle(Program.snippet(0), "Headline");
		web.page("/manual.html", page("third text"));
		Program.menu(Snippet_Main.UPDATE_ALL);
		assertTrue(Program.slice("Headline", "third text", 30).length() > 0);
	}

	@Test
	public void scheduleBringsTheChangedPageIntoTheSlice() throws Exception
	{
		assertTrue(Program.slice("Timed", "early text", 30).length() > 0);
		web.page("/timed.html", page("later text"));
		assertTrue(Program.slice("Timed", "later text", 30).length() > 0);
	}

	@Test
	public void missingPageSetsTheCautionLight() throws Exception
	{
		Snippet s = Program.snippet(2);
		// Index 2 is Missing, third in the drawer list at setup; the loop polls up to about 30 s
		// for its caution flag.
		for (int i = 0; i < 300 && !s.indicator.caution; i++)
			Util.wait(100);
		assertTrue(s.indicator.caution);
		// Headline's page exists, so its light must stay off.
		assertFalse(Program.snippet(0).indicator.caution);
	}
}
