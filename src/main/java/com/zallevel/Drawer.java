/*
 * Runs one edge-docked drawer window that holds Snippet components in a panel laid out by
 * IndexLayout, with a handle beside it for dragging, resizing and opening or closing the drawer.
 * At load, setupSnippets reads the snippet list, per-snippet properties, schedules and width from
 * a Configure, and saveConfig writes them back in layout order. The start method launches a thread
 * whose run loop polls DownLoader once a second, and the inner CallBack classes update matching
 * snippets or subscriptions. The window, its parent frame and the popup menu are static and
 * shared, so a later Drawer swaps its own holder into the existing window through init. Most
 * methods read holder without a null check, so they need init to have run and deleteSnippets or
 * finalize not to have cleared it.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.StringTokenizer;

/**
 * Runnable supplies the polling loop in run; start and stop manage the single thread that executes
 * it.
 */
public class Drawer implements Runnable
{
    public static final int INIT          = 0;
    public static final int GALLERY       = 1;
    public static final int SHOW_DRAWER   = 3;
    public static final int HIDE_DRAWER   = 4;
    public static final int UPDATE_ALL    = 6;
    public static final int SHOW          = 7;
    public static final int PREFS         = 8;
    public static final int ABOUT         = 9;
    public static final int EXIT          = 11;

    /**
     * Static and shared by every Drawer; DrawerWindow itself goes through Drawer.window in
     * openDrawer and closeDrawer.
     */
    public static DrawerWindow window = null;
    public static Frame frame = null;
    /**
     * Created by the DrawerWindow constructor and dropped in finalize only by the Drawer that owns
     * the window.
     */
    static MainPopup menu = null;

    private Thread thread = null;

    BorderPanel holder = null;
    Snippet_Main main = null;
    private String drawerName = null;
    private Configure config = null;
    /**
     * Stays -1 for a single-row layout; DrawerWindow.setDrawerLocation stores the open width here,
     * and saveConfig persists it under WidthTag.
     */
    private int width = -1;

    private static String WidthTag = "width";

    WindowListener listener = new WindowAdapter() {
	public void windowDeactivated(WindowEvent e) {
	}
	public void windowActivated(WindowEvent e) {
	}
	public void windowClosing(WindowEvent e) {
	}
    };

    /**
     * True only while EdgeListener resizes under the Drawer lock.
     */
    boolean dragging = false;
    boolean galleryDownloaded = false;
    /**
     * Counts ticks without a new download once more than 5 seconds have passed since the last one;
     * run reports galleryDownloaded after the count exceeds 10.
     */
    int galleryDownloadCount = 0;

    static Screen screen = null;  // for window handling

    /**
     * Clearing the field lets a later start create a new thread.
     */
    public void stop()
    {
	if (thread != null) {
	    thread.stop();
	    thread = null;
	}
    }

    public boolean loadSnippets()
    {
	return setupSnippets();
    }

    public void resetSchedules()
    {
	resetSchedules(null);
    }

    /**
     * A null argument resets every snippet's scheduler, because no component equals null; every
     * holder child is cast to Snippet.
     */
    public void resetSchedules(Snippet sn)
    {
	int ncomps = holder.getComponentCount();
	for (int i=0; i<ncomps; i++) {
	    Snippet snippet = (Snippet)holder.getComponent(i);
	    if (sn != snippet) {
		snippet.getScheduler().reset();
	    }
	}
    }

    /** called to force Snippets to be GC'ed when the drawer is to be
	deleted from memory */

    public void deleteSnippets()
    {
	// The guard makes a repeat call harmless, because holder is null after the first call.
	if (holder == null) return;
	int ncomps = holder.getComponentCount();
	for (int i=0; i<ncomps; i++) {
	    Snippet snippet = (Snippet)holder.getComponent(i);
	    deleteSnippetInvisible(snippet);
	}
	holder.removeAll();
	holder = null;
	// Every snippet is finalized before removeAll, so none stays reachable from the panel.
	System.gc();
    }

    public void showHiddenSnippets()
    {
	int ncomps = holder.getComponentCount();
	for (int i=0; i<ncomps; i++) {
	    Snippet snippet = (Snippet)holder.getComponent(i);
	    if (!snippet.isVisible()) {
		snippet.setSnippetVisible(true);
	    }
	}
	pack();
	fixMenu();
    }

    public void pack()
    {
	Rectangle sSize = Screen.getBounds();
	if (window != null && window.open) {
	    int handlew = window.getHandle().getPreferredSize().width;
	    // When the panel plus handle would reach the screen width, the window is capped through
	    // getInnerSize rather than packed freely. On EAST the cap is the full screen width;
	    // otherwise it is the screen width minus the handle. For example, with a screen 1024 wide
	    // at x=0 and a 16 px handle, the cap is 1024 on EAST and 1008 otherwise.
	    if (holder.getPreferredSize().width + handlew >= sSize.width) {

		Dimension wSize = (Dimension) null;
		if (window.horizontal == DrawerWindow.EAST) {
		    wSize = window.getInnerSize(sSize.x + sSize.width);
		}
		else {
		    wSize = window.getInnerSize(sSize.x + handlew);
		}
		window.setSize(wSize);
		window.validate();
	    }
	    else {
		window.pack();
	    }
	    // Repositioning follows the resize, because WEST and NORTH placements are computed from
	    // the window's current preferred size.
	    window.resetDrawerLocation(); 
	}
	else {
	    window.pack();
	    window.resetDrawerLocation();
	}
	// DrawerWindow.show only shows the window when it is not already visible.
	window.show();
    }

