/*
 * Shows a gallery snippet as an AWT panel: an icon with a status indicator that, when clicked,
 * shows a transient slice through SliceManager or opens a standalone slice window. An Updater
 * built in the constructor runs the updates and calls back into MyUpdateListener. Its
 * updateSnippet swaps in the new icon and sets visibility, alert state and link, while updateSlice
 * copies the slice fields, handles forms and their response actions, and refreshes any slice on
 * screen. Mouse input goes through MyMouseListener and SnippetDragger, and popup menu commands go
 * through MyPopupListener. Settings live in the props table and are written to the drawer's config
 * under keys prefixed with the ID.
 */
package com.zallevel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * This class represents the iconic basis for a snippet
 * and has a method to float the snippet's slice.
 */
public class Snippet extends BorderPanel {
  /**
   * Owning drawer, which may be null (main passes null), so most calls through it check for null
   * first.
   */
  Drawer drawer = null;
  /**
   * Standalone slice window created by postSlice; transient slices are held by SliceManager
   * instead.
   */
  Slice slice = null;
  /**
   * Portable path using forward slashes; constructed names end in ".snipdef".
   */
  private String snippetFileName = null;
  String hyperLink = null;
  String docBase = null;
  String name = null;
  Updater updater = null;
  private AutoPopup menu = null;
  /**
   * Holds the cloned params, the update schedule, the show schedule and the snippet file name
   * under PropTags keys, and is handed to the Updater.
   */
  PropTable props = null;

  Form form = null;
  /**
   * Set by postSlice and cleared by showSlice; isPosted also requires the slice window to be
   * visible.
   */
  private boolean posted = false;
  /**
   * True from doSetup until the UpdateSnippet callback; while it is set, mouse clicks present
   * neither a slice nor a form.
   */
  boolean setupVisible = false;
  boolean alwaysPost = false;
  /**
   * While a form exists and this is true, hasValidSlice reports no slice. The NO, SLICE and APP
   * form actions clear it, and BROWSER_ACTION sets it.
   */
  boolean emptyFormResponse = true;

  FramedDialog formWin = null;

  /**
   * The slice class, content and size are replaced by updateSlice; the constructor starts them at
   * TextSlice, "" and 0x0.
   */
  Class sliceClass = null;
  Object content = null;
  Dimension size = null;
  Point position = new Point();
  /**
   * Reused for each slice placement; postSlice may replace it with the caller's rectangle.
   */
  Rectangle bounds = new Rectangle();
  Tracker tracker = null;

  HtmlClickListener clickListener = null;
  CloseListener closeListener = null;
  MouseMotionListener ml = null;

  Indicator indicator = null;

  Ad ad = null;

  String hints = null;

  private String ID = null;

  boolean permanent = false;
  private ToolTip tip = null;

  /**
   * Constraint string passed with the indicator to add, and read by OverLayout.
   */
  private static String indLoc = "0.05:0.05:L:T";

  /**
   * Set by a BROWSER_ACTION form response and consumed at the end of updateSlice, which opens
   * launchTarget and clears the pending flag.
   */
  boolean launchPending = false;
  String launchTarget = null;

  /**
   * The LED and state images are loaded once from the Images folder under the user dir and shared
   * by every Indicator.
   */
  static final RImage greenLEDImage = Util.makeLocalIcon(Util.userDir() + "/Images", "led.gif");
  static final RImage yellowLEDImage = Util.makeLocalIcon(Util.userDir() + "/Images", "yellowLED.gif");
  static final RImage alertImage = Util.makeLocalIcon(Util.userDir() + "/Images", "alert.gif");
  static final RImage normalImage = Util.makeLocalIcon(Util.userDir() + "/Images", "normal.gif");

  static final int ALERT = 1;
  static final int NORMAL = 2;

  /**
   * Set by SnippetDragger once a drag passes its threshold; mouseReleased reads it and then resets
   * it.
   */
  boolean justDragged = false;

  /**
   * Codes parsed from the popup menu's action command strings; a non-numeric command becomes
   * CANCEL.
   */
  static final int JUMP = 1;
  static final int UPDATE = 2;
  static final int HIDE = 3;
  static final int DELETE = 4;
  static final int MAKE_WINDOW = 5;
  static final int SET_PROPERTIES = 7;
  static final int CANCEL = 8;

  private Rectangle restoreBounds = null;
  /**
   * isSliceShowing requires both this flag and SliceManager's own showing state.
   */
  boolean sliceShowing = false;

  private boolean wasShowing = false;
  boolean externalLink = true;

  public Scheduler getScheduler() {
    return updater.getScheduler();
  }

  /**
   * Removes the form before hiding so that showForm can add it again; does nothing before a form
   * or dialog exists.
   */
  void hideForm() {
    if (form == null) return;
    if (formWin == null) return;
    formWin.removeAll();
    formWin.setVisible(false);
  }

  /**
   * Takes the file's base name without directory or ".snipdef" and appends the params'
   * uniqueName(). For "Gallery/Finance/quote.com/Market Chart.snipdef" that is "Market Chart" plus
   * the unique name. props must already hold the params.
   */
  public String getID(String snippetFileName) {
    return snippetFileName(snippetFileName) + ((ParamList) props.get(PropTags.paramsTag)).uniqueName();
  }

  public String getID() {
    return ID; 
  }

