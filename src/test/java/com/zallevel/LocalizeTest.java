package com.zallevel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class LocalizeTest
{
	@Test
	public void imagesOfTheSliceAreStoredAndShownWithOfflineAndMailLinksKept() throws Exception
	{
		TestWeb web = new TestWeb();
		web.page("/page.html", "<HTML><BODY><!--news-->stored text <IMG SRC=\"http://pics.example/pic.gif\"><A HREF=\"\">top</A><A HREF=\"mailto:desk@pages.example\">mail</A><!--/news--></BODY></HTML>");
		web.page("/pic.gif", Files.readAllBytes(new File("../../app/Images/splash.gif").toPath()));
		Program.freshInstall();
		Program.setting("Application.networkCheckConnection", "FALSE");
		Program.installSnippet("Headline", "pages.example", "pageURL=http://pages.example/page.html\n");
		Program.drawer("default", new String[] {"Gallery/pages.example/Headline.snipdef"});
		// The -D options make the child JVM use the TestWeb as its HTTP proxy.
		String online = Program.run("com.zallevel.Child", new String[] {"-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + web.port(), "--", "slice:Headline:file:///", "exit"}, 120);
		assertNotNull(online, web.waitFor("GET http://pics.example/pic.gif", 1));
		web.stop();
		// Deleting the slice page means the one awaited below is written by the offline start.
		new File(Program.find("tmp", "Headline.", ".htm")).delete();

		Program.start(new String[] {"/offline"}, 1);
		String text = Program.slice("Headline", "pics.example.gif\"", 120);
		assertTrue(text, text.indexOf("stored text") >= 0);
		assertTrue(text, text.indexOf("\"mailto:desk@pages.example\"") >= 0);
		String image = text.substring(text.indexOf("file:///") + 7, text.indexOf(".gif") + 4);
		// 240 is the width the test expects of the splash image served as pic.gif.
		assertEquals(240, new RImage(image).getWidth());
		Program.content(Program.snippet(0), "file:", 60);
		Widgets.click(Program.snippet(0), 5, 5, false);
		assertNotNull(Widgets.waitForDialog("Headlines: news", 30));
	}
}
