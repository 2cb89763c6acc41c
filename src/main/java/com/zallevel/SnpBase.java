package com.zallevel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

public abstract class SnpBase {
         
   // information and reference sites
   public static final String REFERENCE        = "reference";
   // business and information sites
   public static final String FINANCE          = "finance";
   public static final String WEATHER          = "weather";
   // entertainment sites
   public static final String ENTERTAINMENT    = "entertainment";
   // messaging sites
   public static final String EMAIL            = "email";
   public static final String SEARCH           = "search";
   // general news: national, world, politics, business
   public static final String NEWS             = "news";
   // mall sites		
   public static final String SHOPPING         = "shopping";
   public static final String SPORTS           = "sports";
	public static final String HELP					=	"help";
   public static final String DB               = "database";
   public static final String EJB              = "ejb";
      

   public static final int excludeBoth        = 0;
   /**
    * The values work as bit flags: includeBoth is includeHead | includeTail, and excludeBoth sets
    * neither bit.
    */
   public static final int includeHead        = 1; 
   public static final int includeTail        = 2;
   public static final int includeBoth        = 3;

   public static final String NONE            = "none";
   public static final String TEXT            = "text";
   public static final String URL             = "url";
   public static final String HTML            = "html"; 
   public static final String GIF             = "gif";
   public static final String JPEG            = "jpeg";
   public static final String COMPOSITE       = "composite";
   public static final String BROWSER         = "browser";
   public static final String SLICE           = "slice";
	public static final String APPLICATION			= "app";

   public static final String COMPOSITE_LIST			= "compList";
   public static final String FORM_LIST				= "formList";
   public static final String ICON_LIST				= "displayList";
   public static final String PROPERTIES_LIST		= "propsList";
   public static final int    AFTER   = 1;
   public static final int    BEFORE  = 0;  
   
   public static final int    UNDEF   = 0;
   public static final int    TOP	 	= 1;
   public static final int    BOTTOM  = 2;
   public static final int    MIDDLE  = 3;
   public static final int    LEFT    = 4;
   public static final int    RIGHT   = 5;

  public boolean processForm() throws Exception {return false;}

	public String getLocalProperty(String key) {
		// Returns "" when no properties file is set. Otherwise it returns whatever localProps
		// holds for the key.
		String value = "";
		if (localProps != null) value = localProps.getProperty(key);
		return value;
	}

	///////////////////////////////////////////////////////////////
	// Prop table methods

	protected void setAlert(boolean flag, boolean sound)
	{
		// Stored as the strings "true" and "false", whereas setTrigger and setPermanent store
		// Boolean objects.
		props.put("showAlert",  flag +"");
		props.put("soundAlert", sound+"");
	}

	protected void setScissorVersion(String version) {
		props.put(SCISSOR_VER_KEY, version);
	}

	protected void setVersion(String version) {
		props.put(VERSION_KEY,version);
	}

	protected void setZeroImage(String gif){
		props.put(tag+ZERO_KEY,gif);
	}

  protected boolean hasNewContent() {return false;}
  
  protected boolean hasNewContent(String args) {return false;}

	/**
	 * Stored as the name string, while the Color overload stores a Color object under the same
	 * key.
	 */
	protected void setBackgroundColor(String color) {
		String element = updateList();
		props.put(element+TYPE_KEY, new Integer(COLOR_TYPE));
		props.put(element+COLOR_KEY,color);      
	}
 
	protected void setBackgroundColor(Color color) {
		String element = updateList();
		props.put(element+TYPE_KEY, new Integer(COLOR_TYPE));
		props.put(element+COLOR_KEY,color);      
	}
 
	protected void setDefault(String text) {
		props.put(tag+DEFAULT_KEY,text);
	}

  /**
   * Call this member function to define the height of the popup
   * dialog.
   */
  protected void setFormHeight(int height) {
    props.put(FORM_HEIGHT_KEY,new Integer(height));
  }

	protected void setSnippetSize(int width, int height) {
		props.put(SnippetIcon.WIDTH, new Integer(width));
		props.put(SnippetIcon.HEIGHT, new Integer(height));
	}