  /**
   * Where the drawer's vertical location is 2, the tip is offset by the drawer height plus 2;
   * otherwise it is offset by -2. Tips appear after a 500 ms delay.
   */
  public void addTip(String str) {
    addMouseListener(new TipListener(tip = new ToolTip(str, this, true)));
    if (drawer != null && drawer.getVLocation() == 2) {
      tip.setOffsets(0, drawer.getHeight() + 2, 1, 3);
    }
    else {
      tip.setOffsets(0, -(2), 1, 3);
    }
    tip.setDelay(500);
  }

  /**
   * The tip is removed before the menu is shown.
   */
  void popup(MouseEvent event) {
    if (menu == null) return;

    tip.remove();

    menu.show(this);
  }

  /**
   * Reports whether the popup menu object exists; setupPopup creates it during construction.
   */
  public boolean menuPosted() {
    if (menu == null) return false;
    return true;
  }

  public boolean prefsPosted() {
    return setupVisible;
  }

  /**
   * Synchronized on this, the same lock used by the other indicator calls and by the field copy in
   * updateSlice.
   */
  public void setAlert(boolean state) {
    synchronized (this) {
      indicator.setState(state ? ALERT : NORMAL);
    }
  }

  /**
   * Counts the jump as a double click in the tracker; does nothing without a link.
   */
  public void jump() {
    if (hyperLink != null) {
      tracker.incrementDoubleClick();
      HyperLinker.jump(hyperLink);
    }
  }

  public boolean wasShowing() {
    return wasShowing; 
  }

  /**
   * Prefixes the user dir when the path does not contain it anywhere, so "Gallery/x.snp" becomes
   * userDir + "/Gallery/x.snp".
   */
  public static String snippetURLName(String snippetPath) {
    if (snippetPath.indexOf(Util.userDir()) == -1) {
      return Util.userDir() + "/" + snippetPath;
    }
    return snippetPath;
  }

  private void hideSlices() {
    if (drawer != null)	{
      drawer.hideSlices();
    }
  }

  /**
   * SliceManager is only told to hide when this snippet's transient slice is showing, but the
   * tracker's visible timer is ended in every case.
   */
  public void hideSlice() {
    if (isSliceShowing()) {
      SliceManager.hideSlice();
      sliceShowing = false;
    }

    tracker.endVisible();
  }

  /**
   * Without a form, the slice is invalid only when content equals the empty tag. With a form, it
   * is valid only after a response has cleared emptyFormResponse. content must be non-null here.
   */
  private boolean hasValidSlice() {
    if (form == null && content.equals(PropTags.emptyTag)) {
      return false;
    }

    if (form != null) {
      if (emptyFormResponse) {
        return false;
      } else {
        return true;
      }
    }

    return true;
  }

  /**
   * Prefers the updater's tip over the form name; form must be non-null.
   */
  private String getFormTip() {
    String temp = updater.getTip();
    if (temp != null) return temp;

    return form.getName();
  }

  /**
   * Creates the menu once; later calls, such as the one in updateSnippet, do nothing.
   */
  void setupPopup() {
    if (menu == null) {
      menu = new AutoPopup(new MyPopupListener(), "snippet");
    }
  }

  /**
   * Test harness. GalleryList is constructed first because the Snippet constructor reads
   * GalleryList.getElement. The ".snp" name is turned into ".snipdef", and the drawer is null.
   */
  public static void main(String args[]) {
    new GalleryList();
    Frame f = new Frame("test");
    f.setLayout(new FlowLayout());
    f.setSize(200, 200);
    f.setBackground(Color.lightGray);

    ParamList params = new ParamList();
    params.put("$ROOTDIR", "Gallery/Finance/quote.com");
    params.put("LOCAL", "H:\\Snippet/Gallery/Finance/quote.com\\");
    params.put("market.LABEL", "NASDAQ");
    params.put("market", "nasdaq");

    f.add(new Snippet(null, "Gallery/Finance/quote.com/Market Chart.snp", params));
    f.show();
  }

  public void update(boolean force) {
    updater.go(force);
  }

  /**
   * True only when a slice window exists, postSlice has marked it posted, and it is visible.
   */
  public boolean isPosted() {
    if (slice == null) return false;
    if (posted && slice.isVisible() == true) return true;

    return false;
  }

  /**
   * Writes "ID.snippet" with the file name, one "ID.key" entry for each key in the comma list
   * PROPERTIES_LIST, "ID.sched" and "ID." plus the show tag. With params market=nasdaq, key
   * "market" writes "ID.market"=nasdaq. A non-empty label adds a matching label entry. drawer must
   * be non-null here.
   */
  public void updateConfigFile() {
    PropTable config = drawer.getConfig();

    // store ID and snippetFilename
    config.put(ID + "." + "snippet", getPortableName(snippetFileName));

    // store params
    ParamList params = (ParamList) props.get(PropTags.paramsTag);
    String propsList = params.getString(SnpBase.PROPERTIES_LIST);
    // StringTokenizer needs a non-null list; empty tokens between commas are skipped.
    StringTokenizer st = new StringTokenizer(propsList, ",");

    while (st.hasMoreTokens()) {
      String key = st.nextToken();
      String value = params.getString(key);
      config.put(ID + "." + key, value);
      String label = params.getString(key + PropTags.choiceLabelTag);

      if (label != null && ! label.equals("")) {
        config.put(ID + "." + key + PropTags.choiceLabelTag, label);
      }
    }

    // store schedule
    Schedule schedule = ((Schedule)props.get(PropTags.scheduleTag));
    config.put(ID + "." + "sched", schedule.params());

    // get showing schedule
    schedule = ((Schedule)props.get(PropTags.showScheduleTag));
    config.put(ID + "." + PropTags.showTag, schedule.params());
  }

