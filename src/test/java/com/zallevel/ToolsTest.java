/*
 * Runs the program's stand-alone tools and component demos through their main methods in one
 * shared fresh install. Each runs either on a thread of this JVM or as a child process through
 * Program.launch and Program.run. Tools that need the web get their own TestWeb, reached by port
 * or through proxy properties passed to the child. Each test checks the file or output the tool
 * leaves behind; the last test starts four demos in turn and finds their windows by title or
 * content.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

public class ToolsTest
{
	@BeforeClass
	public static void install() throws Exception
	{
		Program.freshInstall();
		// an install folder the program has run in
		new File("tmp").mkdirs();
		new File("stage").mkdirs();
	}

	@Test
	public void traverseGalleryWritesTheLogOfAPackageTree() throws Exception
	{
		Program.write("tree/Gallery/a.example/One.snz", "x");
		Program.write("tree/Gallery/b.example/Two.snz", "x");
		Program.write("tree/Gallery/b.example/Two.txt", "x");
		// The arguments are the tree to walk, the log to write, and the site line the log must
		// start with.
		TraverseGallery.main(new String[] {"tree/Gallery", "tree/Gallery.txt", "http://site.example/"});
		String log = Program.read("tree/Gallery.txt");
		assertTrue(log, log.startsWith("http://site.example/"));
		ParseLog p = new ParseLog("tree/Gallery.txt");
		assertNotNull(p.getDate("./a.example/One"));
		assertNotNull(p.getDate("./b.example/Two"));
		// Only .snz packages become entries, named by their path without the extension; the .txt
		// beside them is left out.
		assertNull(p.getDate("./b.example/Two.txt"));
		assertEquals("http://site.example/", p.getWebSite(0));
	}

	@Test
	public void htmlParserPrintsTheFieldsOfTheNamedForm() throws Exception
	{
		TestWeb web = new TestWeb();
		web.page("/forms.html", "<HTML><BODY><FORM NAME=\"other\"><INPUT NAME=\"x\"></FORM>"
			+ "<FORM NAME=\"search\" METHOD=\"GET\"><INPUT NAME=\"q\" VALUE=\"blue\"><INPUT TYPE=\"submit\" NAME=\"go\"></FORM></BODY></HTML>");
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// HtmlParser prints to System.out, so its output is captured here and the stream is
		// restored in finally even if main throws.
		System.setOut(new PrintStream(out));
		try
		{
			// The arguments are the page, the attribute that forms are matched by, and its value.
			HtmlParser.main(new String[] {"http://127.0.0.1:" + web.port() + "/forms.html", "NAME", "search"});
		}
		finally
		{
			System.setOut(saved);
		}
		String fields = out.toString();
		assertTrue(fields, fields.indexOf("Method GET") >= 0);
		assertTrue(fields, fields.indexOf("Name q\nType TEXT\nValue blue") >= 0);
		// Neither the other form's field nor the submit input may be printed.
		assertTrue(fields, fields.indexOf("Name x") < 0 && fields.indexOf("Name go") < 0);
	}

	@Test
	public void slicerWritesTheSliceOfAnInstalledSnippet() throws Exception
	{
		TestWeb web = new TestWeb();
		web.page("/price.html", "<HTML><BODY><!--news-->41.25<!--/news--></BODY></HTML>");
		Program.installSnippet("Headline", "prices.example", "pageURL=http://prices.example/price.html\n");
		// The Slicer runs as its own process; the proxy properties route its fetch of
		// prices.example to the local server.
		Process slicer = Program.launch("com.zallevel.Slicer", new String[] {"-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + web.port(), "Gallery/prices.example/Headline.snipdef", "price.htm"});
		String slice = Program.waitForText("price.htm", "41.25", 60);
		slicer.destroyForcibly();
		// The slice keeps the page around the marked section and drops the markers.
		assertEquals("<HTML><BODY>41.25</BODY></HTML>", slice);
	}

	@Test
	public void checkInDeskCopiesAFile() throws Exception
	{
		Program.write("from.txt", "copied text");
		Program.run("com.zallevel.CheckInDesk", new String[] {"from.txt", "to.txt"}, 60);
		assertEquals("copied text", Program.read("to.txt"));
	}

	@Test
	public void cookieManagerSavesTheCookiesThatHaveNotExpired() throws Exception
	{
		// The second cookie's expiry has passed, so only the first may be saved to c.txt.
		Program.write("cookies.txt", "fresh=1; path=/; domain=.site.example\nold=2; expires=Thursday, 01-Jan-2015 00:00:00 GMT; path=/; domain=.site.example\n");
		Program.run("com.zallevel.CookieManager", new String[0], 60);
		String saved = Program.read("c.txt");
		assertTrue(saved, saved.indexOf("fresh=1") >= 0);
		assertTrue(saved, saved.indexOf("old=2") < 0);
	}

	@Test
	public void localizeSlicePrintsTheStoredBrowserCookies() throws Exception
	{
		Vector cookies = new Vector();
		cookies.addElement("first cookie");
		cookies.addElement("second cookie");
		// LocalizeSlice is fed the cookies as a serialized Vector in tmp/icesnippet.bin and must
		// print each one on its own line.
		ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(new File("tmp/icesnippet.bin").toPath()));
		out.writeObject(cookies);
		out.close();
		String printed = Program.run("com.zallevel.LocalizeSlice", new String[0], 60);
		assertTrue(printed, printed.indexOf("first cookie\nsecond cookie") >= 0);
	}

	@Test
	public void downLoaderInstallsThePackagesInStage() throws Exception
	{
		Files.write(new File("stage/one.snz").toPath(), Program.zip(new String[] {"Gallery/stage.example/One.snipdef"}, new byte[][] {"category=test\n".getBytes()}));
		Process downLoader = Program.launch("com.zallevel.DownLoader", new String[0]);
		// Polls up to 60 seconds for the DownLoader to consume the package from stage.
		for (int i = 0; i < 600 && new File("stage/one.snz").exists(); i++)
			Util.wait(100);
		downLoader.destroyForcibly();
		assertTrue(new File("Gallery/stage.example/One.snipdef").exists());
		assertFalse(new File("stage/one.snz").exists());
	}

	@Test
	public void browserControlSendsTheURLToTheBrowser() throws Exception
	{
		BrowserControl.main(new String[] {"http://tools.example/page.html"});
		assertTrue(Program.read("netscape.log").indexOf("http://tools.example/page.html") >= 0);
	}

	/**
	 * Runs a class's main with no arguments on a daemon thread, so demos that open windows and
	 * never return do not block the test. Failures are only printed; the test notices them when a
	 * window does not appear.
	 */
	static void startMain(final String cls)
	{
		Thread t = new Thread() {
			public void run()
			{
				try
				{
					Class.forName(cls).getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {new String[0]});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void componentDemosOpenTheirWindows() throws Exception
	{
		startMain("com.zallevel.ROptionDialog");
		Window option = Widgets.waitForDialog("", 20);
		// The dialog has an empty title, and its message holds two spaces between the words.
		assertTrue(Widgets.text(option).indexOf("hello  there") >= 0);
		Widgets.press(option, "OK");
		for (int i = 0; i < 100 && option.isShowing(); i++)
			Util.wait(100);
		assertFalse(option.isShowing());

		startMain("com.zallevel.RButton");
		Window button = Widgets.waitForDialog("button test", 20);
		assertEquals(1, Widgets.find(button, RButton.class).size());

		startMain("com.zallevel.OverLayout");
		TextField hello = null;
		// The OverLayout demo is found by scanning every showing window, for up to 20 seconds, for
		// one whose single TextField reads "hello".
		for (int i = 0; i < 200 && hello == null; i++, Util.wait(100))
		{
			Window[] all = Window.getWindows();
			for (int j = 0; j < all.length; j++)
				if (all[j].isShowing() && Widgets.find(all[j], TextField.class).size() == 1 && ((TextField)Widgets.find(all[j], TextField.class).elementAt(0)).getText().equals("hello"))
					hello = (TextField)Widgets.find(all[j], TextField.class).elementAt(0);
		}
		Vector labels = Widgets.find(hello.getParent(), Label.class);
		// The layout must place the first label above the field and the second one below it.
		assertTrue(((Component)labels.elementAt(0)).getY() < hello.getY());
		assertTrue(hello.getY() < ((Component)labels.elementAt(1)).getY());

		Program.installSnippet("TextNote", "Finance/quote.com", "");
		// The Snippet demo loads a "Market Chart" snippet from Finance/quote.com, so one is
		// installed there that runs the TextNote class.
		Program.write("Gallery/Finance/quote.com/Market Chart.snipdef", "category=test\nscissor=1.0\nsnpFile=TextNote.snp\n");
		startMain("com.zallevel.Snippet");
		Frame test = (Frame)Widgets.waitForWindow("test", 30);
		assertNotNull(test);
		Snippet s = (Snippet)Widgets.find(test, Snippet.class).elementAt(0);
		for (int i = 0; i < 300 && Widgets.find(s, SnippetIcon.class).size() == 0; i++)
			Util.wait(100);
		assertEquals(1, Widgets.find(s, SnippetIcon.class).size());
		// That snipdef sets no note parameter, so the note reads null.
		assertEquals("note: null", Program.content(s, "note", 30));
	}
}
