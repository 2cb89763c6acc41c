/*
 * Shows a splash screen built from the configured image, installs the snippet security manager and
 * enables the compiler; removeSplash later ends and drops that splash.
 */
package com.zallevel;

public class Init {
	public static Splash splash=null;
	public static boolean doFirstStuff() {
		String imagePath = Util.userDir()+ "/" + Paths.imageDir + "/" + SnippetProperties.getProp("Splash.image");
		splash = new Splash(SnippetProperties.getAppVersion(), imagePath);
		splash.display();
		System.setSecurityManager(new SnippetSecurityManager());
		Compiler.enable();
		return true;
	}
	public static void removeSplash() {
		if (splash!=null) {splash.end(0);}
		splash = null;
	}
}