    public void setDrawerWidth(int width)
    {
	Dimension wSize = null;
	Rectangle sSize = Screen.getBounds();
	int handlew;

	if (window == null) return;

	handlew = window.getHandle().getPreferredSize().width;

	// A width of -1 passes -1 through, which getInnerSize reads as no cap beyond the screen width.
	wSize = window.getInnerSize(width == -1 ? -1 : width + sSize.x);

	int off = sSize.width - width;
	// The x passed here makes getInnerSize yield a panel cap. On EAST the cap equals width;
	// otherwise it is width minus the handle, because sSize.x+handlew+(sSize.width-width) is
	// subtracted from the screen's right edge. For example, width 600 with a 16 px handle gives
	// 600 on EAST and 584 otherwise.
	if (window.horizontal == DrawerWindow.EAST) {
	    wSize = window.getInnerSize(width == -1 ? -1 : width + sSize.x);
	}
	else {
	    wSize = 
		window.getInnerSize(width == -1 ? -1 : sSize.x+handlew+off);
	}

	window.setSize(wSize);
	window.validate();
    }

    public void dumpTrackers()
    {
	String[] ids = getIDs();
	String[] qualifiers = Tracker.fields;

	// Prints each non-null Tracker field for every snippet ID, with a blank line after each
	// snippet.
	for (int i=0; i<ids.length; i++) {
	    for (int j=0; j<qualifiers.length; j++) {
		String v = Tracker.get(ids[i], qualifiers[j]);
		if (v != null) {
		    System.out.println(ids[i]+" "+qualifiers[j]+": "+v);
		}
	    }
	    System.out.println("");
	}
    }

    public boolean galleryDownloaded()
    {
	return galleryDownloaded;
    }

    private static synchronized  void waitCursor()
    {
	window.setCursor(Cursors.waitCursor);
    }

    private static synchronized void defaultCursor()
    {
	window.setCursor(Cursors.stdCursor);
    }

    public Configure getConfig()
    {
	return config;
    }

    /**
     * The config is cleared and rebuilt in full. Each snippet writes its own entries, and their
     * IDs are joined in layout order, so IDs help and fixed give the list "help,fixed".
     */
    public synchronized void saveConfig()
    {
	String buf = null;

	if (holder == null) return;
	// An empty drawer returns before clear, so the stored list is not overwritten with nothing.
	if (holder.getComponentCount() < 1) return;

	config.clear();

	IndexLayout idxl = (IndexLayout)holder.getLayout();
	// This call precedes the nextComponent walk; its return value is not used.
	idxl.getComponents();
	Snippet sn;

	if ((sn = (Snippet)idxl.nextComponent()) != null) {
	    sn.updateConfigFile();
	    buf = sn.getID();
	    while ((sn = (Snippet)idxl.nextComponent()) != null) {
		sn.updateConfigFile();
		buf += "," + sn.getID();
	    }
	}
	config.put(WidthTag, ""+width);
	config.putList(buf);
	
	try {
	    config.save();
	}
	catch (IllegalArgumentException ex) {
	    main.getDrawerName();
	    config.save();
	}
    }

    public void updateAll()
    {
	int ncomps = holder.getComponentCount();
	for (int i=0; i<ncomps; i++) {
	    Snippet snippet = (Snippet)holder.getComponent(i);
	    // Every snippet except the last gets true; with three snippets the flags are true, true,
	    // false.
	    snippet.update(i != ncomps-1);
	}
    }

    public void hideSlices(Snippet source)
    {
	int ncomps = holder.getComponentCount();
	for (int i=0; i<ncomps; i++) {
	    Snippet snippet = (Snippet)holder.getComponent(i);
	    // A null source hides the slice of every snippet.
	    if (source != snippet) {
		snippet.hideSlice();
	    }
	}
    }

    public void hideSlices() { hideSlices(null); }

    public int getHLocation()
    {
	return window.getLocX();
    }

    public int getVLocation()
    {
	return window.getLocY();
    }

    public void addSnippet(String fileName, ParamList paramList,
			   Schedule sched, Schedule showDuration)
    {
	// Adds the user root directory for this snippet, built from Util.userDir() and the gallery
	// root of fileName, with a trailing slash.
	paramList.put(PropTags.userRootDirTag, Util.userDir()+"/"+
		      Gallery.getRootDir(fileName)+"/");
	Snippet snippet =
	    new Snippet(this, fileName, paramList, sched, showDuration);
	// Dragger lets the user drag a snippet to reorder it through moveSnippet.
	snippet.addSpecialMouseMotionListener(new Dragger());
	holder.add(snippet, IndexLayout.NEXT);
	// The panel is validated before pack so the new snippet's size counts in the window's
	// preferred size.
	holder.validate();
	pack();
    }

