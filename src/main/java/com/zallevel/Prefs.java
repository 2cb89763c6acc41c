/*
 * Loads, edits and saves the drawer application's preferences. The constructor reads the prefs
 * file into a PropTable, and restore copies each key into mostly static fields, filling defaults
 * for missing keys and pushing the proxy settings into the system properties; save writes those
 * fields back as strings. show builds a preferences dialog whose widgets are kept in instance
 * fields. OK runs newSettings, which reads the widgets, updates the fields and proxy properties,
 * resets the drawer's schedules if the global schedule changed, and saves; both OK and Cancel then
 * tear the dialog down. Because most state is static, every Prefs instance shares it.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class Prefs -- preference storage and GUI management for Drawer
 */

public class Prefs {

	//ACCESSORS
    //Lowest Level
	public void put(String key, Object value) { prefs.put(key, value); }
	/**
	 * Stores booleans as the strings true or false, which restore reads back with
	 * equalsIgnoreCase.
	 */
	public void put(String key, boolean value) {
		prefs.put(key, (value ? "true" : "false"));
	}
	/**
	 * A missing or unreadable file only prints a message; restore then uses its fallback for any
	 * key that was not read.
	 */
	public void load(String fileName) {
		try {
			prefs.load(new FileInputStream(fileName));
		} catch(IOException e) {
			System.out.println("bad prefs file: " + fileName);
		}
	}
	/**
	 * The file's header line is the application name and version; write failures are printed, not
	 * thrown.
	 */
	public void save(String fileName) {
		String header = SnippetProperties.getAppName() + " " +
		SnippetProperties.getAppVersion();
		try {
			prefs.save(new FileOutputStream(fileName), header);
		} catch(IOException e) {
			System.out.println("can't open or write: " + fileName);
		}
	}

	// Setters
	public void setVisible(boolean b) { drawerVisible = b;}
	/**
	 * setVisible above writes this same static field, and isVisible and isDrawerVisible both read
	 * it.
	 */
	public static void setDrawerVisible(boolean b) { drawerVisible = b; }
	public static void setUseTips(boolean b) { useTips = b; }
	public static void setCurrentDrawer(String s) { currentDrawer = s; }
	public void setH(int i) { h = i; }
	public void setV(int i) { v = i; }
	public static void setAutoStart(boolean b) { autoStart = b; }
	public static void setDoubleClick(boolean b) { doubleClick = b; }
	public static void setNativeURL(boolean b) { nativeURL = b; }
	public void setVMNotification(boolean b) { VMNotified = b; }

	//Getters
	public Object get(String key) { return prefs.get(key); }

	public static String getCurrentDrawer() { return currentDrawer; }
	public static boolean useTips() { return useTips; }
	public int getH() { return h; }
	public int getV() { return v; }
	public static boolean isAutoStart() { return autoStart; }
	public static boolean isDoubleClick() { return doubleClick; }
	public static boolean isNativeURL() { return nativeURL; }
	public static boolean isDrawerOnTop() { return floatDrawer; }
	public static boolean isDrawerVisible() { return drawerVisible; }
	public boolean didVMNotification() { return VMNotified; }

	public boolean isVisible() { return drawerVisible; }

	//PRIVATE FIELDS
	private static final String onTopTag = "onTop";
	private static final String nativeURLTag = "nativeURL";
	private static final String useGlobalSchedTag = "useGlobalSched";
	private static final String globalSchedTag = "globalSched";
	private static final String lastDrawerTag = "lastDrawer";
	private static final String locXTag = "locX";
	private static final String locYTag = "locY";
	private static final String VMNotifyTag = "VMNotifyVersion";
	private static final String testComVersion = "testComVersion";
	private static final String useTipsTag = "useTips";
	private static final String useProxyTag = "useProxy";
	private static final String drawerVisibleTag = "drawerVisible";
	private static final String proxyHostTag = "proxyHost";
	private static final String proxyPortTag = "proxyPort";
	private static final String doubleClickTag = "doubleClick";
	private static final String autoStartTag = "autoStart";

