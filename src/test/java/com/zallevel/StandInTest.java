package com.zallevel;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import standin.WebStandIn;

public class StandInTest
{
	private static String slice()
	{
		// tmp may not exist yet; list() then returns null, which the loop condition guards
		// against.
		String[] tmp = new File("tmp").list();
		for (int i = 0; tmp != null && i < tmp.length; i++)
		{
			if (tmp[i].startsWith("Headline") && tmp[i].endsWith(".htm"))
				return "tmp/" + tmp[i];
		}
		return null;
	}

	@Test
	public void firstPackageInstallsTheSampleSnippetAndItsSliceHoldsTheCutText() throws Exception
	{
		Program.freshInstall();
		WebStandIn web = new WebStandIn(0, new File("../site"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + web.getPort());
		// An empty firstRun.txt marks a first start, and the program must delete it.
		new FileOutputStream("firstRun.txt").close();
		Thread t = new Thread() {
			public void run()
			{
				Snippet_Main.main(new String[0]);
			}
		};
		// A daemon thread, so the running program does not keep the JVM alive after the test.
		t.setDaemon(true);
		t.start();

		String text = "";
		// Rereads the slice file for up to 90 seconds, until it contains the news text.
		for (int i = 0; i < 900 && text.indexOf("news section") < 0; i++)
		{
			Util.wait(100);
			if (slice() != null)
				text = new String(Files.readAllBytes(new File(slice()).toPath()), "ISO-8859-1");
		}
		assertTrue(text, text.indexOf("Stand-in headline from the news section") >= 0);
		assertTrue(text.indexOf("sports") < 0);
		assertTrue(new File("Gallery/snippet.net/Headline.snp").exists());
		assertTrue(new File("subscriptions/snippet.ssf").exists());
		assertTrue(new File("Ads/SnippetAdGetter.class").exists());
		assertFalse(new File("firstRun.txt").exists());
	}
}
