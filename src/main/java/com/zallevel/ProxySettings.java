/*
 * Reads the default browser's proxy configuration once, at construction, and publishes it as
 * system properties. The registry names the default browser. For Internet Explorer only the
 * auto-config URL is read. For Netscape the version picks the source: registry values before 4.0,
 * a profile directory from the registry before 4.5, or a profile directory from nsreg.dat after
 * that, whose prefs.js is then scanned for manual or auto settings. A manual HTTP proxy ends in
 * proxyHost and proxyPort properties, plus FTP ones when found. An auto-config URL shows a message
 * and exits the process. getFindProxyFunction fetches a script over a plain HTTP/1.0 socket.
 */
package com.zallevel;

import com.ms.activeX.ActiveXComponent;
import com.ms.com.Variant;
import com.ms.lang.RegKey;
import com.ms.lang.RegKeyException;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URLEncoder;

public class ProxySettings
{

	// for AutoProxy
	private ScriptControl axScriptControl = null;
	/**
	 * Stays null unless the constructor creates and installs its own factory;
	 * getAutoProxySocketImplFactory returns it.
	 */
	private AutoProxySocketImplFactory apsiFactory = null;

	public ProxySettings()
	{
		this(null);
		return;
	}

	/**
	 * Every lookup happens here, and all values live in locals; only the two fields outlive the
	 * constructor.
	 */
	public ProxySettings(AutoProxySocketImplFactory factory)
	{
		super();
		boolean bProxySet = false;			// if this is set, set the sun properties.

		boolean bAutoProxy = false;			// If true, use AutoProxy code.

		String sHTTPProxyHost = null;
		String sHTTPProxyPort = null;

		String sFTPProxyHost = null;
		String sFTPProxyPort = null;

		String sAutoConfigURL = null;

		RegKey regKey2 = null;
		int nProxyType = 0;				// Netscape Proxy Type

		String sProfileDir = null;

		File nsregFile = null;
		FileInputStream fis = null;

		String sCurrentUser = null;

		String sBrowser = "";
		RegKey regKey = null;

		int nVersionEnd = 0;
		String sVersion = null;

		ByteArrayOutputStream buf = null;
		int nByte = 0;

		String sWindowsDir = null;

		int nIndex1 = 0;
		int nIndex2 = 0;
		int nCount = 0;

		String sUserName = null;

		String sPort = null;			// used for AutoProxy code.

		// Asserts the system permission before the registry and file reads that follow.
		com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.SYSTEM);

		// what's the default browser?
		try
		{
			regKey = new RegKey(RegKey.getRootKey(1), "http\\shell\\open\\ddeexec\\Application", 1);
		}
		catch (RegKeyException regKEx)
		{
			System.out.println("Application RegKeyException: " + regKEx);
		}

		try
		{
			// The empty value name reads the key's default value; if the key could not be opened,
			// sBrowser stays "" and control reaches the final else branch.
			if (regKey != null) sBrowser = regKey.getStringValue("");
		}
		catch (RegKeyException regKEx)
		{
			System.out.println("Default RegKeyException: " + regKEx);
		}

		System.out.println("Default Browser: " + sBrowser);