	/** 
	* Called before the snippet is processed. When working offline
	* the snippet waits for localization.
	*/
	public void processDefinitions() throws Exception {
		// Only switches waiting on. Leaving offline mode does not clear the flag.
		if (Snippet_Main.workOffline) {
			waitForLocalize = true;
		}
	}
	                
	public LocalProperties getProps(String form) {
		return localProps;
	}

	protected void setCode(Component comp){
		props.put(tag+CODE_KEY,comp);
	}

	protected void setSlicer(Slicer s)
	{
		this.slicer = s;
	}

	/**
	 * Stores the local definitions and closes the display list.
	 */
	protected void finishDefinitions(){
		// Order: the file-based keys are stored first, then the open list, then the number of text
		// and choice fields.
		setLocalDefinitions();
		props.put(listName,displayList);
		props.put(FIELD_COUNT_KEY, new Integer(fieldCount));
	}

	////////////////////////////////////////////////////////////////////
	///

	/**
	* Opens the icon display list with a corner image.
	*/
	protected void composeFormSnippetIcon() {
		// Opens a fresh icon list whose first element is the corner image.
		listName = ICON_LIST;
		displayList = "";
		with("__corner", SnpBase.IMAGE_TYPE);
		setImage("corner.gif");
		setWidth(-1);
		setHeight(-1);
		setAlignment(OverLayout.NORTH_WEST);
	}

  /**
   * Call this member function to construct the output of the snippet.
   */
  public abstract void processSnippet() throws Exception;

  public int getLocalInt(String key) {
    int value = 0;
	 if (localProps != null) value = localProps.getInt(key);
    return value;
  }
  
 

	protected void setSliceComposite(Component comp){
		props.put(COMPOSITE, comp);
	}

	protected void finishForm() {
		props.put(listName,displayList);
	}

	/**
	 * define the default time the snippet is scheduled for
	 */
	protected void setDefaultSchedule(String when, String what) {
		props.put(when, what);
	}

	protected void setFormName(String name){
		props.put("formName",name);
	}

	/**
	* Open the display list. Elements of the display list are added with
	* the "with" routines. The list is closed with the method "finishSnippet"
	*/
	protected void composeSnippetIcon() {
		// Resets the list contents. The elem counter keeps running, and earlier lists already
		// stored in props stay there.
		listName = ICON_LIST;
		displayList = "";
	}

	protected void setNegativeImage(String gif){
		props.put(tag+NEG_KEY,gif);
	}
             
   protected void setFont(Font font){
      props.put(tag+FONT_KEY,font);
   } 
 
   protected void setFont(String fontName){
      props.put(tag+FONT_KEY,FontProp.getFont(fontName));
   } 

   protected void setTrueImage(String gif) {
      props.put(tag+POS_KEY,gif);
   }

	protected void setListener(ActionListener listen) {
		// Only elements added through with change tag. After this call, tag-based setters still
		// apply to the last element added through with.
		String element = updateList();
		props.put(element+TYPE_KEY, new Integer(LISTENER_TYPE));
		props.put(element+LISTENER_KEY, listen);
	}

	protected void setSliceUrl(String url) {
		props.put("sliceURL",url);
	}

  /**
   * Sets the property table and stores the default snippet size.
   */
  protected void setProperties(PropTable p) {
    // This must be called before any other setter, because props starts out null and every setter
    // writes into it. The default size and the disabled alerts stored here can be overridden
    // later.
    props = p;
    props.put(SnippetIcon.WIDTH,new Integer(SnippetIcon.cellWidth));
    props.put(SnippetIcon.HEIGHT,new Integer(SnippetIcon.cellHeight));
		setAlert(false, false);
  }

  /**
   * Stores the action of the popup form.
   */
  protected void setFormAction(String action) {
    props.put("formAction",action);
  }

  /**
   * Copyright tag
   */
  protected void setCopyright(String copyright) {
    props.put(SnpBase.COPYRIGHT_KEY, copyright);
  }

	protected void composeProperties() {
		listName = PROPERTIES_LIST;
		displayList = "";
	}

	protected void setHeight(int height){
		props.put(tag+HEIGHT_KEY,new Integer(height));
	}
             
