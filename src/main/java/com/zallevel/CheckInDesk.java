/*
 * Keeps local gallery and update files in step with each subscribed web host, in a background
 * thread. run wakes every second and, when a randomised countdown expires or a sync is requested,
 * calls sync(). sync() rebuilds subscriptionList from the .ssf files via subscriptionCheckIn and
 * then, for each subscription it may access, runs sync(Subscription). That method first downloads
 * the update log and copies newer files into the user directory. It then downloads the gallery log
 * and fetches each .snz whose logged version is newer than the one in memory. The static flags,
 * the list and the thread are shared by all instances.
 */
package com.zallevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CheckInDesk implements Runnable {

    /**
     * Static, so start() on any instance sees a thread started by another and does not start a
     * second one.
     */
    private static Thread		thread					= null;
    private static long			startUp					= new Date().getTime();
    private static Vector		subscriptionList 		= new Vector();
    private static final long		oneMinuteMinus1Sec	= 59;
    private static final long		oneMinute			= 60;
    private static final long		oneHour				= oneMinute * 60;
    private static final long		oneDay				= oneHour  * 24;
    /**
     * One period equals one minute, counted in seconds like the other constants here.
     */
    private static final long		onePeriod           = oneMinute;
    private static long			lastUpdate				= 0;
    private static boolean		trace					= false;
    private static boolean		inSync				= true;
    private static boolean		requestSync				= false;
    private static boolean		forceSync				= false;

    public void stop() {
        if (thread != null) {
             thread.stop();
             thread = null;
        }
    }
    /**
     * Synchronized on the class, so it shares a lock with forceSync and subscriptionCheckIn; run
     * clears the flag once it acts on it.
     */
    public synchronized static void requestSync(){
        requestSync = true;
    }
    
    public static boolean DownloadSnzFromWebSite(String site, String path){
        return DownloadSnzFromWebSite(site, path, false);
    }
    
    
    /**
     * Builds the remote URL as site + path + ".snz" and the local file name from Util.hash(path),
     * so the same path always maps to the same local file. Returns whatever forceDownloadToFile
     * reports, or false if any exception is thrown.
     */
    public static boolean DownloadSnzFromWebSite(String site, String path, boolean isInit){
    	System.out.println("DownloadSnzFromWebSite "+site+"\t"+path);
        try {
            String website = site;
    
            // A leading "./" loses only its dot, so "./a/b" becomes "/a/b" and joins onto a site
            // without a trailing slash.
            if (path.indexOf("./") == 0) path = path.substring(1);
    
            String name = new Long(Util.hash(path)).toString();
            String remotesnzname = path + ".snz";
            String snzname = name + ".snz";
    
            SnippetURLConnection conn = new SnippetURLConnection(website + remotesnzname, false);
    
            // local files are stored under a hashed name; the init download uses a fixed name
            String local = Paths.galleryStageDir + snzname;
            if (isInit)
                local = Paths.galleryStageDir + Paths.initSnz;
    	    return conn.forceDownloadToFile(local);
    
            } catch (Exception e) {
    	    System.out.println("XX. forceDownloadFromWebSite " + e);
        }
       return false;
    }


    /**
     * Returns at once when there is no subscription directory or no readable .ssf file in it.
     * Otherwise it syncs each subscription whose access value is 1 or equals the vendor ID, and
     * skips the others without comment.
     */
    public static void sync() {

        if (!subscriptionCheckIn()) return;  // nothing to do if no subscriptions

        Enumeration e = subscriptionList.elements();
        while (e.hasMoreElements()) {
            Subscription s = (Subscription) e.nextElement();
            int access = s.getAccess();
            if (access == 1 || access == SnippetProperties.getVendorID()) {
                if (trace) System.out.println("sync " + s.getHost());
                sync(s);  // synchronize logs and public gallery
            }
        }
    }


    /**
     * Handles one subscription in two phases, update files and then gallery files, and reports
     * errors only to standard output. An exception in a phase ends that phase's loop, so files
     * later in its log wait for the next sync.
     */
    public static void sync(Subscription s) {

        try {
            String host = s.getHost();
        
            // Adds a trailing slash so that host + log name forms a valid path.
            if (host.charAt(host.length()-1) != '/') host += "/";

            // copy update files
            if (s.getUpdateFlag()) {
		Util.forceDownloadFromWebSite(host + Paths.updateRemoteLog, Paths.updateLocalLog);

                ParseLog 		p = null;
            
                // for every file in the update log, see if it's newer than the local copy
                // (or missing); if so, fetch it and copy it into place.
                try {
                    p = new ParseLog(Paths.updateLocalLog);
                    String updKey;
                    if (trace) System.out.println("sync new File(updateDirName)");

                    for (Enumeration e = p.keys(); e != null && e.hasMoreElements();) {
                        updKey = (String) e.nextElement();

                        Date newdate = p.getDate(updKey);  // from update log
                        // Same "./" trimming as in DownloadSnzFromWebSite, so the key appends
                        // straight onto userDir().
                        if (updKey.indexOf("./") == 0) updKey = updKey.substring(1);
                        if (trace) System.out.println("sync updKey " + updKey + "\t" + newdate);
        
                        File f = new File(Util.userDir() + updKey);  // actual file to be updated
                        // Keys that resolve outside the user directory, for example through "../",
                        // are skipped and never written.
                        if (!isInside(new File(Util.userDir()), f)) continue;
        
                        // Skips the file only when it exists and its modification time is at least
                        // the logged date; missing or older files go on to be downloaded.
                        if (f.exists() && (!f.exists() ||
                          (f.lastModified() >= newdate.getTime())))
                            continue;
             
                        if (trace) System.out.println("Download " + updKey);
                
                        int findit = updKey.lastIndexOf('/');
                        // The download is staged in the temp directory under only the key's last
                        // path segment, e.g. "/lib/x.jar" is staged as tempDir + "x.jar".
                        String updatesFromHost = Util.tempDir() + updKey.substring(findit+1);
                        if (!isInside(new File(Util.tempDir()), new File(updatesFromHost))) continue;
                        // Update files are fetched and copied only when the host begins with this
                        // fixed prefix; for any other host the loop just moves on.
                        if (host.indexOf("http://snippet.net") == 0) {
    		    		Util.forceDownloadFromWebSite(host + updKey, updatesFromHost);
                		Util.copyFile(new File(updatesFromHost), f);
                        }
                    }
                } catch (Exception ex) {
                    System.out.println("this is the error! "+ex);
                }
            }

            // copy gallery files
            if (trace) System.out.println("C. forceDownloadFromWebSite " + host +
                Paths.galleryRemoteLog + "\t" + Paths.galleryLocalLog);

           	Util.forceDownloadFromWebSite(host + Paths.galleryRemoteLog, Paths.galleryLocalLog);
    		// Statistics come from the default web site, not from this subscription's host.
    		Util.downloadFromWebSite(SnippetProperties.getDefaultWebSite() +
                SnippetProperties.getRemoteStats(), Paths.statsLocalLog);

            ParseLog 		p = null;

            if (trace) System.out.println("sync ParseLog Gallery");

            try {
                p = new ParseLog(Paths.galleryLocalLog);
                String snzKey;
                String memVersion, snzVersion;
                if (trace) System.out.println("sync new File(galleryDirName)");
                // The gallery log lists a version per .snz key; each key is compared with the
                // version loaded in GalleryList.
                for (Enumeration e = p.versionKeys(); e != null && e.hasMoreElements();) {
                    snzKey = (String) e.nextElement();
                    snzVersion = p.getVersion(snzKey);  // version in log
                    memVersion = null;  // version in memory
                    if (trace)System.out.println("sync snzKey " + snzKey + "\t" + snzVersion);


                    try {
                        // A missing gallery element or a null version both count as "0", so any
                        // logged version that is numerically above zero triggers a download.
                        memVersion = GalleryList.getElement(ParseLog.convertGalleryName(snzKey)).getVersion();
                        if (memVersion == null) memVersion = "0";
                    } catch (Exception ex) {
                        memVersion = "0";
                    }

                    // some debug output if desired; skip if the memory version is current
                    try {
                        if (trace) System.out.println("snzKey " + snzKey);
                        if (trace)System.out.println("memVersion " + memVersion);
                        if (trace)System.out.println("snzVersion " + snzVersion);
                        if (trace)System.out.println("memVersion.compareTo(snzVersion) " + memVersion.compareTo(snzVersion));
                        // compareVersions, not the plain string compareTo traced above, decides
                        // the skip: "1.10" beats "1.9" here although string order would rank it
                        // lower.
                        if (compareVersions(memVersion, snzVersion) >= 0) continue;
                    } catch (NullPointerException ex) {
                        // no comparable version: download anyway
                    }
    
                    // copy only if the logged version is newer
                    DownloadSnzFromWebSite(p.getWebSite(0) + Paths.galleryDirName, snzKey);
                }
            } catch (Exception ex) {
                System.out.println("bad subscription! " + ex);
                // skip to next subscription file
                p = null;
            }
        } catch (Exception ex) {
            System.out.println("UpdateLog " + ex);
            // skip to next subscription file
        }
    }    // sync


    

    public CheckInDesk() {
        if (trace) System.out.println("CheckInDesk");
    }

    // versions compare part by part, numerically where both parts are numbers ("9" < "10")
    static int compareVersions(String a, String b) {
        StringTokenizer ta = new StringTokenizer(a, ".");
        StringTokenizer tb = new StringTokenizer(b, ".");
        while (ta.hasMoreTokens() || tb.hasMoreTokens()) {
            String pa = ta.hasMoreTokens() ? ta.nextToken() : "0";
            String pb = tb.hasMoreTokens() ? tb.nextToken() : "0";
            int k;
            try {
                k = Long.valueOf(pa).compareTo(Long.valueOf(pb));
            } catch (NumberFormatException e) {
                k = pa.compareTo(pb);
            }
            if (k != 0) return k;
        }
        return 0;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the check. The
     * appended separator stops a sibling such as "/data2" from passing as inside "/data". Any
     * IOException counts as outside.
     */
    private static boolean isInside(File base, File f) {
        try {
            String b = base.getCanonicalPath();
            if (!b.endsWith(File.separator)) b += File.separator;
            return f.getCanonicalPath().startsWith(b);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Walks root depth first. Any directory that holds no file whose lowercased path contains
     * Gallery.dirLabelNameLC gets that label file downloaded from the matching path on host. The
     * web path is the local path with separators turned into '/', while the local target is joined
     * with a backslash.
     */
    private static void buildTree(final String host, final File root, final String dirName){
        String hostDirName;
        if (host.charAt(host.length()-1) != '/') hostDirName = host + '/';
        else hostDirName = host;
        boolean contains = false;
        if (root.isDirectory()) {
            File[] f = root.listFiles();
            for (int i = 0; i < f.length; ++i){
                File child = new File(root, f[i].getName());
                if (child.isDirectory())
                    buildTree(hostDirName, child, dirName);
                else if (child.getPath().toLowerCase().indexOf(Gallery.dirLabelNameLC) >= 0)
                    contains = true;
            }
            if (!contains){
                String rootName = root.getPath();
                // A root whose path is exactly "Gallery", ignoring case, never gets a label
                // downloaded.
                if (rootName.equalsIgnoreCase("Gallery")) return;
                String webPath = rootName.replace(java.io.File.separatorChar, '/');
                try {
                    Util.forceDownloadFromWebSite(hostDirName + webPath + "/" + Gallery.dirLabelName, root.getPath() + "\\" + Gallery.dirLabelName);
                    System.out.println("YY. forceDownloadFromWebSite:" + hostDirName + webPath + "/DirLabel.gif, " + root.getPath() + "\\DirLabel.gif");
                } catch (Exception e1) {
                System.out.println("not found");
                }
            }
        }
    }
    /**
     * Rebuilds subscriptionList from scratch and returns true only if at least one .ssf file
     * produced a Subscription. If the directory is missing it returns false and leaves the old
     * list untouched.
     */
    public static synchronized boolean subscriptionCheckIn() {
        Subscription s;
        // Paths.subscriptionDir ends with a separator, which is cut off before the File is built.
        File subDir = new File(Paths.subscriptionDir.substring(0, Paths.subscriptionDir.length()-1));

        if (!subDir.isDirectory()) return false;

        String [] dirContents = subDir.list();
        subscriptionList.removeAllElements();
        boolean subscriptions = false;
    
        for (int i = 0; i < dirContents.length; ++i) {
            try {
                File f = new File(subDir, dirContents[i]);
                if (f.isDirectory()) continue;
                if (f.getName().endsWith(".ssf")) {
                    s = new Subscription(f);
                    try {
                        // Sets cookies for each subscription host before any download from it; a
                        // failure here is logged and the subscription is still added.
                        UserProfile.setCookies(new URL(s.getHost()));
                    } catch (Exception ex) { System.out.println("setCookies " + ex); }
                    
                    if (trace) System.out.println("subscriptionList.addElement " + f);
                    subscriptionList.addElement(s);
                    subscriptions = true;
                }
            } catch (Exception e) {
                // A file that fails to parse is logged and skipped, and the scan goes on with the
                // next entry.
                System.out.println("subscribe error: " + e);
            }
        }
        return subscriptions;
    }
    /**
     * Copies the file named by the first argument to the path in the second and exits with status
     * 0. Missing arguments or a failed copy throw, are ignored, and main simply returns.
     */
    public static void main(String args[]) {
        try {
            File file1 = new File(args[0]);
            System.out.println("from "+file1+"\t"+file1.exists());
            File file2 = new File(args[1]);
            System.out.println("to "+file2+"\t"+file2.exists());
            Util.copyFile(file1,file2);
            System.exit(0);
        } catch (Exception e){
        }
    }
    /**
     * Recurses into subdirectories before deciding on the current one. Any file whose name starts
     * with "purge" marks the whole directory for deletion, and any file with ".purge" after the
     * first character is handed to purgeFiles. A marked directory has every listed entry deleted
     * and then itself; File.delete fails on entries that are still non-empty.
     */
    public static void purgeTree(final File root){
        try {
            boolean purge = false;
            if (root.isDirectory()) {
                String[] dirContents = root.list();
                for (int i = 0; i < dirContents.length; ++i){
                    File child = new File(root, dirContents[i]);
                    if (child.isDirectory())
                        purgeTree(child);
                    else {
                        if (child.getName().indexOf("purge") == 0)
                            purge = true;
                        if (child.getName().indexOf(".purge") > 0)
                            purgeFiles(child);
                    }
                }
                if (purge) {
                    for (int i = 0; i < dirContents.length; ++i){
                        new File(root, dirContents[i]).delete();
                    }
                    if (!root.delete()) System.out.println(root+" not deleted");
                }
            }
        } catch (Exception e) {
            System.out.println("purgeTree "+e);
        }
    }

    /**
     * Runs this object as a minimum-priority thread, so the background sync yields to the user
     * interface threads.
     */
    public void start() {
        if (thread == null) {
             if (trace) System.out.println("start");
             thread = new Thread(this, "CheckInDesk");
             thread.setPriority(Thread.MIN_PRIORITY);
             thread.start();
        }
    }

    /**
     * Reads the list file line by line and deletes each path that starts with "gallery\" in any
     * case, resolved against the working directory. The list file is deleted only after it has
     * been read without error; on an exception it stays for the next purge.
     */
    public static void purgeFiles(final File child){
        try {
            BufferedReader fin = new BufferedReader(new FileReader(child));
            String s;
            while ( (s = fin.readLine()) != null) {
                if (s.toLowerCase().indexOf("gallery\\") == 0) {
                    File target = new File(s);
                    if (!target.delete()) System.out.println("purgeFile "+target+" not deleted!");
                }
            }
            fin.close();
            child.delete();
            return;
        } catch (Exception e){
            System.out.println("purgeFiles :"+e);
        }
    }

    /**
     * Sets the same kind of flag as requestSync, and run treats the two alike.
     */
    public synchronized static void forceSync() {
        forceSync = true;
    }
    public void run() {
        if (trace) System.out.println("run");
        // Starting at 0 makes the first sync happen after the first one-second sleep.
        long countDown = 0;
        for (;;) {
            try {
                Thread.sleep(1000); /* one second */

                // While a forced cache fetch is under way the iteration is skipped before the
                // decrement, so the countdown pauses.
                if (SnippetURLConnection.getForceGetCacheFile()) continue;

                // sync when the countdown reaches zero or a sync was requested
                if (countDown-- == 0 || requestSync || forceSync) {
                    System.out.println("Sync Remote Gallery with Local "+new Date());
                    // Sets the next sync 7200 to 10800 one-second ticks away, that is two to three
                    // hours. The random part spreads syncs from many clients over time.
                    countDown = 2*60*60 + (long) (60*60 * Math.random());
                    requestSync = false;
                    forceSync = false;
		    sync();
                }
            } catch (Exception e) {
                System.out.println("CheckInDesk: " + e);
            }
        }
    }
}