	/**
	 * Default drawer path; restore replaces it with the lastDrawer value, or with the bare name
	 * default.drawer when that key is absent.
	 */
	private static String currentDrawer =
		Util.userDir() + "/" + Paths.drawerDir + "default.drawer";
	private static boolean autoStart = false; //override default with prefs file
	private static boolean doubleClick = false;
	private static boolean useTips = true;
	public static boolean floatDrawer = false;
	/**
	 * Read once at class load: an Application.simultaneousURLs value above zero turns it on, and a
	 * value that is not an integer makes parseInt throw during class initialization.
	 */
	public static boolean useSlicerQueue =
		Integer.parseInt(SnippetProperties.getProp(
				"Application.simultaneousURLs")) > 0 ? true : false;
	public static Schedule sched = null;
	public static String proxyHost = "";
	public static String proxyPort = "";
	public static boolean drawerVisible = true;
	public static boolean nativeURL = true;
	public static boolean useOverride = false;
	public static boolean VMNotified = false;
	public static boolean useExtProxy = Util.propBoolean(
		"Application.useExternalProxy");
	public static boolean useProxy = false;

	private static boolean onTopDefault = SnippetProperties.getProp(
		"Application.onTopDefault").equalsIgnoreCase("TRUE") ? true : false;
	private static boolean useNativeURLDefault = SnippetProperties.getProp(
		"Application.useNativeURL").equalsIgnoreCase("TRUE") ? true : false;
	private static boolean useGlobalSchedDefault = SnippetProperties.getProp(
		"Application.useGlobalSched").equalsIgnoreCase("TRUE") ? true : false;

	/**
	 * -1 marks a prefs window that has never been placed, so show centers it; after that, tearDown
	 * and PrefsWindowListener keep its last position.
	 */
	static int windowX = -1;
	static int windowY = -1;
	FramedDialog win = null;
	AutoCheck floatButton = null;
	private AutoCheck autoStartButton = null;
	AutoCheck proxyURLButton = null;
	AutoCheck globalSchedButton = null;
	private AutoCheck doubleClickButton = null;
	AutoCheck tipButton = null;
	TextField proxyHostField = null;
	TextField proxyPortField = null;
	ButtonPanel buttonPanel = null;
	Drawer drawer = null;
	BorderPanel dialog = null;

	private PropTable prefs = null;
	Schedule tempSched = null;
	private PrefsButtonListener pbl = null;

	//Position of the drawer (horizontal: 3 left, 4 right; vertical: 1 bottom, 2 top)
	private int h = 0;
	private int v = 0;

	Label portLabel = null;
	Label hostLabel = null;

	public Prefs() {
		prefs = new PropTable();
		load(Paths.prefsFile);
		restore();
	}

