/*
 * Keeps one snippet refreshed on its own background thread. A Scheduler tick, go or updateForm
 * raises a run flag through setGo, and run checks that flag every sleepTime milliseconds. When the
 * flag is set and the schedule is valid, run calls doUpdateIcon to build a slicer, the icon, the
 * hyperlink and the category values from the params table. It then calls doUpdate, which handles a
 * form and builds slice content through makeSlice, and the UpdateListener is told after each step.
 * Results stay in fields that the getters read, and doUpdate depends on the slicer and localProps
 * that doUpdateIcon has just left, so the two must run in that order.
 */
package com.zallevel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// A class to handle the updating of a snippet
// based on 'properties' - a table that 'defines' the snippet 
//

public class Updater implements Runnable
{
  /**
   * Private clone of the table passed in; setProperties replaces it as a whole, and each pass
   * reads its params entry again.
   */
  private PropTable props = null;
  private UpdateListener ul = null;
  private Thread thread = null;
  private Scheduler scheduler = null;
  private Schedule schedule = null;
  private Form form = null;
  private Slicer slicer = null;
  private String hyperLink = null;
  private String resultLink = null;
  private String sliceTarget = null;
  private String rootDir = null;
  private ParamList paramList = null;
  private boolean hasForm = false;
  private String cachedUrlName = null;
  private String docBase = null;

  private Class sliceClass = null; // the display class
  private Object content = null; // the display object

  private String name = "no slice yet"; // the name of the current slice
  private Dimension size = null; // the size of the current slice

  private SnippetIcon newIcon = null;

  private boolean permanent = false; // single fire job...

  /**
   * In the shown code this is only ever set to true, by run when the scheduler reports an invalid
   * range.
   */
  private boolean expired = false; // true when scheduler terminates scheduling

  private boolean hasNewForm = false;
  private boolean hasNewSlice = false;
  private boolean hasNewIcon = false;
  private boolean formProcessed = false;

  /**
   * Run flag checked by run; it is only changed through setGo, apart from reads by isGoing.
   */
  private boolean go = false;
  /**
   * Records a non-form request that arrived while a pass was flagged, so that setGo(false, ...)
   * starts one more pass instead of going idle.
   */
  private boolean updatePending = false;
  /**
   * Passed to doUpdate as structureUpdate; true means the pass answers a form rather than fetching
   * the form again.
   */
  private boolean doForm = false;
  private boolean externalLink = true;
  private boolean alwaysPost = false;

  private String hints = null;
  private String tip = null;

  private String ID = null;

  private String category = null; 
  private String primaryValue = null;
  private String secondaryValue = null; 


  private static final int DEFAULT_SLEEP = 250;
  /**
   * How long run sleeps, in milliseconds, between checks while idle; setGo puts it back to the
   * default whenever it clears go.
   */
  private int sleepTime = DEFAULT_SLEEP;
  private Tracker tracker = null;
  private Ad ad = null;

  private boolean trace = false;
  private PropTable localProps = null;
  private static final int pri = -1;

  
  /* A field to tell us how many times we've tried, and
   * failed, to update
   */
  
  private int tries = 0;

  /**
   * Shared static events; listeners tell them apart by their source tag, not by the command
   * string, which is the same for all four.
   */
  private static ActionEvent aeSnippet = new ActionEvent(PropTags.newSnippetTag, 
							 ActionEvent.ACTION_PERFORMED,
							 "Updater");

  private static ActionEvent aeSlice = new ActionEvent(PropTags.newSliceTag, 
						       ActionEvent.ACTION_PERFORMED,
						       "Updater");

  private static ActionEvent aeNoConnection = new ActionEvent(PropTags.noConnectionTag, 
							      ActionEvent.ACTION_PERFORMED,
							      "Updater");
  
  private static ActionEvent aeFailed = new ActionEvent(PropTags.failedTag, 
							ActionEvent.ACTION_PERFORMED,
							"Updater");
  

  public final boolean hasNewIcon()
  {
    return hasNewIcon;
  }

  /**
   * Dropping the reference lets a later start create a fresh thread.
   */
  public void stop()
  {
    if (thread != null)
      {
	thread.stop();
	thread = null;
      }
  }

  /**
   * Turns the local temp path into a file URL for HtmlSlice content.
   */
  public final String UniversalHtmlFileName(ParamList paramList)
  {
    return "file:///" + htmlFileName(paramList);
  }