  /**
   * Item index 3 of the popup menu; the menu must already exist, which setupPopup ensures before
   * updateSnippet calls this.
   */
  void enableDeleteMenu(boolean flag) {
    menu.enableItem(3, flag);
  }

  public Tracker getTracker() {
    return tracker;
  }

  /**
   * The dialog is created once with UpdateForm as its closing listener. The form is re-added each
   * time because hideForm removes it, and focus is set after pack.
   */
  void showForm() {
    tip.remove();
    if (form == null) return;
    if (formWin == null) {
      formWin = new FramedDialog(form.getName(), new UpdateForm());
    }
    formWin.removeAll();
    formWin.add(form);

    formWin.show(this);
    formWin.pack();
    form.initFocus();
  }

  void hideMenus() {
    if (drawer != null) {
      drawer.hideMenus();
    }
  }

  /**
   * Drops the user dir and the separator after it, so userDir + "/Gallery/a.snp" becomes
   * "Gallery/a.snp". Paths without the user dir are returned unchanged.
   */
  public static String snippetRelativeName(String snippetPath) {
    if (snippetPath.indexOf(Util.userDir()) == -1) {
      return snippetPath;
    }

    return snippetPath.substring(Util.userDir().length() + 1);
  }

  /**
   * Replaces the platform separator with '/'; where the separator is already '/' the string is
   * unchanged.
   */
  public static String getPortableName(String s) {
    return s.replace(File.separatorChar, '/');
  }

  /**
   * "Gallery/Finance/quote.com/Market_Chart.snipdef" gives "Market Chart". The stored name must
   * contain ".snipdef" or substring throws.
   */
  public String getSnippetName() {
    int begin = snippetFileName.lastIndexOf('/') + 1;
    int end = snippetFileName.indexOf(".snipdef");
    String name = snippetFileName.substring(begin, end);
    return name.replace('_', ' ');
  }

  /**
   * Returns the slice name set by updateSlice (empty until then) rather than the AWT component
   * name.
   */
  public String getName() {
    return this.name;
  }

  public PropTable getProps() {
    return props;
  }

  public boolean isSliceShowing() {
    if (SliceManager.isSliceShowing() && sliceShowing) return true;
    return false;
  }

  public void hideMenu() {
    if (menu != null) {
      menu.removeNotify();
    }
  }

  void hideOtherSlices() {
    if (drawer != null) {
      drawer.hideSlices(this);	
    }
  }

  public Slice getSlice() {
    return this.slice;
  }

  public void setBusy(boolean flag) {
    synchronized (this) {
      indicator.setBusy(flag);
    }
  }

  /**
   * Clears the tip and menu first. If there is nothing to show, it only ends the visible timer. If
   * the slice is already posted, it raises the drawer and the window instead. Otherwise it places
   * the transient slice next to the icon, starts counting and timing, and registers with
   * SliceManager.
   */
  public void showSlice() {
    tip.remove();
    hideMenu();

    if (! hasValidSlice()) {
      tracker.endVisible();
      return;
    }

    if (isPosted()) {
      if (drawer != null) {
        drawer.show();
      }
      slice.toFront();
      return;
    }

    // Slice.getPosition works out where a slice of this size goes next to this icon.
    bounds.setLocation(Slice.getPosition(this, size));
    bounds.setSize(size);

    SliceManager.updateSlice(sliceClass, docBase, content, name,
                             bounds, this, externalLink, closeListener, clickListener,
                             ad);

    sliceShowing = true;
    posted = false;
    tracker.incrementShowSlice();
    tracker.startVisible();
    SliceManager.registerSnippet(this);
  }

  public void postSlice() {
    postSlice(null);
  }

  /**
   * A null rect places the window next to the icon at the current size. updateSlice passes a rect
   * to keep the old window's bounds when SliceManager returns a new slice. A wait cursor is shown
   * during creation and the previous cursor is restored afterwards.
   */
  void postSlice(Rectangle rect) {
    if (! hasValidSlice()) {
      tracker.endVisible();
      return;
    }

    if (isPosted()) return;

    tip.remove();

    if (rect == null) {
      bounds.setLocation(Slice.getPosition(this, size));
      bounds.setSize(size);
    }
    else {
      bounds = rect; 
    }

    Cursor c = getCursor();
    setCursor(Cursors.waitCursor);
    slice = SliceManager.createSlice(sliceClass, content, name,
                                     bounds, externalLink, clickListener,
                                     ad);
    slice.setVisible(this);
    slice.setTracker(tracker);
    slice.registerSnippet(this);
    // Closes this snippet's transient slice so only the posted window shows. Because hideSlice
    // also ends the visible timer, the timer is restarted just below.
    hideSlice();
    posted = true;

    slice.setTracker(tracker);
    tracker.incrementShowSlice();
    tracker.startVisible();
    setCursor(c);
  }

  /**
   * Same as the full constructor, with fresh update and show schedules.
   */
  public Snippet(Drawer drawer, String filename, ParamList params) {
    this(drawer, filename, params, new Schedule(), new Schedule());
  }