    public MainPopup getMenu()
    {
	return menu;
    }
    
    public void start()
    {
	// Only one polling thread exists; calls made while it runs do nothing.
	if (thread == null) {
	    thread = new Thread(this);
	    thread.start();
	}
    }

    public void hideMenus()
    {
	hideMenus(null);
    }

    public void hideMenus(Snippet sn)
    {
	int ncomps = holder.getComponentCount();
	for (int i=0; i<ncomps; i++) {
	    Snippet snippet = (Snippet)holder.getComponent(i);
	    if (sn != snippet) {
		snippet.hideMenu();
	    }
	}
    }

    class UpdateCallBack extends CallBack
    {
	public Object call(Object obj)
	{
	    // The polling thread can call this after deleteSnippets has cleared holder, so it returns
	    // early in that case.
	    if (holder == null) return null;
	    String fileName = (String)obj;

	    int ncomps = holder.getComponentCount();
	    // Every snippet whose file name equals the downloaded name is updated, including
	    // duplicates.
	    for (int i=0; i<ncomps; i++) {
		Snippet snippet = (Snippet)holder.getComponent(i);
		if (snippet.getSnippetFileName().equals(fileName)) {
		    snippet.update(true);
		}
	    }
	    return null;
	}
    }

    class UpdateCallBackSneeze extends CallBack
    {
	public Object call(Object obj)
	{
	    String fileName = (String)obj;

	    // The gallery list is refreshed first, so the property window opened for fileName sees
	    // current entries.
	    GalleryList.refresh();
	    main.makePropWindow(fileName);
	    return null;
	}
    }

    class SubscribeCallBack extends CallBack
    {
	public Object call(Object obj)
	{
	    String name = (String)obj;

	    Subscription sub = 
		new Subscription(Paths.subscriptionDir+name);

	    // Syncs only when the access value is 1 or the vendor ID and the download flag is set; the
	    // diagnostic prints below run either way.
	    if ((sub.getAccess() == 1 ||
		 sub.getAccess() == SnippetProperties.getVendorID()) &&
		sub.getDownloadFlag()) {
		CheckInDesk.sync(sub);
	    }

	    System.out.println("subscribe to "+name);
	    System.out.println("host "+sub.getHost());
	    System.out.println("access "+sub.getAccess());
	    System.out.println("download "+sub.getDownloadFlag());
	    return null;
	}
    }  

    private boolean setupSnippets()
    {
	// read current list of snippets from configure
	String buf = config.getList();
	  
	if (Development.isDebug()) {
	    System.out.println("setupSnippets "+buf);
	}

	// if it does not exist, create the drawer
	if (buf == null) {
	    // add help snippet to drawer
	    buf = "help";

	    config.put(buf+".snippet", Util.prop("Help.pathName"));
	    config.put(buf+".show",  "SMTWHFA:0:86400:86400:L");
	    config.put(buf+".sched", "SMTWHFA:0:86400:43200:L");

	    // add fixed snippet
	    String fixedPath = Util.prop("fixed.pathName");
	    if (fixedPath != null && fixedPath.length() != 0) {
		buf += ",fixed";
		config.put("fixed.snippet", fixedPath);
		config.put("fixed.show",  "SMTWHFA:0:86400:86400:L");
		config.put("fixed.sched", "SMTWHFA:0:86400:43200:L");
	    }
	}

	int sliderWidth = -1;
	String widthStr = (String)config.get(WidthTag);
	if (widthStr != null) {
	    sliderWidth = Integer.parseInt(widthStr);
	}

	// for each snippet in list, get parameter string from configure
	StringTokenizer st = new StringTokenizer(buf, ",");
	SnippetParams sp;

	while (st.hasMoreTokens()) {
	    // get snippet name and file path
	    String snippetID = new String(st.nextToken());
	    String snippetFileName = config.getSnippetFile(snippetID);

	    if (snippetFileName == null) continue;

	    // The legacy extension is rewritten, so "a.snp" becomes "a.snipdef".
	    if (snippetFileName.endsWith(".snp")) {
		snippetFileName =
		    snippetFileName.substring(0, snippetFileName.length()-4)+
		    ".snipdef";
	    }

	    ParamList paramList = new ParamList();

	    // make a list of argument properties of format "propertyName=val"

	    try {
		sp = new SnippetParams(snippetFileName, true);
	    }
	    catch (IllegalSnippetException ex) {
		continue;
	    }
	    catch (Exception ex) {
		continue;
	    }
	    
	    // check compatibility
	    String scissorVersion = (String)sp.get(SnpBase.SCISSOR_VER_KEY);
	    // String compareTo is lexicographic. If the capable version is "2.0", a snippet needing
	    // "2.1" is skipped, and "10" sorts before "9".
	    if (scissorVersion.compareTo(SnippetProperties.
					 getScissorCapable()) > 0) {
		continue;
	    }

	    // get the argument property list
	    String propList = sp.getProperty(SnpBase.PROPERTIES_LIST);
	    // Each listed property takes its value from the config key "<id>.<property>", plus its
	    // choice label when one is stored. Properties with no stored value are left out of
	    // paramList.
	    if (propList != null) {
		StringTokenizer s = new StringTokenizer(propList, ",");
		while (s.hasMoreTokens()) {
		    String propertyName = s.nextToken();
		    if (propertyName != null) {
			// if the property has a value, here it is
			String val = 
			    config.getProperty(snippetID+"."+propertyName);
			if (val != null) {
			    paramList.put(propertyName, val);
			    String propLabel = 
				config.getProperty(snippetID+"."+
						   propertyName+PropTags.choiceLabelTag);
			    if (propLabel != null) {
				paramList.put(propertyName+PropTags.choiceLabelTag, propLabel);
			    }
			}
		    }
		}
	    }
	    // get the parameters for the appearance schedule and active duration
	    String sDur = 
		config.getProperty(snippetID+"."+
				   "sched", 
				   ".......");
	    String aDur = 
		config.getProperty(snippetID+"."+
				   PropTags.showTag,
				   ".......");

	    Schedule sched = new Schedule();
	    Schedule showDuration = new Schedule();
	    // The show duration starts as set24_7 before the stored string is applied; both schedules
	    // default to "......." when nothing is stored.
	    showDuration.set24_7();

	    sched.setFromParams(sDur);
	    showDuration.setFromParams(aDur);

	    if (Development.isDebug()) {
		System.out.println("loading "+snippetID);
	    }

	    // Only a snippet with a valid appearance schedule is added.
	    if (sched.isValid()) {
		addSnippet(snippetFileName, paramList, sched, showDuration);
	    }
	}
	// The width is applied after all snippets are added, because getInnerSize measures the filled
	// panel.
	setDrawerWidth(sliderWidth);
	if (Prefs.useSlicerQueue) {
	    SlicerQueue.release();
	}
	// The method returns true even when every snippet was skipped.
	return true;
    }