  /**
   * Removes exactly one pair of surrounding double quotes, so "\"News\"" becomes News, while News
   * and "\"News" are returned unchanged.
   */
  private static String stripQuotes(String line)
  {
    if (line == null)
      return null;

    if (line.startsWith("\"") && line.endsWith("\""))
      return line.substring(1, line.length() - 1);

    return line;
  }


  public final Scheduler getScheduler()
  {
    return scheduler;
  }

  public final String getHints()
  {
    return hints;
  }

  /**
   * Case example: while a scheduled pass is flagged, go() sets updatePending, and when run
   * finishes it calls setGo(false, ...), which keeps go true with doForm false for one extra plain
   * pass. A scheduler tick (asPending false) during a pass is ignored, and so is any request
   * during a form pass, because doForm is true.
   */
  synchronized void setGo(boolean val, boolean asPending, boolean isForm)
  {
    if (val)
      {
	if (!go)
	  {
	    doForm = isForm;
	    go = val;
	  }
	else if (asPending && !doForm)
	  {
	    updatePending = true;
	  }
      }
    else
      {
	if (updatePending)
	  {
	    updatePending = false;
	    doForm = false;
	    go = true; // can't expect caller to 'go'
	  }
	else
	  {
	    go = false;
	    sleepTime = DEFAULT_SLEEP;
	  }
      }
  }

  public final Object getContent()
  {
    return content;
  }

  public final String getCachedURL()
  {
    return cachedUrlName;
  }

  // return false if there was an error making the slice

  private boolean makeSlice(Slicer slicer, PropTable props)
  {
    boolean rv = true;

    // Every branch that matches sets its own size, so this default lasts only for unmatched types
    // and for the composite failure path.
    size  = new Dimension(100, 100);
    // getStr defaults to the empty string, so a missing sliceType takes the empty-slice branch
    // below.
    String sliceType = getStr(props, "sliceType");
    alwaysPost = getBool(props, "alwaysPost", false);
    hints = getStr(props, SnpBase.HINTS_KEY);
    // The ad is rebuilt from the current hints on each slice, not kept from the last pass.
    ad = AdManager.makeAd(tracker, MasterTracker.getTable(), hints);

    // A sliceType matching no branch leaves the class, content and name from the previous slice,
    // with size 100x100, and still returns true.
    if (sliceType.equalsIgnoreCase(SnpBase.NONE))
      {
	sliceClass = TextSlice.class;
	content = PropTags.emptyTag;
	name = "";
	size  = new Dimension(0, 0);
      }
    else if (sliceType.equalsIgnoreCase(""))
      {
	sliceClass = TextSlice.class;
	content = PropTags.emptyTag;
	name = "empty slice";
	size  = new Dimension(100, 32);
      }
    else if (sliceType.equalsIgnoreCase(SnpBase.TEXT))
      {
	sliceClass = TextSlice.class;
	content = getStr(props, SnpBase.TEXT, "slice type not defined");
	name = getStr(props, "titlebar");
	size = new Dimension(100, 32);
      }
    else if (sliceType.equalsIgnoreCase(SnpBase.GIF))
      {
	sliceClass = ImageSlice.class;

	// The image name is looked up under rootDir, which comes from the LOCAL parameter, and
	// Util.badGif is used when the key is absent.
	content = Util.makeIcon(rootDir, getStr(props, SnpBase.GIF, Util.badGif));

	((RImage) content).setFlushable(true); // let the image be flushed

	name = getStr(props, "titlebar");
	size = Util.iconSize((RImage) content);
      }
    else if (sliceType.equalsIgnoreCase(SnpBase.JPEG))
      {
	sliceClass = ImageSlice.class;

	content = Util.makeIcon(rootDir, getStr(props, SnpBase.JPEG, Util.badGif));
	((RImage) content).setFlushable(true);
	name = getStr(props, "titlebar");
	size = Util.iconSize((RImage) content);
      }
    else if (sliceType.equalsIgnoreCase(SnpBase.URL))
      {
	sliceClass = HtmlSlice.class;
	content = getStr(props, "sliceURL", "http://content.example/badcontent.html");
	name = getStr(props, "titlebar");
	size = props.getDimension(SnpBase.HTML_DIM);
	externalLink = getBool(props, "externalLink", true);
      }
    else if (sliceType.equalsIgnoreCase(SnpBase.HTML))
      {
	try
	  {
	    if (trace)
	      System.out.println("\tSlicer HTML enter " + name);
	    // Any slice target is processed before the snippet's own temp HTML file, and content then
	    // points at that temp file's URL rather than the target.
	    if (getSliceTarget() != null)
	      slicer.processSlice(stripQuotes(sliceTarget));
	    slicer.processSlice(htmlFileName(paramList));
	    if (trace)
	      System.out.println("\tSlicer HTML done " + name);
	    sliceClass = HtmlSlice.class;
	    content = UniversalHtmlFileName(paramList);
	

	    name = getStr(props, "titlebar");
	    size = props.getDimension(SnpBase.HTML_DIM);
	    externalLink = getBool(props, "externalLink", true);
	    docBase = getStr(props, "docBase");
	  }
	catch (UnexpectedHTMLException ux)
	  {
	    // Both fallbacks show an error text slice and return false, so doUpdate reports no new
	    // slice; only this case also asks CheckInDesk for a sync.
	    System.out.println("unexpected html" + ux);
	    sliceClass = TextSlice.class;
	    content = "sliceType is defined with a bad URL: " + UniversalHtmlFileName(paramList);
	    name = "no html";
	    rv = false; // error
	    CheckInDesk.requestSync();
	  }
	catch (Exception ex)
	  {
	    sliceClass = TextSlice.class;
	    content = "sliceType is defined with a bad URL: " + UniversalHtmlFileName(paramList);
	    name = "no html";
	    rv = false; // error
	  }
      }
    else if (sliceType.equalsIgnoreCase(SnpBase.COMPOSITE))
      {
	try
	  {
	    sliceClass = CompositeSlice.class;

	    content = new Composite(props);
	    name = getStr(props, "titlebar");
	    // getFrameSize keeps 100 for each dimension it cannot read.
	    size = getFrameSize(props, 100, 100);
	  }
	catch (Exception ex)
	  {
	    System.out.println("socket exception making composite: " + ex);
	    sliceClass = TextSlice.class;
	    content = "composite slice failed: " + ex;
	    rv = false; // error
	  }
      }

    // Overwrites any tip set earlier in the same pass by doUpdateIcon or the form step.
    tip = getStr(props, SnpBase.TIP_KEY);

    return rv;
  }
  