   protected void setJustification(int horz, int vert){
      props.put(tag+JUST_KEY, OverLayout.getAlignment(horz)+":"+OverLayout.getAlignment(vert));
   }
 
	public String getGender() {
		return UserProfile.getGender();
	}

	/**
	 * argument is x:y
	 */
	protected void setAlignment(String vert){
		// A null argument falls back to the centred default.
		props.put(tag+ALIGN_KEY,vert == null ? OverLayout.CENTER : OverLayout.getAlignment(vert));
	}

	protected void setAlignment(double horz, double vert, int just1, int just2){
		setAlignment(horz,vert);
		setJustification(just1,just2);
	}
 
	 protected void setAlignment(double horz, double vert){
		 // For example, 0.25 and 1.0 are stored as "0.25:1.0".
		 props.put(tag+ALIGN_KEY,horz+":"+vert);   
	 }

	protected void setSliceGif(String gif)
	{
		props.put(GIF, gif);
	}

	protected void setSliceJpeg(String jp)
	{
		props.put(JPEG, jp);
	}
     
 
	protected void setLabel(String label){
		props.put(tag+LABEL_KEY,label);
	}

	public double getLocalDouble(String key) {
		// Returns 0.0 without a properties file. Otherwise the stored text is parsed, and text
		// that is not a number throws NumberFormatException.
		double value = 0.0;
		if (localProps != null) {
			String s = localProps.getProperty(key);
			value = Double.valueOf(s).doubleValue();
		}
		return value;
	}

	protected Object getObject(String key) {
		return props.get(key);
	}

	protected void putObject(String key, Object value) {
		put(key, value);
	}

	protected void put(String key, Object value) {
		props.put(key, value);
	}

	protected void put(String key, String value) {
		props.put(key, value);
	}

	protected void setCodeElement(Component comp, String align){
		String element = updateList();
		props.put(element+TYPE_KEY, new Integer(CODE_TYPE));
		props.put(element+CODE_KEY,comp);
		// A null alignment falls back to the centred default.
		props.put(element+ALIGN_KEY,align == null ? OverLayout.CENTER : align);
	}
 
  protected void setFieldLength(int length) {
  	 props.put(tag+LENGTH_KEY,new Integer(length));
   }
   
  protected void needsCookie(boolean cookie) {}
  
  public String getCountryCode() {
    return UserProfile.getCountryCode();
  }

	protected void setTrigger(boolean trig){
		props.put(tag+TRIGGER_KEY,new Boolean(trig));
	}

  /**
   * Stores a comma separated list of choices for the current element.
   */
   protected void setChoices(String args) {
		props.put(tag+LIST_KEY,args);
		// The count rises on every call, so defining one element twice counts it twice.
		fieldCount++;
   }

   /**
    * Override to build the content of a sliced snippet.
    */
	public StringBuffer processSlice() throws Exception
	{
		return new StringBuffer();
	}

	protected void setSliceType(String type)
	{
		props.put("sliceType",type);
	}

	protected void setSliceType(String type, int width, int height)
	{
		props.put("sliceType",type);
		props.put(HTML_DIM, new Dimension(width, height));
	}

	  protected void setSecondaryValue(String name) {
		  props.put(SECONDARY_KEY,name);
	  }

	/**
	 * Closes the list of snippet components.
	 */
	protected void finishSnippet(){
		props.put(listName,displayList);
	}

	/**
	 * Set when the snippet was created
	 */
	protected void setCreationDate(int year, int month, int day)
	{
		// Stored as "year:month:day" without zero padding, so month 3 and day 7 end in ":3:7".
		props.put("creationDate", year+":"+month+":"+day);
	}

	/**
	 * Set when the snippet was created
	 */
	protected void setCreationDate(String args)
	{
		props.put("creationDate", args);
	}

  protected HtmlParser inSite(String name) {
    // Returns null for a name that was never registered with newSite.
    return (HtmlParser)parsers.get(name);
  }


	protected void composeComposite() {
		listName = COMPOSITE_LIST;
		displayList = "";
	}

	protected void setCategory(String name) {
		props.put(CATEGORY_KEY,name);
	}

   protected void setExpirationDate(String date) {
   }
   
