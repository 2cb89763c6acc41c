package com.zallevel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Test helper: a web server on 127.0.0.1 that also answers as an HTTP proxy, so any host name
 * reaches it. Pages are set by path; every request is recorded as "METHOD url body cookie".
 */
class TestWeb implements Runnable
{
	ServerSocket server;
	Hashtable pages = new Hashtable();
	Vector requests = new Vector();
	String setCookie = null;

	TestWeb() throws IOException
	{
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this, "TestWeb");
		t.setDaemon(true);
		t.start();
		page("/", "<HTML><BODY>up</BODY></HTML>");
	}

	int port()
	{
		return server.getLocalPort();
	}

	void stop() throws IOException
	{
		server.close();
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

	public void run()
	{
		while (!server.isClosed())
		{
			try
			{
				final Socket s = server.accept();
				new Thread() {
					public void run()
					{
						answer(s);
					}
				}.start();
			}
			catch (IOException e)
			{
			}
		}
	}

	private void answer(Socket s)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			String[] request = in.readLine().split(" ");
			int length = 0;
			String cookie = null;
			String line;
			while ((line = in.readLine()) != null && line.length() > 0)
			{
				if (line.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(line.substring(15).trim());
				if (line.toLowerCase().startsWith("cookie:"))
					cookie = line.substring(7).trim();
			}
			char[] body = new char[length];
			for (int n = 0; n < length; )
				n += in.read(body, n, length - n);
			requests.addElement(request[0] + " " + request[1] + " " + new String(body) + " " + cookie);
			String path = request[1];
			if (path.startsWith("http://"))
				path = path.indexOf('/', 7) < 0 ? "/" : path.substring(path.indexOf('/', 7));
			if (path.indexOf('?') >= 0)
				path = path.substring(0, path.indexOf('?'));
			byte[] data = (byte[])pages.get(path);
			OutputStream out = s.getOutputStream();
			if (data == null)
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
			else
			{
				out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + data.length + "\r\n" + (setCookie != null ? "Set-Cookie: " + setCookie + "\r\n" : "") + "\r\n").getBytes("ISO-8859-1"));
				out.write(data);
			}
			out.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			s.close();
		}
		catch (IOException e)
		{
		}
	}
}