  public void go(boolean rest)
  {
    // Marked pending when a pass is already running; resetting the scheduler afterwards restarts
    // its timing from this manual request.
    setGo(true, true, false); // no form update
    scheduler.reset();
  }

  public final String getSecondaryValue()
  {
    // Turns the empty string that getStr returns for a missing key into null.
    if (secondaryValue.equals(""))
      return null;
    else
      return secondaryValue;
  }

  public final boolean isPermanent()
  {
    return permanent;
  }

  public final String getCategory()
  {
    if (category.equals(""))
      return null;
    else
      return category;
  }

  public void start()
  {
    // Only the first call creates a thread; the priority is set after the thread has started.
    if (thread == null)
      {
	thread = new Thread(this);
	thread.start();
	thread.setPriority(6);
      }
  }

  public final Form getForm()
  {
    return form;
  }

  /**
   * Clears the icon state first, so that any failure below leaves hasNewIcon false and newIcon
   * null for the listener. localProps is taken from the params entry of props and is then used by
   * doUpdate, makeSlice and Form in the same pass.
   */
  private boolean doUpdateIcon()
  {
    boolean bRet = true;

    hasNewIcon = false;
    newIcon = null;
    slicer = null;
    localProps = (PropTable) props.get(PropTags.paramsTag);

    try
      {
	slicer = SnippetParams.getParams((String) props.get(PropTags.snippetTag), localProps, false);
	if (slicer == null)
	  {
	    bRet = false;
	    System.out.println("slicer=null");
	  }
	else
	  {
	    // Only reached when getParams returned a slicer, so permanent keeps its old value after a
	    // failed lookup.
	    permanent = localProps.getBoolean(SnpBase.PERMANENT_KEY);
	  }
      }
    catch (IllegalSnippetException ie)
      {
	System.out.println("Updater: can't process snippet file: " + props.get(PropTags.snippetTag) + " :" + ie);
	slicer = null;
	bRet = false;
      }
    catch (Exception ex)
      {
	System.out.println("Updater: can't process snippet file: " + props.get(PropTags.snippetTag) + " :" + ex);
	slicer = null;
	bRet = false;
      }

    if (bRet)
      {
	try
	  {
	    if (trace)
	      System.out.println("\tSlicer SNIPPET enter " + name);
	    if (slicer.processSnippet(localProps))
	      {
		if (trace)
		  System.out.println("\tSlicer SNIPPET done " + name);
		newIcon = new SnippetIcon(localProps);
		hyperLink = getStr(localProps, "hyperlink");
		// When hyperlink is empty, hyperlinkType chooses the source and defaults to URL; for
		// example, type FILE with hyperlinkFile set to a.htm gives a.htm.
		if (hyperLink == null || hyperLink.length() == 0)
		  {
		    String hyperLinkType = 
		      getStr(localProps, "hyperlinkType", "URL");
		    String hyperLinkURL =
		      getStr(localProps, "hyperlinkURL");
		    String hyperLinkFile =
		      getStr(localProps, "hyperlinkFile");
		    if (hyperLinkType.equals("URL"))
		      hyperLink = hyperLinkURL;
		    else
		      hyperLink = hyperLinkFile;
		  }

		category = getStr(localProps, SnpBase.CATEGORY_KEY);
		primaryValue = getStr(localProps, SnpBase.PRIMARY_KEY);
		secondaryValue = getStr(localProps, SnpBase.SECONDARY_KEY);
		tip = getStr(localProps, SnpBase.TIP_KEY);
		sliceTarget = getStr(localProps, "slice_target");
		// An empty target becomes null, so the null check in makeSlice skips it.
		if (sliceTarget != null && sliceTarget.length() == 0)
		  sliceTarget = null;
		hasNewIcon = true;
	      }
	    else
	      {
		System.out.println("NO SNIPPET BLOCK");
		hyperLink =  null;
		sliceTarget = null;
		bRet = false;
	      }
	  }
	catch (UnexpectedHTMLException ux)
	  {
	    System.out.println("unexpected html" + ux);
	    // Temp files are erased only on an exception; the no-snippet-block path leaves them.
	    slicer.eraseTempFiles();
	    try
	      {
		hasNewIcon = false;
		bRet = false;
	      }
	    catch (Exception ex)
	      {
	      }
	    CheckInDesk.requestSync();
	  }
	catch (Exception ex)
	  {
	    System.out.println("processSnippet Exception err: " + ex);
	    slicer.eraseTempFiles();
	    try
	      {
		hasNewIcon = false;
		bRet = false;
	      }
	    catch (Exception xx)
	      {
	      }
	  }
      }
    return bRet;
  }

