/*
 * Starts the desktop application and runs its main gallery window. main turns the command-line
 * switches into static flags and then builds the panel. The constructor exits if another
 * instance's window already exists; otherwise init does startup in order: preferences, VM check,
 * working directories, marker files, user profile, optional network wait and first-package
 * download, background workers, and finally the gallery frame and the current drawer. The panel
 * holds the gallery and a status band inside a static Frame, and a menu listener maps numeric
 * commands onto the drawer operations. prefs stores the current drawer name and its screen
 * position between runs, and finalCleanup tears everything down.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;

public class Snippet_Main extends Panel {
    /**
     * Assigned during class initialization, so Init.doFirstStuff runs before main's first
     * statement and before any command-line flag is read.
     */
    private final static boolean initFlag = Init.doFirstStuff();

    // Commands
    public final static int INIT = 0;
    /**
     * Command codes are not consecutive: 1, 6, 9, 12 and 16 are not assigned. MyMenuListener
     * parses each action command as a decimal integer and switches on these values, so a command
     * string must be one of these numbers to have any effect.
     */
    public final static int NEW_DRAWER = INIT + 2;
    public final static int OPEN_DRAWER = INIT + 3;
    public final static int CLOSE_DRAWER = INIT + 4;
    public final static int CLONE_DRAWER = INIT + 5;
    public final static int HIDE_DRAWER = INIT + 7;
    public final static int SHOW_DRAWER = INIT + 8;
    public final static int PREFS = INIT + 10;
    public final static int EXIT = INIT + 11;
    public final static int UPDATE_ALL = INIT + 13;
    public final static int SHOW = INIT + 14;
    public final static int SYNC = INIT + 15;
    public final static int PROFILE = INIT + 17;
    public final static int ABOUT = INIT + 18;
    /**
     * Default frame size is 500 by 400 unless the properties give other values; makeGallery
     * applies it on every build.
     */
    private final static int WIDTH = Util.propInt("Gallery.width", 500);
    private final static int HEIGHT = Util.propInt("Gallery.height", 400);
    private Thread thread = null;
    /**
     * Static so that the static cursor helpers can reach it; destroyGallery sets it back to null,
     * and makeGallery uses null as its cue to build a new window.
     */
    static Frame frame = null;
    private Status statusBand = null;
    private MyMenuBar menu = null;
    private Gallery gallery = null;
    Drawer drawer = null;
    Prefs prefs = null;
    /**
     * These switches are static so that processCommandLine can set them before the constructor
     * runs init, which reads them.
     */
    private static boolean doUpdates = true;    // TRUE by default
    private static boolean doLocalize = true;    // TRUE by default
    private static boolean doAdManager = true;    // TRUE by default
    public static boolean workOffline = false;      // Do not access Internet if /offline command-line argument used
    private SystemDependent sD = null;
    /**
     * Set by the window listener; makeGallery uses it to choose between rebuilding the window and
     * bringing it to the front.
     */
    boolean iconified = false;
    /**
     * Computed once, 32 pixels in from the screen bounds' origin. destroyGallery does not clear
     * it, so a rebuilt window reopens at the same point.
     */
    private Point loc = null;
    private boolean basicSet = false;
    private static boolean doLog = true;

    /**
     * The extension check ignores case, so "Work.DRAWER" is stripped too. The number of characters
     * removed is the length of Paths.drawerExt, not of the literal ".drawer". Any other input is
     * reduced to its last path component and kept whole.
     */
    private String getDrawerName(String s) {
        if (s.toLowerCase().endsWith(".drawer")) {
            String tmp = new File(s).getName();
            return tmp.substring(0, tmp.length() - Paths.drawerExt.length());
        }
        // not something to mangle
        return new File(s).getName();
    }

    private void showDrawerName(String s) {
        setMessage(getDrawerName(s));
    }

    /*************************************************************************
     *Try to connect to an Internet host to see if we have a connection.
     * <p>Blocks while attempts are made. Every 20 seconds without a
     * connection the user is asked whether to keep waiting. Returns the
     * user's reply (NO or CANCEL) if they stop waiting, or YES once connected.
     *
     ************************************************************************/
    private int checkNetConnection() {
        // Serves as both the first threshold and the period: the question is asked at 20, 40, 60
        // seconds and so on.
        int firstTry = 20;
        TryInternetConnection connectTest = new TryInternetConnection();
        connectTest.start();
        // Polls once a second. The question is asked when the elapsed seconds are a multiple of 20
        // (at 20, 40, 60 and so on). Any reply other than NO or CANCEL restarts the connection test.
        for (; ;) {
            if (TryInternetConnection.isConnected()) {
                break;
            }
            // Only ask if we have not yet connected to the Internet
            if (!TryInternetConnection.isConnected()
                    && TryInternetConnection.getElapsedSeconds() >= firstTry
                    && ((TryInternetConnection.getElapsedSeconds() % firstTry) == 0)) {
                // If timed out then ask if we should keep trying.
                int connectionStatus = ROptionDialog.showConfirmWarning(Util.prop("NetWait.msg"), SnippetProperties.getAppName() + " " + Util.prop("NetWait.titlebar"), Util.propInt("NetWait.timeout", 10000), ROptionDialog.YES_NO_BUTTONS);
                if ((connectionStatus == ROptionDialog.NO) || (connectionStatus == ROptionDialog.CANCEL)) {
                    connectTest.stop();
                    return connectionStatus;
                }
                connectTest.stop();
                connectTest = new TryInternetConnection();
                connectTest.start();
            }
            Util.wait(1000);
        }
        connectTest.stop();
        // Connected is reported as the literal 1. init acts only on 0, by exiting, and on 2, by
        // going offline; any other value lets startup continue online.
        return 1;
    }

    public void clearMessage() {
        // Before makeGallery has run, or after destroyGallery, there is no status band and the
        // call does nothing.
        if (statusBand == null) {
            return;
        }
        statusBand.left("");
        statusBand.repaint();
    }

    /*************************************************************************
     *Do cleanup and shutdown Snippets.
     * <p>Called by the menu item EXIT if the user chooses it, and when the
     * gallery window is closed.
     *
     ************************************************************************/
    public void finalCleanup() {
        // The window goes first. closeDrawer then saves prefs and empties the drawer before the
        // drawer's own cleanup runs. The URL cache table is trimmed before it is saved.
        if (frame != null) {
            frame.dispose();
        }
        closeDrawer();
        if (drawer != null) {
            drawer.cleanup();
        }
        Util.eraseTempFiles();
        SnippetURLConnection.trimCacheURLTable();
        SnippetURLConnection.saveCacheURLTable();

        // On the Mac OS the process is not ended here.
        if (Util.getOS() != Util.MAC_OS) {
            System.exit(0);
        }
    }


    public void pack() {
        // Works only once makeGallery has created the frame.
        frame.pack();
    }

    /*************************************************************************
     * Process command line arguments.
     * <p>Sample
     * /d      turn on debugging
     * /noupdate Turn off updates
     * /nolocalize Turn off local slices queue
     * 
     *
     ************************************************************************/
    public static int processCommandLine(String args[]) {
        // Matching uses startsWith, so any argument beginning with a listed switch counts;
        // "/debug", for example, sets debug level 1 through the "/d" branch. Unrecognized
        // arguments are ignored.
        if (args.length == 0) {
            return 0;
        }
        int rtnValue = 0;
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("/d")) {
                Development.setDebugLevel(1);
            } else if (args[i].startsWith("/nolog")) {
                doLog = false;
            } else if (args[i].startsWith("/noupdate")) {
                System.out.println("Disable doUpdates");
                doUpdates = false;
            } else if (args[i].startsWith("/nolocalize")) {
                System.out.println("Disable LocalizeSlice"); 
                doLocalize = false;
            } else if (args[i].startsWith("/noadmanager")) {
                System.out.println("Disable AdManager"); 
                doAdManager = false;
            } else if (args[i].startsWith("/offline")) {
                System.out.println("Offline Mode"); 
                workOffline = true;

            } else if (args[i].startsWith("/startup")) {
                // Prints what Util.setStartUp returns for the boot-startup request.
                System.out.println("Startup on Boot=" + Util.setStartUp(true));
            } else if (args[i].startsWith("/nostartup")) {
                System.out.println("Startup on Boot=" + Util.setStartUp(false));
            } else if (args[i].equals("multiple")) {
                System.exit(0);
            }
        }
        if (rtnValue != 0) {
            return 1;
        }
        return 0;
    }

    private void makeDownLoadDirs() {
        // Each directory is created only if it is missing, and the result of mkdirs is not
        // checked. init later empties the stage and download directories.
        String fileName = Util.userDir() + "/" + Paths.downloadDir;
        File f = new File(fileName);
        if (!f.exists()) {
            f.mkdirs();
        }
        fileName = Util.userDir() + "/" + Paths.galleryStageDir;
        f = new File(fileName);
        if (!f.exists()) {
            f.mkdirs();
        }
        fileName = Util.userDir() + "/" + Paths.subscriptionDir;
        f = new File(fileName);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /*************************************************************************
     *Set up the gallery window and the menus.
     * <p>Set up title bar etc.
     *
     ************************************************************************/
    public void makeGallery() {
        // An existing, visible window is only refreshed and raised. An iconified one is torn down
        // and rebuilt from scratch.
        if (frame != null) {
            if (iconified) {
                destroyGallery();
            } else {
                gallery.refresh();
                frame.toFront();
                return;
            }
        }

        // Layout, font and colors are applied to the panel on every build, because destroyGallery
        // removes its children.
        setLayout(new BorderLayout());
        setFont(FontProp.getDefaultFont());
        setForeground(ColorProp.getFgColor());
        setBackground(ColorProp.getBgColor());

        if (loc == null) {
            loc = new Point(Screen.getBounds().x + 32, Screen.getBounds().y + 32);
        }
        frame = new Frame(SnippetProperties.getAppName() + " gallery");
        frame.addWindowListener(
                new WindowAdapter() {
                    // The listener shares this instance's drawer and iconified state, so closing
                    // the window goes through the same finalCleanup path as the EXIT menu item.
                    public void windowClosing(WindowEvent e) {
                        // A reply of NO cancels the close. Any other reply shuts down the whole
                        // application.
                        if (ROptionDialog.showConfirmWarning(ROptionDialog.NO, Util.params(Util.prop("Main.quit"), SnippetProperties.getAppName()), Util.params(Util.prop("Main.exitTitleBar"), SnippetProperties.getAppName())) == ROptionDialog.NO) {
                            return;
                        }
                        finalCleanup();
                    }

                    public void windowDeiconified(WindowEvent e) {
                        iconified = false;
                        // Restoring the gallery window also shows the drawer.
                        drawer.show();
                        frame.toFront();
                    }

                    public void windowIconified(WindowEvent e) {
                        iconified = true;
                    }

                    public void windowDeactivated(WindowEvent e) {
                    }

                    public void windowActivated(WindowEvent e) {
                    }
                }
        );
        frame.setIconImage(WindowIcon.getIcon());
        frame.setLayout(new BorderLayout());
        menu = new MyMenuBar(new MyMenuListener(), "mainMenu");
        frame.setMenuBar(menu);
        // Show-drawer starts disabled.
        menu.enableItem(SHOW_DRAWER, false);
        frame.setForeground(ColorProp.getFontColor());
        frame.setBackground(ColorProp.getBgColor());

        gallery = new Gallery(this);
        add(gallery, "Center");

        statusBand = new Status();
        statusBand.setForeground(ColorProp.getFgColor());
        statusBand.setBackground(ColorProp.getBgColor());
        // Reads prefs, so init must create prefs before makeGallery runs.
        showDrawerName(prefs.getCurrentDrawer());
        add(statusBand, "South");

        frame.setSize(WIDTH, HEIGHT);
        frame.setLocation(loc);
        // The frame hosts this panel, which in turn holds the gallery in the center and the status
        // band at the bottom.
        frame.add(this, "Center");
        frame.show();
    }

    public void refreshGallery() {
        if (gallery != null) {
            gallery.refresh();
        }
    }

    /**
     * Synchronized on the class, and it works on the static frame.
     */
    private synchronized static void waitCursor() {
        frame.setCursor(Cursors.waitCursor);
    }

    public void saveConfig() {
        drawer.saveConfig();
    }

    public void setH(int h) {
        prefs.setH(h);
    }

    /**
     * Prompts for a drawer file and opens it. The chosen name is resolved against the drawer
     * directory under the user directory, not against the directory the dialog ends in. It returns
     * false if the dialog is cancelled or the name is not an existing regular file.
     */
    boolean openDrawer() {
        File drawerFile = null;
        String drawerPath = Util.userDir() + java.io.File.separator + Paths.drawerDir;
        @SuppressWarnings("deprecation")
        FileDialog dialog = new FileDialog(new Frame(), Util.prop("Drawer.fileDialog.name"), FileDialog.LOAD);
        dialog.setFilenameFilter(this.new MyFilter());
        dialog.setDirectory(drawerPath);
        // Set dialog location to just down and to the right of main frame's location.
        dialog.setLocation(frame.getLocation().x + 32, frame.getLocation().y + 64);
        dialog.show();
        drawerFile = null;
        String name = dialog.getFile();
        if (name == null) {
            drawerFile = null;
        } else {
            // The name still carries its extension; showDrawerName strips it for display.
            drawerFile = new File(drawerPath, (name));
        }
        if (drawerFile == null || !drawerFile.isFile()) {
            drawerFile = null;
        }
        String dir = null;
        if (drawerFile != null) {
            dir = drawerFile.getName();
        }
        if (dir == null) {
            return false;
        }
        return openDrawer(dir);
    }

    /**
     * A drawer window that is still visible is hidden and closed first. An existing Drawer object
     * is reused through init(s) rather than created again. The new name is saved to prefs before
     * the drawer is shown. The drawer is then placed at the stored H and V, raised, loaded, packed
     * and started, and the on-top preference is applied last.
     */
    private boolean openDrawer(String s) {    //s is simple name
        if (drawer != null) {
            if (Drawer.window.isVisible()) {
                Drawer.window.setVisible(false);
                closeDrawer();
            }
        }
        if (drawer == null) {
            drawer = new Drawer(this, s);
        } else {
            drawer.init(s);
        }
        if (drawer == null) {
            return false;
        }
        prefs.setCurrentDrawer(s);
        prefs.save();
        showDrawerName(s);
        drawer.setDrawerLocation(prefs.getH(), prefs.getV());
        drawer.show();
        drawer.toFront();
        drawer.loadSnippets();
        drawer.pack();
        drawer.start();
        sD = new SystemDependent();
        SystemDependent.setWindowOnTop(Prefs.isDrawerOnTop());
        return true;
    }

    public void setV(int v) {
        prefs.setV(v);
    }

    /**
     * The text is prefixed with a space and the localized "Gallery.drawer" label. For example,
     * name "Work" shows as " <label> Work".
     */
    public void setMessage(String s) {
        if (statusBand == null) {
            return;
        }
        statusBand.left(" " + Util.prop("Gallery.drawer") + " " + s);
        statusBand.repaint();
    }

    public Drawer getDrawer() {
        return drawer;
    }

    private void makeDrawerDir() {
        String drawerPath = Util.userDir() + "/" + Paths.drawerDir;
        File f = new File(drawerPath);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Unlike setMessage, the text is shown as given, and the band is validated rather than
     * repainted.
     */
    public void showStatus(String msg) {
        if (statusBand != null) {
            statusBand.left(msg);
            statusBand.validate();
        }
    }

    private void pause(String msg) {
        System.out.print(msg);
        Util.wait(1000);
    }

    /**
     * The current drawer is closed even if the user then cancels the name prompt.
     */
    boolean newDrawer() {
        closeDrawer();
        // On success, getDrawerName has already put the new name in prefs, and openDrawer reads it
        // back from there.
        if (!getDrawerName()) {
            return false;
        }
        return openDrawer(prefs.getCurrentDrawer());
    }

    private void makeTempDir() {
        String tempPath = Util.userDir() + "/" + Paths.tempDir;
        File f = new File(tempPath);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    private void makeGalleryDB() {
        // Building the object is the whole effect; init calls this again after downloads so that
        // new content is picked up.
        new GalleryList();
    }

    private void makeSnippetsComDir() {
        String tempPath = Util.userDir() + "\\" + Paths.comDir + "\\" + Paths.snippetsDir;
        File f = new File(tempPath);
        if (!f.exists()) {
            // The result of mkdirs is printed to the console.
            boolean rtnD = f.mkdirs();
            System.out.println("mkdirs " + rtnD);
        }
    }

    public Gallery getGallery() {
        return gallery;
    }

    /**
     * The drawer is renamed in place instead of being copied. Its config is saved under the old
     * name, then saved again under the new one, and prefs are saved last. If the user cancels,
     * only the first save has happened and the name is unchanged. With no drawer open, this
     * behaves like newDrawer.
     */
    void cloneDrawer() {
        if (drawer != null) {
            saveConfig();
            if (!getDrawerName()) {
                return;
            }
            drawer.newDrawerName(prefs.getCurrentDrawer());
            showDrawerName(prefs.getCurrentDrawer());
            saveConfig();
            prefs.save();
        } else {
            newDrawer();
        }
    }

    void closeDrawer() {
        // Prefs are saved even when no drawer is open.
        savePrefs();
        if (drawer != null) {
            // The Drawer object is kept after being emptied, so the next openDrawer can reuse it
            // through init.
            drawer.empty();
            Drawer.window.setVisible(false);
        }
    }

    public void makePropWindow(String s) {
        if (gallery != null) {
            // The path is taken as relative to the user directory.
            gallery.openTree(Util.userDir() + "/" + s);
        }
    }

    public void enableMenuItem(int number, boolean onOff) {
        if (menu != null) {
            menu.enableItem(number, onOff);
        }
    }

    public static void main(String args[]) {
        // Must run before the constructor, because init reads the static flags that this call
        // sets.
        processCommandLine(args);
        new Snippet_Main();
    }

    /*
     * Exits if another instance is already running, otherwise
     * initializes the application.
     */
    public Snippet_Main() {
        super();
        sD = new SystemDependent();
        // Single-instance check: a second launch prints a notice and ends the process here.
        if (SystemDependent.windowExists()) {
            System.out.println(SnippetProperties.getAppName() + " is already running.");
            System.exit(0);
        }
        init();
    }

    public void cleanup() {
        // Only hides the frame; nothing is disposed or saved.
        frame.setVisible(false);
    }

    public void checkMenuItem(int number, boolean onOff) {
        if (menu != null) {
            menu.checkItem(number, onOff);
        }
    }

    public void savePrefs() {
        prefs.save();
    }

    public Prefs getPrefs() {
        return prefs;
    }


    private synchronized static void defaultCursor() {
        frame.setCursor(Cursors.stdCursor);
    }

    public void refresh() {
        if (frame != null) {
            frame.setVisible(true);
        }
        if (gallery != null) {
            gallery.refresh();
        }
    }

    /**
     * Runs on the constructing thread and blocks through dialogs, the network wait and a fixed
     * eight-second pause before the first update.
     */
    public void init() {
        String p = null;
        System.out.println("loading " + SnippetProperties.getAppName() + " " + SnippetProperties.getAppVersion() + "...");
        System.out.println(SnippetProperties.getAppCopyright() + " All rights reserved.");


        try {
            // The proxy setup is used only under the MS Windows VM, and only when the property
            // asks for it. Any exception is printed and startup goes on.
            if (Util.getVM() == Util.VM_MS_WIN) {
                if (Util.propBoolean("Application.useExternalProxy")) {
                    ProxySettings psi = new ProxySettings();
                    // Only invoked for its effect on the proxy setup.
                    psi.getAutoProxySocketImplFactory();
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in ProxySettings " + e);
        }
        // Must come before checkSystemSoftware, which reads and saves the VM-notification flag in
        // prefs.
        prefs = new Prefs();
        checkSystemSoftware();
        // Loaded here and saved again by finalCleanup.
        SnippetURLConnection.readCacheURLTable();
        makeTempDir();
        makeDownLoadDirs();
        makeSnippetsComDir();
        makeDrawerDir();
        // The staging and download directories are emptied on every start, just after
        // makeDownLoadDirs ensures they exist.
        Util.eraseFiles(Paths.galleryStageDir);
        Util.eraseFiles(Paths.downloadDir);
        // Marker files are looked up in the process working directory. Each one is acted on and
        // then deleted, so its effect happens once.
        File f1 = new File("hasAutoConfig.txt");
        String strA;
        if (f1.exists()) {
            Prefs.setNativeURL(true);
            prefs.save();
            f1.delete();
        }
        f1 = new File("hasModem.txt");
        if (f1.exists()) {
            strA = Util.prop("Modem.msg");
            ROptionDialog.showMessage(strA, Util.prop("Modem.titlebar"));
            f1.delete();
        }

        // If there is no profile file then ask the user, otherwise
        // read the data from the existing file.
        UserProfile userData = null;
        // First run: the profile dialog repeats until the entries pass isCorrect.
        if (!(new File(Paths.userFile).exists())) {
            do {
                userData = new UserProfile();
                userData.show(true);        // Ask them things. Set presumption that they are admin.
            } while (!userData.isCorrect());
        } else {
            userData = new UserProfile();   // Read from the existing file.
        }
        makeGalleryDB();
        // The property comparison ignores case. The /offline switch skips the network wait
        // entirely.
        boolean testNet = !workOffline && SnippetProperties.getProp("Application.networkCheckConnection").equalsIgnoreCase("TRUE");
        // Give up control as soon as we have a connection to the Internet
        if (testNet) {
            int netRtnValue = checkNetConnection();
            if (netRtnValue == 0) {
                System.exit(0);
            }
            if (netRtnValue == 2) {
                workOffline = true;
            }
        }
        if (!workOffline) {
            // The marker file is deleted only after the package download succeeds. Each failure
            // shows the package id, asks for the profile again and retries with the id that
            // results.
            f1 = new File("firstRun.txt");
            if (f1.exists()) {
                // Get the first package upon installation. On failure ask the
                // user for the profile again and retry with its package id.
                p = SnippetProperties.getDefaultWebSite() + Paths.packageDir;
                String packetNo = UserProfile.getPackageId();
                while (!CheckInDesk.DownloadSnzFromWebSite(p, packetNo, true)) {
                    ROptionDialog.showMessage(Util.params(Util.prop("Package.msg"), packetNo), Util.prop("Package.titlebar"));
                    UserProfile u = null;
                    do {
                        u = new UserProfile();
                        u.show(true);        // Ask them things. Set presumption that they are admin.
                    } while (!u.isCorrect());
                    packetNo = UserProfile.getPackageId();
                }
                f1.delete();
            }
            DownLoader.newSneezeFromPage(null);
            makeGalleryDB();
        }
        // Update checks start only when the network was tested and /noupdate was not given.
        if (testNet && doUpdates) {
            new CheckInDesk().start();
        }

        new HyperLinker().start();
        if (Prefs.useSlicerQueue) {
            new SlicerQueue().start();
        }
        
        // Forces cached files during startup. When online, this is lifted after the eight-second
        // pause, just before updateAll. Offline, it stays on.
        SnippetURLConnection.setForceGetCacheFile(true);

        if (doLocalize) {
            new LocalizeSliceQueue().start();
        }
        
        if (!workOffline && doAdManager) {
            new AdManager();
        }
        // The splash is removed just before the gallery window appears.
        Init.removeSplash();
        makeGallery();
        // Opens the drawer last named in prefs; the pack that follows assumes this left a drawer
        // in place.
        openDrawer(prefs.getCurrentDrawer());
        drawer.pack();
        System.gc();
        Util.wait(8000);
        if (!workOffline) {
            SnippetURLConnection.setForceGetCacheFile(false);
            drawer.updateAll();
        }
    }


    public void destroyGallery() {
        // Clears frame, gallery and status band so that the next makeGallery builds a new window.
        // The menu reference and loc are kept.
        frame.setVisible(false);
        frame.dispose();
        frame = null;
        if (gallery != null) {
            remove(gallery);
        }
        gallery = null;
        remove(statusBand);
        statusBand = null;
    }

    /**
     * Hooks destroyGallery up to an action event.
     */
    public class GalleryDispose implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            destroyGallery();
        }
    }

    /**
     * Runs only when Util.getVM() is VM_MS_WIN. A TOO_OLD version always ends the application,
     * either by opening the updater page or after a message. WILL_DO is reported once and then
     * remembered in prefs. GOOD is not reported.
     */
    private void checkSystemSoftware() {

        if (Util.getVM() != Util.VM_MS_WIN) {
            return;
        }

        // Skip if the VM is acceptable and the user was already notified.
        if (VMDiagnostics.checkJViewVersion() >= VMDiagnostics.WILL_DO) {
            // Only acceptable versions can return early here. A TOO_OLD version falls through to
            // the dialogs every time.
            if (prefs.didVMNotification()) {
                return;
            }
        }
        // Trace for WILL_DO when the user has not yet been notified: the first test passes, the
        // notification check fails, this test passes, and the info dialog is shown. YES opens the
        // updater and exits; any other reply records the notification, so the next start returns
        // early.
        if (VMDiagnostics.checkJViewVersion() <= VMDiagnostics.WILL_DO) {
            int retVal = 0;
            if (VMDiagnostics.checkJViewVersion() == VMDiagnostics.TOO_OLD) {
                retVal = ROptionDialog.showConfirmError(Util.params(Util.prop("Snippet.Error.oldJView"), SnippetProperties.getAppName()), SnippetProperties.getAppName() + ": " + Util.prop("Error.error"));
            } else {
                retVal = ROptionDialog.showConfirmInfo(Util.params(Util.prop("Snippet.Warning.okayJView"), SnippetProperties.getAppName()), SnippetProperties.getAppName() + ": " + Util.prop("FYI.FYI"));
            }
            // Open the VM updater page and exit.
            if (retVal == ROptionDialog.YES) {
                // Starts a link handler, jumps to the updater page, and waits one second before
                // exiting on either path.
                try {
                    new HyperLinker().start();
                    HyperLinker.jump(Util.prop("JView.Updater"));
                    Util.wait(1000);
                } catch (Exception e) {
                    System.exit(0);
                }
                System.exit(0);
                return;

            }
            // A TOO_OLD version where the user did not answer YES still ends the application,
            // after a plain message.
            if (VMDiagnostics.checkJViewVersion() == VMDiagnostics.TOO_OLD) {
                ROptionDialog.showMessage("Exiting Application Now", "Exiting Application");
                System.exit(0);
                return;
            }
            // Check, do not bother these people about out of date VM
            prefs.setVMNotification(true);
            prefs.save();
        }
    }

    /***************************************************************************
     * Gets the name of a drawer that Snippets will make as its current drawer.
     *
     * @return true to make new drawer current, and false to abort.
     *
     **************************************************************************/
    public boolean getDrawerName() {
        try {
            // A null or empty reply makes the machine beep and ask again. Only a CancelException
            // ends the loop without a name.
            String s = ROptionDialog.respond(Util.prop("Drawer.fileDialog.newName"), SnippetProperties.getAppName());
            while (s == null || s.length() == 0) {
                Toolkit.getDefaultToolkit().beep();
                s = ROptionDialog.respond(Util.prop("Drawer.fileDialog.newName"), SnippetProperties.getAppName());
            }
            // The name is only set here, not saved; openDrawer and cloneDrawer save prefs
            // afterward.
            prefs.setCurrentDrawer(s);
        } catch (CancelException e) {
            return false;
        }
        return true;
    }

    public class MyMenuListener implements ActionListener {

        @SuppressWarnings("static-access")
        public void actionPerformed(ActionEvent e) {
            // A command that is not numeric throws NumberFormatException. Numbers with no case are
            // ignored.
            int i = Integer.parseInt(e.getActionCommand());
            switch (i) {
                case NEW_DRAWER:
                    newDrawer();
                    break;
                case OPEN_DRAWER:
                    openDrawer();
                    break;
                case CLOSE_DRAWER:
                    closeDrawer();
                    break;
                case CLONE_DRAWER:
                    cloneDrawer();
                    break;
                case UPDATE_ALL:
                    drawer.updateAll();
                    break;
                case EXIT:
                    finalCleanup();
                    break;
                case PREFS:
                    // Prefs are saved after the preferences window returns.
                    prefs.show(drawer);
                    prefs.save();
                    break;
                case HIDE_DRAWER:
                    drawer.window.closeDrawer();
                    break;
                case SHOW_DRAWER:
                    drawer.window.openDrawer();
                    break;
                case SHOW:
                    drawer.showHiddenSnippets();
                    break;
                case SYNC:
                    CheckInDesk.forceSync();
                    break;
                case PROFILE:
                    {
                        UserProfile userData = null;
                        do {
                            userData = new UserProfile();
                            // Unlike the startup prompt, the dialog is shown with false, and it
                            // repeats until the entries pass isCorrect.
                            userData.show(false);
                        } while (!userData.isCorrect());
                    }
                    frame.toFront();
                    break;
                case ABOUT:
                    AboutBox k = new AboutBox();
                    frame.toFront();
                    break;
                case INIT:
                    ((AutoPopup) e.getSource()).enableItem(HIDE_DRAWER, false);
                    break;
            }
        }
    }

    class MyFilter implements FilenameFilter {

        public String getDescription() {
            return Util.prop("Drawer.fileDialog.label");
        }

        /**
         * Accepts directories and any name containing ".drawer" anywhere, with case counting. For
         * example, "a.drawer.bak" is accepted, while "A.DRAWER" is rejected unless it is a
         * directory.
         */
        public boolean accept(File dir, String name) {
            File f = new File(dir, name);
            String acceptString = f.getName();
            if (f.isDirectory() || acceptString.indexOf(".drawer") != -1) {
                return true;
            }
            return false;
        }
    }
}
