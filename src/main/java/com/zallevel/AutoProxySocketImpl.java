package com.zallevel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.nio.channels.SocketChannel;

/**
 * A client socket that asks the proxy auto-config script, for each connection, whether to go
 * direct or through a proxy ("PROXY host:port"; the first entry of the list is used).
 */
public class AutoProxySocketImpl extends SocketImpl
{
	private ScriptControl axScriptControl = null;
	private Socket socket = null;

	public AutoProxySocketImpl()
	{
	}

	public void setScriptControl(ScriptControl axScriptControl)
	{
		this.axScriptControl = axScriptControl;
	}

	protected void create(boolean stream) throws IOException
	{
		if (!stream)
			throw new SocketException("AutoProxySocketImpl: stream sockets only");
	}

	protected void connect(String host, int port) throws IOException
	{
		connect(new InetSocketAddress(host, port), 0);
	}

	protected void connect(InetAddress address, int port) throws IOException
	{
		connect(new InetSocketAddress(address, port), 0);
	}

	protected void connect(SocketAddress address, int timeout) throws IOException
	{
		InetSocketAddress target = (InetSocketAddress)address;
		String host = target.getHostName();
		String route = "DIRECT";
		if (axScriptControl != null)
			route = axScriptControl.FindProxyForURL("http://" + host + ":" + target.getPort() + "/", host).trim();
		if (route.indexOf(";") > 0)
			route = route.substring(0, route.indexOf(";")).trim();
		if (route.indexOf("PROXY") == 0)
		{
			String proxy = route.substring(6).trim();
			int colon = proxy.indexOf(":");
			String proxyHost = colon > 0 ? proxy.substring(0, colon) : proxy;
			int proxyPort = colon > 0 ? Integer.parseInt(proxy.substring(colon + 1)) : 80;
			socket = new Socket(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
			socket.connect(target, timeout);
		}
		else
		{
			// a channel's socket does not come back to the socket factory
			socket = SocketChannel.open(target).socket();
		}
		this.address = target.getAddress();
		this.port = target.getPort();
	}

	protected void bind(InetAddress host, int port) throws IOException
	{
		throw new SocketException("AutoProxySocketImpl: client sockets only");
	}

	protected void listen(int backlog) throws IOException
	{
		throw new SocketException("AutoProxySocketImpl: client sockets only");
	}

	protected void accept(SocketImpl s) throws IOException
	{
		throw new SocketException("AutoProxySocketImpl: client sockets only");
	}

	protected InputStream getInputStream() throws IOException
	{
		return socket.getInputStream();
	}

	protected OutputStream getOutputStream() throws IOException
	{
		return socket.getOutputStream();
	}

	protected int available() throws IOException
	{
		return socket.getInputStream().available();
	}

	protected void close() throws IOException
	{
		if (socket != null)
			socket.close();
	}

	protected void sendUrgentData(int data) throws IOException
	{
		socket.sendUrgentData(data);
	}

	public void setOption(int optID, Object value) throws SocketException
	{
		if (socket == null)
			return;
		if (optID == TCP_NODELAY)
			socket.setTcpNoDelay(((Boolean)value).booleanValue());
		else if (optID == SO_TIMEOUT)
			socket.setSoTimeout(((Integer)value).intValue());
	}

	public Object getOption(int optID) throws SocketException
	{
		if (socket == null)
			return null;
		if (optID == TCP_NODELAY)
			return new Boolean(socket.getTcpNoDelay());
		if (optID == SO_TIMEOUT)
			return new Integer(socket.getSoTimeout());
		return null;
	}
}
