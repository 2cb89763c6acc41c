package com.zallevel;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import org.junit.BeforeClass;
import org.junit.Test;

public class BrowserTest
{
	static TestWeb web;
	static Window slice;

	@BeforeClass
	public static void start() throws Exception
	{
		web = new TestWeb().asProxy();
		web.page("/page.html", "<HTML><BODY><!--news--><A HREF=\"http://news.example/story.html\">the story</A><!--/news--></BODY></HTML>");
		web.page("/ads/ad.gif", Files.readAllBytes(new File("../../app/Images/splash.gif").toPath()));
		Program.freshInstall();
		Program.setting("Application.networkCheckConnection", "FALSE");
		Program.installSnippet("Headline", "pages.example", "pageURL=http://pages.example/page.html\n");
		Program.compile("SnippetAdGetter", new File("Ads"), null, null);
		Program.drawer("default", new String[] {"Gallery/pages.example/Headline.snipdef"});
		Program.start(new String[0], 1);
		Program.content(Program.snippet(0), "file:", 60);
		Widgets.click(Program.snippet(0), 5, 5, false);
		slice = Widgets.waitForDialog("Headlines: news", 30);
		new File("netscape.log").delete();
	}

	@Test
	public void linkInTheSliceReachesTheBrowser() throws Exception
	{
		final JEditorPane page = (JEditorPane)Widgets.find(slice, JEditorPane.class).elementAt(0);
		for (int i = 0; i < 100 && page.getText().indexOf("the story") < 0; i++)
			Util.wait(100);
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				try
				{
					page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, new URL("http://news.example/story.html"), "http://news.example/story.html"));
				}
				catch (Exception e)
				{
				}
			}
		});
		assertTrue(Program.waitForText("netscape.log", "http://news.example/story.html", 30).length() > 0);
	}

	@Test
	public void adFromTheGetterIsShownAndItsClickReachesTheBrowser() throws Exception
	{
		Ad ad = (Ad)Widgets.find(slice, Ad.class).elementAt(0);
		assertEquals("http://ads.example/ads/offer.html", ad.getLink());
		for (int i = 0; i < 100 && ad.getImage().getWidth() != 240; i++)
			Util.wait(100);
		assertEquals(240, ad.getImage().getWidth());
		Widgets.click(ad, 2, 2, false);
		assertTrue(Program.waitForText("netscape.log", "http://ads.example/ads/offer.html", 30).length() > 0);
	}
}