    public void deleteSnippet(Snippet snippet)
    {
	// Packing after the removal shrinks the window before the snippet is finalized.
	holder.remove(snippet);
	pack();
	snippet.finalize();
	snippet = null;
	System.gc();
    }

    void setWidth(int n) { width = n; }
    /**
     * Returns the window's preferred width, not the width field that setWidth stores.
     */
    public int getWidth() { return window.getPreferredSize().width; }

    private int getComponentIndex(Component comp)
    {
	int ncomps = holder.getComponentCount();
	for (int i=0; i<ncomps; i++) {
	    Component t = holder.getComponent(i);
	    // Matching uses equals, and the method returns -1 when comp is not in the panel.
	    if (t.equals(comp)) return i;
	}
	return -1;
    }

    /** enables the popup and main menu items to match the drawer state */

    public synchronized void fixMenu()
    {
	// Menu items are addressed by raw index: popup 6 and main 14 follow whether hidden snippets
	// exist.
	if (haveHiddenSnippets()) {
	    menu.enableItem(6, true);
	    main.enableMenuItem(14, true);
	}
	else {
	    menu.enableItem(6, false);
	    main.enableMenuItem(14, false);
	}

	// The open state enables SHOW_DRAWER and main item 7; the closed state enables popup item 2
	// and main item 8.
	if (window.open) {
	    menu.enableItem(SHOW_DRAWER, true);
	    menu.enableItem(2, false);
	    main.enableMenuItem(7, true);
	    main.enableMenuItem(8, false);
	} else {
	    menu.enableItem(SHOW_DRAWER, false);
	    menu.enableItem(2, true);
	    main.enableMenuItem(8, true);
	    main.enableMenuItem(7, false);
	}

	main.enableMenuItem(2, State.getEdition() >= -1412567295);
	main.enableMenuItem(3, State.getEdition() >= -1412567295);
	main.enableMenuItem(4, State.getEdition() >= -1412567295);
	main.enableMenuItem(5, State.getEdition() >= -1412567295);
    }

    /**
     * Unlike deleteSnippet, this leaves the snippet in the panel and does not repack;
     * deleteSnippets calls removeAll afterwards.
     */
    public void deleteSnippetInvisible(Snippet snippet)
    {
	snippet.finalize();
	snippet = null;
    }

    public String []getIDs()
    {
        String []ids = null;
        int ncomps = holder.getComponentCount();

        ids = new String[ncomps];

        // IDs come in container order, whereas saveConfig walks the IndexLayout order.
        for(int i=0; i<ncomps; i++) {
            Snippet sn = (Snippet)holder.getComponent(i);
	    ids[i] = sn.getID();
        }
        return ids;
    }

    public void setDrawerLocation(int h, int v)
    {
	window.setDrawerLocation(h, v);
    }

