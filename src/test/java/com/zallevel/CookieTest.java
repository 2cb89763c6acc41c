package com.zallevel;

import static org.junit.Assert.*;

import org.junit.Test;

public class CookieTest
{
	@Test
	public void cookiesSetByTheServerOrForTheWholeHostAreSentBackAfterARestartAndAnExpiredOneIsNot() throws Exception
	{
		TestWeb web = new TestWeb();
		web.page("/page.html", "<HTML><BODY><!--news-->cookie text<!--/news--></BODY></HTML>");
		web.setCookie = "visit=42; path=/";
		Program.freshInstall();
		Program.setting("Application.networkCheckConnection", "FALSE");
		Program.installSnippet("Headline", "pages.example", "pageURL=http://pages.example/page.html\n");
		Program.drawer("default", new String[] {"Gallery/pages.example/Headline.snipdef"});
		Program.run("com.zallevel.Child", new String[] {"-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + web.port(), "--", "slice:Headline:cookie text", "exit"}, 120);
		assertNotNull(web.waitFor("GET http://pages.example/page.html  null", 1));
		Program.write("tmp/snippet.bin", Program.read("tmp/snippet.bin") + "old=1; expires=Thursday, 01-Jan-2015 00:00:00 GMT; path=/; domain=.pages.example\nhost=7; path=/; domain=pages.example\n");

		web.setCookie = null;
		web.requests.removeAllElements();
		web.asProxy();
		Program.start(new String[0], 1);
		String request = web.waitFor("GET http://pages.example/page.html", 60);
		assertEquals("GET http://pages.example/page.html  visit=42; host=7", request);
	}
}