  public Snippet(Drawer drawer, String filename, ParamList params,
                 Schedule schedule, Schedule showSchedule) {

    setBorder(BorderPanel.IN);

    setLayout(new OverLayout(this));

    this.drawer = drawer;

    name = "";

    // "Gallery/Finance/quote.com/Market Chart.snp" becomes "Gallery/Finance/quote.com/Market
    // Chart.snipdef".
    if (filename.endsWith(".snp")) {
      String name = filename.substring(0, filename.length() - ".snp".length());
      filename = name + ".snipdef";
    }

    GalleryFile file = GalleryList.getElement(filename);
    // The dragger is shared with the mouse listener, which resets it on every press.
    SnippetDragger dragger = new SnippetDragger(this);
    super.addMouseListener(new MyMouseListener(this, dragger));
    super.addMouseMotionListener(dragger);

    props = new PropTable();
    // The params are cloned so that FormListener's merges do not change the caller's list.
    props.put(PropTags.paramsTag, params.clone());
    props.put(PropTags.scheduleTag, schedule);
    props.put(PropTags.showScheduleTag, showSchedule);

    snippetFileName = getPortableName(filename);
    // getID converts separators itself, so the raw filename is fine here.
    ID = getID(filename);
    tracker = new Tracker(ID);
    MasterTracker.add(this, tracker);
    clickListener = new HtmlClickListener();
    closeListener = new CloseListener();

    // The indicator is added before anything that can throw. An exception later in this block is
    // ignored, and construction continues with the slice defaults and the updater.
    try {
      add(indicator = new Indicator(this), indLoc);
      int width = file.getWidth();
      SnippetIcon tempIcon = new SnippetIcon(width);
      add(tempIcon, OverLayout.CENTER);

      // Initial visibility follows the show schedule.
      setSnippetVisible(showSchedule.isShowing());

      // The busy LED stays lit until an update callback clears it.
      setBusy(true);
      this.invalidate();
      this.repaint();
    }
    catch (Exception e) {}

    props.put(PropTags.snippetTag, snippetFileName);

    // Placeholder slice settings, used until the first updateSlice supplies real ones.
    sliceClass = TextSlice.class;

    size = new Dimension(0, 0);
    name = "";
    content = "";

    setupPopup();
    // The updater is created before addTip, because getTip reads the updater's tip, and started
    // after it, because its first update uses the tip.
    updater = new Updater(this.ID, new MyUpdateListener(), props, tracker);
    addTip(getTip());
    updater.start();
  }

  public void doNormalUpdate() {
    updater.go(false);
  }

  /**
   * Hides the slice and the panel, then lets the drawer fix its menu and repack.
   */
  public void hideSnippet()	{
    hideSlice();
    setSnippetVisible(false);
    if (drawer != null) {
      drawer.fixMenu();
      drawer.pack();
    }
  }

  /**
   * Stores the schedule in props, pushes props to the updater and starts an update; before the
   * updater exists, only props changes.
   */
  public void setSchedule(Schedule schedule) {
    props.put(PropTags.scheduleTag, schedule);
    if (updater != null) {
      updater.setProperties(props, true, false);
      updater.go(false);
    }
  }

  public boolean hasAlert() {
    synchronized (this) {
      return (indicator.getState() == ALERT);
    }
  }

  /**
   * Showing the panel while the show schedule says not showing lights the caution LED. Hiding the
   * panel also hides the slice.
   */
  public void setSnippetVisible(boolean flag) {
    super.setVisible(flag); 
    if (flag == true && getShowSchedule().isShowing() == false) {
      setCaution(flag);
    }
    if (flag == false) {
      hideSlice();
    }
  }

  void hideOtherMenus() {
    if (drawer != null) {
      drawer.hideMenus(this);	
    }
  }

  /**
   * On Windows "a\\b\\Market Chart.snipdef" becomes "Market Chart". The name must contain
   * ".snipdef", otherwise substring throws.
   */
  public static String snippetFileName(String filename) {
    filename = getPortableName(filename);
    int index = filename.lastIndexOf("/");
    if (index >= 0) filename = filename.substring(index + 1);
    index = filename.indexOf(".snipdef");
    return filename.substring(0, index);
  }

  /**
   * Place 2 offsets the tip by the drawer height plus 1; other places offset it by -1. Does
   * nothing without a drawer or tip.
   */
  public void arrangeTip(int place) {
    if (drawer == null) return;
    if (tip == null) return;

    if (place == 2) {
      tip.setOffsets(0, drawer.getHeight() + 1, 1, 3);
    }
    else {
      tip.setOffsets(0, -(1), 1, 3);
    }
  }

  public void doTip() {
    tip.setTip(getTip());
  }

  /**
   * Priority: the updater's tip, then the form name when a form exists, then the slice name, then
   * the name derived from the snippet file when the slice name is empty.
   */
  private String getTip() {
    // return the updater's tip if there is one
    String tickerTip = updater.getTip();
    if (tickerTip != null) return tickerTip;

    if (form == null) {
      if (name == null || name.equals("")) {
        return getSnippetName();
      }
      return name;
    }
    return form.getName();
  }

  public void setWasShowing(boolean flag) {
    wasShowing = flag; 
  }

  public void setExternalLink(boolean flag) {
    externalLink = flag; 
  }

  /**
   * Keeps a single listener, replacing any earlier one; SnippetDragger forwards drags to it once
   * they pass the threshold.
   */
  public void addSpecialMouseMotionListener(MouseMotionListener l) {
    ml = l;
  }

  public void setHyperLinkURL(String url) {
    hyperLink = url;
  }

  public void setCaution(boolean flag) {
    synchronized (this) {
      indicator.setCaution(flag);
    }
  }

