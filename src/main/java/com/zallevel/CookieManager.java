/*
 * Keeps cookies in a table keyed by domain + name + path, loaded from a text file with one cookie
 * per line and saved back to it. A later cookie with the same key replaces the earlier one.
 * getCookies selects those that apply to a URL. saveCookies writes the unexpired entries and then
 * serialises the separate browser cookie list to Paths.iceCookieFile, after which StdHtmlSlice
 * reloads it.
 */
package com.zallevel;

import ice.htmlbrowser.Cookie;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CookieManager {
    
    String fileName = null;
    Hashtable cookieList = null;
    Vector iceCookieList = null;
    
    public void addCookie(URL requestUrl, String responseHeader) {
        CookieObject co = new CookieObject(requestUrl, responseHeader);
        cookieList.put((co.getDomain() + co.getName() + co.getPath()), co);
    }

    public void addCookie(String cookieString) {
        CookieObject co = new CookieObject(cookieString);
        cookieList.put((co.getDomain() + co.getName() + co.getPath()), co);
    }

    /**
     * Both collections are created before the file is opened, so a missing or unreadable file
     * leaves an empty but usable manager.
     */
    CookieManager(String fileName_i) {   //fileName is the name of the file in which cookies are to be saved
        try {
            fileName = fileName_i;
            String s;
       
            cookieList = new Hashtable();
            iceCookieList = new Vector();

            File in = new File(fileName);
            InputStreamReader fin = new FileReader(in);
            BufferedReader stdin = new BufferedReader(fin);

            s = "";

            while ((s = stdin.readLine()) != null) {
                CookieObject co = new CookieObject(s);      
                cookieList.put((co.getDomain() + co.getName() + co.getPath()), co);
 	    }
        
            stdin.close();
            fin.close();
   	
        } catch (IOException e) {
            System.out.println("CookieManager " + e);
        }
    }

    public void deleteCookie(URL requestUrl, String responseHeader) {
	CookieObject co = new CookieObject(requestUrl, responseHeader);
	Enumeration en = cookieList.keys();
	if (en != null) {
	    for (; en.hasMoreElements(); ) {
	        String key = (String)(en.nextElement());
	        // Removes every key starting with domain + name, whatever its path.
	        if (key.indexOf(co.getDomain() + co.getName()) == 0)  //remove all path specific cookies as well
	            cookieList.remove(key);
	    }
    	}
    }

    public void deleteCookie(String cookie) {
        CookieObject co = new CookieObject(cookie);
        cookieList.remove((co.getDomain() + co.getName() + co.getPath()));
    }

    public static void main(String args[]) {  //just for testing
    	try {
            CookieManager cm = new CookieManager("cookies.txt");
            cm.saveCookies("c.txt");
	    Enumeration en = cm.getCookies(new URL("http://www.cnn.com")).elements();
	    if (en != null) {
                for (; en.hasMoreElements(); ) {
                    en.nextElement();
		}
	    }
    	    System.exit(0);
 	} catch (IOException e) {System.out.println(e);}
    }
    
    /**
     * Writes the browser cookies as one serialized Vector, then has StdHtmlSlice read the same
     * file back. Serialization errors are swallowed, so the file may hold no usable object.
     */
    public void saveIceCookies(String iceCookieFile) {
    	try {
            FileOutputStream cookieFile = new FileOutputStream(iceCookieFile);
            ObjectOutputStream fout = new ObjectOutputStream(cookieFile);
	    Vector temp = null;
            try {
	        temp = new Vector();
	    } catch (Exception e) {
	    }
            for (int i =0; i < iceCookieList.size(); i++)
	        temp.addElement((Cookie)iceCookieList.elementAt(i));
	    try {
                fout.writeObject(temp);
	    } catch (Exception e) {
	    }
            fout.close();
            cookieFile.close();
            StdHtmlSlice.readCookies(iceCookieFile);
    	} catch (IOException e) {}
    }
    
    public void saveCookies() {
        saveCookies(fileName);
    }

    /**
     * Only unexpired cookies are written, in table order. count is tested after the write, so at
     * most 301 lines are saved: the 301st cookie is printed and then the loop breaks.
     */
    public void saveCookies(String fileName_i) {
        try {
            FileOutputStream f = new FileOutputStream(fileName_i);
            PrintWriter fout = new PrintWriter(f);
 	    int count = 0;

            Enumeration en = cookieList.keys();
            if (en != null) {
                for (; en.hasMoreElements(); ) {
                    String key = (String)(en.nextElement());
		    CookieObject co = (CookieObject)cookieList.get(key);
		    if (!co.expired()) {  //save only unexpired cookies
		        count++;
			fout.println(co.toString());
		    }
		    if (count > 300)  //limit the number of saved cookies
		        break;
                }
            }
            fout.flush();
            fout.close();
    	    f.close();
            // Runs on every successful text save, so the browser cookie file is rewritten each
            // time.
            saveIceCookies(Paths.iceCookieFile);
        } catch (IOException e) {
            System.out.println("saveCookies " + fileName_i + " " + e);
        }
    }
    
    public void addIceCookie(Cookie c) {
        iceCookieList.addElement(c);
    }

    /**
     * Returns the cookies whose domain matches the URL host, are not expired, accept the URL's
     * path and are not marked secure. Any exception is logged and yields what was gathered so far.
     */
    public Vector getCookies(URL url) {
        Vector CookieList = new Vector();
        try {
 	    String path = url.getFile();
            Enumeration en = cookieList.elements();
	    if (en != null) {
                for (; en.hasMoreElements(); ) {
                    CookieObject co = (CookieObject)(en.nextElement());
                    if (CookieObject.domainMatches(url.getHost(), co.getDomain()) && !co.expired() && co.pathOK(path) && !co.secure()) {  //secure cookies are not returned
                        CookieList.addElement(co);
		    }
		}
	    }
            return CookieList;
 	} catch (Exception ex) {
	    System.out.println("getCookies " + ex);
	}
	return CookieList;
    }    
}