  /**
   * Looks up the property named by each tag and passes its value to getInt. Any exception stops
   * the reads but keeps what was read so far, so a width of 200 with an unreadable height gives
   * 200x100.
   */
  private Dimension getFrameSize(PropTable props, int defaultWidth, int defaultHeight)
  {
    int width = defaultWidth;
    int height = defaultHeight;
    
    try
      {
	width = props.getInt(props.getProperty(FormBase.WIDTH_TAG));
	height = props.getInt(props.getProperty(FormBase.HEIGHT_TAG));
      }
    catch (Exception ex)
      {
      }
    
    return new Dimension(width, height);
  }

  public final String getName()
  {
    return name;
  }

  public final String getDocBase()
  {
    return docBase;
  }

  public final Dimension getSize()
  {
    return size;
  }

  public final String getSliceTarget()
  {
    return sliceTarget;
  }
  
  public final String getHyperLink()
  {
    return hyperLink;
  } 

  private static final String getStr(PropTable props, String key)
  {
    return getStr(props, key, "");
  }

  private static final String getStr(PropTable props, String key, String defaultValue)
  {
    return stripQuotes(props.getProperty(key, defaultValue));
  }

  /**
   * The default decides which literal counts. With defValue true only TRUE (in any case) gives
   * true; with defValue false anything except FALSE gives true, so yes gives false in the first
   * case and true in the second.
   */
  private static final boolean getBool(PropTable props, String key, boolean defValue)
  {
    String rv = getStr(props, key, defValue ? "TRUE" : "FALSE");
    if (defValue)
      return rv.equalsIgnoreCase("TRUE");
    else
      return rv.equalsIgnoreCase("FALSE") ? false : true;
  }