  /**
   * Releases the updater, slice, props contents, form, dialog and ad, printing progress in debug
   * mode. Content is destroyed through SliceManager while sliceClass is still set, because that
   * call takes the class.
   */
  protected void finalize() {
    if (Development.isDebug()) {
      System.out.println("Snippet finalize (" + name + ")");
    }

    if (updater != null) {
      if (Development.isDebug()) {
        System.out.println("Snippet finalize (" + name + ") updater");
      }

      updater.finalize();
      updater = null;
    }

    if (slice != null) {
      if (Development.isDebug()) {
        System.out.println("Snippet finalize (" + name + ") slice");
      }

      slice.finalize();
      slice = null;
    }

    if (Development.isDebug()) {
      System.out.println("Snippet finalize (" + name + ") snippetFileName");
    }

    snippetFileName = null;

    hyperLink = null;

    menu = null;

    if (props != null) {
      if (Development.isDebug()) {
        System.out.println("Snippet finalize (" + name + ") ParamList");
      }

      ((ParamList) props.get(PropTags.paramsTag)).clear();
      ((Schedule) props.get(PropTags.scheduleTag)).finalize();
      ((Schedule) props.get(PropTags.showScheduleTag)).finalize();
      props.clear();
      props = null;
    }

    if (form != null) {
      form.finalize();
      form = null;
    }

    if (ml != null) {
      ml = null;
    }

    if (formWin != null) {
      formWin.finalize();
      formWin = null;
    }

    if (ad != null) {
      ad.finalize();
      ad = null;
    }

    if (content != null) {
      SliceManager.destroyContent(sliceClass, content);
      content = null;
    }

    if (sliceClass != null) {
      sliceClass = null;
    }

    name = null;
    size = null;
    position = null;
    bounds = null;
    restoreBounds = null;
    launchTarget = null;

    removeAll();

    try {
      super.finalize();
    }
    catch (Throwable t) {}
  }

  /**
   * setupVisible stays true until the setup panel fires UpdateSnippet, which blocks slice and form
   * presentation from clicks in the meantime.
   */
  public void doSetup()	{
    hideMenu();
    SnippetSetup snippetSetupPanel = new SnippetSetup(this, updater, new UpdateSnippet());
    setupVisible = true;
  }

  /**
   * Without a drawer this only beeps. Otherwise the drawer removes the snippet and saves its
   * config, and a garbage collection is requested afterwards.
   */
  public void delete() {
    hideSlice();
    
    if (drawer == null) {
      Toolkit.getDefaultToolkit().beep();
    } else {
      drawer.deleteSnippet(this);    
      drawer.saveConfig();
    }
    
    System.gc();
  }

  public String getLink()	{
    return hyperLink;
  }

  Schedule getShowSchedule() {
    return (Schedule) props.get(PropTags.showScheduleTag);
  }

  public String getSnippetFileName() {
    return snippetFileName;
  }

  /**
   * Tells clicks from drags. The first drag event after init records the origin, and the squared
   * distance is compared to THRESHOLD 64, that is more than 8 pixels. A move of (6,6) gives 72 and
   * counts as a drag; (5,5) gives 50 and does not.
   */
  static class SnippetDragger extends MouseMotionAdapter {  

    int THRESHOLD = 64;
    /**
     * Sentinel meaning no origin is recorded yet.
     */
    int INIT = -10000000;
    int x = INIT;
    int y = INIT;

    private final Snippet owner;

    SnippetDragger(Snippet owner) {
      super();
      this.owner = owner;
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Right-button drags are ignored. Once past the threshold, each drag event sets the move
     * cursor, hides the menu and slice, and forwards the event.
     */
    public void mouseDragged(MouseEvent e) {
      if (Util.isRightButton(e)) return;
      if (x == INIT) {
        x = e.getX();
        y = e.getY();
      }
      int a = x - e.getX();
      int b = y - e.getY();
      int d = a * a + b * b;
      if (d > THRESHOLD) {
        owner.setCursor(Cursors.moveCursor);
        owner.hideMenu();
        owner.hideSlice();
        if (owner.ml != null) {
          owner.ml.mouseDragged(e);
        }
        owner.justDragged = true;
      }
    }

    /**
     * Hides the drawer's menus and shows the slice unless the setup panel is up.
     */
    private void presentSlice() {
      owner.hideMenus();
      if (! owner.prefsPosted()) {
        owner.showSlice();
      }
    }

    protected void finalize() {
      if (Development.isDebug()) {
        System.out.println("SnippetDragger finalize");
      }
      try {
        super.finalize();
      }
      catch (Throwable t) {}
    }

    /**
     * Called on each mouse press so the next drag measures from a new origin.
     */
    public void init() {
      x = INIT;
      y = INIT;
    }
  }

  /**
   * Turns presses and releases into border changes, slice toggling, form display, menu popup and
   * link jumps.
   */
  static class MyMouseListener extends MouseAdapter {
    Cursor cursor = null;
    SnippetDragger dragger = null;
    private final Snippet owner;

    public MyMouseListener(Snippet owner, SnippetDragger d) {
      super();
      this.owner = owner;
      dragger = d;
    }

    /**
     * Raises an already showing slice instead of re-creating it, showing a wait cursor meanwhile;
     * skipped while setup is posted.
     */
    private void presentSlice() {
      if (! owner.prefsPosted()) {
        Cursor c = owner.getCursor();
        owner.setCursor(Cursors.waitCursor);
        if (owner.isSliceShowing()) {
          SliceManager.toFront();
        }
        else {
          owner.showSlice();
        }
        owner.setCursor(c);
      }
    }

