package com.zallevel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Test helper: a web server on 127.0.0.1 that also answers as an HTTP proxy, so any host name
 * reaches it. Pages are set by path; every request is recorded as "METHOD url body cookie".
 */
class TestWeb implements HttpHandler
{
	HttpServer server;
	Hashtable pages = new Hashtable();
	Vector requests = new Vector();
	String setCookie = null;

	TestWeb() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		page("/", "<HTML><BODY>up</BODY></HTML>");
	}

	int port()
	{
		return server.getAddress().getPort();
	}

	/**
	 * Makes this server the proxy of every connection the JVM opens from now on.
	 */
	TestWeb asProxy()
	{
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port());
		return this;
	}

	void page(String path, String text)
	{
		pages.put(path, text.getBytes());
	}

	void page(String path, byte[] data)
	{
		pages.put(path, data);
	}

	/**
	 * Waits up to the timeout for a request whose line contains the text, and returns it.
	 */
	String waitFor(String text, int seconds)
	{
		for (int i = 0; i < seconds * 10; i++)
		{
			for (int j = 0; j < requests.size(); j++)
			{
				if (((String)requests.elementAt(j)).indexOf(text) >= 0)
					return (String)requests.elementAt(j);
			}
			Util.wait(100);
		}
		return null;
	}

	public void handle(HttpExchange ex) throws IOException
	{
		String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
		requests.addElement(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body + " " + ex.getRequestHeaders().getFirst("Cookie"));
		byte[] data = (byte[])pages.get(ex.getRequestURI().getPath());
		if (data == null)
		{
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		if (setCookie != null)
			ex.getResponseHeaders().add("Set-Cookie", setCookie);
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