  public boolean isGoing()
  {
    return go;
  }

  public Updater(String ID, 
		 UpdateListener ul, 
		 PropTable props, 
		 Tracker tracker)
  {
    this.ID = ID;
    this.ul = ul;
    this.tracker = tracker;
    // The clone is taken under the caller's table lock so that it sees the table in one consistent
    // state.
    synchronized (props)
      {
	this.props = (PropTable) props.clone();
      }
    paramList = new ParamList ((PropTable) this.props.get(PropTags.paramsTag));
    schedule = (Schedule) this.props.get(PropTags.scheduleTag);
    
    Schedule viewSchedule = (Schedule) this.props.get(PropTags.showScheduleTag);
    
    if (schedule == null)
      scheduler = new Scheduler(new SchedulerActionListener());
    else
      scheduler = new Scheduler(new SchedulerActionListener(), schedule, viewSchedule);
    rootDir = (String) paramList.get("LOCAL");
    // The scheduler starts here, but no pass runs until start() creates the thread; ticks before
    // that only raise go.
    scheduler.start();
  }

  /**
   * structureUpdate true means a form response: the form step is skipped and hasForm keeps the
   * value from the last pass. For example, a scheduled pass finds a form, so hasForm is true and
   * no slice is built; updateForm then builds the slice and sets formProcessed.
   */
  private boolean doUpdate(boolean structureUpdate)
  {
    boolean bRet = true;

    hasNewForm = false;
    hasNewSlice = false;
    form = null;

    // process form

    if (!structureUpdate)
      try
	{
	  if (trace)
	    System.out.println("\tSlicer FORM enter " + name);
	  if (hasForm = slicer.processForm(localProps))
	    {
	      if (trace)
		System.out.println("\tSlicer FORM done " + name);
	      form = new Form(localProps);
	      form.setName(getStr(localProps, "formName"));
	      tip = getStr(localProps, SnpBase.TIP_KEY);
	      hasNewForm = true;
	    }
	  else
	    {
	      if (trace)
		System.out.println("\tSlicer FORM (NO FORM) " + name);
	    }
	}
      catch (Exception ex)
	{
	  System.out.println("can't process form: " + props.get(PropTags.snippetTag) + " :" + ex);
	  bRet = false;
	}

    //
    // make a new slice if there is no form, or on a form response
    //

    if (hasForm && structureUpdate || !hasForm)
      {
	// When a slice is built, its result replaces any failure from the form step.
	bRet = makeSlice(slicer, localProps);
	hasNewSlice = bRet;
      }
    
    formProcessed = hasForm && structureUpdate ? true : false;

    try 
      {
	// The slicer is dropped after every pass; the next doUpdateIcon creates a new one.
	slicer = null;
	System.gc();
      }
    catch (Exception ex)
      {
	System.out.println("error finalizing slicer: " + ex);
      }

    return bRet;
  }

  public synchronized void updateForm()
  {
    setGo(true, false, true); // do form update
  }

  public final boolean hasNewForm()
  {
    return hasNewForm;
  }

  public final SnippetIcon getIcon()
  {
    return newIcon;
  }

  public final boolean hasFormResponse()
  {
    return formProcessed;
  }

  public final boolean alwaysPost()
  {
    return alwaysPost;
  }

  public final Ad getAd()
  {
    return ad;
  }

  public final String getTip()
  {
    return (tip == null || tip.equals("")) ? null : tip;
  }

  /**
   * The new table takes effect at the next doUpdateIcon; params and schedule are only derived
   * again when their flags ask for it.
   */
  public synchronized void setProperties(PropTable props,
					 boolean adjustSchedule,
					 boolean adjustParams)
  {
    synchronized (this.props)
      {
	this.props = (PropTable) props.clone();
      }
    
    if (adjustParams)
      paramList = new ParamList ((PropTable) this.props.get(PropTags.paramsTag));

    if (adjustSchedule) // need to change the timer schedule
      {
	schedule = (Schedule) this.props.get(PropTags.scheduleTag);
	Schedule viewSchedule = (Schedule) this.props.get(PropTags.showScheduleTag);
	scheduler.setSchedule(schedule, viewSchedule);
      }
  }