    private void presentForm() {
      if (! owner.prefsPosted()) {
        Cursor c = owner.getCursor();
        owner.setCursor(Cursors.waitCursor);
        owner.showForm();
        owner.setCursor(c);
      }
    }

    /**
     * clearAlert saves the current state and shows normal while the pointer is over the icon;
     * mouseExited restores it along with the saved cursor.
     */
    public void mouseEntered(MouseEvent e) {
      owner.indicator.clearAlert();
      owner.setBorder(BorderPanel.UP);
      owner.hideOtherMenus();
      cursor = owner.getCursor();
      owner.setCursor(Cursors.btnCursor);
    }

    /**
     * Resets the dragger and hides other snippets' slices; the cursor saved here is restored after
     * a drag ends.
     */
    public void mousePressed(MouseEvent e) {
      owner.setBorder(BorderPanel.DOWN);
      dragger.init();
      owner.hideOtherSlices();
      cursor = owner.getCursor();
    }

    public void mouseExited(MouseEvent e) {
      owner.indicator.restoreAlert();
      owner.setBorder(BorderPanel.IN);
      owner.setCursor(cursor);
    }

    /**
     * A left release without a drag and without a form toggles the transient slice: it hides a
     * showing, unposted slice, otherwise it presents one. After a drag, the cursor saved at press
     * is restored.
     */
    public void mouseReleased(MouseEvent e) {

      owner.setBorder(BorderPanel.UP);

      if (Util.isLeftButton(e)) {
        if (!owner.justDragged && owner.form == null) {
          if (owner.isSliceShowing() && !owner.isPosted()) {
            owner.hideSlice();
          }
          else {
            presentSlice();
          }
        }
        else if (owner.justDragged) {
          owner.setCursor(cursor);
        }
      }

      // The right button opens the popup menu. A single left click or a drag release goes to the
      // next branch, and a double click jumps only when the double-click preference is on.
      if (Util.isRightButton(e)) {
        owner.hideMenu();
        owner.popup(e);
      } else if ((e.getClickCount() == 1 || owner.justDragged) && Util.isLeftButton(e)) {
        // A release that ended a drag saves the config so the new position is kept. Otherwise a
        // single click opens a form, or a snippet with content "$NONE" follows its link.
        if (owner.justDragged && owner.drawer != null) {
          owner.drawer.saveConfig();
        }
        else if (owner.form != null && ! owner.justDragged) {
          presentForm();
        }
        else if (owner.content.equals(PropTags.emptyTag) && ! owner.justDragged) {
          owner.jump();
        }
      }
      else if (Prefs.isDoubleClick() && e.getClickCount() == 2 &&
               Util.isLeftButton(e)) {
        owner.jump();
      }

      // Cleared so the next release is not taken for a drag.
      owner.justDragged = false;
    }

    protected void finalize() {
      if (Development.isDebug()) {
        System.out.println("Snippet.MyMouseListener finalize");
      }
      owner.setCursor(cursor);
      cursor = null;
      try {
        super.finalize();
      }
      catch (Throwable t) {}
    }
  }

  /**
   * Image precedence is busy (green), then caution (yellow), then the state image. setState
   * records stateImg even while busy or caution is shown, so clearing them reveals it. Example:
   * busy with state ALERT shows green, and setBusy(false) then shows the alert image.
   */
  static class Indicator extends RImage {
    boolean busy = false;
    boolean caution = false;
    boolean alert = false;
    int clearState = NORMAL;
    int state = NORMAL;
    RImage stateImg = normalImage;

    private final Snippet owner;

    public Indicator(Snippet owner) {
      super(normalImage);
      this.owner = owner;
    }

    /**
     * Example: state ALERT is saved in clearState and NORMAL is shown; restoreAlert puts ALERT
     * back.
     */
    public void clearAlert() {
      clearState = state;
      setState(NORMAL);
    }

    public void restoreAlert() {
      setState(clearState);
    }

    /**
     * Clearing busy shows the state image directly, even if caution is set.
     */
    public void setBusy(boolean flag) {
      setImage(flag ? greenLEDImage : stateImg);
      busy = flag;
    }

    public void setCaution(boolean flag) {
      setImage(flag ? yellowLEDImage : stateImg);
      caution = flag;
    }

    public int getState() {
      return state;
    }

    /**
     * Values other than NORMAL and ALERT leave the previous image. The image is redrawn here only
     * when neither busy nor caution is set and the state changed.
     */
    public void setState(int newState) {
      if (newState == NORMAL) {
        stateImg = normalImage;
      }
      else if (newState == ALERT) {
        stateImg = alertImage;
      }
      if (busy) {
        setBusy(busy);
      }
      else if (caution) {
        setCaution(caution);
      }
      else if (newState != state) {
        setImage(stateImg);
      }
      state = newState;
    }

    protected void finalize() {
      if (Development.isDebug()) {
        System.out.println("Indicator finalize");
      }
      try {
        super.finalize();
      }
      catch (Throwable t) {}
    }
  }

  /**
   * Every action first resets the border to IN; a command that is not a number counts as CANCEL.
   */
  public class MyPopupListener implements ActionListener {
    MyPopupListener() {
    }