   /**
    * Adds an element to the display list.
    */
   protected void with(String name, int type) {
	   // Later setters such as setImage and setWidth key their values off tag. For example,
	   // with("__corner", IMAGE_TYPE) followed by setImage("corner.gif") stores the image under
	   // "__corner.gif". A repeated name is listed twice, and its earlier values are overwritten.
	   tag = name;
	   displayList += tag+",";
	   props.put(tag+NAME_KEY,name);
	   props.put(tag+TYPE_KEY,new Integer(type));
	   // The defaults are written after the element is added, so setters that customise the
	   // element must come after with.
	   setDefaults(tag);
   }

   /**
    * Adds a text element to the display list.
    */
   protected void with(String name) {
	   tag = name;
	   displayList += tag+",";
	   props.put(tag+NAME_KEY,name);
	   props.put(tag+TYPE_KEY,new Integer(SnpBase.TEXT_TYPE));
	   setDefaults(tag);
   }

   /**
    * Adds an unnamed element to the display list.
    */
	protected void with(int type) {
		// Unnamed elements take the next generated elemN name and store an empty name.
		tag = updateList();
		props.put(tag+NAME_KEY,"");
		props.put(tag+TYPE_KEY,new Integer(type));
		setDefaults(tag);
	}

	public String getBirthYear() {
		return UserProfile.getBirthYear();
	}

	/**
	 * Open the form list.
	 */
	protected void composeForm() {
		listName = FORM_LIST;
		displayList = "";
	}

	protected void setType(int type){
		props.put(tag+TYPE_KEY,new Integer(type));
	}

	private void updateList(String element)
	{
		String name = "elem"+sElements;
		props.put(name, element);
		displayList = displayList + name + ",";
		props.put(listName, displayList);

		sElements++;
	}

	/**
	 * Shared by both updateList variants and by every list kind.
	 */
	private int sElements = 0;
         
   /**
    * Generates element names elem0, elem1, and so on. The counter is never reset, so names stay
    * unique across every list this instance opens. The list is also written to props at once, so
    * it is stored even without a finish call.
    */
   private String updateList()
   {
      String name = "elem"+sElements;
      displayList = displayList + name + ",";
      props.put(listName,displayList);

      sElements++;
      return name;
   }

	protected void setImage(String gif) {
		props.put(tag+GIF_KEY,gif);
	}

	protected void setClip(int x, int y, int w, int h) {
		// Stored as "x:y:w:h". For example, setClip(40, 20) stores "0:0:40:20".
		props.put(tag+CLIP_KEY,x+":"+y+":"+w+":"+h);
	}

	protected void setClip(int w, int h) {
		props.put(tag+CLIP_KEY,"0:0"+":"+w+":"+h);
	}

	protected void setClip(Dimension dim) {
		props.put(tag+CLIP_KEY,"0:0"+":"+dim.width+":"+dim.height);
	}

	protected void setClip(Rectangle r){
		props.put(tag+CLIP_KEY,r.x+":"+r.y+":"+r.width+":"+r.height);
	}
                 
   protected void setPositiveImage(String gif){
      props.put(tag+POS_KEY,gif);
   }
 
  protected void setFalseImage(String gif){
     props.put(tag+ZERO_KEY,gif);
  }
  
	protected void setWidth(int width){
		props.put(tag+WIDTH_KEY,new Integer(width));
	}

  protected void setAdHints(String s) {
    props.put(HINTS_KEY,s);
  }
                 
   public String getEmail() {
      return UserProfile.getEmail();
   }


   /**
    * Call this member function to associate a properties file.
    */
   protected void setPropertiesFile(String file) {
	   propFile = file;
	   localProps = new LocalProperties(propFile);
   }

	/**
	 * get snippet properties
	 */
	protected String get(String name){
		// Only for String values. Values stored as Integer, Boolean, Color or Component make the
		// cast throw ClassCastException.
		return (String) props.get(name);
	}

	protected void setPermanent(boolean flag) {
		props.put(PERMANENT_KEY, new Boolean(flag));
	}

  public String encode(String text) {
	  // Null passes through unchanged. The one-argument URLEncoder.encode uses the platform
	  // default charset.
	  if (text == null) return null;
	  return URLEncoder.encode(text);
  }