  protected void finalize()
  {
    if (Development.isDebug()) System.out.println("Updater finalize");

    stop();

    if (props != null)
      {
	props.clear();
	props = null;
      }

    if (ul != null)
      ul = null;

    if (scheduler != null)
      {
	scheduler.finalize();
	scheduler = null;
      }

    if (form != null)
      {
	form.finalize();
	form = null;
      }

    if (slicer != null)
      slicer = null;


    if (hyperLink != null)
      hyperLink = null;

    if (sliceTarget != null)
      sliceTarget = null;

    if (rootDir != null)
      rootDir = null;

    if (paramList != null)
      {
      paramList.clear();
      paramList = null;
      }

    if (cachedUrlName != null)
      cachedUrlName = null;

    // Content is handed back together with its display class so that SliceManager can release it
    // by type.
    if (content != null)
      {
	SliceManager.destroyContent(sliceClass, content);
	content = null;
      }

    if (sliceClass != null)
      sliceClass = null;

    if (name != null)
      name = null;

    if (size != null)
      size = null;

    if (newIcon != null)
      {
	newIcon.finalize();
	newIcon = null;
      }

    hints = null;

    try
      {
	super.finalize();
      }
    catch (Throwable ex)
      {
      }
    
    System.gc();
  }

  class SchedulerActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent ae)
    {
      // Every tick asks for a full plain pass; if a pass is already flagged the tick is dropped
      // instead of queued.
      setGo(true, false, false); // do snippet + form update
    }
  }

  public final boolean hasNewSlice()
  {
    return hasNewSlice;
  }

  public void run()
  {
    while (true)
      {
	//
	// If the Updater.go run flag is false, then the Updater is disabled
	//
	if (go)
	  {
	    //
	    // If the scheduler is in an invalid time range, then
	    // the schedule has ended and the snippet is marked expired.
	    //
	    if (scheduler.isValid())
	      {
		// Busy is set for the whole pass and cleared after success or failure, below.
		ul.setCaution(false); // any update turns the caution off
		ul.setBusy(true);

		if (doUpdateIcon())
		  {
		    if (ul != null)
		      ul.updateSnippet(aeSnippet);
		    
		    if (doUpdate(doForm))
		      {
			if (ul != null)
			  ul.updateSlice(aeSlice);
			
			// Only success clears go; on failure go stays set, so after the error waits the loop
			// tries the whole pass again.
			setGo(false, false, false);
		      }
		    else 
		      {
			System.out.println("Couldn't successfully update form/slice: " + name);

			// tries is only reset when it reaches 5 and not on success, so the failure message
			// appears on every fifth failure in total; each failure first waits for the seconds
			// returned by setError.
			tries++;
			
			if (ul != null)
			  Util.wait(ul.setError(aeNoConnection) * 1000);

			if (tries >= 5)
			  {
			    int msgPause = ul.setError(aeFailed);
			    tries = 0;
			    Util.wait(msgPause * 1000);
			  }
		      }
		  }
		else
		  {
		    System.out.println("couldn't successfully update snippet icon: " + name);
		    tries++;			
		    
		    if (ul != null)
		      Util.wait(ul.setError(aeNoConnection) * 1000);
		    
		    if (tries >= 5)
		      {
			int msgPause = ul.setError(aeFailed);
			tries = 0;
			Util.wait(msgPause * 1000);
		      }
		  }

		ul.setBusy(false);
	    }
	    else
	      {
		// go stays set, so the loop calls isValid again on the next pass and resumes once the
		// schedule becomes valid.
		expired = true; // no more updater until valid schedule in effect
		ul.updateSnippet(aeSnippet);
	      }
	  }
	else
	  {
	    Util.wait(sleepTime); 
	  }
      }
  }

  public final boolean isExpired()
  {
    return expired;
  }

  public final String getPrimaryValue()
  {
    if (primaryValue.equals(""))
      return null;
    else
      return primaryValue;
  }

  public final boolean hasExternalLink()
  {
    return externalLink;
  }

  public final Class getSliceClass()
  {
    return sliceClass;
  }

  public final String htmlFileName(ParamList paramList)
  {
    // The path depends only on the user directory, the temp directory and ID, so each Updater gets
    // its own file whatever paramList holds.
    return Util.userDir() + "/" + Paths.tempDir + ID + ".htm" ;
  }
}