		// Internet Explorer
		if (sBrowser.compareTo("IExplore") == 0)
		{
			// get the AutoConfigURL

			try
			{
				// Only AutoConfigURL is read for this browser, so without it bProxySet stays false
				// and no properties are set.
				regKey2 = new RegKey(RegKey.getRootKey(3), "Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings", 1);
			}
			catch (RegKeyException regKEx)
			{
				System.out.println("RegKeyException: " + regKEx);
			}

			sAutoConfigURL = regKey2.getStringValue("AutoConfigURL", "");
			System.out.println("sAutoConfigURL: " + sAutoConfigURL);
			// A blank or whitespace-only URL counts as no auto-configuration.
			if (sAutoConfigURL.trim().length() > 0)
			{
				bAutoProxy = true;
				bProxySet = true;
			}

		} // End IE.
		else if ((sBrowser.compareTo("Netscape") == 0) || (sBrowser.compareTo("NSShell") == 0))
		{
			try
			{
				regKey = new RegKey(RegKey.getRootKey(2), "SOFTWARE\\Netscape\\Netscape Navigator", 1);
			}
			catch (RegKeyException regKEx)
			{
				regKey = null;
				System.out.println("RegKeyException: " + regKEx);
			}

			// A missing key yields "", which becomes "0" below and selects the pre-4.0 branch.
			sVersion = (regKey == null) ? "" : regKey.getStringValue("CurrentVersion", "");
			new String("SOFTWARE\\Netscape\\Netscape Navigator\\" + sVersion + "\\Main");
			System.out.println("Current Version: " + sVersion);

			// Keeps the text before the first space, so a version such as "4.5 (x)" becomes "4.5".
			// That selects the 4.0 to 4.5 branch, since 4.5 is not below 4.5. No version is read
			// the way of the oldest ones.
			nVersionEnd = sVersion.indexOf(" ");
			if (nVersionEnd != -1) sVersion = sVersion.substring(0, nVersionEnd);
			if (sVersion.length() == 0) sVersion = "0";

			// Netscape Navigator before 4.0
			if (Double.valueOf(sVersion).doubleValue() < 4.0)
			{
				try
				{
					regKey = new RegKey(RegKey.getRootKey(3), "Software\\Netscape\\NETSCAPE NAVIGATOR\\PROXY INFORMATION", 1);
				}
				catch (RegKeyException regKEx)
				{
					regKey = null;
					System.out.println("RegKeyException: " + regKEx);
				}
				// get the values
				if (regKey != null)
				{
					// 0 (direct) - no proxy
					// 1 Manual
					// 2 AutoConfigURL

					nProxyType = regKey.getIntValue("Proxy Type", 0);

					if (nProxyType == 2)
					{
						sAutoConfigURL = regKey.getStringValue("Auto Config URL", "");
						System.out.println("sAutoConfigURL: " + sAutoConfigURL);
						if (sAutoConfigURL.trim().length() > 0)
						{
							bAutoProxy = true;
							bProxySet = true;
						}
					}
					else if (nProxyType == 1)
					{
						bProxySet = true;
						sHTTPProxyHost = regKey.getStringValue("HTTP_Proxy", "");
						// Ports are stored in the registry as integers; a missing value becomes
						// "0".
						sHTTPProxyPort = String.valueOf(regKey.getIntValue("Http_ProxyPort", 0));
						sFTPProxyHost = regKey.getStringValue("FTP_PROXY", "");
						sFTPProxyPort = String.valueOf(regKey.getIntValue("FTP_PROXYPORT", 0));
					}
				}
			}
			// Netscape Navigator before 4.5
			// profile directory: SOFTWARE\Netscape\Netscape Navigator\Users\<current user>\"DirRoot"
			else if (Double.valueOf(sVersion).doubleValue() < 4.5)
			{
				try
				{
					regKey2 = new RegKey(RegKey.getRootKey(2), "SOFTWARE\\Netscape\\Netscape Navigator\\Users", 1);
				}
				catch (RegKeyException regKEx)
				{
					regKey2 = null;
					System.out.println("RegKeyException: " + regKEx);
				}
				if (regKey2 != null)
				{
					sCurrentUser = regKey2.getStringValue("CurrentUser", "");
				}
				try
				{
					// The user name read above is used as a subkey name; the key's DirRoot value
					// becomes the profile directory that prefs.js is read from below.
					regKey2 = new RegKey(RegKey.getRootKey(2), "SOFTWARE\\Netscape\\Netscape Navigator\\Users\\" + sCurrentUser, 1);
				}
				catch (RegKeyException regKEx)
				{
					regKey2 = null;
					System.out.println("RegKeyException: " + regKEx);
				}
				if (regKey2 != null)
				{
					sProfileDir = regKey2.getStringValue("DirRoot", "");
				}

			}
			// Netscape 4.5 and later
			else
			{
				// the current user id is at Software\Netscape\Netscape Navigator\biff\CurrentUser,
				// its profile directory is looked up in nsreg.dat
				try
				{
					regKey = new RegKey(RegKey.getRootKey(3), "SOFTWARE\\Netscape\\Netscape Navigator\\biff", 1);
				}
				catch (RegKeyException regKEx)
				{
					regKey = null;
					System.out.println("RegKeyException: " + regKEx);
				}
				if (regKey != null)
				{
					// Reads the current user id for 4.5 and later from the biff key.
					sUserName = regKey.getStringValue("CurrentUser", "");
					// now replace " " with %20 a la Netscape
					sUserName = URLEncoder.encode(sUserName);

					// URLEncoder turns each space into "+", and this loop swaps each "+" for
					// "%20"; for example "Jo Ann" becomes "Jo+Ann" and then "Jo%20Ann". A literal
					// "+" in the name was already encoded as "%2B", so it is not touched.
					do
					{
						nIndex1 = sUserName.indexOf("+");
						if (nIndex1 != -1)
						{
							sUserName = sUserName.substring(0, nIndex1) + "%20" + sUserName.substring(nIndex1 + 1);
						}
					} while (nIndex1 != -1);

					System.out.println("sUserName: " + sUserName);

					if (sUserName != "")
					{
						// the Windows directory is taken as the parent of user.home
						sWindowsDir =	System.getProperty("user.home").substring(0, System.getProperty("user.home").lastIndexOf(File.separator));
						System.out.println("Windows Dir: " + sWindowsDir);
						nsregFile = new File(sWindowsDir + "\\" + "nsreg.dat");
						try
						{
							fis = new FileInputStream(nsregFile);
						}
						catch (FileNotFoundException exception)
						{
							fis = null;
							System.out.println("new FileInputStream FileNotFoundException " + exception);
						}

						try
						{
							// available only sizes the buffer; when the file is missing, fis is
							// null, nByte becomes -1 and the loop below stops at once.
							buf = new ByteArrayOutputStream((fis == null) ? 0 : fis.available());
						}
						catch (IOException exception)
						{
							System.out.println("getInputStream IOException " + exception);
						}

						do
						{
							try
							{
								nByte = (fis == null) ? -1 : fis.read();
							}
							catch (IOException exception)
							{
								System.out.println("read IOException " + exception);
							}
							if (nByte != -1)
							{
								buf.write(nByte);
							}
						} while (nByte != -1);

						try
						{
							if (fis != null) fis.close();
						}
						catch (IOException exception)
						{
							System.out.println("close IOException " + exception);
						}

						String sTemp = buf.toString();
						// The search starts after the first "Users". Each "ProfileLocation" ends
						// one user's entry, and the entry belongs to this user when the text
						// between the previous marker and this one contains the encoded name.
						int nUsersFound = sTemp.indexOf("Users");
						int nLooper = sTemp.indexOf("ProfileLocation", nUsersFound);
						while (nLooper != -1)
						{
							if (sTemp.substring(nUsersFound, nLooper).indexOf(sUserName) != -1)
							{
								// how long is the sProfileDir string
								nCount = 0;
								// Skips the 15 characters of "ProfileLocation" and the byte after
								// it, then counts characters up to the next NUL to get the
								// directory text.
								nIndex1 = nLooper + 16;
								while (sTemp.charAt(nIndex1 + nCount) != 0x00)
								{
									nCount = nCount + 1;
								}
								sProfileDir = sTemp.substring(nIndex1, nIndex1 + nCount);

								System.out.println("sProfileDir = " + sProfileDir);
								nLooper = -1;	// break out of this loop, once we've got it!
							}
							else
							{
								// Starts the next search just past the current marker, so each
								// entry is tested once.
								nUsersFound = nLooper;
								nLooper = sTemp.indexOf("ProfileLocation", nUsersFound + 16);
							}
						}
					}
				}
			}

			// Either Netscape branch can supply the directory; its prefs.js holds the proxy
			// preferences.
			if ((sProfileDir != "") && (sProfileDir != null))
			{
				nsregFile = new java.io.File(sProfileDir + "\\" + "prefs.js");
				try
				{
					fis = new java.io.FileInputStream(nsregFile);
				}
				catch (java.io.FileNotFoundException exception)
				{
					fis = null;
					System.out.println("new FileInputStream FileNotFoundException " + exception);
				}

				try
				{
					buf = new ByteArrayOutputStream((fis == null) ? 0 : fis.available());
				}
				catch (java.io.IOException exception)
				{
					System.out.println("getInputStream IOException " + exception);
				}

				do
				{
					try
					{
						nByte = (fis == null) ? -1 : fis.read();
					}
					catch (java.io.IOException exception)
					{
						System.out.println("read IOException " + exception);
					}
					if (nByte != -1)
					{
						buf.write(nByte);
					}
				} while (nByte != -1);

				try
				{
					if (fis != null) fis.close();
				}
				catch (java.io.IOException exception)
				{
					System.out.println("close IOException " + exception);
				}

				String sTemp = buf.toString();

				// Set Proxy Type
				nIndex1 = sTemp.indexOf("network.proxy.type");
				if (nIndex1 != -1)
				{
					// The offset skips the 18-character name plus the closing quote, comma and
					// space, so in network.proxy.type", 1) it lands on "1" and stops at ")". Type
					// 2 means an auto URL and type 1 a manual proxy.
					nProxyType = Integer.valueOf(sTemp.substring(nIndex1 + 21, sTemp.indexOf(")", nIndex1 + 21))).intValue();
					if (nProxyType == 2)
					{
						nIndex1 = sTemp.indexOf("network.proxy.autoconfig_url");
						if (nIndex1 != -1)
						{
							// +32 passes the 28-character name and the quote, comma, space and
							// opening quote; the -1 drops the closing quote before ")".
							sAutoConfigURL = sTemp.substring(nIndex1 + 32, sTemp.indexOf(")", nIndex1 + 32) - 1);
							System.out.println("sAutoConfigURL: " + sAutoConfigURL);
							if (sAutoConfigURL.trim().length() > 0)
							{
								bAutoProxy = true;
								bProxySet = true;
							}
						}
					}
					else if (nProxyType == 1)
					{
						bProxySet = true;
						nIndex1 = sTemp.indexOf("network.proxy.http");
						if (nIndex1 != -1)
						{
							// Same layout as the auto URL: +22 skips the 18-character name and the
							// four separators, and -1 drops the closing quote.
							sHTTPProxyHost = sTemp.substring(nIndex1 + 22, sTemp.indexOf(")", nIndex1 + 22) - 1);
							System.out.println("sHTTPProxyHost: " + sHTTPProxyHost);
							nIndex2 = sTemp.indexOf("network.proxy.http_port");

							// The port is unquoted, so +26 skips the 23-character name, quote,
							// comma and space, and the text runs to ")" with nothing dropped.
							sHTTPProxyPort = sTemp.substring(nIndex2 + 26, sTemp.indexOf(")", nIndex2 + 26));
							System.out.println("sHTTPProxyPort: " + sHTTPProxyPort);
						}

						nIndex1 = sTemp.indexOf("network.proxy.ftp");
						if (nIndex1 != -1)
						{
							// +21 and +25 follow the same pattern for the 17- and 22-character FTP
							// names.
							sFTPProxyHost = sTemp.substring(nIndex1 + 21, sTemp.indexOf(")", nIndex1 + 21) - 1);
							nIndex2 = sTemp.indexOf("network.proxy.ftp_port");
							sFTPProxyPort = sTemp.substring(nIndex2 + 25, sTemp.indexOf(")", nIndex2 + 25));
						}
						else
						{
							// Setting "" here makes the check at the end skip the FTP properties.
							sFTPProxyHost = "";
							sFTPProxyPort = "";
						}
					}
				}
			}

		} // End Netscape.
		else
		{
			System.out.println("Not IE or Netscape: " + sBrowser + ".");
		}



