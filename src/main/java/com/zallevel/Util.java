/*
 * Static helper routines for a snippet application: case-insensitive text search and replacement,
 * number, date and hex conversion, file copying and cache cleanup, downloads through
 * SnippetURLConnection, icon loading with local fallbacks, and OS and VM detection. Lookups go
 * through SnippetProperties via prop and the propInt, propBoolean and propDouble helpers. Shared
 * static state includes the cached directory paths, the detected OS and VM codes, the tooltip
 * flags, the tag string, the wait counter and one DecimalFormat. The directory helpers all build
 * on userDir(), so its first result fixes every path derived from it. tipsOK depends on canDoTips,
 * which depends on getVM.
 */
package com.zallevel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class Util
{
	/**
	 * Running total of milliseconds slept by wait(int); getWait reads it and clearWait resets it
	 * to zero.
	 */
	private static int waitms=0;
	public static final String badGif = "badGif.gif";

	/**
	 * Codes returned by getOS. UNKNOWN_OS is also the "not yet detected" value of the OS cache, so
	 * an unrecognised system is looked up again on every call.
	 */
	public static final int UNKNOWN_OS = 0;
	public static final int WIN_NT = 1;
	public static final int WIN_95 = 2;
	public static final int WIN_98 = 3;
	public static final int MAC_OS = 4;

	/**
	 * Codes returned by getVM. UNKNOWN_VM doubles as "not cached", so an unrecognised vendor is
	 * re-read each time.
	 */
	public static final int UNKNOWN_VM = 0;
	public static final int VM_MS_MAC = 1;
	public static final int VM_MS_WIN = 2;
	public static final int VM_SUN_PC = 3;
	public static final int VM_MRJ = 4;
	public static final int VM_SUN = 5;

	private static int OS = 0;
	private static int VM = 0;
	/**
	 * tipsOn holds the preference value last seen by tipsOK, and useTips holds its cached answer.
	 * initial makes the first tipsOK call fill both.
	 */
	private static boolean tipsOn = true;
	private static boolean useTips = true;
	/**
	 * Minimum build number from VMDiagnostics.getJViewBuild that canDoTips accepts for the
	 * Microsoft VM on Windows.
	 */
	private static int tipVMOK = 2829;

	private static boolean initial = true;

	/**
	 * Lazily filled path caches. Each is set on the first call to its accessor and never
	 * recomputed afterwards.
	 */
	private static String userDir = null;
	private static String tempDir = null;
	private static String updateDir = null;
	private static String adDir = null;
	private static String startUpDir = null;
	private static String snippetsDir = null;

	/**
	 * One formatter shared by every doubleToString call; each call overwrites its maximum fraction
	 * digits.
	 */
	private static DecimalFormat nf = new DecimalFormat();


	/**
	 * Property keys that setCurrentDateTimeGlobals fills from the current time. START_DATE and
	 * START_TIME are declared but not written by that method.
	 */
	public final static String MONTH = "GLOBAL.month";
	public final static String DAY = "GLOBAL.day";
	public final static String YEAR = "GLOBAL.year";
	public final static String HOUR = "GLOBAL.hour";
	public final static String MINUTE = "GLOBAL.minute";
	public final static String SECOND = "GLOBAL.second";
	public final static String START_DATE = "GLOBAL.startdate";
	public final static String START_TIME = "GLOBAL.starttime";
	public final static String DATE = "GLOBAL.date";
	public final static String TIME = "GLOBAL.time";

	public static final String JVM = "GLOBAL.jvm";

	/**
	 * Value of the "Snippet.tags" property, read once by getElements and then reused.
	 */
	private static String tags = null;


/**
 * Replaces every occurrence of str1 with str2, matching without regard to case and inserting str2
 * exactly as given. The lower-cased copy is rebuilt after each replacement so that positions stay
 * aligned with retVal. Example: ("aXbx","x","y") finds position 1 to give "aybx", then resumes at
 * 2 and finds position 3, giving "ayby".
 */
public static String stringReplace(String data,String str1, String str2)
{
	String lData = data.toLowerCase();
	String retVal = data;
	int indy = 0;

	//if the target isn't here
	if(lData.indexOf(str1.toLowerCase()) == -1)
		return(data);

	//for each occurence of the target
	while(lData.indexOf(str1.toLowerCase(), indy) >= 0)
	{
		//get its occurence
		int pos = lData.indexOf(str1.toLowerCase(), indy);

		//update search position, past the inserted text
		indy = pos + str2.length();

		//if it's at the beginning
		if(pos == 0)
		{
			//update return data
			retVal =
				str2 + retVal.substring(str1.length());

		}
		//not at beginning
		else
		{
			//update return data
			retVal =
				retVal.substring(0,pos) +
				str2 +
				retVal.substring(pos+str1.length());
		}

		//cache it to search next
		lData = retVal.toLowerCase();
	}
	return(retVal);
}


/**
 * Computes once the Windows Startup folder path under the parent directory of user.home, with the
 * layout chosen by OS. On any non-Windows OS it caches an empty string, so file names joined to it
 * resolve against the working directory.
 */
public final static String startUpDir()
{
	if(startUpDir == null)
	{
		String hm = System.getProperty("user.home");
		hm = hm.substring(0,System.getProperty("user.home").
				lastIndexOf(java.io.File.separator));
		if(getOS() == Util.WIN_NT)
			startUpDir = hm + "/Profiles/All Users/Start Menu/Programs/Startup/";
		else if(getOS() == Util.WIN_95 || getOS() == Util.WIN_98)
			startUpDir = hm + "/Start Menu/Programs/Startup/";
		else
			startUpDir="";
	}

	return(startUpDir);
}


/**
 * Turns tabs, carriage returns and newlines into spaces, then collapses runs of spaces to one.
 * Example: "a\t\tb" becomes "a  b" and then "a b".
 */
public static String stringFilter(String input)
{
	String ret = input;

	if((input.indexOf('\t') != -1) ||
		(input.indexOf('\r') != -1) ||
		(input.indexOf('\n') != -1))
		ret = ret.replace('\t',' ').
			replace('\r',' ').
			replace('\n',' ');

	// Each stringReplace pass halves the runs of spaces, so the loop repeats until no double space
	// is left.
	while(ret.indexOf("  ") != -1)
	{
		ret = Util.stringReplace(ret,"  "," ");
	}

	return(ret);
}


/**
 * Case-insensitive search for trg in buff, returning the index where the first match starts, or
 * -1. An empty target also gives -1. Both characters are upper-cased before they are compared.
 */
public static int stringContains(StringBuffer buff,String trg)
{
	int trgStart = 0;
	int trgPtr = 0;
	int tBSize = buff.length();
	int tBPtr = 0;

	char c = '?';
	char t = '?';


	int tSize = trg.length();

	if(tSize == 0)
		return(-1);

	while(tBPtr < tBSize)
	{
		c = buff.charAt(tBPtr);
		t = trg.charAt(trgPtr);

		if(Character.isLowerCase(c))
			c = Character.toUpperCase(c);

		if(Character.isLowerCase(t))
			t = Character.toUpperCase(t);

		if(c == t)
		{
			if(trgPtr == 0)
				trgStart = tBPtr;

			trgPtr ++;

			if(trgPtr == tSize)
			{
				return(trgStart);
			}
		}
		else
		{
			//restart just after the start of the partial match
			if(trgPtr > 0)
				tBPtr = trgStart;
			trgPtr = 0;
		}

		tBPtr ++;
	}
	return(-1);
}

/**
 * Searches the whole array.
 */
public static int stringContains(char buff[],String trg)
{
	return(stringContains(buff,0,buff.length,trg));
}

/**
 * Same search as the StringBuffer version, restricted to sBSize characters starting at start. The
 * returned index is absolute within buff, not relative to start.
 */
public static int stringContains(char buff[],int start, int sBSize, String trg)
{
	int trgStart = 0;
	int trgPtr = 0;
	int tBSize = sBSize;
	int tBPtr = start;

	char c = '?';
	char t = '?';


	int tSize = trg.length();

	if(tSize == 0)
		return(-1);

	while(tBPtr - start < tBSize)
	{
		c = buff[tBPtr];
		t = trg.charAt(trgPtr);

		if(Character.isLowerCase(c))
			c = Character.toUpperCase(c);

		if(Character.isLowerCase(t))
			t = Character.toUpperCase(t);

		if(c == t)
		{
			if(trgPtr == 0)
				trgStart = tBPtr;

			trgPtr ++;

			if(trgPtr == tSize)
			{
				return(trgStart);
			}
		}
		else {
			//restart just after the start of the partial match
			if(trgPtr > 0)
				tBPtr = trgStart;
			trgPtr = 0;
		}

		tBPtr ++;
	}

	return(-1);
}


/**
 * Removes one pair of surrounding double quotes and leaves any other string untouched.
 */
public static String stripQuotes(String s)
{
	if(s == null)
		return(null);

	if(s.startsWith("\"") && s.endsWith("\""))
		return(s.substring(1,s.length()-1));

	return(s);
}

/**
 * A case-sensitive suffix check comes first, and isExtType then catches other cases such as
 * ".SNP".
 */
public final static boolean isSnippetFile(String path)
{
	if(path.endsWith(".snp"))
		return(true);
	else
		return(isExtType(path,".snp"));
}

public final static boolean isPropertiesFile(String path)
{
	if(path.endsWith(".snipdef"))
		return(true);
	else
		return(isExtType(path,".snipdef"));
}
/**
 * Relative tolerance test: num passes when it differs from val by at most val*tol. Example:
 * within(95,100,0.1) compares 5 <= 10 and is true.
 */
public static boolean within(double num, double val, double tol)
{
	return(Math.abs(val - num) <= (val * tol));
}

public static boolean isWin9X()
{
	int os = Util.getOS();

	return((os == Util.WIN_95 || os == Util.WIN_98));
}


/**
 * Parses "year:month:day:hour:minute" into epoch milliseconds in the default time zone. The month
 * is 1-based in the text and converted to the calendar's 0-based month. Fields left out stay 0,
 * while fields that fail to parse take the fallback value set in their catch.
 */
public static long parseDate(String str)
{
	StringTokenizer st = new StringTokenizer(str,":");

	int y = 0;
	int m = 0;
	int d = 0;
	int h = 0;
	int mi = 0;

	if(st.hasMoreTokens())
	{
		try {
			y = Integer.parseInt(st.nextToken());
		}
		catch(NumberFormatException ne)
		{
			y = 1999;
		}
	}
	if(st.hasMoreTokens())
	{
		try {
			m = Integer.parseInt(st.nextToken()) - 1;
		}
		catch(NumberFormatException ne)
		{
			m = 0;
		}
	}
	if(st.hasMoreTokens())
	{
		try {
			d = Integer.parseInt(st.nextToken());
		}
		catch(NumberFormatException ne)
		{
			d = 1;
		}
	}
	if(st.hasMoreTokens())
	{
		try {
			h = Integer.parseInt(st.nextToken());
		}
		catch(NumberFormatException ne)
		{
			h = 0;
		}
	}
	if(st.hasMoreTokens())
	{
		try {
			mi = Integer.parseInt(st.nextToken());
		}
		catch(NumberFormatException ne)
		{
			mi = 0;
		}
	}

	GregorianCalendar g = new GregorianCalendar(y,m,d,h,mi);

	Date dd = g.getTime();

	return(dd.getTime());
}


/**
 * All fields are formatted from one Date instance, so the separate month, day, hour and other
 * values always agree with each other and with the combined DATE and TIME values.
 */
public static void setCurrentDateTimeGlobals()
{
	DateFormat fdate = new SimpleDateFormat("MMM dd, yyyy");
	DateFormat ftime = new SimpleDateFormat("HH:mm:ss");

	DateFormat fm = new SimpleDateFormat("MM");
	DateFormat fd = new SimpleDateFormat("dd");
	DateFormat fy = new SimpleDateFormat("yyyy");
	DateFormat fh = new SimpleDateFormat("HH");
	DateFormat fmi = new SimpleDateFormat("mm");
	DateFormat fs = new SimpleDateFormat("ss");

	Date d = new Date();

	SnippetProperties.putProp(MONTH,fm.format(d));
	SnippetProperties.putProp(DAY,fd.format(d));
	SnippetProperties.putProp(YEAR,fy.format(d));
	SnippetProperties.putProp(DATE,fdate.format(d));
	SnippetProperties.putProp(HOUR,fh.format(d));
	SnippetProperties.putProp(MINUTE,fmi.format(d));
	SnippetProperties.putProp(SECOND,fs.format(d));
	SnippetProperties.putProp(TIME,ftime.format(d));
}




/**
 * True only when every bit of val is set in ret. Example: ret 6 (binary 110) with val 2 is true,
 * and with val 3 is false.
 */
public static boolean isMaskSet(int ret,int val)
{
	return(((ret&val) == val));
}

/**
 * True only when trg matches at exactly start and the slice length equals the target length, so
 * the slice must be exactly the target, ignoring case.
 */
public static boolean stringEquals(char buff[],int start,int size,String trg)
{
	int res = Util.stringContains(buff,start,size,trg);

	return( (res == start) && (size == trg.length()) );
}

/**
 * Replaces only the first occurrence of placeholder p. When p is absent, indexOf returns -1,
 * substring throws, and the catch returns str unchanged.
 */
public static String _params(String str,String val,String p)
{
	try {
		int pos = str.indexOf(p);
		StringBuffer buff = new StringBuffer("");
		buff.append(str.substring(0,pos));
		buff.append(val);
		buff.append(str.substring(pos + p.length(),str.length()));
		return(new String(buff));
	}
	catch(Exception e) {
		return(str);
	}
}


public static String params(String str,String val)
{
	return(_params(str,val,"$0"));
}

/**
 * Placeholders are filled in order, so a "$1" inside val would itself be replaced by val1.
 */
public static String params(String str,String val,String val1)
{

	str = _params(str,val,"$0");

	return(_params(str,val1,"$1"));
}

public static String params(String str,String val,String val1,String val2)
{
	str = _params(str,val,"$0");

	str = _params(str,val1,"$1");

	return(_params(str,val2,"$2"));
}

/**
 * Looks up the port name stored under "Util.comPort." followed by the index.
 */
public static String portName(int i)
{
	return(prop("Util.comPort." + i));
}

/**
 * Prepends spaces so that s ends at width i, which right-aligns it. Example: ("ab",5) gives "
 * ab". The pad source holds 34 spaces, so i minus the length of s must not exceed 34.
 */
public static String padRight(String s,int i)
{
	String pad = "                                  ";
	int size = s.length();

	if(size >= i)
		return(s);
	pad = pad.substring(0,i-size);
	return(pad + s);
}

/**
* Returns the total amount of time in ms spent
* pausing execution with a wait
* @returns wait time to date in ms
*/
public static int getWait()
{
	return(waitms);
}

/**
 * Converts platform separators to '/', but keeps the separator that directly follows a drive
 * colon. Example on Windows: "C:\dir\f.txt" becomes "C:\dir/f.txt".
 */
public static final String fixSeparators(String name)
{
	String root = ":" + File.separator;

	int indy = name.indexOf(root);

	if(indy >= 0)
	{
		String rest = name.substring(indy + root.length()).
			replace(File.separatorChar,'/');

		return(name.substring(0,indy) + root + rest);
	}
	else
		return(name.replace(File.separatorChar,'/'));
}



/**
 * Deletes the plain files directly inside userDir/fPath. Subdirectories and their contents are
 * left alone, and failed deletions are ignored.
 */
public static void eraseFiles(String fPath)
{
	String file = Util.userDir() + "/" + fPath;
	File f = new File(file);
	if(!f.isDirectory())
		return;
	String[] dList = f.list();
	for(int i = 0; i < dList.length;i++)
	{
		f = new File(new File(file),dList[i]);
		if(!f.isDirectory())
		{
			f.delete();
		}
	}
}

/**
* low
* @returns low four bits of byte as int
*/
public static int low(int b)
{
	return(b & 0x0F);
}

/**
* low
* @returns low four bits of byte as int
*/
public static int low(byte b)
{
	return(b & 0x0F);
}

/**
 * Returns true only when the preference is on and canDoTips allows it. The preference is re-read
 * on every call, and the capability is recomputed when the preference differs from the last value
 * seen.
 */
public static boolean tipsOK()
{
	if(initial)
	{
		tipsOn = Prefs.useTips();
		useTips = (tipsOn && canDoTips());
		initial = false;
	}

	if(tipsOn != Prefs.useTips())
	{
		useTips = (Prefs.useTips() && canDoTips());
		tipsOn = (Prefs.useTips() && useTips);
	}

	return(useTips);
}


/**
 * Downloads url into Paths.indexFileName and returns the first line of that file. If the download
 * fails, whatever that file already holds is still read. Read errors are logged and return "", and
 * an empty file yields null from readLine.
 */
public static String getRemoteString(String url)
{
	String ret = "";

	SnippetURLConnection con = null;

	try {
		con = new SnippetURLConnection(url,true);
		con.downloadToFile(Paths.indexFileName);
	}
	catch (Exception e) {
		System.out.println("getRemoteString " + url + "\t" + e);
	}

	try {
		InputStreamReader in = null;

		in = new FileReader(Paths.indexFileName);

		if(in == null)
		{
			return(ret);
		}

		BufferedReader b = new BufferedReader(in);

		ret = b.readLine();

		b.close();
		in.close();
	}
	catch(MalformedURLException e) {
		System.out.println("ad file bad "+e + "\t" + url);
	}
	catch(IOException e)
	{
		System.out.println("IO ad file bad "+e + "\t" + url);
	}
	catch(Exception e) {
		System.out.println("ad file bad "+e + "\t" + url);
	}

	return(ret);
}

/**
 * Failures are only printed and never thrown, so callers cannot tell whether the file arrived.
 */
public static void downloadFromWebSite(String source,String destination)
{
	SnippetURLConnection con = null;

	try {
		con = new SnippetURLConnection(source,true);
		if(!con.downloadToFile(destination))
		{
			System.out.println("Util.downloadFromWebSite " + source + "\tto " + destination + " FAILED");
		}
	}
	catch(Exception e)
	{
		System.out.println("Util.downloadFromWebSite " + e);
	}
}

/**
 * Reads "System.dir.<os key>" and resolves it to a volume through prependSystemVolume, which can
 * return null on Windows.
 */
public static File getSystemDirectory()
{
	String path = prop("System.dir." + getSystemKey());

	return(prependSystemVolume(path));
}

public static boolean isWindows()
{
	int os = Util.getOS();

	return(os == Util.WIN_95 || os == Util.WIN_98 || os == Util.WIN_NT);
}


public static String prop(String name)
{
	return(SnippetProperties.getProp(name));
}

/**
 * Case-insensitive suffix test. An extension longer than the string returns false before substring
 * is called.
 */
public static final boolean isExtType(String str, String ext )
{
	int lengthString = str.length();
	int lengthExt = ext.length();

	if (lengthExt > lengthString)
		return false;

	return str.substring( lengthString - lengthExt ).equalsIgnoreCase( ext );
}

public static final String tempDir()
{
	//if it's not set yet
	if(tempDir == null)
	{
		tempDir = Util.userDir() + "/" + Paths.tempDir;
	}

	//return temp dir
	return(tempDir);
}

/**
 * Same derivation as startUpDir, but it targets the Snippets program folder, the source that
 * setStartUp copies the shortcut from.
 */
public final static String snippetsDir()
{
	//if it's not set yet
	if(snippetsDir == null)
	{
		String hm = System.getProperty("user.home");
		hm = hm.substring(0,System.getProperty("user.home").
				lastIndexOf(java.io.File.separator));
		if(getOS() == Util.WIN_NT)
			snippetsDir = hm + "/Profiles/All Users/Start Menu/Programs/Snippets/";
		else if(getOS() == Util.WIN_95 || getOS() == Util.WIN_98)
			snippetsDir = hm + "/Start Menu/Programs/Snippets/";
		else
			snippetsDir="";
	}
	return(snippetsDir);
}


/**
 * Looks for the upper-cased flag wrapped in colons inside the cached tags string. Example: with
 * tags ":A:B:", getElements("b") is true. Later changes to the property are not seen.
 */
public static boolean getElements(String flag)
{
	if(tags == null)
		tags = prop("Snippet.tags");

	String ret = ":" + flag.toUpperCase() + ":";

	if(tags.indexOf(ret) == -1)
		return(false);
	else
		return(true);
}

/**
 * Case-insensitive ascending bubble sort done in place. Each pass moves the smallest remaining
 * entry down to index i and stops early when a pass swaps nothing. An exception, such as from a
 * null entry, is swallowed and leaves the array partly sorted.
 */
public static void sortStrings(String[] array)
{
	try
	{
		for(int i=0; i<array.length-1; i++)
		{
			boolean changed = false;
			for(int j=array.length-2; j>=i; j--)
			{
				if(array[j].toLowerCase().compareTo(array[j+1].toLowerCase()) > 0)
				{
					String tmp = array[j];
					array[j] = array[j+1];
					array[j+1] = tmp;

					changed = true;
				}
			}

			if(!changed)
				break;
		}
	}
	catch(Exception e) {}
}

/**
 * Only the exact os.name values listed are recognised. Any other name maps to UNKNOWN_OS.
 */
public static int getOS()
{
	if( OS != UNKNOWN_OS )
		return( OS );

	String osString = System.getProperty("os.name");

	if( osString.equals( "Windows NT" ) )
		OS = WIN_NT;
	else if( osString.equals( "Windows 98" ) )
		OS = WIN_98;
	else if( osString.equals( "Windows 95" ) )
		OS = WIN_95;
	else if( osString.equals( "Mac OS" ) )
		OS = MAC_OS;
	else
		OS = UNKNOWN_OS;

	return( OS );
}

/**
 * Parses amounts such as "-1 1/2", "50%", "1,234" or "3 (approx)" into a double, and returns 0
 * after logging on any failure. It strips the sign, drops parenthesised text, notes a percent
 * sign, removes commas, then either parses one number or adds up the space-separated whole and
 * fraction tokens.
 */
public static double parseFraction(String amt)
{
	try {
		double total = 0D;
		double na = 0D;
		double nb = 0D;

		boolean percent = false;

		String s = amt;

		s= s.trim();

		// A space after the sign is removed, so "- 3" parses like "-3".
		if(s.startsWith("-"))
			s = "-" + s.substring(1).trim();
		else if(s.startsWith("+"))
			s = s.substring(1).trim();

		// Text from an opening parenthesis onward is dropped, as in "3 (approx)" becoming "3". A
		// parenthesised group at the start is skipped instead.
		if(s.indexOf("(") > 0)
			s = s.substring(0,s.indexOf("(")).trim();


		if(s.indexOf("(") == 0)
			s = s.substring(s.indexOf(")") + 1).trim();

		if(s.indexOf('%') >= 0)
		{
			percent = true;
			s = s.substring(0,s.indexOf('%')).trim();	
		}


		if(s.indexOf(",") >= 0)
		{
			String t = s;
			s = "";
			StringTokenizer stz = new StringTokenizer(t,",");
			while(stz.hasMoreTokens())
			{
				s = s + stz.nextToken();
			}
		}


		if(s.indexOf("/") < 0)
		{
			if(percent)
				return(Double.valueOf(s).doubleValue() / 100);
			else
				return(Double.valueOf(s).doubleValue());
		}
		else
		{
			StringTokenizer st = new StringTokenizer(s," ");
	
			String w;
			int indy;
			String sn;
			String sd;

			while(st.hasMoreTokens())
			{
				w = st.nextToken();

				if(w.indexOf("/") < 0)
				{
					try
					{
						// This parse only filters out words that are not numbers, which are
						// skipped by continue.
						na = Double.valueOf(w).doubleValue();
					}
					catch(NumberFormatException ne) {
						continue;
					}

					total += Double.valueOf(w).doubleValue();
					continue;
				}

				indy = w.indexOf("/");

				sn = w.substring(0,indy);
				sd = w.substring(indy + 1);
	
				na = Double.valueOf(sn).doubleValue();
				nb = Double.valueOf(sd).doubleValue();
				// A negative whole part makes the fraction subtract. Trace: "-1 1/2" gives total
				// -1, and then -1 - 0.5 = -1.5.
				if(total < 0D)
				{
					total = total - (na/nb);
					continue;
				}
				else
				{
					total = total + (na/nb);
					continue;
				}
			}

			if(percent)
				return(total / 100);
			else
				return(total);

		}
	} catch(Exception e) {
		System.out.println("Util.parseFraction " + amt + "\t" + e);
		return(0D);
	}
}

/**
 * Bits 4 to 7 as a value from 0 to 15. Example: 0xA7 gives 10, and low gives 7.
 */
public static int high(int b)
{
	return((b & 0xF0) >> 4);
}

public static int high(byte b)
{
	return((b & 0xF0) >> 4);
}

/**
 * Walks up the container chain starting from c's parent, so c itself is never returned. Returns
 * the nearest enclosing Window, or null at the top.
 */
public static Window getWindow(Component c)
{
	Component cc = c.getParent();

	while(true)
	{
		if(cc instanceof Window)
			return((Window)cc);

		if(cc == null)
			return(null);

		cc = cc.getParent();
	}
}



/**
 * In AWT, BUTTON3_MASK has the same value as META_MASK, so the test is a pure bit-mask check on
 * the modifiers.
 */
public static boolean isRightButton(MouseEvent me)
{
	if(isMaskSet(me.getModifiers(),MouseEvent.BUTTON3_MASK))
	{
		return(true);
	}
	else
		return(false);
}

public static boolean isLeftButton(MouseEvent me)
{
	if(isMaskSet(me.getModifiers(),MouseEvent.BUTTON1_MASK))
	{
		return(true);
	}
	else
		return(false);
}




/**
 * Deletes every plain file in the temp directory, whatever its age.
 */
public static void forceEraseTempFiles()
{
	String file = Util.userDir() + "/" + Paths.tempDir;
	File f = new File(file);
	if(!f.isDirectory())
		return;
	String[] dList = f.list();
	for(int i = 0; i < dList.length;i++)
	{
		f = new File(new File(file),dList[i]);
		if(!f.isDirectory())
		{
			f.delete();
		}
	}

}


/**
 * Files whose full path string contains "SNIP" are deleted at once. Any other file is deleted only
 * when it is older than getAgeCacheDays days, where one day is 86,400,000 ms, so 7 days means
 * 604,800,000 ms. The test runs on the whole path, not only the file name.
 */
public static void eraseTempFiles()
{
	String file = Util.userDir() + "/" + Paths.tempDir;
	File f = new File(file);
	if(!f.isDirectory())
		return;
	String[] dList = f.list();
	for(int i = 0; i < dList.length;i++)
	{
		f = new File(new File(file),dList[i]);
		if(!f.isDirectory())
		{
			if(f.toString().indexOf("SNIP") < 0 &&
					f.toString().indexOf("_SNIP_PAC") < 0)
			{
				if(((new Date()).getTime() - f.lastModified()) >
					SnippetProperties.getAgeCacheDays() * (24 * 60 * 60 * 1000L))
				{
					f.delete();
				}
			}
			else
				f.delete();
		}
	}
}

public static void eraseTempFiles(String p)
{
	try
	{
		if(p.toLowerCase().indexOf("http://") == 0)
		{
			URL u = new URL(p);
			String file = Util.userDir() + "/" + Paths.tempDir;
			File f = new File(file);
			if(!f.isDirectory())
				return;
			String[] dList = f.list();
			for(int i = 0; i < dList.length;i++)
			{
				f = new File(new File(file),dList[i]);
				if(!f.isDirectory())
				{
					if(f.getName().indexOf(u.getHost()) > 0)
						f.delete();
				}
			}
		}
	}
	catch(Exception e) {

	}
}

/**
 * Returns 0 for null or unparsable input.
 */
public static float tofloat(String s)
{
	try {
		return(Float.valueOf(s).floatValue());
	}
	catch(Exception e) {
		return(0F);
	}
}

/**
 * With 0 places, Math.round yields a long that is widened to a double, so 3.6 becomes "4.0".
 * Otherwise the shared DecimalFormat rounds to at most places digits and applies its locale
 * grouping.
 */
public static String doubleToString(double d, int places)
{
	if(places == 0)
		return(Double.toString(Math.round(d)));

	nf.setMaximumFractionDigits(places);

	return(nf.format(d));

}

/**
 * Returns the whole file with "\n" after every line, including the last, so lines "a" and "b" give
 * "a\nb\n". An IOException is logged, the readers are closed and it is rethrown. Other exceptions
 * are logged and return the text read so far.
 */
public static String getLocalString(File file) throws IOException
{
	String ret = "";
	InputStreamReader in = null;
	BufferedReader b = null;
	try {
		String line = "";

		in = new FileReader(file);

		b = new BufferedReader(in);

		line = b.readLine();

		while(line != null)
		{
			ret = ret + line + "\n";
			line = b.readLine();
		}
		b.close();
		in.close();
	}
	catch(IOException e) {
		System.out.println("IO desc file bad "+e + "\t" + file);
		if(b != null)
			b.close();
		if(in != null)
			in.close();
		throw e;
	}
	catch(Exception e) {
		System.out.println("ad file bad "+e + "\t" + file);
		if(b != null)
			b.close();
		if(in != null)
			in.close();
	}

	return(ret);
}


/**
 * Runs finalization and GC for at most 10 rounds, continuing while free memory after a round is at
 * least what it was before.
 */
public static void  fullGC()
{
	int n = 10;
	Runtime r = Runtime.getRuntime();
	long m =  r.freeMemory();
	long l = 0;

	//collect until free memory stops growing or the tries run out
	do
	{
		l = m;
		r.runFinalization();
		r.gc();
		m = r.freeMemory();
	} while(--n != 0 && (m >= l));
}


/**
 * Vendor checks run in order: Microsoft on Windows, then Sun on Windows, then Apple, then Sun
 * elsewhere. The first match is cached.
 */
public static int getVM()
{
	if( VM != UNKNOWN_VM )
		return( VM );

	String vm = System.getProperty( "java.vendor" );

	if( (vm.indexOf("Microsoft") != -1 ) && ( isWindows() ) )
	{
			VM = VM_MS_WIN;
	}
	else if( (vm.indexOf("Microsoft") != -1 ) && ( isWindows() ) )
	{
			VM = VM_MS_WIN;
	}	
	else if ( (vm.indexOf("Sun") !=-1) && (isWindows()))
	{
		VM = VM_SUN_PC;
	}
	else if ( vm.indexOf("Apple") !=-1 )
	{
		VM = VM_MRJ;
	}
	else if( vm.indexOf("Sun") != -1 )
	{
		VM = VM_SUN;
	}
	else
		VM = UNKNOWN_VM;

	return( VM );
}

/**
 * The default applies only when the property is missing. A value that is not a number throws
 * NumberFormatException.
 */
public static int propInt(String s,int i)
{
	String v = SnippetProperties.getProp(s);

	if(v == null)
		return(i);

	return(Integer.parseInt(v));
}

public static int propInt(String s)
{
	return(propInt(s,0));
}

/**
 * Deletes the destination first and then fetches through forceDownloadToFile with false as the
 * connection flag. Failures are printed, not thrown.
 */
public static void forceDownloadFromWebSite(String source,String destination)
{
	SnippetURLConnection con = null;

	try {
		File d = new File(destination);

		d.delete();

		con = new SnippetURLConnection(source,false);

		if(!con.forceDownloadToFile(destination))
		{
			System.out.println("Util.forceDownloadFromWebSite " + source + "\t" + destination +" FAILED");
		}
	}
	catch(Exception e)
	{
		System.out.println("Util.forceDownloadFromWebSite " + source + "\t" + destination + "\n" + e);
	}
}



public static boolean canDoTips()
{
	if(getVM() == VM_MS_WIN &&
			VMDiagnostics.getJViewBuild() >= tipVMOK)// 2829
	{
		return(true);
	}
	else
	{
		return(false);
	}

}

/**
 * user.dir is canonicalised once. If canonicalisation fails, the raw property value is cached.
 */
public final static String userDir()
{

	if(userDir == null)
	{
		userDir = System.getProperty("user.dir");

		try {
			userDir = new File(userDir).getCanonicalPath();
		}
		catch(IOException e) {
			System.out.println("userDir " + e);
		}
	}
	return(userDir);
}


public final static String updateDir()
{
	//if it's not set yet
	if(updateDir == null)
	{
		updateDir = Util.userDir() + "/" + Paths.updateDir;
	}

	//return update dir
	return(updateDir);
}


public final static String adDir()
{
	//if it's not set yet
	if(adDir == null)
	{
		adDir = Util.userDir() + "/" + Paths.adDir;
	}

	//return ad dir
	return(adDir);
}




public static RImage makeIcon(String root,String name)
{
	return(makeIcon(root,name,-1,-1));
}

/**
 * Fetches name through SnippetURLConnection and builds the image from the downloaded temp file
 * when one exists, otherwise from the connection URL. Any exception falls back to makeLocalIcon
 * under root.
 */
public static RImage makeIcon(String root,String name,int W, int H)
{
	try {
		RImage ret = null;
		SnippetURLConnection con = new SnippetURLConnection(name,true);
		con.submitData();
		if(con.getTempName() != null && con.getTempName().length() > 0)
			ret = new RImage(con.getTempName(),W,H);
		else
			ret = new RImage(con.getURL(),W,H);
		con.closeInputStream();
		return(ret);
	}
	catch(Exception e) {
		return(makeLocalIcon(root,name,W,H));
	}
}

/**
 * A null trans defers to the plain overload. The local fallback here does not receive trans.
 */
public static RImage makeIcon(String root,String name,int W, int H, Rectangle trans)
{
	if(trans == null)
		return(makeIcon(root,name,W,H));

	try {
		RImage ret = null;
		SnippetURLConnection con = new SnippetURLConnection(name,true);
		con.submitData();
		if(con.getTempName() != null && con.getTempName().length() > 0)
			ret = new RImage(con.getTempName(),W,H,trans);
		else
			ret = new RImage(con.getURL(),W,H,trans);
		con.closeInputStream();
		return(ret);
	}
	catch(Exception e) {
		return(makeLocalIcon(root,name,W,H));
	}
}


/**
 * Three-step fallback: url/path, then path in the image directory under userDir, then the badGif
 * placeholder there.
 */
public static RImage makeLocalIcon(String url,String path,int W,int H)
{
	RImage g = new RImage(url + "/" + path,W,H);


	if(!g.exists())
	{
		g = new RImage(Util.userDir() + "/" + Paths.imageDir + "/" + path,W,H);
	}

	if(!g.exists())
	{
		g = new RImage(Util.userDir() + "/" + Paths.imageDir + "/" + badGif,W,H);
	}

	return(g);
}

public static RImage makeLocalIcon(String url,String path)
{
	RImage g = makeLocalIcon(url,path,-1,-1);
	return(g);
}


/**
 * Skips the url-relative step and tries only the image directory and then badGif.
 */
public static RImage makeLocalIcon(String path)
{
	return(makeLocalIcon2(path,-1,-1));
}


/**
 * The empty root makes the local fallback first try "/" followed by name.
 */
public static RImage makeIcon(String name)
{
	return(makeIcon("",name));
}

/**
 * Example: "Windows NT" becomes "Windows.NT", used in the System.dir property key.
 */
public static String getSystemKey()
{
	return(System.getProperty("os.name").replace(' ','.'));
}



/**
 * On Windows, tries drive letters C through Z in front of path and returns the first one that is
 * an existing directory, or null if none is. Other systems use path as given.
 */
private static File prependSystemVolume(String path)
{
	int p = Util.getOS();

	switch(p)
	{
		case Util.WIN_NT:
		case Util.WIN_95:
		case Util.WIN_98:
		{
			byte[] trailer = new byte[1];
			String sTest = null;
			//try each drive letter from C to Z
			for(byte b = 'C'; b <= 'Z'; b++)
			{
				trailer[0] = b;
				sTest = new String(trailer) + ":" + path;
				File file = new File(sTest);
				if( file.isDirectory() )
				{
					return( file );
				}
			}
			return( null );
		}
		case Util.MAC_OS:
			{
				return( new File( path ) );
			}
		default:
			{
				return( new File( path ) );
			}
	}

}

/**
 * Returns the resulting start-up state. Turning on copies Snippets.lnk from snippetsDir into
 * startUpDir unless it is already there, and a failed copy gives false. Turning off deletes the
 * link and returns true only when the deletion fails.
 */
public static boolean setStartUp(boolean onOff)
{

	if(onOff)
	{	
		File fp1 = new File(startUpDir() + "Snippets.lnk");

		if(fp1.exists())
		{
			return(onOff);
		}

		File fp2 = new File(snippetsDir() + "Snippets.lnk");

		try {
			copyFile(fp2,fp1);
			return(onOff);
		}
		catch(Exception e) {
			return(false);
		}
	}
	else
	{
		File fp1 = new File(startUpDir() + "Snippets.lnk");

		if(fp1.exists())
		{
			if(fp1.delete())
			{
				return(false);
			}
			else
			{
				return(true);
			}
		}
	}

	return(onOff);
}


/**
 * True only for "true" in any case. A missing property is false.
 */
public static boolean propBoolean(String s)
{
	String v = SnippetProperties.getProp(s);

	if(v == null)
		return(false);

	return(v.equalsIgnoreCase("true"));
}

/**
 * Unsigned value from 0 to 255, so (byte)0xFF gives 255.
 */
public static int integer(byte a)
{
	return(0xFF & a);
}
/**
 * Big-endian 16-bit value: bytes 0x12 and 0x34 give 0x1234, which is 4660.
 */
public static int integer(byte a, byte b)
{
	return((( a & 0xFF) << 8)  | (b & 0xFF));
}


/**
 * Throws if the source is missing and does nothing when both files are the same. The destination
 * is opened before the source, so it is created or truncated even when the source then fails to
 * open. Copies the source's length in 4 KB chunks.
 */
public static void copyFile(File i, File o) throws IOException
{
	if(!i.exists())
	{
		throw new IOException("no such file");

	}
	else if(i.equals(o))
		return;
	else if(i.getAbsolutePath().equals(o.getAbsolutePath()))
		return;

	FileInputStream src = null;
	FileOutputStream dest = null;

	try {
		//open the destination file
		dest = new FileOutputStream(o);
	}
	catch(java.io.IOException e)
	{
		throw new IOException("problem opening: " + o.getAbsolutePath() + " :" + e);
	}

	try {
		//open the source file
		src = new FileInputStream(i);
	}
	catch(java.io.IOException e)
	{
		throw new IOException("problem opening: " + i.getAbsolutePath());
	}

   try {
		long size = i.length();
		int incr = 4096;  // buffer size
		int count = 0;
		int bytesRead = 0;
		byte[] buffer = new byte[incr];

		while(count < size)
		{
			bytesRead = src.read(buffer);
			dest.write(buffer, 0, bytesRead);
			count += bytesRead;
		}

		src.close();    //close input stream.
		dest.close();   //close output stream.
	}
   catch(java.io.IOException e)
	{
		throw new IOException("problem writing to: " + o.getAbsolutePath());
	}
}


/**
 * There is no default, so a missing or non-numeric property throws.
 */
public static double propDouble(String s)
{
	return(Double.valueOf(SnippetProperties.getProp(s)).doubleValue());
}

public static int getPortCount()
{
	return(Integer.parseInt(prop("Util.comPort.count")));
}

public static void clearWait()
{
	waitms = 0;
}

/**
 * Adds to the wait total only when the sleep completes. An interrupted sleep is neither counted
 * nor reported.
 */
public static void wait(int ms)
{
	try {
		Thread.sleep(ms);
		waitms += ms;
	}
	catch (InterruptedException e) {}
}

public static String toHexPlain(byte b)
{
	return(toHex(b,false));
}

/**
 * Strips a "#" or a lower-case "0x" prefix before parsing base 16, so "#FF" gives 255. An
 * upper-case "0X" is not stripped.
 */
public static int parseHex(String h)
{
	String s = h;
	if(h.startsWith("#"))
		s = h.substring(1);
	else if(h.startsWith("0x"))
		s = h.substring(2);

	return(Integer.valueOf(s,16));
}

/**
 * Two upper-case hex digits built from the nibbles, with "0x" prepended when v is true. Example:
 * (byte)-1 gives "0xFF".
 */
public static String toHex(byte b, boolean v)
{
	int h = high(b);
	int l = low(b);

	String nnn = "0123456789ABCDEF";

	String aa = "";

	if(v)
		aa = "0x";

	return(aa + nnn.substring(h,h+1) + nnn.substring(l,l+1));
}


public static String toHex(byte b)
{
	return(toHex(b,true));
}

/**
 * The label is padded or cut to 32 characters. The first figure is total minus free memory, which
 * is the memory in use.
 */
public static void freeMem(String loc)
{
	String trailer = loc + "                               ";
	trailer = trailer.substring(0,32);
	System.out.println(trailer +
		"Available Mem\t" +
		(Runtime.getRuntime().totalMemory() -
		Runtime.getRuntime().freeMemory()) +
		"\tTotal\t" +
		(Runtime.getRuntime().totalMemory()));
}

public static void sort(Object array[], Compare c)
{
	sort(array,0,array.length,c,true);
}

public static void sort(Object array[], Compare c, boolean asc)
{
	sort(array,0,array.length,c,asc);
}

public static void sort(Object array[],int start, int stop, Compare c)
{
	sort(array,start,stop,c,true);
}

/**
 * Bubble sort over the range from start up to stop, excluding stop. It swaps neighbours when the
 * comparator returns exactly 1 for ascending order or exactly -1 for descending order, so
 * comparators must return only -1, 0 or 1. Exceptions are swallowed.
 */
public static void sort(Object array[],int start, int stop, Compare c, boolean asc)
{
	int n = 1;

	if(asc)
		n = 1;
	else
		n = -1;

	try
	{
		for(int i=start; i<stop-1; i++)
		{
			boolean changed = false;
			for(int j=stop-2; j>=i; j--)
			{
				if(c.compare(array[j],array[j+1]) == n)
				{
					Object tmp = array[j];
					array[j] = array[j+1];
					array[j+1] = tmp;

					changed = true;
				}
			}

			if(!changed)
				break;
		}
	}
	catch(Exception e) {}
}




/**
 * Appends spaces up to width i, which left-aligns s. Example: ("ab",5) gives "ab   ". At most 34
 * pad spaces are available.
 */
public static String  padLeft(String s,int i)
{
	String pad = "                                  ";
	int size = s.length();

	if(size >= i)
		return(s);
	pad = pad.substring(0,i-size);
	return(s + pad);
}

/**
 * Prints the first s bytes, numbered from 1.
 */
public static void dump(byte buff[],int s)
{
	System.out.println("dumping " + s + " bytes");
	for(int i=0;i < s;i++)
	{
		System.out.println(":" + (i+1) + " [" + toHex(buff[i]) + "]");
	}
}

public static void dump(byte s)
{
	System.out.println("dumping 1 byte");
	System.out.println(": [" + toHex(s) + "]");
}

public static Dimension iconSize(RImage img)
{
	return(new Dimension(img.getWidth(),img.getHeight()));
}




/**
 * Length plus the sum of each character times its 1-based position. Example: "ab" gives 2 + 97 +
 * 2*98 = 295.
 */
public static long hash(String s)
{
	try {
		long ret = 0;
		int plength = s.length();
		ret += plength;
		for(int i =0;i<plength;i++)
		{
			ret += ((i+1) * s.charAt(i));
		}
		return(ret);
	}
	catch(Exception e) {
		return(s.hashCode());
	}
}


public static RImage makeLocalIcon2(String path,int W,int H)
{
	RImage g = new RImage(Util.userDir() + "/" + Paths.imageDir + "/" + path,W,H);


	if(!g.exists())
	{
		g = new RImage(Util.userDir() + "/" + Paths.imageDir + "/" + badGif,W,H);
	}

	return(g);
}


public static boolean isStartUp()
{
	return((new File(startUpDir() + "Snippets.lnk")).exists());
}



/**
 * Replaces every match of pattern in data, where '?' in the pattern matches any one character.
 * Each round finds the pattern's first character, lower-cased, in the remaining text and checks
 * the rest against the lower-cased data. Trace: "a1b a2b" with "a?b" and "X" gives "X X".
 */
public static String wildCardReplace(String data, String pattern, String replace)
{
	if(data.length() < pattern.length())
		return(data);

	int ptrc = 0;

	int off = 0;

	String lData = data.toLowerCase();

	int indy = 0;

	String buff = data;

	String ret = "";

	//if the target isn't here
	if(lData.indexOf(
		pattern.toLowerCase().charAt(0)) == -1)
			return(data);

	while(lData.indexOf(pattern.toLowerCase().charAt(0)) >= ptrc)
	{
		//get its occurence
		indy = lData.indexOf(pattern.toLowerCase().charAt(0));

		off = 1;

		for(;off < pattern.length();off ++)
		{
			//pattern runs past the end of the data
			if(indy + off >= lData.length())
			{
				break;
			}
			else if(pattern.charAt(off) == '?')
			{
				continue;
			}
			else if(lData.charAt(indy + off) == pattern.charAt(off))
			{
				continue;
			}
			else
			{
				break;
			}
		}

		// On a full match, the text before it and the replacement are appended and the match is
		// dropped. Otherwise the text up to and including the found character is kept, and the
		// search continues after it.
		if(off == pattern.length())
		{
			if(indy == 0)
			{
				ret += replace;
				buff = buff.substring(pattern.length());
			}
			else
			{
				ret += buff.substring(0,indy);
				ret += replace;
				buff = buff.substring(indy+pattern.length());
			}
		}
		else
		{
			ret += buff.substring(0,indy+1);
			buff = buff.substring(indy+1);
		}

		lData = buff.toLowerCase();
	}

	// Whatever text remains after the last match is kept unchanged.
	ret += buff;

	return(ret);
}


}