    private Component getComponentCenteredAt(int offx, int offy, int x, int y)
    {
	int ncomps = holder.getComponentCount();
	for (int i=0; i<ncomps; i++) {
	    Component comp = holder.getComponent(i);
	    Rectangle r = comp.getBounds();
	    int cx = r.x + r.width/2;
	    int cy = r.y + r.height/2;

	    // Picks the first component whose center lies strictly within offx and offy of the point.
	    // For a 100x40 component at the origin with offsets 50 and 20, the center is (50,20):
	    // (70,30) matches, but (100,20) does not, because the bounds are strict.
	    if (x < cx + offx && x > cx - offx &&
		y < cy + offy && y > cy - offy) {
		return comp;
	    }
	}
	return null;
    }

    public class DrawerPopupListener implements ActionListener
    {
	DrawerPopupListener() { }
	public void actionPerformed(ActionEvent e)
	{
	    int cmd = INIT;
	    try {
		cmd = Integer.parseInt(e.getActionCommand());
	    } catch (java.lang.NumberFormatException ex) { return; }
	    switch (cmd) {

		case INIT:
		    // INIT disables item 2 on the menu that raised the event.
		    AutoPopup menu = (AutoPopup)e.getSource();
		    menu.enableItem(2, false);
		    break;

		case GALLERY:
		    main.makeGallery();
		    fixMenu();
		    break;

		case SHOW_DRAWER:
		    window.openDrawer();
		    break;

		case HIDE_DRAWER:
		    window.closeDrawer();
		    break;

		case UPDATE_ALL:
		    updateAll();
		    break;

		case SHOW:
		    showHiddenSnippets();
		    break;

		case EXIT:
		    main.finalCleanup();
		    break;

		case PREFS:
		    // Preferences are saved right after the dialog is shown.
		    main.getPrefs().show(Drawer.this);
		    main.getPrefs().save();
		    break;

		case ABOUT:
		    AboutBox about = new AboutBox();
		    // Constructs the about box, raises the drawer window and dumps tracker data to
		    // standard output.
		    toFront();
		    dumpTrackers();
		    break;
	    }
	}
    }

    public void setDrawerRows(int rows) {}    

    public boolean haveHiddenSnippets()
    {
	int ncomps = holder.getComponentCount();
	for (int i=0; i<ncomps; i++) {
	    if (!((Snippet)holder.getComponent(i)).isVisible()) {
		return true;
	    }
	}
	return false;
    }

    public void newDrawerName(String s)
    {
	config.setName(s);
    }

    public Drawer(Snippet_Main sp, String name)
    {
	main = sp;
	drawerName = name;
	// init sets drawerName again and builds the config, the holder and the window link.
	init(name);
    }

    public void cleanup()
    {
	// The config is saved before deleteSnippets clears holder, because saveConfig needs it; the
	// disposed window is rebuilt by the next init.
	saveConfig();
	window.dispose();
	deleteSnippets();
	finalize();
    }

    public void toFront()
    {
	window.toFront();
    }

    private void hideDrawer()
    {
    }

    public void show()
    {
	window.show();
    }

    public void finalize()
    {
	if (Development.isDebug()) {
	    System.out.println("Drawer finalize");
	}
	// Can also be called directly, as cleanup does; stopping first keeps the polling thread from
	// touching holder after it is cleared.
	stop();
	if (holder != null) {
	    holder.removeAll();
	    holder = null;
	}
	// the shared popup goes only with the window this drawer holds
	if (menu != null && (window == null || window.drawer == this)) {
	    menu = null;
	}
	if (drawerName != null) {
	    drawerName = null;
	}
	if (config != null) {
	    config = null;
	}
    }

    public void empty()
    {
	// Saves and drops the snippets but keeps the window and the config.
	saveConfig();
	deleteSnippets();
    }

    public int getHeight()
    {
	return window.getPreferredSize().height;
    }

    /** polls the downloader once a second and refreshes the gallery */

    public void run()
    {
	UpdateCallBack updateCallBack = new UpdateCallBack();
	UpdateCallBackSneeze sneezeCallBack = new UpdateCallBackSneeze();
	SubscribeCallBack subscribeCallBack = new SubscribeCallBack();
	int ticks = 0;
	long lastDownload = 0L;

	while (true) {
	    try {
		// Each tick checks three download sources and refreshes the gallery on any hit. It
		// repositions the window after a screen size change and forces collection on ticks 3, 53,
		// 103 and so on.
		while (true) {
		    Thread.sleep(1000L);
		    ticks++;
		    if (DownLoader.downloadFromPage(sneezeCallBack)) {
			main.refreshGallery();
		    }
		    // A new download clears galleryDownloaded and restarts the 5 second window. Because
		    // lastDownload starts at 0, counting begins on the first tick, so with no downloads
		    // the flag turns true on the eleventh tick.
		    if (DownLoader.newSneezeFromPage(updateCallBack)) {
			main.refreshGallery();
			galleryDownloaded = false;
			lastDownload = System.currentTimeMillis();
		    }
		    else {
			if (System.currentTimeMillis() - lastDownload > 5000L) {
			    galleryDownloadCount++;
			}
			galleryDownloaded = galleryDownloadCount > 10;
		    }
		    if (DownLoader.subscribeFromPage(subscribeCallBack)) {
			main.refreshGallery();
		    }
		    if (Screen.checkSize()) {
			window.resetDrawerLocation();
		    }
		    if (ticks % 50 == 3) {
			System.gc();
			System.runFinalization();
		    }
		}
	    }
	    catch (Exception ex) {
		System.out.println("drawer thread interrupted: "+ex);
	    }
	}
    }

