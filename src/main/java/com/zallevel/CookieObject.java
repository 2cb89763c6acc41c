/*
 * Parses one cookie string on demand: name and value come from the text before the first
 * semicolon, while expires, path and secure are searched for on every call. Only the domain is
 * fixed at construction, from the domain= attribute or, given a URL, from the host when that
 * attribute is absent or does not match it.
 */
package com.zallevel;

import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * Handle a Netscape type cookie
 */

public class CookieObject
	{
	String globalDomain = null;
	String path         = null;
	String cookie       = null;
	
	public String getExpires() {
	
		// Finds the first "expires=" and skips its 8 characters, so "a=b; expires=X; path=/"
		// yields "X".
		int expiresPos = cookie.indexOf("expires=");
		
		if(expiresPos==-1)return null;
		
		String expires = cookie.substring(expiresPos+8);

		int pos = expires.indexOf(";");
		if (pos==-1) return expires;
		
		return expires.substring(0,pos);
	}
	/*
	 *  test if a path is a legal for this cookie to be used
	 */
	
	public boolean pathOK(String file) {
		if(getPath()==null) return false;
		try {
			String path = getPath().trim();
			if(path.equals("/"))return true; // everything is under this
	
			// This is a plain prefix test: path /docs accepts /docs/a.html and rejects /img/x.png.
			if (!file.startsWith(path)) return false; // nope
				
			return true;
		} catch (Exception e) {
			// A null file makes startsWith throw, and that ends here as false.
			return false;
		}
	}
	
	
	public String getDomain()
		{
		return globalDomain;
		}
		
	public String toString()
		{
		
		StringBuffer sb = new StringBuffer();
		sb.append(getNameValue()+"; ");
		
		if(getExpires()!=null)
			if(getExpires().length()>0)
				{
				sb.append("expires=" + getExpires()+"; ");
				}
		if(getPath()!=null)
			if(getPath().length()>0)
				{
				sb.append("path=" + getPath()+"; ");
				}
		if(getDomain()!=null)
			if(getDomain().length()>0)
				{
				sb.append("domain=" + getDomain()+"; ");
				}
		if (secure()) 
	 			{
	 			sb.append("secure");
	 			}
	 				
		return sb.toString();
	 	
		
		}

	CookieObject(String cookie) {
		this.cookie = cookie;
		path   = "/";
		globalDomain = "NONE";
		
		int dPos = this.cookie.indexOf("domain=");
		if(dPos==-1)
			System.out.println("ERROR NO DOMAIN " + this.cookie);
		
		String domain = "NONE";
		if(dPos>=0)
			domain =  this.cookie.substring(dPos+7);
		
		int pos = domain.indexOf(";");
		if (pos==-1) {
			globalDomain = domain;
		} else {
			globalDomain =  domain.substring(0,pos);
		}
	}
	
	CookieObject(URL url,String cookie) {
		
		// Create the cookie
		this.cookie = cookie;

		// find if there is a hard set domain.

		int dPos = this.cookie.indexOf("domain=");
		if(dPos==-1)		{
			// With no domain attribute, the domain comes from the host, so a.b.net gives .b.net.
			globalDomain = new String(extractDomain(url.getHost()));	
		} else	{
			String domain = this.cookie.substring(dPos+7);
			int pos = domain.indexOf(";");
			if (pos==-1) {
				globalDomain = domain;
			} else {
				globalDomain =  domain.substring(0,pos);
			}
			// A stated domain is kept only if the host equals it or ends with it after a dot: host
			// a.b.net keeps .b.net but swaps .c.org for .b.net.
			if (!domainMatches(url.getHost(), globalDomain)) {
				globalDomain = new String(extractDomain(url.getHost()));
			}
		}
		
		// Get the base path if there was none set
		if(cookie.indexOf("path=")==-1) {
			// Without path=, the path is the request's directory: /dir/page.html gives /dir, and
			// /page.html gives an empty string.
			path = url.getFile();
			int ind = path.lastIndexOf('/');
			
			if(ind>=0){
				path = path.substring(0,ind);
			}
			
			
		}
	}

	static boolean domainMatches(String host, String domain) {
		if (host == null || domain == null) return false;
		String h = host.trim().toLowerCase();
		String d = domain.trim().toLowerCase();
		if (d.startsWith(".")) d = d.substring(1);
		if (d.length() == 0) return false;
		return h.equals(d) || h.endsWith("." + d);
	}

	/*
	 * Returns the last two labels of the host with a leading dot,
	 * e.g. xxx.yyy.net gives .yyy.net and xxx.net gives .xxx.net;
	 * a host without any dot is returned unchanged.
	 */
	public static String extractDomain(String domain) {
		int pos = domain.lastIndexOf("."); // need to check for IP
		if (pos==-1) return domain;
		String dom = domain.substring(0,pos);

		int pos2 = dom.lastIndexOf(".");
		if (pos2==-1) return "." + domain;

		// pos2 points at the same characters in dom and domain, so the cut keeps the dot before
		// the second-to-last label.
		return domain.substring(pos2);
	}


	public boolean secure() {
		if (cookie==null) return false;
		if (cookie.indexOf("secure")<0) return false;

		return true;
	}
	public String getNameValue() {
		int pos = cookie.indexOf(";");
		if (pos==-1) return cookie;

		return cookie.substring(0,pos);
	}

	public boolean expired() {

		try {
			if ((getExpires()!=null) && (getExpires().length()==0)) return false;

			// EEEE, dd-MMM-yyyy hh:mm:ss zzz
			Date t = null;
			
			String dateFormat[] = 
				{
				 "EEEE, dd-MMM-yyyy hh:mm:ss zzz",
				 "EEE, dd-MMM-yyyy hh:mm:ss zzz",
				 "EEEE, dd MMM yyyy hh:mm:ss zzz",
				 "EEE, dd MMM yyyy hh:mm:ss zzz"
				
				};
			int i=0;
			// Patterns are tried in order. Parsing with a ParsePosition returns null on failure
			// instead of throwing, and the loop stops after the last pattern.
			while(t==null) {
				
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat[i++]);
				t = sdf.parse(getExpires(), new ParsePosition(0));
				if(i>=dateFormat.length) break;
			}
			// A missing expires value makes parse throw, and a value no pattern fits leaves t
			// null, which makes after throw. Either way the catch below reports the cookie as not
			// expired.
			return (new Date()).after(t); // if now is after the expired date
		} catch (Exception e) {
		}
		return false;
	}

	public String getPath()	{
		int pos = cookie.indexOf("path=");
		// The path= attribute wins. Otherwise the constructor's path is used, or "/" if that field
		// is null.
		if (pos==-1) 	{
			if(path==null)
				return "/";
			return path;
		}
		String path = cookie.substring(pos+5);
		int pos2 = path.indexOf(";");
		if (pos2==-1) return path;
		else return path.substring(0,pos2);
	}
	
	public String getName()
		{
		int pos = cookie.indexOf("=");
		if(pos==-1) return cookie;
		else return cookie.substring(0,pos);
		}
	
	}