		// Shows a message and ends the process with status 0 whenever an auto-config URL was
		// found.
		if(bAutoProxy)
		{
			ROptionDialog.showMessage("AutoConfigure Proxy isn't supported in this version of Snippets. Please reconfigure to a static proxy.", "AutoProxy not Supported");
			System.exit(0);

			System.out.println("bAutoProxy = true");
			axScriptControl = new ScriptControl();
			System.out.println("ScriptControl created");

			String sPACFile = getFindProxyFunction(sAutoConfigURL);

			com.ms.com.Variant args[] = new com.ms.com.Variant[1];
			args[0] = new com.ms.com.Variant(sPACFile);

			if(sPACFile.indexOf("FindProxyForURL") != -1)
			{
				System.out.println("Got PAC file, adding JavaScript to ScriptControl");
				((com.ms.activeX.ActiveXComponent)axScriptControl).invoke("AddCode", args);


				String sHTTPProxyList = axScriptControl.FindProxyForURL("http://www.probe-target.example", "www.probe-target.example");
				System.out.println("HTTP Proxy List: " + sHTTPProxyList);
				if(sHTTPProxyList.indexOf(";") > 0)
				{
					sHTTPProxyList = sHTTPProxyList.substring(0, sHTTPProxyList.indexOf(";"));
				}
				if(sHTTPProxyList.indexOf(":") > 0)
				{
					sPort = sHTTPProxyList.substring(sHTTPProxyList.indexOf(":") + 1);
					sHTTPProxyList = sHTTPProxyList.substring(0, sHTTPProxyList.indexOf(":"));
				}
				if(sHTTPProxyList.indexOf("PROXY") == 0)
				{
					sHTTPProxyList = sHTTPProxyList.substring(6);
				}
				sHTTPProxyHost = sHTTPProxyList;
				sHTTPProxyPort = sPort;


				String sFTPProxyList = axScriptControl.FindProxyForURL("ftp://www.probe-target.example", "www.probe-target.example");
				System.out.println("FTP Proxy List: " + sFTPProxyList);
				if(sFTPProxyList.indexOf(";") > 0)
				{
					sFTPProxyList = sFTPProxyList.substring(0, sFTPProxyList.indexOf(";"));
				}
				if(sFTPProxyList.indexOf(":") > 0)
				{
					sPort = sFTPProxyList.substring(sFTPProxyList.indexOf(":") + 1);
					sFTPProxyList = sFTPProxyList.substring(0, sFTPProxyList.indexOf(":"));
				}
				if(sFTPProxyList.indexOf("PROXY") == 0)
				{
					sFTPProxyList = sFTPProxyList.substring(6);
				}
				sFTPProxyHost = sFTPProxyList;
				sFTPProxyPort = sPort;

				// without a factory from the caller, create and install one here
				if(factory == null)
				{
					apsiFactory = new AutoProxySocketImplFactory();
					apsiFactory.setScriptControl(axScriptControl);
					try
					{
						java.net.Socket.setSocketImplFactory(apsiFactory);
					}
					catch(java.io.IOException e)
					{
						System.out.println("setSocketFactory IOException " + e);
					}
				}
				else
				{
					factory.setScriptControl(axScriptControl);
				}
			}
			else
			{
				System.out.println("Got something other than PAC script from getFindProxyFunction");
				bAutoProxy = false;
				bProxySet = false;
			}
		} // End AutoProxy.

