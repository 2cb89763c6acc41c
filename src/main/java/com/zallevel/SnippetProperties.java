/*
 * Application-wide settings, loaded once in a static initializer from Paths.propsFile. If a
 * "properties.properties" file in the working directory names an existing file under "propName",
 * that file is loaded instead. Static getters read single keys, and the numeric getters use
 * Integer.parseInt, so a missing or non-numeric value throws NumberFormatException. If the chosen
 * file cannot be read, the JVM exits with status -1.
 */
package com.zallevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class SnippetProperties extends Properties {
    /**
     * The single shared instance; every static getter reads it.
     */
    public static SnippetProperties properties = null;

    static { properties = new SnippetProperties(Paths.propsFile); }

    // make sure the properties object has been instantiated before
    // using this class
    public static String getProp(String key) {
        return properties.getProperty(key);
    }

    public static void putProp(String key, Object value) {
        properties.put(key, value);
    }

    public static String getAppVersion() { return getProp("Application.version"); }

    public static int getQueueWaitDuration() { 
		return Integer.parseInt(getProp("Application.getQueueWaitDuration")); 
	}

    public static int getAgeCacheDays() { 
		return Integer.parseInt(getProp("Application.ageCacheDays")); 
	}

    /* ------  instance methods ---------- */
    public SnippetProperties(String propFile) {
	    Properties userprop = new Properties();

	    try {
		    // Resolved against the current working directory. If it is missing or unreadable,
		    // userprop becomes null and propFile is kept.
		    userprop.load(new FileInputStream("properties.properties"));
	    } catch (IOException e) { userprop = null;}

	    if(userprop!=null)
	    {
		    String t = (String)userprop.get("propName");
		    if(t != null && new File(t).exists())
		    {
			    propFile = t;
		    }
	    }
	    
            try { 
                load(new FileInputStream(propFile)); 
            } 
	    catch(IOException ie) { 
                System.out.println("can't open or read: " + propFile); 
		// Without the main settings the application stops here instead of running with an empty
		// table.
		System.exit(-1); 
	    }
    }

    /**
     * A fixed value that is not read from the properties file.
     */
    public static String getRemoteStats(){ return "cgibin/snippet.cgi"; }

    public static String getAppName(){ return getProp("Application.name"); }
    public static String getDefaultWebSite(){ return getProp("Application.defaultWebSite");}
    public static String getScissorCapable() { return getProp("Scissor.version"); }
    public static int getMaxSnippets() {return Integer.parseInt(getProp("Application.maxSnippets")); }

    protected void finalize() {
	    if (Development.isDebug()) {
		    System.out.println("SnippetProperties finalize");
	    }

	    clear();
	    try {
		    super.finalize();
            } catch (Throwable e) {}
    }

    public static String getAppCopyright(){
                    return getProp("Application.copyright");
    }
    public static int getVendorID(){
                    return Integer.parseInt(getProp("Application.vendorID"));
    }
    public static String getVendor(){ return getProp("Application.vendor"); }

    public static int getSimultaneousURLs(){
	return Integer.parseInt(getProp("Application.simultaneousURLs"));
    }
}
