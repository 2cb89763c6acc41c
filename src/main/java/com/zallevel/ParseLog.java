/*
 * Reads a log file whose lines either give a website base address or list file names, dates and
 * versions separated by tabs. The constructor parses right away and fills three tables, which the
 * getters then read by file name using '/' separators.
 */
package com.zallevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * ParseLog
 */
public class ParseLog
{
   /**
    * A date is first parsed with a time zone, then with dateFormat2, which has none.
    */
   public final static SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy HH:mm zzz");
   public final static SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMMM dd, yyyy HH:mm");
   private Vector webSiteList = new Vector();
   private Hashtable dateTable = new Hashtable(10);
   private Hashtable versionTable = new Hashtable(10);

   public Enumeration versionKeys() { return versionTable.keys();	  }
   public void parseLog(String fileName) {
	  try {	
		 FileInputStream fis = new FileInputStream(fileName);
		 InputStreamReader isr = new InputStreamReader(fis);
		 BufferedReader br = new BufferedReader(isr);
		 String line = "";
		 while ((line = br.readLine()) != null) {
			if (line.toLowerCase().indexOf("://")==4) { // recognize http:// for website
			   if (line.charAt(line.length()-1)!='/') line += "/"; // guarantee end with /
			   webSiteList.addElement(line);
			   continue;
			}
			// tab separated: file name, date, version
			for (StringTokenizer st = new StringTokenizer(line, "\t"); st.hasMoreTokens(); ) {
			   String nextLine = st.nextToken();
			   String tmpFileName = null;
			   Object tmpDate = null;
			   String tmpVersion = "0.0";
			   if (nextLine == null || nextLine.trim().length() == 0)
				  continue;
			   // Separators are turned into '/' so that keys match lookups made with '/' paths.
			   nextLine = nextLine.replace(File.separatorChar, '/');
			   tmpFileName = nextLine;
			   if (st.hasMoreTokens()) {
				  nextLine = st.nextToken();
				  Date d = null;
				  try {
					 d = dateFormat.parse(nextLine);
					 dateTable.put(tmpFileName, d);
				  }
				  catch(Exception e) {
					 try {
						d = dateFormat2.parse(nextLine);
						dateTable.put(tmpFileName, d);
					 }
					 catch(Exception e2) {
						System.out.println("ParseLog Bad Date "+tmpFileName+"\t"+d);
					 }
				  }
				  if (st.hasMoreTokens()) {
					 nextLine = st.nextToken();
					 versionTable.put(tmpFileName, nextLine);
				  }
			   } 
			   else {
				  System.out.println("ParseLog NO TOKEN fileName"+tmpFileName);
			   }
			}
		 }
		 // Any exception, including a missing file, is printed, and the tables keep whatever was
		 // read before it.
		 br.close();
		 isr.close();
		 fis.close();
	  } 
	  catch (Exception e) {
		 System.out.println(e);
	  }
   }
   public ParseLog(String fileName) {
	  parseLog(fileName);
   }
   public Date getDate(String snpName) {
	  return (Date)dateTable.get(snpName);
   }
   public int getWebSiteSize() {
	  return webSiteList.size();
   }
   public String getVersion(String snpName) {
	  String version=(String)versionTable.get(snpName);
	  // A file with no version entry reports "0".
	  if (version==null) return "0";
	  return version;
   }
   public Enumeration keys() {
	  return dateTable.keys();
   }
   public static void main(String args[]){
   }
   public String getWebSite(int i) { // zero based
	  // With no website lines, the default site is returned whatever i is. Otherwise i must be
	  // below getWebSiteSize.
	  if (webSiteList.size()==0) {
		 return SnippetProperties.getDefaultWebSite();
	  }
	  else {
		 return (String)webSiteList.elementAt(i);
	  }
   }
   /**
    * Example: ".foo" becomes "Galleryfoo" and then "Galleryfoo.snipdef". The extension is appended
    * only if ".snipdef" appears nowhere in the name.
    */
   public static String convertGalleryName(String name) {
	  // If starts with . then rename to Gallery
	  if (name.indexOf('.')==0) {
		 name = "Gallery"+name.substring(1);
	  }
	  // correct for missing extension
	  if (name.indexOf(Paths.propertiesExtension)==-1) {
		 name = name + Paths.propertiesExtension;
	  }
	  return name;
   }
}
// end ParseLog