    public void init(String name)
    {
	if (Development.isDebug()) {
	    System.out.println("initing drawer");
	}
	drawerName = name;
	config = new Configure(name);
	// IndexLayout(1) starts the panel as a single row, which setDrawerLocation reads to keep width
	// at -1.
	holder = new BorderPanel(new IndexLayout(1), true);
	holder.setBorder(BorderPanel.UP);
	// window is static, so a later Drawer reuses the existing window and only swaps in its own
	// holder; a window disposed by cleanup is built again for the new drawer.
	if (window == null || !window.isDisplayable()) {
	    window = new DrawerWindow(this, holder);
	}
	else {
	    window.addHolder(holder);
	}
    }

    class Dragger implements MouseMotionListener {

        public void mouseDragged(MouseEvent e) 
        {
	    // Event coordinates are relative to the snippet, so its location is added to get a point
	    // in the panel.
	    Snippet snippet = (Snippet)e.getSource();
	    moveSnippet(snippet, 
			snippet.getLocation().x+e.getX(),
			snippet.getLocation().y+e.getY());
	}

	public void mouseMoved(MouseEvent e) 
	{
	    System.out.println("mouse moved, src="+e.getSource().getClass());
	}
    }

    /**
     * Dragging the handle moves the drawer between screen edges. setDrawerLocation puts NORTH at
     * the bottom and SOUTH at the top, so dragging above the middle from NORTH moves the drawer
     * up.
     */
    class DrawerMotionListener implements MouseMotionListener {
	
        public void mouseDragged(MouseEvent e)
	{
	    if (Util.isRightButton(e)) return;
	    int locX = window.getLocX();
	    int locY = window.getLocY();

	    Point locLoc  = ((Component)e.getSource()).getLocationOnScreen();
	    int x  = locLoc.x;
	    int y  = locLoc.y;

	    int cx = x + e.getX();
	    int cy = y + e.getY();
	    
	    Rectangle sSize = Screen.getBounds();

	    int my = sSize.y + sSize.height/2;  // middle of screen
	    if (locY == DrawerWindow.NORTH) {
		if (cy < my) {
		    locY = DrawerWindow.SOUTH;
		}
	    }
	    else if (locY == DrawerWindow.SOUTH) {
		if (cy > my) {
		    locY = DrawerWindow.NORTH;
		}
	    }
	    
	    int mx = sSize.x + sSize.width/2;  // middle of screen

	    // EAST puts the window at the left edge. With a screen from 0 to 1024 (mx 512), an EAST
	    // handle at x=20 dragged to 600 switches to WEST. A handle already right of the middle
	    // switches after a drag of more than 16 px to the right.
	    int lag = 16;  // to adjust for slop in mouse

	    if (locX == DrawerWindow.EAST)  {
		if (x < mx && cx > mx) {
		    locX = DrawerWindow.WEST;
		}
		else if (x > mx) {
		    if (cx > x+lag) locX = DrawerWindow.WEST;
		}
	    }
	    else if (locX == DrawerWindow.WEST)  {
		if (x < mx && cx < x-lag) {
		    locX = DrawerWindow.EAST;
		}
		else if (x > mx) {
		    if (cx < mx) locX = DrawerWindow.EAST;
		}
	    }
	    // The checked overload returns at once when neither side changed.
	    window.setDrawerLocation(locX, locY);
	}

        public void mouseMoved(MouseEvent e) { }
    }

    class DoubleClickListener implements ActionListener {

	public void actionPerformed(ActionEvent evt) {
	    if (window.open) {
		window.closeDrawer();
	    }
	    else {
		window.openDrawer();
	    }
	}
    }

    class EdgeListener implements MouseMotionListener {
        int lastWid = -1;

        public void mouseDragged(MouseEvent e)
	{
	    if (Util.isRightButton(e)) return;
	    // Resizing applies only to an open drawer, since a closed one shows just the handle.
	    if (window.open == false) return;  // no effect if closed

	    synchronized (Drawer.this) {

		Drawer.this.dragging = true;
		window.setPacked(true);

		Point locLoc  = ((Component)e.getSource()).getLocationOnScreen();
		int x  = locLoc.x;
		int cx = x + e.getX();

		// The cursor's screen x becomes the drawer's free edge. The window is resized and repacked
		// only when the resulting width differs from the last event's width.
		Dimension wSize = window.getInnerSize(cx);
		if (lastWid != wSize.width) {
		    window.setSize(wSize);
		    pack();
		    lastWid = wSize.width;
		}
		Drawer.this.dragging = false;
	    }
	}

        public void mouseMoved(MouseEvent e) { }
    }

