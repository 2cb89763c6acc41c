package com.zallevel;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A simple, static class to display a URL in the system browser.
 */
public class BrowserControl {
	 
	// vars
	private static final String  	WIN_ID    = "Windows";
	private static final String     WIN_PATH  = "rundll32";
	private static final String     WIN_FLAG  = "snipurl.dll,LaunchURL";
	private static final String     UNIX_PATH = "netscape";

	private static final String     UNIX_FLAG = "-remote openURL";
	private static final boolean	useJNI	  = (Util.getOS() == Util.WIN_95) || (Util.getOS() == Util.WIN_98);

/**
 * True when the text after the last dot starts with "htm" in any case, so "a.HTML" and "a.htm"
 * match. Null input lands in the catch and gives false.
 */
public static boolean isHtml(String url) {
	try {
		if (url.indexOf('.') == -1)
			return false;
	
		// get suffix
		String suffix = url.substring(url.lastIndexOf('.') + 1);
		
		if (suffix.toLowerCase().indexOf("htm") == 0)
			return true;
		else
			return false;

	} catch (Exception ex) {
		return false;
	}
}

/**
 * Splits fixed on whitespace. A trailing space makes tail its own argument; otherwise tail is
 * glued to the last token. "netscape -remote openURL" plus "(x)" gives [netscape, -remote,
 * openURL(x)].
 */
private static String[] command(String fixed, String tail) {
	StringTokenizer st = new StringTokenizer(fixed);
	Vector args = new Vector();
	while (st.hasMoreTokens())
		args.addElement(st.nextToken());
	if (args.isEmpty() || fixed.endsWith(" "))
		args.addElement(tail);
	else
		args.setElementAt(args.lastElement() + tail, args.size() - 1);
	String[] result = new String[args.size()];
	args.copyInto(result);
	return result;
}

public static boolean isWindowsPlatform() {
	String os = System.getProperty("os.name");
	
	if (os != null && os.startsWith(WIN_ID))
		return true;
	else
		return false;
}


/**
 * Display a URL in the system browser.
 *
 * @param url the url to display
 */
public static void
displayURL(String url) {
  boolean windows = isWindowsPlatform();
  String cmd		  = null;

  try {
	if (windows) {
	  // "&" is passed on as "_amp_"
	 	url = Util.stringReplace(url, "&", "_amp_");
	  cmd = WIN_PATH + " " + WIN_FLAG + " " + url;
	  Runtime.getRuntime().exec(command(WIN_PATH + " " + WIN_FLAG + " ", url));
		  
	} else {
	  // assume Unix or Linux
	  cmd = UNIX_PATH + " " + UNIX_FLAG + "(" + url + ")";		 
	  // Exit code 0 means the running browser took the URL; otherwise a new browser is started
	  // with it.
	  Process p = Runtime.getRuntime().exec(command(UNIX_PATH + " " + UNIX_FLAG, "(" + url + ")"));
		  
	  try {
		// wait for exit code -- if it's 0, command worked,
		// otherwise we need to start the browser up.
		int exitCode = p.waitFor();
		
	 	if (exitCode == 0)
	 	  return;
	 	  
	  } catch (InterruptedException x) {
		System.err.println("Error bringing up browser, cmd='" + cmd + "'");
		System.err.println("Caught: " + x);
		return;
	  }
		
	  // command failed
	  cmd = UNIX_PATH + " " + url;
	  p = Runtime.getRuntime().exec(command(UNIX_PATH + " ", url));
	}

  } catch (Exception ex) {
	System.err.println("Could not invoke browser, command=" + cmd);
	System.err.println("Caught: " + ex);
  }
}

/** 
  * Test method.
  */
public static void main(String s[]) {
  System.out.println("Link to s[0]");
  displayURL(s[0]);
}

}
