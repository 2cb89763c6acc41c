/*
 * Wraps the ActiveX script control as a JScript engine for proxy auto-configuration scripts. The
 * constructor sets the engine to JScript with no UI. It then loads the helper functions such
 * scripts call, each as one code string through AddCode, ending with myIpAddress, which is built
 * from the local address. FindProxyForURL asks the engine to run the script function of that name,
 * so a script defining that function must have been added to the engine first.
 */
package com.zallevel;

import com.ms.activeX.ActiveXComponent;
import com.ms.com.Variant;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ScriptControl extends com.ms.activeX.ActiveXComponent {

	public ScriptControl() {
		super("ScriptControl");

		// One-element array reused as the argument list for every AddCode call below.
		Variant[] args = new Variant[1];

		//use javascript
		setProperty("Language", new Variant("JScript"));

		//set property
		setProperty("AllowUI", new Variant(false));

		//simple standard proxy functions
		args[0] = new Variant("function isPlainHostName(host){" +
			"if(host.indexOf(\".\")!=-1){" +
			"return false;" +
			"}else{" +
			"return true;" +
			"}" +
			"}\r");
		invoke("AddCode", args);

		args[0] = new Variant("function dnsDomainLevels(host){" +
			"var i,cnt;" +
			"for(i=0,cnt=0;i<host.length;i++){" +
			"if(host.charAt(i)=='.'){" +
			"cnt++;" +
			"}" +
			"}" +
			"return cnt;" +
			"}\r");
		invoke("AddCode", args);

		args[0] = new Variant("function dnsDomainIs(host, domain){" +
					"var s;" +
					"if(host.length >= domain.length){" +
					"s = host.substring(host.length - domain.length);" +
					"if(s.indexOf(domain)!=-1){" +
					"return true;" +
					"}" +
					"}" +
					"return false;" +
					"}\r");
		invoke("AddCode", args);

		args[0] = new Variant("function localHostOrDomainIs(host, name){" +
					"if(host.indexOf(\".\")!=-1 || name.indexOf(\".\")==-1){" +
					"if(host==name){" +
					"return true;" +
					"}" +
					"}else{" +
					"if(name.substr(0,host.length)==host){" +
					"return true;" +
					"}" +
					"}" +
					"return false;" +
					"}\r");
		invoke("AddCode", args);

		// No DNS lookup happens: isResolvable always reports false for any host.
		args[0] = new Variant("function isResolvable(host){return false;}\r");
		invoke("AddCode", args);

		args[0] = new Variant("function dnsResolve(host){return \"\";}\r");
		invoke("AddCode", args);

		// Case-insensitive. shExpMatch turns its shell pattern (* and ?) into an anchored RegExp.
		args[0] = new Variant("function regExpMatch(hostorURL, theregexp){" +
			"var re;" +
			"re=new RegExp(theregexp,\"i\");" +
			"return re.test(hostorURL);" +
			"}\r");
		invoke("AddCode", args);

		// For example, "*.example.com" becomes "^.*\.example\.com$", and "?" matches exactly one
		// character; dots and other RegExp characters are escaped first.
		args[0] = new Variant("function shExpMatch(hostorURL, theregexp){" +
			"return regExpMatch(hostorURL,\"^\"+theregexp.replace(/[.+^${}()|[\\]\\\\]/g,\"\\\\$&\").replace(/\\*/g,\".*\").replace(/\\?/g,\".\")+\"$\");" +
			"}\r");
		invoke("AddCode", args);

		// Reports false for every host and mask.
		args[0] = new Variant("function isInNet(host, directip, directiptoo){return false;}\r");
		invoke("AddCode", args);

		InetAddress myaddr = null;
		String ipaddr = null;
		try {
			myaddr = InetAddress.getLocalHost();
			ipaddr = myaddr.getHostAddress();
		} catch (UnknownHostException e) {
			System.out.println("getLocalHost failed with exception: " + e);
			ipaddr = "127.0.0.1";
		}
		args[0] = new Variant("function myIpAddress(){" +
					"return \"" + ipaddr + "\";" +
					"}\r");
		invoke("AddCode", args);
	}

	/**
	 * Synchronized so only one thread drives the engine through this object at a time; "run" takes
	 * the function name followed by its two arguments, and the result Variant is returned as text.
	 */
	public synchronized String FindProxyForURL(String urlStr, String hostStr) {
		Variant[] parms = new Variant[3];
		parms[0] = new Variant("FindProxyForURL");
		parms[1] = new Variant(urlStr);
		parms[2] = new Variant(hostStr);
		Variant output = invoke("run",parms);
		return output.toString();
	}
}
