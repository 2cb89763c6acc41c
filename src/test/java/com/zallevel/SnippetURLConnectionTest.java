/*
 * Tests SnippetURLConnection and its callers against an in-process HTTP server that is started
 * fresh for each test on a free local port. For every request, the server logs the method, body,
 * Authorization header and Cookie header into requests. /page.html answers with PAGE and a session
 * cookie; any other path gets a 404. The forced-cache switch is static, so start() resets it
 * before each test.
 */
package com.zallevel;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SnippetURLConnectionTest
{
	/**
	 * Plain ASCII, so its length in characters equals the byte count sent as Content-Length.
	 */
	static final String PAGE = "<HTML><BODY><!--a-->the cut<!--/a--></BODY></HTML>";
	HttpServer server;
	String base;
	/**
	 * Filled by the server's handler threads and read by the tests; Vector's methods are
	 * synchronized.
	 */
	Vector requests = new Vector();

	@Before
	public void start() throws IOException
	{
		new File("tmp").mkdirs();
		new File("stage").mkdirs();
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException
			{
				InputStream in = ex.getRequestBody();
				String body = new String(in.readAllBytes(), "ISO-8859-1");
				// Each entry is {method, body, Authorization, Cookie}, with null where a header is
				// absent.
				requests.addElement(new String[] {ex.getRequestMethod(), body, ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("Cookie")});
				if (ex.getRequestURI().getPath().equals("/page.html"))
				{
					ex.getResponseHeaders().add("Set-Cookie", "session=abc; path=/");
					ex.sendResponseHeaders(200, PAGE.length());
					OutputStream out = ex.getResponseBody();
					out.write(PAGE.getBytes("ISO-8859-1"));
					out.close();
				}
				else
				{
					// A length of -1 sends the 404 with no body.
					ex.sendResponseHeaders(404, -1);
					ex.close();
				}
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		SnippetURLConnection.setForceGetCacheFile(false);
	}

	@After
	public void stop()
	{
		server.stop(0);
	}

	@Test
	public void pageFetchedThroughUtil() throws Exception
	{
		Util.downloadFromWebSite(base + "/page.html", "tmp/page.html");
		assertEquals(PAGE, new String(Files.readAllBytes(new File("tmp/page.html").toPath()), "ISO-8859-1"));
	}

	@Test
	public void postCarriesAuthorizationAndTheCookieComesBack() throws Exception
	{
		SnippetURLConnection con = new SnippetURLConnection(base + "/page.html");
		Vector post = new Vector();
		post.addElement("user=ann");
		post.addElement("topic=news");
		con.setPostData(post);
		con.setAuthentication("ann", "secret");
		con.submitData();
		// A second connection with no post data goes out as a GET and must carry the cookie that
		// the first response set, so cookies outlive a single connection.
		new SnippetURLConnection(base + "/page.html").submitData();

		String[] first = (String[])requests.elementAt(0);
		assertEquals("POST", first[0]);
		assertEquals("user=ann&topic=news", first[1]);
		// The Basic scheme header built from the user name and password set above.
		assertEquals("Basic YW5uOnNlY3JldA==", first[2]);
		String[] second = (String[])requests.elementAt(1);
		assertEquals("GET", second[0]);
		assertTrue(second[3], second[3].indexOf("session=abc") >= 0);
	}

	@Test
	public void missingPackageLeavesNoFile() throws Exception
	{
		// The package path answers 404, so the download reports false and must leave neither the
		// hashed .snz nor any part file in stage.
		assertFalse(CheckInDesk.DownloadSnzFromWebSite(base + "/Gallery", "./nowhere/Missing"));
		assertFalse(new File("stage/" + Util.hash("/nowhere/Missing") + ".snz").exists());
		String[] left = new File("stage").list();
		for (int i = 0; i < left.length; i++)
			assertFalse(left[i], left[i].startsWith("part"));
	}

	@Test
	public void cacheTableIsSavedReadAndServesWhileForced() throws Exception
	{
		String url = base + "/page.html";
		SnippetURLConnection con = new SnippetURLConnection(url, true);
		con.submitData();
		// With the cache flag on, the temp file name comes from createTempName applied to the URL.
		assertEquals(SnippetURLConnection.createTempName(url), con.getTempName());
		SnippetURLConnection.trimCacheURLTable();
		SnippetURLConnection.saveCacheURLTable();
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream("tmp/urlcache.properties");
		saved.load(in);
		in.close();
		assertEquals(con.getTempName(), saved.getProperty(url));
		String other = base + "/other.html";
		// A second URL is mapped to the same temp file and the table is read back, so only the
		// cache can serve that URL.
		saved.put(other, con.getTempName());
		FileOutputStream out = new FileOutputStream("tmp/urlcache.properties");
		saved.store(out, null);
		out.close();
		SnippetURLConnection.readCacheURLTable();

		server.stop(0);
		try
		{
			// With the server stopped and the cache not forced, the connection still goes to the
			// network and fails with IOException.
			new SnippetURLConnection(url, true).submitData();
			fail("the network is used while the cache is not forced");
		}
		catch (IOException e)
		{
		}
		// Once forcing is on, a URL found in the table is served from its cache file even though
		// it was never fetched.
		SnippetURLConnection.setForceGetCacheFile(true);
		SnippetURLConnection cached = new SnippetURLConnection(other, true);
		cached.submitData();
		assertEquals(PAGE, new String(Files.readAllBytes(new File(cached.getTempName()).toPath()), "ISO-8859-1"));
	}

	@Test
	public void nameThatIsNoURLFallsBackToLocalImage() throws Exception
	{
		try
		{
			// A bare file name is not a URL, so the fetch throws; makeIcon must still yield an
			// existing image file under Images for that name.
			new SnippetURLConnection("badGif.gif", true).submitData();
			fail("not a URL");
		}
		catch (IOException e)
		{
		}
		assertTrue(Util.makeIcon(Util.userDir() + "/Images", "badGif.gif").exists());
	}
}