	protected void setColor(Color color){
		props.put(tag+COLOR_KEY,color);
	}


   /**
    * A colorProperties name rather than color value
    */
   protected void setColor(String name){
      // Stores the Color looked up by name, so both setColor overloads leave a Color under the
      // key.
      props.put(tag+COLOR_KEY,ColorProp.getColor(name));
   }                             


  public String getJobCode() {
      return UserProfile.getJobCode();
   }
  
	/**
	 * default alignments and justification
	 */
	private void setDefaults(String name){
		// Gives every element an alignment, justification, tip and trigger, even when none is set.
		// The alignment centres the element.
		props.put(name+ALIGN_KEY, OverLayout.CENTER);
		props.put(name+JUST_KEY, "");
		props.put(name+TIP_KEY,"");                         
		props.put(name+TRIGGER_KEY,new Boolean(false));
	}

   protected void setCompositeSize(int w, int h) {
    props.put(Composite.WIDTH,new Integer(w));
    props.put(Composite.HEIGHT,new Integer(h));
   }
   	

	protected void setAuthor(String name){
		props.put(AUTHOR_KEY,name);
	}
                 
   protected void setTip(String name){
      props.put(tag+TIP_KEY,name);
   }

   /**
    * Show props in this hash table 
    */
   protected void dumpProps() {
    System.out.println("props="+props);   
   }

	protected void setSnippetTip(String tip){
		// Stored under ".tip" without a tag prefix, so it applies to the whole snippet rather than
		// to one element.
		props.put(TIP_KEY,tip);
	}              

  protected void setExternalLink(boolean b) {
    // Uppercase "TRUE" and "FALSE", unlike the lowercase strings stored by setAlert.
    props.put("externalLink",(b ? "TRUE" : "FALSE"));
  }


	protected void setSliceCode(Component comp){
		props.put("code",comp);
  }

  /**
   * Inserts a BASE tag in front of the BODY tag, if there is one.
   */
  protected StringBuffer setBaseHref(StringBuffer buf, String base) {
    // The buffer is modified in place and the same object is returned. Only "<BODY" and "<body"
    // are searched for. For example, base "docs/" turns "<BODY>" into "<BASE HREF=docs/ ><BODY>".
    StringBuffer result = buf;
    int bodyPos = Util.stringContains(result,"<BODY");
	 if (bodyPos == -1) bodyPos = Util.stringContains(result,"<body");
    if (bodyPos != -1) {
      result.insert(bodyPos,"<BASE HREF="+base+" >");
    }
    return result;
  }          

  public String getZipcode() {
    return UserProfile.getZipcode();
  }

   /**
    * Call this method to insert text into the composite component
    * of a sliced snippet.
    */
	protected void setSliceText(String text)
	{
		props.put(TEXT, text);
	}

  /**
   * Replaces numeric character references (&amp;#nnn;) by their characters.
   */
  public static String decode(String s) {
	  // Only decimal references are handled. The digits between "&#" and the next ";" go through
	  // Integer.parseInt, and the result is cast to char, so only the low 16 bits are kept. For
	  // example, "A&#66;C" becomes "ABC".
	  int strt = 0;
	  for(;;){
		  int idx = s.indexOf("&#",strt);
		  if(idx == -1) break;
		  int lst = s.indexOf(";",idx);
		  int value = Integer.parseInt(s.substring(idx+2,lst));
		  char chr = (char)value;
		  String first = s.substring(0,idx);
		  String last = s.substring(lst+1);
		  s = first + chr + last;
		  // The search resumes just past the inserted character, so the replacement itself is
		  // never scanned again.
		  strt = idx+1;
	  }
	  return s;
  }


	/**
	 * Call this member function to set the slice titlebar string
	 */
	protected void setSliceTitleBar(String name)
	{
		props.put("titlebar", name);
	}

	protected void setLocalDefinitions(){                         
		// Without a properties file each of these is stored as "".
		setVersion(getLocalProperty("version"));                         
		setCopyright(getLocalProperty("copyright"));                         
		setAuthor(getLocalProperty("author"));                         
		setScissorVersion(getLocalProperty("scissor"));
		setCreationDate(getLocalProperty("created"));
		setDefaultSchedule(getLocalProperty("defaultScheduleWhen"), getLocalProperty("defaultScheduleWhat"));
		setCategory(getLocalProperty("category"));
		setPrimaryValue(getLocalProperty("primaryValue"));
		setSecondaryValue(getLocalProperty("secondaryValue"));
	}