	/**
	 * Each absent key gets the fallback chosen beside it, which is not always the field's initial
	 * value: drawerVisible starts true, for example, but becomes false when its key is missing.
	 */
	public void restore() {

		String s = prefs.getProperty(locXTag);
		// Any value other than right, including none, gives 3 (left); save writes 4 as right and
		// anything else as left, so the pair round-trips.
		h = (s != null && s.equalsIgnoreCase("right")) ? 4 : 3;

		s = prefs.getProperty(locYTag);
		v = (s != null && s.equalsIgnoreCase("top")) ? 2 : 1;

		s = prefs.getProperty(onTopTag);
		floatDrawer = (s != null && s.equalsIgnoreCase("true"));

		s = prefs.getProperty(autoStartTag);
		autoStart = s != null && s.equalsIgnoreCase("true");

		s = prefs.getProperty(drawerVisibleTag);
		drawerVisible = (s != null && s.equalsIgnoreCase("true"));

		s = prefs.getProperty(useGlobalSchedTag);
		// An absent key keeps the current useOverride, so a later restore does not reset it.
		useOverride = (s == null) ? useOverride : s.equalsIgnoreCase("true");

		// A fixed default schedule string is used when the file has none; tempSched is a separate
		// Schedule built from sched, which the dialog's schedule panel is given.
		s = prefs.getProperty(globalSchedTag, ".MTWHF.:28800:61200:3600:L");
		sched = new Schedule(s);
		tempSched = new Schedule(sched);

		s = prefs.getProperty(lastDrawerTag);
		currentDrawer = (s == null) ? "default.drawer" : s;

		s = prefs.getProperty(nativeURLTag);
		nativeURL = (s == null) ? useNativeURLDefault : s.equalsIgnoreCase("true");

		s = prefs.getProperty(useProxyTag);
		useProxy = (s == null) ? false : s.equalsIgnoreCase("true");
		// An external proxy setting always wins: useProxy is forced off even if the file turned it
		// on.
		if(useExtProxy) useProxy = false;

		s = prefs.getProperty(useTipsTag);
 		useTips = (s == null) ? false : s.equalsIgnoreCase("true");

		s = prefs.getProperty(VMNotifyTag);
 		VMNotified = (s == null) ? false : s.equalsIgnoreCase("true");

		s = prefs.getProperty(doubleClickTag);
 		doubleClick = (s == null) ? false : s.equalsIgnoreCase("true");

		s = prefs.getProperty(proxyHostTag);
		proxyHost = (s == null) ? "" : s;

		s = prefs.getProperty(proxyPortTag);
		proxyPort = (s == null) ? "" : s;

		//System set properties for proxy
		if(!useExtProxy) {
			// Properties rejects null values, so the empty-string fallbacks above keep these puts
			// from throwing.
			System.getProperties().put("proxySet", (useProxy ? "true" : "false"));
			System.getProperties().put("proxyHost", proxyHost);
			System.getProperties().put("proxyPort", proxyPort);
			setHttpProxy();
		}
	}

	/**
	 * Java's own HTTP client reads http.proxyHost and http.proxyPort, not the Java 1.1 names set
	 * beside each call: a proxy that is on goes there too, and off gives back the JVM's own.
	 */
	private static final String[] proxyKeys = {"http.proxyHost", "http.proxyPort"};
	/**
	 * Captured once at class initialization, before any call here changes them, so turning the
	 * proxy off can bring back the JVM's starting values.
	 */
	private static final String[] startProxy = {System.getProperty(proxyKeys[0]), System.getProperty(proxyKeys[1])};

	private static void setHttpProxy() {
		String[] values = useProxy ? new String[] {proxyHost, proxyPort} : startProxy;
		for (int i = 0; i < proxyKeys.length; i++) {
			// Properties cannot hold a null value, so a start value that was unset is removed
			// instead of put.
			if (values[i] == null) System.getProperties().remove(proxyKeys[i]);
			else System.getProperties().put(proxyKeys[i], values[i]);
		}
	}

	public void save() {
		// Clearing first drops any key not written below, so the file holds only these fields.
		prefs.clear();
		put(locXTag, (h == 4 ? "right" : "left"));
		put(locYTag, (v == 2 ? "top" : "bottom"));
		put(onTopTag, floatDrawer);
		put(useTipsTag, useTips);
		put(useGlobalSchedTag, useOverride);
		put(nativeURLTag, nativeURL);
		put(useProxyTag, useProxy);
		put(VMNotifyTag, VMNotified);
		put(doubleClickTag, doubleClick);
		put(drawerVisibleTag, drawerVisible);
		// The schedule is saved as its params string, which restore hands back to the Schedule
		// constructor.
		put(globalSchedTag, sched.params());
		put(lastDrawerTag, currentDrawer);
		put(proxyHostTag, proxyHost);
		put(proxyPortTag, proxyPort);
		put(autoStartTag, autoStart);
		save(Paths.prefsFile);
	}