		// Properties are written only when a manual proxy was found. The FTP set is added only
		// when an FTP host was read.
		if(bProxySet && sHTTPProxyHost != null)
		{
			System.getProperties().put("proxySet", "true");
			System.getProperties().put("proxyHost", sHTTPProxyHost);
			System.getProperties().put("proxyPort", sHTTPProxyPort);
			if(sFTPProxyHost != "")
			{
				System.getProperties().put("ftpProxySet", "true");
				System.getProperties().put("ftpProxyHost", sFTPProxyHost);
				System.getProperties().put("ftpProxyPort", sFTPProxyPort);
			}
		}
	}

	/**
	 * Returns "", so every failure in getFindProxyFunction yields empty text.
	 */
	private String getCachedFindProxyFunction()
	{
		return("");
	}

	/**
	 * Parses the URL into host, port and path, sends one GET request, skips the response header
	 * and returns the body as text. Each I/O failure prints a message and returns the empty cached
	 * value.
	 */
	private String getFindProxyFunction(String p_sURL)
	{
		Socket s = null;
		FileOutputStream os = null;
		FileInputStream is = null;
		byte[] srcBuffer = null;
		int nByte = 0;
		ByteArrayOutputStream buf = null;
		String sHttpRequestString = "";
		int nLineCount = 0;	// HTTP header ends after 2 "\r\n" combos

		String sHost = "";
		int nPort = 0;
		String sParam = "";

		// get host
		sHost = p_sURL.substring(p_sURL.indexOf("://") + 3);
		if(sHost.indexOf("/") > 0)
			sHost = sHost.substring(0, sHost.indexOf("/"));
		if(sHost.indexOf(":") > 0)
		{
			String sPort = sHost.substring(sHost.indexOf(":") + 1);
			// A URL without a port leaves nPort at 0.
			nPort = new Integer(sPort).intValue();
			sHost = sHost.substring(0, sHost.indexOf(":"));
		}

		// get param string
		sParam = p_sURL.substring(p_sURL.indexOf("://") + 3);
		// With no "/" after the host, the request path is "/".
		if(sParam.indexOf("/") > 0)
			sParam = sParam.substring(sParam.indexOf("/"));
		else
			sParam = "/";

		// create HTTP request - "GET <path> HTTP/1.0\r\n\r\n"
		sHttpRequestString = new String("GET " + sParam + " HTTP/1.0" + (char)13 + (char)10 + (char)13 + (char)10);

		// open the socket and send the HTTP request, then get the result.
		try
		{
			s = new Socket(sHost, nPort);
		}
		catch(java.io.IOException e)
		{
			System.out.println("new Socket IOException " + e);

			return(getCachedFindProxyFunction());
		}
		try
		{
			os = (java.io.FileOutputStream)s.getOutputStream();
		}
		catch(java.io.IOException e)
		{
			System.out.println("getOutputStream IOException " + e);

			return(getCachedFindProxyFunction());
		}

		try
		{
			os.write(sHttpRequestString.getBytes());
		}
		catch(java.io.IOException e)
		{
			System.out.println("write IOException " + e);

			return(getCachedFindProxyFunction());
		}

		try
		{
			os.flush();
		}
		catch(java.io.IOException e)
		{
			System.out.println("flush IOException " + e);

			return(getCachedFindProxyFunction());
		}


		try
		{
			is = (java.io.FileInputStream)s.getInputStream();
		}
		catch(java.io.IOException e)
		{
			System.out.println("getInputStream IOException " + e);

			return(getCachedFindProxyFunction());
		}

		try
		{
			// available only sizes the starting buffer; ByteArrayOutputStream grows as bytes are
			// written.
			srcBuffer = new byte[is.available()];
			buf = new ByteArrayOutputStream(srcBuffer.length);
		}
		catch(java.io.IOException e)
		{
			System.out.println("getInputStream IOException " + e);

			return(getCachedFindProxyFunction());
		}

		// skip the HTTP header - nLineCount reaches 4 after the "\r\n\r\n" that ends it, the body follows.
		do
		{
			try
			{
				nByte = is.read();
			}
			catch(java.io.IOException e)
			{
				System.out.println("read IOException " + e);

				return(getCachedFindProxyFunction());
			}
			if(nByte != -1)
			{
				// nLineCount tracks progress through CR LF CR LF: states 0 and 2 wait for CR, 1
				// and 3 wait for LF, and any other byte resets it to 0. Once it reaches 4, every
				// later byte is kept as the body.
				if(nLineCount == 4)
				{
					buf.write((char)nByte);
				}
				else if(nLineCount == 0 || nLineCount == 2)
				{
					if((char)nByte == (char)13)
					{
						nLineCount++;
					}
					else
						nLineCount = 0;
				}
				else
				{
					if((char)nByte == (char)10)
					{
						nLineCount++;
					}
					else
						nLineCount = 0;
				}
			}
		} while(nByte != -1);


		try
		{
			s.close();
		}
		catch(java.io.IOException e)
		{
			System.out.println("close IOException " + e);

			return(getCachedFindProxyFunction());
		}

		// The body is decoded with the platform's default charset.
		return(buf.toString());
	}

	/**
	 * Returns null unless the constructor installed its own factory.
	 */
	public AutoProxySocketImplFactory getAutoProxySocketImplFactory()
	{
		return(apsiFactory);
	}
}