	/**
	 * Closes the list opened for the slice composite.
	 */
	protected void finishSlice(){
		props.put(listName,displayList);
	}

  /**
   * Call this member function to define the size of the popup dialog.
   */
  protected void setFormSize(int width, int height) {
    props.put(Form.WIDTH,new Integer(width));
    props.put(Form.HEIGHT,new Integer(height));
  }

	protected void setURL(String url) {
		props.put(tag+URL_KEY, url);
	}

	protected void setHyperLinkURL(String url) {
		props.put("hyperlink", url);
	}  

	protected void setSliceSize(int width, int height) {
		props.put(HTML_DIM, new Dimension(width, height));
	}

	protected void setWaitForLocalize(boolean wait) {
		waitForLocalize = wait;
	}

	/**
	 * Registers a site with the slicer and keeps its parser.
	 */
	protected void newSite(String name, String url) throws Exception {
		// The site is registered before its parser is fetched. The parser is kept both as
		// thisSite, which is the latest site, and by name for inSite. On failure the exception
		// propagates unchanged and parsers is left as it was. setSlicer must have run first.
		try {
			slicer.addScissorObject(name, url);
			thisSite = slicer.getHtmlParser(name);
			parsers.put(name, thisSite);
		} catch (Exception e) {
			throw e;
		}
	}

	protected void newSite(String name, String url, Vector args) throws Exception {
		try {
			slicer.addScissorObject(name, url, args);
			thisSite = slicer.getHtmlParser(name);
			parsers.put(name, thisSite);
		} catch (Exception e) {
			throw e;
		}
	}

	protected void setPrimaryValue(String name) {
		props.put(PRIMARY_KEY,name);
	}

	public boolean getWaitForLocalize() {
		return waitForLocalize;
	}

	protected void setChangeIndicator(String gif) {
		props.put(tag+CHANGE_KEY,gif);
	}

	protected void setText(String text) {
		props.put(tag+TEXT_KEY,text);
		// Counted in fieldCount, which finishDefinitions stores under FIELD_COUNT_KEY.
		fieldCount++;
	}

	protected Slicer slicer = null;
	private PropTable props = null;       
	private String propFile = null;

	/**The tag is the name of the element that is being defined*/
	private String tag = "";
	/**The number of text and choice fields defined*/
	private int fieldCount = 0;
	/**The list is composite list, form, properties or icon display list*/
	private String listName = ICON_LIST;
	/**A comma separated list of elements and snippets*/
	private String displayList = "";

	private boolean waitForLocalize = false;

																							
	/**
	 * Created once, when the class is loaded, and shared by all snippets.
	 */
	static public final Font menuFont = FontProp.getMenuFont();
	static public final Font smallFont = FontProp.getSmallFont();
	static public final Font defaultFont = FontProp.getDefaultFont();
	static public final Font boldFont = FontProp.getBoldFont();
	static public final Font italicFont = FontProp.getItalicFont();
	static public final Font boldItalicFont = FontProp.getBoldItalicFont();
	static public final Font bigFont = FontProp.getBigFont();
	static public final Font prettyBigBoldFont = FontProp.getPrettyBigBoldFont();
	static public final Font prettyBigFont = FontProp.getPrettyBigFont();
	static public final Font bigBoldFont = FontProp.getBigBoldFont();
	static public final Font veryBigFont = FontProp.getVeryBigFont();
	static public final Font borderFont = FontProp.getBorderFont();
	static public final Font tabFont = FontProp.getTabFont();
	static public final Font sliceFont = FontProp.getSliceFont();
	static public final Font dialogFont = FontProp.getDialogFont();

	private Hashtable /*String,HtmlParser*/ parsers = new Hashtable();      
	protected HtmlParser thisSite = null;
                
   ////////////////////////////////////////////////////////////////////
   // Key attributes
                                        