	/**
	 * Each call builds fresh panels. The window is created only while win is null, and tearDown
	 * sets it back to null; while it is open, a call only brings it to the front.
	 */
	public void show(Drawer drawer) {
		if(win != null) {
			win.toFront();
			return;
		}

		dialog = new BorderPanel(new BorderLayout());
		if(win == null) {
			win = new FramedDialog(SnippetProperties.getAppName() + " prefs");
			win.add(dialog);
			win.setResizable(false);
		}
		// Each new window gets its own listener, which records the position when the close box is
		// used.
		PrefsWindowListener wl = new PrefsWindowListener(this);
		win.addWindowListener(wl);
		this.drawer = drawer;
 		Container superPanel = new Panel(new BorderLayout(4, 4));

// Boolean Prefs
		BorderPanel floatPanel = new BorderPanel();
		floatPanel.setBorder(BorderPanel.IN4);

//float window
		Container hp = new Panel(new BorderLayout(8,1));
		floatPanel.add(hp);
		floatButton = new AutoCheck(Util.prop("Prefs.floatButton"));
		// The initial state comes from the live system through SystemDependent, not from
		// floatDrawer.
		floatButton.setState(SystemDependent.isWindowOnTop());
		floatButton.setEnabled(SystemDependent.canPutWindowOnTop());
		hp.add(floatButton, BorderLayout.CENTER);

//doubleClick
		hp = new Panel(new BorderLayout(8,1));
		floatPanel.add(hp);
		doubleClickButton = new AutoCheck(Util.prop("Prefs.doubleClickButton"));
		doubleClickButton.setState(doubleClick);
		hp.add(doubleClickButton, BorderLayout.CENTER);

//Tip
		hp = new Panel(new BorderLayout(8,1));
		floatPanel.add(hp);
		tipButton = new AutoCheck(Util.prop("Prefs.tipButton"));
		tipButton.setEnabled(Util.canDoTips());
		// When tips are unavailable the box is disabled and shown unchecked, so OK then saves
		// useTips as false.
		tipButton.setState(Util.canDoTips() ? useTips : false);
		hp.add(tipButton, BorderLayout.CENTER);

//Auto Start
		hp = new Panel(new BorderLayout(8,1));
		floatPanel.add(hp);
		autoStartButton = new AutoCheck(Util.prop("Prefs.autoStart"));
		// Shows the real start-up registration from Util.isStartUp rather than the autoStart
		// field.
		autoStartButton.setState(Util.isStartUp());
		hp.add(autoStartButton, BorderLayout.CENTER);

//add bool prefs panel
		floatPanel.setLayout(new GridLayout(0,1));
		dialog.add(superPanel, BorderLayout.CENTER);
		superPanel.add(floatPanel, BorderLayout.NORTH);

// Global Schedule Panel
		superPanel.add(new GlobalSchedPanel(this), BorderLayout.CENTER);

// Proxy Panel
		if(!useExtProxy)
			superPanel.add(new ProxyPanel(this), BorderLayout.SOUTH);

//add buttons
		buttonPanel = new ButtonPanel("prefs");
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pbl = new PrefsButtonListener();
		// Both button slots share one listener, which tells OK from Cancel by the action command,
		// ignoring case.
		buttonPanel.addListener(0,pbl);
		buttonPanel.addListener(1,pbl);

		dialog.add(buttonPanel, BorderLayout.SOUTH);
		win.pack();
		Rectangle abr = Screen.getBounds();

		// The first show centers the packed window: bounds 0,0 1024x768 and a 400x300 window give
		// 312, 234.
		if(windowX == -1) {
			windowX = abr.x + ((abr.width - win.getPreferredSize().width) / 2);
			windowY = abr.y + ((abr.height - win.getPreferredSize().height) / 2);
		}
		if(win.isVisible()) {
			win.toFront();
		} else {
			win.show(windowX, windowY);
			win.toFront();
		}
	}