    public int getCount()
    {
	return holder.getComponentCount();
    }

    /**
     * A Window owned by the toggled frame, with the holder in the BorderLayout center and the
     * handle on the side that setDrawerLocation chooses.
     */
    static class DrawerWindow extends Window
    {
	public static final int NORTH = 1;
	public static final int SOUTH = 2;
	public static final int EAST  = 3;
	public static final int WEST  = 4;

	public void closeDrawer()
	{
	    if (!open) return;
	    synchronized (holder) {
		// The open size is remembered for openDrawer; with no snippets the method returns before
		// closing, so open stays true.
		drawerSize = Drawer.window.getPreferredSize();

		int ncomps = holder.getComponentCount();
		if (ncomps < 1) return;

		for (int i=0; i<ncomps; i++) {
		    Snippet sn = (Snippet)holder.getComponent(i);
		    // Visible slices are hidden and marked so that openDrawer can show them again.
		    if (sn.isSliceShowing()) {
			sn.hideSlice();
			sn.setWasShowing(true);
		    }
		}

		Drawer.window.remove(holder);
		Drawer.window.setSize(Drawer.window.getClosedSize());
		pack();
		open = false;
		drawer.fixMenu();
	    }
	}

	/**
	 * x is the screen x of the drawer's free edge, and -1 means the full screen width. With a
	 * screen at x=0 and width 1024, x=300 gives a cap of 300 on EAST and 724 otherwise. The cap is
	 * set on the layout as a side effect, and the handle width is added to the panel's preferred
	 * size.
	 */
	public Dimension getInnerSize(int x)
	{
	    int mwidth;
	    Rectangle sSize = Screen.getBounds();
	    if (horizontal == EAST) {
                mwidth = x == -1 ? sSize.width : x - sSize.x;

	    } else {
                mwidth = 
                    x == -1 ? sSize.width : sSize.width - (x - sSize.x); 
	    }
	    ((IndexLayout)holder.getLayout()).setMaxWidth(mwidth);
	    // Invalidating makes getPreferredSize recompute with the new cap.
	    holder.invalidate();
	    Dimension d = holder.getPreferredSize();
	    d.width += handle.getPreferredSize().width;
	    return d;
	}

	/**
	 * Same as getInnerSize without the -1 case; the WEST branch subtracts x from the width without
	 * the screen origin.
	 */
	public Dimension OLD_getInnerSize(int x)
	{
	    int mwidth;
	    if (horizontal == EAST) {
		mwidth = x - Screen.getBounds().x;
	    } else {
		mwidth = Screen.getBounds().width - x;
	    }
	    ((IndexLayout)holder.getLayout()).setMaxWidth(mwidth);
	    holder.invalidate();
	    Dimension d = holder.getPreferredSize();
	    d.width += handle.getPreferredSize().width;
	    return d;
	}

	public void resetDrawerLocation()
	{
	    setDrawerLocation(horizontal, vertical, false);
	}

	public void setDrawerLocation(int horiz, int vert)
	{
	    setDrawerLocation(horiz, vert, true);
	}

	public void setDrawerLocation(int horiz, int vert, boolean check)
	{
	    if (check) {
		if (horiz == horizontal && vert == vertical) return;
	    }

	    // The pair (-1,-1) parks the window off screen and shows it, as the constructor does
	    // before any side is chosen.
	    if (horiz == -1 && vert == -1) {
		super.setLocation(-10000, -10000);
		super.show();
		return;
	    }

	    Rectangle sSize = Screen.getBounds();
	    String bpos = "";

	    int p = horizontal;

	    Dimension d = getPreferredSize();

	    int x=0, y=0;
	    // EAST aligns the window to the screen's left edge and WEST to its right; NORTH aligns it
	    // to the bottom and SOUTH to the top. Values outside these leave that field unchanged and
	    // the coordinate at 0.
	    if (horiz == EAST)  {
		horizontal = horiz;
		x = sSize.x;
		bpos = "East";
	    } else if (horiz == WEST) {
		horizontal = horiz;
		x = sSize.x + sSize.width - d.width; 
		bpos = "West";
	    }

	    if (vert == NORTH)  {
		vertical = vert;
		y = sSize.y + sSize.height - d.height;
	    } else if (vert == SOUTH) {
		vertical = vert;
		y = sSize.y;
	    }

	    Point l = getLocation();
	    if (l.x != x || l.y != y) {
		// When the side changes, the handle is moved to the BorderLayout side named by bpos and
		// the layout is redone.
		if (p != horiz) {
		    LayoutManager lm = getLayout();
		    lm.removeLayoutComponent(handle);
		    lm.addLayoutComponent(bpos, handle);

		    lm.layoutContainer(this);
		}
		super.invalidate();
		super.setLocation(x, y);
	    }
	    drawer.main.setH(horizontal);
	    drawer.main.setV(vertical);

	    // A single-row layout stores width -1; otherwise the width is recorded only while the
	    // holder is in the window.
	    if (((IndexLayout)holder.getLayout()).getRows() == 1) {
		drawer.setWidth(-1);
	    }
	    else if (holder.getParent() == this) {
		// a closed drawer shows only its handle, so its width is kept from when it was open
		drawer.setWidth(getSize().width);
	    }

	    drawer.tellSnippetsLocation(horizontal, vertical);
	}