    public void actionPerformed(ActionEvent e) {
      setBorder(BorderPanel.IN);
      int command = 0;
      try {
        command = Integer.parseInt(e.getActionCommand());
      }
      catch (NumberFormatException nfe) {
        command = CANCEL;
      }
      switch (command) {
      case JUMP:
        jump();
        break;
      case UPDATE:
        doNormalUpdate();
        break;
      case HIDE:
        hideSnippet();
        break;
      case DELETE:
        // Permanent snippets ignore delete; updateSnippet also disables the menu item for them.
        if (permanent) return;
        delete();
        break;
      case MAKE_WINDOW:
        postSlice();
        break;
      case SET_PROPERTIES:
        doSetup();
        break;
      case CANCEL:
      default:
      }
    }

    protected void finalize() {
      if (Development.isDebug()) {
        System.out.println("Snippet.MyPopupListener finalize");
      }
      try {
        super.finalize();
      }
      catch (Throwable t) {}
    }
  }

  /* The FormListener class is bound to a form when a form
     needs to be displayed to the user. */

  public class FormListener implements ActionListener {
    /* This method is activated by the form's trigger command */
    public void actionPerformed(ActionEvent e) {

      // The event source is a PropTable of form values. They are merged into params, overwriting
      // matching keys, before the updater receives the new props and runs the form update.
      if (e.getActionCommand().equals("trigger")) {
        // update snippet parameters
        ParamList params = (ParamList) props.get(PropTags.paramsTag);
        PropTable temp = (PropTable) e.getSource();
        Enumeration keys = temp.keys();
        if (keys != null) {
          while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            params.put(key, temp.get(key));
          }
        }

        updater.setProperties(props, false, true);
        updater.updateForm();

      }
    }

    protected void finalize() {
      if (Development.isDebug()) {
        System.out.println("FormListener finalize");
      }
      try {
        super.finalize();
      }
      catch (Throwable t) {}
    }
  }