	/**
	 * On VM_MS_WIN ProxyPanel creates none of these widgets, so they must not be touched.
	 */
	public void setProxyState(boolean b) {
		if(Util.getVM() != Util.VM_MS_WIN) {
			proxyURLButton.setState(b);
			hostLabel.setEnabled(b);
			portLabel.setEnabled(b);
			proxyPortField.setEnabled(b);
			proxyHostField.setEnabled(b);
		}
	}

	//Button Listener
	class PrefsButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(e.getActionCommand().equalsIgnoreCase("OK")) {
				newSettings();
				tearDown();
			} else if(e.getActionCommand().equalsIgnoreCase("Cancel")) {
			 	tearDown();
			}
		}
		/**
		 * Order matters: the position is read before dispose so the next show reopens there, and
		 * win is nulled last so show builds a fresh dialog. Widgets are dropped here, so
		 * newSettings must run first.
		 */
		public void tearDown() {
//make it go away right now
			floatButton = null;
			globalSchedButton = null;
			tipButton = null;
			buttonPanel.removeListener(0,this);
			buttonPanel.removeListener(1,this);
			dialog.removeAll();
			buttonPanel.removeAll();
			buttonPanel = null;
			dialog = null;
			drawer = null;
			windowX = win.getLocation().x;
			windowY = win.getLocation().y;
			win.setVisible(false);
			win.dispose();
			win = null;
		}
  	}

	//Item Listener Change listener
	class proxyURLChangeListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// Takes effect at once, before OK, and enables or greys the host and port fields to
			// match.
			useProxy = proxyURLButton.getState();
			setProxyState(useProxy);
		}
	}

	static class GlobalSchedPanel extends BorderPanel {

		final Prefs owner;

		/**
		 * Being static, it reaches its owner explicitly: the toggle is stored in
		 * prefs.globalSchedButton, where newSettings reads it, and the schedule panel is built on
		 * tempSched.
		 */
		GlobalSchedPanel(Prefs prefs) {
			super(new BorderLayout());
            owner = prefs;
			setBorder(BorderPanel.IN4);
			SchedulePanel globalPanel =
				new SchedulePanel(prefs.tempSched, 3);

			prefs.globalSchedButton =
				new AutoCheck(Util.prop("Prefs.globalSchedButton"));
			prefs.globalSchedButton.addItemListener(prefs.
				new GlobalScheduleChangeListener(globalPanel));
			prefs.globalSchedButton.addActionListener(
				new CheckListener(prefs, prefs.globalSchedButton));
			// The schedule panel starts enabled only when the override is on;
			// GlobalScheduleChangeListener keeps the two in step afterwards.
			prefs.globalSchedButton.setState(useOverride);
			globalPanel.setEnabled(useOverride);
			add(prefs.globalSchedButton, BorderLayout.NORTH);
			add(globalPanel, BorderLayout.SOUTH);

		}
	}

	static class ProxyPanel extends BorderPanel {

		final Prefs owner;

		/**
		 * GridLayout ignores the BorderLayout constraints, so rows follow the add order: toggle,
		 * host, port. On VM_MS_WIN nothing is built.
		 */
		private void setup() {
			if(Util.getVM() != Util.VM_MS_WIN) {
//proxy on/off
				Container cp = new Panel(new BorderLayout(1, 1));
				owner.proxyURLButton = new AutoCheck(Util.prop("Prefs.proxyURLButton"));
				// owner.new is needed because proxyURLChangeListener is an inner class bound to a
				// Prefs instance.
				owner.proxyURLButton.addItemListener(owner.new proxyURLChangeListener());
				owner.proxyURLButton.addActionListener(
					new CheckListener(owner, owner.proxyURLButton));
				owner.proxyURLButton.setState(useProxy);
				cp.add(owner.proxyURLButton, BorderLayout.CENTER);
				add(cp, BorderLayout.CENTER);

//host
				Container hostPanel = new Panel(new BorderLayout(1, 1));
				// The fields start from the static proxyHost and proxyPort that restore or
				// newSettings last set.
				owner.proxyHostField = new TextField(proxyHost, 28);
				owner.hostLabel = new Label("  Host:");
				hostPanel.add(owner.hostLabel, BorderLayout.WEST);
				hostPanel.add(owner.proxyHostField, BorderLayout.CENTER);
				add(hostPanel, BorderLayout.SOUTH);

//port
				Container portPanel = new Panel(new BorderLayout(1, 1));
				owner.proxyPortField = new TextField(proxyPort, 8);
				owner.portLabel = new Label("  Port: ");
				portPanel.add(owner.portLabel, BorderLayout.WEST);
				portPanel.add(owner.proxyPortField, BorderLayout.CENTER);
				add(portPanel, BorderLayout.SOUTH);
				setLayout(new GridLayout(4, 1));
			}
			// Runs on every VM; setProxyState itself skips VM_MS_WIN.
			owner.setProxyState(useProxy);
		}

		public ProxyPanel(Prefs prefs) {
			super(new GridLayout(4, 1));
			owner = prefs;
			setBorder(BorderPanel.IN4);
			setup();
		}
	}

	class GlobalScheduleChangeListener implements ItemListener {

		SchedulePanel panel = null;

		GlobalScheduleChangeListener(SchedulePanel p) { panel = p; }

		public void itemStateChanged(ItemEvent evt) {

			// Reads the enclosing Prefs' toggle rather than the event, so the panel follows the
			// box's current state.
			panel.setEnabled(globalSchedButton.getState());
			panel.repaint();

		}
	}

	static class CheckListener extends MouseAdapter {

		final Prefs owner;
		AutoCheck button = null;
		private ToolTip tip = null;

		/**
		 * The tooltip uses the box's own tip text; it appears at the pointer, offset, on mouse
		 * entry and is removed on exit.
		 */
		CheckListener(Prefs prefs, AutoCheck b) {
     		owner = prefs;
			button = b;
			tip = new ToolTip(button.getTip(), button, Util.tipsOK());
			tip.setOffsets(12, 12, 0);
		}
		public void mouseExited(MouseEvent e) { tip.remove(); }
		public void mouseEntered(MouseEvent e) { tip.display(e.getX(), e.getY()); }

	}

	/**
	 * Must run while the dialog is open, since it reads the widgets that tearDown later clears.
	 */
	void newSettings() {
		boolean scheduleChanged = false;     //only reset drawer if this changes
		floatDrawer = floatButton.getState();
		SystemDependent.setWindowOnTop(floatDrawer);
		useTips = tipButton.getState();
		doubleClick = doubleClickButton.getState();
		autoStart = autoStartButton.getState();
		Util.setStartUp(autoStart);
		// The proxy widgets exist only when ProxyPanel was built and the VM is not VM_MS_WIN;
		// otherwise useProxy is forced off.
		if(Util.getVM() != Util.VM_MS_WIN && !useExtProxy) {
			useProxy = proxyURLButton.getState();
			proxyHost = proxyHostField.getText();
			proxyPort = proxyPortField.getText();

			//System set properties for proxy
			System.getProperties().put("proxySet", (useProxy ? "true" : "false"));
			System.getProperties().put("proxyHost", proxyHost);
			System.getProperties().put("proxyPort", proxyPort);
			setHttpProxy();
		} else useProxy = false;

		// Compared before useOverride and sched are overwritten; doing it later would always find
		// no change.
		scheduleChanged = (useOverride != globalSchedButton.getState() ||
			!sched.equals(tempSched));
		useOverride = globalSchedButton.getState();
		// Applies the dialog's working copy to the live schedule.
		sched.setSchedule(tempSched);
		// The drawer's schedules are reset only on a real change, through the drawer passed to
		// show.
		if(scheduleChanged) drawer.resetSchedules();
		// Persists every field, including ones set elsewhere such as VMNotified and currentDrawer.
		save();

	}
}
