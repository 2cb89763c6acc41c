/*
 * Holds the extensions, directory names and file locations shared by the program. Names ending in
 * "/" are relative pieces meant to be joined with other paths. The constants built from
 * Util.userDir() are computed once, when the class is first initialised, so they reflect the user
 * directory at that moment.
 */
package com.zallevel;

/**
 * Path and file name constants.
 */
public class Paths
{
   // File extensions
   public final static String snippetExtension = ".snp";
   public final static String snipZipExtension = ".snz";
   public final static String propertiesExtension = ".snipdef";
   public final static String subscriptionExtension = ".ssf";
   public final static String drawerExt = ".drawer";
   public final static String signedListExtention = ".signed";
   public final static String signatureExtention = ".sign";
   public final static String pubKeyExtension = ".pubkey";

   public final static String imageDir = "Images";
   public final static String adDir = "Ads";
   public final static String comDir = "com";
   public final static String snippetsDir = "snippets";
   /**
    * The trailing slash lets the tmp-based constants append a file name directly.
    */
   public final static String tempDir = "tmp/";
   public final static String indexName = "index.txt";
   /**
    * If Util.userDir() returns "/data/app", this is "/data/app/tmp/index.txt".
    */
   public final static String indexFileName = Util.userDir()+"/"+tempDir+indexName;
   public final static String updateDirName = "update";
   public final static String updateDir = updateDirName + "/";
   public final static String subscriptionName = "subscriptions";
   public final static String subscriptionDir = subscriptionName + "/";
   public final static String updateLocalLog = Util.userDir() + "/" +Paths.tempDir+"update.txt";
   /**
    * Relative, resolving to "update/update.txt".
    */
   public final static String updateRemoteLog = updateDir + "update.txt";
   public final static String drawerDir = "Drawers/";
   public final static String galleryDirName = "Gallery";
   public final static String galleryDir = galleryDirName + "/";
   public final static String downloadDir = "download/";
   public final static String galleryStageDir = "stage/";
   /**
     * This is default installation dir
     */
   public final static String mainDir = "Snippet";
   public final static String galleryLocalLog = Util.userDir() + "/" + Paths.tempDir+"Gallery.txt";
   public final static String statsLocalLog = Util.userDir() + "/" + Paths.tempDir+"stats.txt";
   /**
    * Relative, resolving to "Gallery/Gallery.txt", the remote counterpart of galleryLocalLog.
    */
   public final static String galleryRemoteLog = galleryDir+"Gallery.txt";
   /**
    * Resolves to "Untitled.drawer".
    */
   public final static String newDrawerName = "Untitled" + drawerExt;
   public final static String securityDir = "snipsec";
   public final static String packageDir = "packages/";

   public final static String initSnz = "init.snz";
   public final static String iceCookieFile = Util.userDir() + "/" + Paths.tempDir+"icesnippet.bin";
   /**
    * Unlike the tmp-based files, the property files sit directly in the user directory.
    */
   public final static String prefsFile = Util.userDir()+"/prefs.properties";
   public final static String userFile = Util.userDir()+"/user.properties";
   public final static String propsFile = Util.userDir()+"/Snippet.properties";
   public final static String proxyFile = Util.userDir()+"/proxy.properties";
   public final static String cookieFile = Util.userDir() + "/" + Paths.tempDir+"snippet.bin";
}
// end Paths