	public int getLocX() { return horizontal; }
	public int getLocY() { return vertical; }

	public DrawerHandle getHandle()
	{
	    return handle;
	}

	/**
	 * Used when a later Drawer reuses this window. The drawer field is final and keeps the Drawer
	 * that built the window.
	 */
	public void addHolder(Container p)
	{
	    remove(holder);
	    holder = p;
	    add(p, BorderLayout.CENTER);
	}

	public void openDrawer()
	{
	    // open starts true, so this passes the guard only after closeDrawer has stored drawerSize.
	    if (open) return;
	    synchronized (holder) {
		int ncomps = holder.getComponentCount();
		if (ncomps < 1) return;

		Drawer.window.add(holder, BorderLayout.CENTER);
		Drawer.window.setSize(drawerSize);
		pack();

		for (int i=0; i<ncomps; i++) {
		    Snippet sn = (Snippet)holder.getComponent(i);
		    // Restores the slices that closeDrawer marked as showing.
		    if (sn.wasShowing()) {
			sn.showSlice();
			sn.setWasShowing(false);
		    }
		}
		open = true;
		drawer.fixMenu();
	    }
	}

	public void pack()
	{
	    // Packing happens only while packed is set; it starts true and EdgeListener sets it again.
	    // Afterwards the window is repositioned, because placement depends on size.
	    if (packed) {
		super.pack();
		resetDrawerLocation();
	    }
	}

	public void setPacked(boolean mode) { packed = mode; }

	public void show()
	{
	    if (!isVisible()) {
		super.show();
		showing = true;
	    }
	}

	DrawerWindow(Drawer d, Container c)
	{
	    // The owner frame is also stored in the static frame field.
	    super((frame = SystemDependent.getToggledFrame()));

	    drawer = d;
	    horizontal = -1;
	    vertical =-1;
	    packed = true;
	    handleWidth = 0;
	    handle = null;
	    holder = null;
	    showing = false;
	    drawerSize = null;
	    // A new window starts open with the handle on the East side.
	    open = true;

	    if (screen == null) { new Screen(); }

	    setFont(FontProp.getDefaultFont());
	    setForeground(ColorProp.getFontColor());
	    setBackground(ColorProp.getBgColor());

	    setLayout(new BorderLayout());

	    addWindowListener(d.listener);

	    handle = new DrawerHandle(d.new DrawerMotionListener(),
				      d.new EdgeListener(),
				      d.new DoubleClickListener());

	    holder = c;

	    add(holder, BorderLayout.CENTER);
	    add(handle, BorderLayout.EAST);

	    super.pack();
	    // Parks the window off screen until a real side is chosen.
	    setDrawerLocation(-1, -1);

	    // The shared popup is built here, so every Drawer's getMenu returns the menu created with
	    // the first window's listener.
	    menu = new MainPopup(d.new DrawerPopupListener(), "drawer", handle);
	    handle.addMenu(menu);
	    handleWidth = handle.getPreferredSize().width;
	}

	public void finalize()
	{
	    if (Development.isDebug()) {
		System.out.println("DrawerWindow finalize");
	    }
	    if (handle != null) {
		handle = null;
	    }
	}

	private final Drawer drawer;
	int horizontal, vertical;
	boolean packed;
	int handleWidth;
	DrawerHandle handle;
	Container holder;
	boolean showing;
	public boolean open;
	Dimension drawerSize;
	/**
	 * A closed drawer is sized to its handle alone.
	 */
	public Dimension getClosedSize()
	{
	    return handle.getPreferredSize();
	}
    }

    public void tellSnippetsLocation(int horizontal, int vert)
    {
        // Only the vertical side is passed to each snippet; the horizontal argument is not used.
        int ncomps = holder.getComponentCount();
        for (int i=0; i<ncomps; i++) {
            Snippet sn = (Snippet)holder.getComponent(i);
            sn.arrangeTip(vert);
        }
    }

    void moveSnippet(Snippet snippet, int x, int y)
    {
	IndexLayout il = (IndexLayout)holder.getLayout();

	int old = il.getComponentIndex(snippet);

	int sx = snippet.getSize().width;
	int sy = snippet.getSize().height;
	// A drop point matches a snippet when it lies within half the dragged snippet's size of that
	// snippet's center.
	Component comp = getComponentCenteredAt(sx/2, sy/2, x, y);

	if (comp == null) return;

	int index = il.getComponentIndex(comp);

	if (old == index) return;

	// The dragged snippet is reinserted at the target index. Dragging from slot 0 onto slot 2 puts
	// it at index 2, and the panel is laid out and repacked.
	il.removeLayoutComponent(snippet);
	il.addLayoutComponent(snippet, new Integer(index));    
	il.layoutContainer(holder);
	pack();
    }
}