  /**
   * Only hides the dialog; the form stays inside it until hideForm or showForm removes it.
   */
  public class UpdateForm implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      formWin.setVisible(false);
    }

    protected void finalize() {
      if (Development.isDebug()) {
        System.out.println("Snippet.UpdateForm finalize");
      }
      try {
        super.finalize();
      }
      catch (Throwable t) {}
    }
  }

  /**
   * Ends setup mode and saves the drawer's config when there is one.
   */
  public class UpdateSnippet implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      setupVisible = false;
      if (drawer != null) {
        drawer.saveConfig();
      }
    }
  }

  /**
   * Clearing the flag first makes hideSlice skip SliceManager and only end the visible timer.
   */
  public class CloseListener implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
      sliceShowing = false;
      hideSlice();
    }
  }

  /**
   * Counts link clicks inside a slice.
   */
  public class HtmlClickListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      tracker.incrementLink();
    }
  }

  public class MyUpdateListener implements UpdateListener {
    /* This is the call back interface for asynchronous snippet
       updates. The updateSnippet method is called just after the
       snippet update completes, and this call typically serves to
       update the fields of the snippet. The updateSlice method is
       called when the slice update completes. It is possible that
       only the snippet will be updated (as necessary), or that both
       the snippet and the slice will need to be updated. The
       setBusy() method controls the snippet busy indicator. */

    public void setBusy(boolean busy) {
      Snippet.this.setBusy(busy);
      Snippet.this.invalidate();
      Snippet.this.repaint();
    }

    public MyUpdateListener() {
    }

    /**
     * An expired updater removes the snippet and returns before anything else runs. Otherwise
     * visibility follows the show schedule, and a new icon replaces the old one, updates the
     * tracker, alert, tip and permanent flag, and the layout is refreshed. Finally a new link, if
     * any, is stored.
     */
    public void updateSnippet(ActionEvent evt) {
      if (updater.isExpired()) {
        hideSlice();
        if (drawer != null) {
          drawer.deleteSnippet(Snippet.this);
        }
        System.gc();
        return;
      }

      if (getShowSchedule().isShowing()) {
        setSnippetVisible(true);
        if (drawer != null) {
          drawer.fixMenu();
        }
      }
      else {
        if (isSliceShowing()) {
          hideSlice();
        }
        setSnippetVisible(false);
        if (drawer != null) {
          drawer.fixMenu();
        }
      }

      setupPopup();

      if (updater.hasNewIcon()) {
        tracker.incrementUpdate();
        tracker.setCategory(updater.getCategory());
        tracker.setPrimaryValue(updater.getPrimaryValue());
        tracker.setSecondaryValue(updater.getSecondaryValue());

        int currentWidth = 0;
        Component comp;

        // Records the width of the icon being replaced so that an unchanged size can be validated
        // in place.
        for (int i = 0; i < getComponentCount(); i++) {
          comp = getComponent(i);
          if (comp instanceof SnippetIcon) {
            currentWidth = ((SnippetIcon) comp).getSize().width;
            remove(comp);
            comp = null;
          }
        }

        permanent = updater.isPermanent();

        enableDeleteMenu(!permanent);

        SnippetIcon temp = updater.getIcon();
        setBackground(temp.getBackground());
        add(temp, OverLayout.CENTER);
        temp.invalidate();

        // Beeps only when changing into alert, not while an alert is already shown.
        if (temp.soundAlert && !hasAlert()) {
          Toolkit.getDefaultToolkit().beep();
        }

        setAlert(temp.showAlert);
        doTip();

        // With the same width a validate is enough; drawer.pack below handles a changed width when
        // a drawer exists.
        if (temp.getWidth() == currentWidth) {
          validate();
        }

        if (drawer != null) {
          drawer.pack();
        }
      }

      String temp = updater.getHyperLink();
      if (temp != null) {
        setHyperLinkURL(temp);
      }

      System.gc();
    }

    public void setCaution(boolean flag) {
      Snippet.this.setCaution(flag);
      Snippet.this.invalidate();
      Snippet.this.repaint();
    }

    /**
     * Order: a new form replaces the old one; a form response sets flags by action; new slice
     * fields are copied under the lock; a posted or showing slice is refreshed; then a requested
     * post, then a pending browser launch.
     */
    public void updateSlice(ActionEvent evt) {
      boolean doPost = false;
      Snippet.this.setBusy(false);

      if (updater.hasNewForm()) {
        if (form != null) {
          form.removeAll();
          form.finalize();
          form = null;
        }

        form = updater.getForm();
        setCursor(Cursors.formCursor);
        form.addListener(new FormListener());
        doTip();
      }

      if (updater.hasFormResponse()) {
        launchPending = false;
        doPost = false;
        Snippet.this.setBusy(false);
        doTip();

        // act on the form's response action
        switch (form.getAction()) {
        case Form.NO_ACTION:
          launchTarget = null;
          emptyFormResponse = false;
          break;
        case Form.SLICE_ACTION:
          launchTarget = null;
          emptyFormResponse = false;

          doPost = true;
          hideForm();
          break;
        case Form.APP_ACTION:
          launchTarget = null;
          emptyFormResponse = false;
          break;
        case Form.BROWSER_ACTION:
          Object contents = updater.getContent();
          if (contents instanceof String) {
            try {
              URL url = new URL((String) contents);
              if (url != null) {
                launchTarget = (String) contents;
                launchPending = true;
                emptyFormResponse = true;
              }
            }
            catch (MalformedURLException mue) {
              launchTarget = hyperLink;
              launchPending = true;
              emptyFormResponse = true;
            }
          }
        default:
        }
      }

      if (updater.hasNewSlice() || doPost) {
        // Locked on the same monitor as the indicator calls, so the slice fields change together.
        synchronized (Snippet.this) {
          name = null;
          name = updater.getName();
          doTip();
          size = null;
          size = updater.getSize();
          content = null;
          content = updater.getContent();
          sliceClass = null;
          sliceClass = updater.getSliceClass();
          docBase = null;
          docBase = updater.getDocBase();
          hints = updater.getHints();
          ad = updater.getAd();

          setExternalLink(updater.hasExternalLink());

          // whether this slice may always be posted
          alwaysPost = updater.alwaysPost();
        }

        setCursor(Cursors.stdCursor);

        // A posted window keeps its bounds. If SliceManager returns a different slice object, it
        // is posted again at those bounds.
        if (isPosted()) {
          bounds = null;
          bounds = slice.getBounds();
          Cursor c = getCursor();
          setCursor(Cursors.waitCursor);
          Slice old = slice;
          slice = SliceManager.updateSlice(slice, sliceClass, docBase, content, name,
                                           bounds, Snippet.this, externalLink,
                                           clickListener, ad);

          slice.setTracker(tracker);
          if (slice != old) {
            bounds = slice.getBounds();
            postSlice(bounds);
          }
          setCursor(c);
        } else if (getShowSchedule().isShowing()) {
          position = null;
          position = Slice.getPosition(Snippet.this, size);
          bounds = null;

          if (size == null) {
            size = new Dimension(100, 100);

            System.out.println("### problem with " + Snippet.this.getName());
            System.out.println("### size is null");
          }

          if (position == null) {
            position = new Point(0, 0);

            System.out.println("### problem with " + Snippet.this.getName());
            System.out.println("### position is null");
          }

          bounds = new Rectangle(position, size);

          Cursor c = getCursor();
          setCursor(Cursors.waitCursor);

          if (isSliceShowing()) {
            SliceManager.updateSlice(sliceClass, docBase, content,
                                     name, bounds, Snippet.this, externalLink,
                                     closeListener, clickListener, ad);
          }

          if (tracker != null) {
            SliceManager.setTracker(tracker);
          }

          setCursor(c);
        }

        Snippet.this.setBusy(false);
      }

      // Set only by SLICE_ACTION, which also cleared emptyFormResponse, so hasValidSlice allows
      // the post.
      if (doPost) {
        postSlice();
      }

      if (launchPending && launchTarget != null) {
        tracker.incrementDoubleClick();
        HyperLinker.jump(launchTarget);
        launchPending = false;
      }
    }

    protected void finalize() {
      if (Development.isDebug()) {
        System.out.println("MyUpdateListener finalize");
      }
      try {
        super.finalize();
      }
      catch (Throwable t) {}
    }

    /**
     * No connection lights caution and returns the property "Snippet.tryAgain.delay" (default 30).
     * Failure hides the snippet and returns "Snippet.tryAgain.longDelay" (default 3600). Any other
     * source returns 0.
     */
    public int setError(ActionEvent evt) {
      System.gc();

      if (evt.getSource().equals(PropTags.noConnectionTag)) {
        Snippet.this.setBusy(false);
        Snippet.this.setCaution(true);
        repaint();
        return Util.propInt("Snippet.tryAgain.delay", 30);
      } else if (evt.getSource().equals(PropTags.failedTag)) {
        Snippet.this.setBusy(false);
        hideSnippet();
        return Util.propInt("Snippet.tryAgain.longDelay", 3600);
      }

      return 0;
    }
  }
}
