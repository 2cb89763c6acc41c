/*
 * Stand-in for the snippet web site and for every other web server the program and its snippets
 * name (the gallery host, the package site, the pages snippets cut up, the ad server). It serves
 * the files of one folder by path, to plain requests and to requests sent to it as an HTTP proxy
 * (absolute URLs), so that a program started with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port> reaches it under any host name. A missing file is a 404; "/" is
 * index.html.
 *
 * Usage: java -cp target/classes standin.WebStandIn <port> <folder>
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class WebStandIn implements Runnable
{
	private File root;
	private ServerSocket server;

	public WebStandIn(int port, File root) throws IOException
	{
		this.root = root.getCanonicalFile();
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this, "WebStandIn");
		t.setDaemon(true);
		t.start();
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	public void stop() throws IOException
	{
		server.close();
	}

	public void run()
	{
		while (!server.isClosed())
		{
			try
			{
				final Socket s = server.accept();
				new Thread(new Runnable() {
					public void run()
					{
						answer(s);
					}
				}).start();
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
			String request = in.readLine();
			int length = 0;
			String line;
			while ((line = in.readLine()) != null && line.length() > 0)
			{
				if (line.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(line.substring(15).trim());
			}
			for (int i = 0; i < length; i++)
				in.read();
			String[] parts = request.split(" ");
			String path = parts[1];
			if (path.startsWith("http://"))
			{
				int slash = path.indexOf('/', 7);
				path = slash < 0 ? "/" : path.substring(slash);
			}
			if (path.indexOf('?') >= 0)
				path = path.substring(0, path.indexOf('?'));
			if (path.endsWith("/"))
				path = path + "index.html";
			File f = new File(root, path).getCanonicalFile();
			boolean found = f.isFile() && f.getPath().startsWith(root.getPath());
			System.out.println("WebStandIn " + parts[0] + " " + parts[1] + (found ? "" : " 404"));
			OutputStream out = s.getOutputStream();
			if (found)
			{
				byte[] data = Files.readAllBytes(f.toPath());
				String type = f.getName().endsWith(".html") ? "text/html" : "application/octet-stream";
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes("ISO-8859-1"));
				out.write(data);
			}
			else
			{
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
			}
			out.flush();
		}
		catch (Exception e)
		{
			System.out.println("WebStandIn " + e);
		}
		try
		{
			s.close();
		}
		catch (IOException e)
		{
		}
	}

	public static void main(String[] args) throws Exception
	{
		WebStandIn w = new WebStandIn(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("WebStandIn serving " + args[1] + " on 127.0.0.1:" + w.getPort());
		Thread.currentThread().join();
	}
}