	// defines what type of item the display represents
	// text, image, display area, etc.
   public static final int IMAGE_TYPE = 1;                
   public static final int TEXT_TYPE  = 2;
   public static final int CODE_TYPE  = 3;
   public static final int CHOICE_TYPE = 4;
   public static final int INPUT_TYPE = 5;
   public static final int PASSWORD_TYPE = 6;
   public static final int BUTTON_TYPE = 7;
   public static final int SIGNED_IMAGE_TYPE = 8;
   public static final int BOOLEAN_IMAGE_TYPE = 9;
	public static final int COLOR_TYPE = 10;
	public static final int LISTENER_TYPE = 11;
                
	///
	// generic keys

	public static final String TYPE_KEY         		= ".type";
	/**
	 * Element keys are suffixes that are appended to the element's tag.
	 */
	public static final String WIDTH_KEY        		= ".w";
	public static final String HEIGHT_KEY       		= ".h";
	public static final String GIF_KEY          		= ".gif"; 
	public static final String ALIGN_KEY        		= ".align";
	public static final String CLIP_KEY         		= ".clip";
	public static final String JUST_KEY         		= ".just";
	public static final String FONT_KEY         		= ".font";
	public static final String COLOR_KEY        		= ".color";
	public static final String TEXT_KEY         		= ".text";
	public static final String CODE_KEY         		= ".code";
	public static final String NAME_KEY         		= ".name";
	public static final String LIST_KEY         		= ".list";
	public static final String TIP_KEY          		= ".tip";

	////////////////////////////////////////////////////////////////////
	// Simple Trigger Field - .trig

	public static final String TRIGGER_KEY      		= ".trig";

	////////////////////////////////////////////////////////////////////
	// Transition key

	public static final String NEG_KEY          		= ".neg";
	public static final String ZERO_KEY         		= ".zero";
	public static final String POS_KEY          		= ".pos";

	////////////////////////////////////////////////////////////////////
	// Change key

	public static final String CHANGE_KEY       		= ".chng";

	////////////////////////////////////////////////////////////////////
	// listener of a listener element

	public static final String LISTENER_KEY       	= ".listener";

	////////////////////////////////////////////////////////////////////
	// define the label to appear with the input field

	public static final String LABEL_KEY         		= ".label";

	////////////////////////////////////////////////////////////////////
	// input field length

	public static final String LENGTH_KEY       		= ".length";

	////////////////////////////////////////////////////////////////////
	// default form text

	public static final String DEFAULT_KEY       		= ".default";

   ////////////////////////////////////////////////////////////////////
   // Snippet element keywords

	public static final String VERSION_KEY         	= ".version";
	public static final String AUTHOR_KEY          	= ".author";
	public static final String COPYRIGHT_KEY       	= ".copyright";
	public static final String URL_KEY   	      	= ".url";

   ////////////////////////////////////////////////////////////////////
   // Snippet form keywords

   public static final String FORM_HEIGHT_KEY   	 = "$formHeight";
	/**
	 * Snippet-wide form keys start with "$" and take no tag prefix.
	 */
	public static final String FIELD_COUNT_KEY   	 = "$fieldCount";
   public static final String HINTS_KEY         	 = "$hints";
   public static final String PERMANENT_KEY     	 = "$permanent";
	public static final String SCISSOR_VER_KEY      = "$scissorVersion";

   ////////////////////////////////////////////////////////////////////
   // Category list keywords
			     
   public static final String CATEGORY_KEY       = "$C";
   /**
    * Snippet-wide as well. setLocalDefinitions copies these from the properties file.
    */
   public static final String PRIMARY_KEY        = "$P";
   public static final String SECONDARY_KEY      = "$S";

   // free version
   public static final int FREE_SNIPPET          = 0xABCDEF01;

   // pro version
   public static final int PRO_SNIPPET           = 0x12345678;

   // enterprise version
   public static final int ENTERPRISE_SNIPPET    = 0xEEEEEEEE;
             	
	// defines a 292 pixel wide common properties popup

  public static final int PROP_WIDTH = 292;

	/**
	 * Set by both setSliceType(type, width, height) and setSliceSize.
	 */
	public static final String HTML_DIM            	= "htmlDim";

	protected LocalProperties localProps = null;

}
