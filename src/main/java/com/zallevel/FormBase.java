/*
 * A Container that builds a form from a PropTable. process reads a comma-separated list of element
 * keys and, for each key, adds an image, label, code block, choice, input, password field, button
 * or sign-chosen image under an OverLayout, or else sets the background or a listener. addListener
 * wires every SItem form element already added to a FormElementListener, focuses the first one,
 * and marks the form simple when there is exactly one. When an element fires, its listener
 * collects the parameter values into params and sends them, as the source of a new ActionEvent, to
 * the registered listener.
 */
package com.zallevel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.SocketException;
import java.util.StringTokenizer;

public class FormBase extends Container {
    
/**
 * The one listener that receives rebuilt events; each addListener call replaces it.
 */
ActionListener al = null;
private boolean simpleForm = false;
/**
 * Rebuilt on every element event and passed on as the event source.
 */
PropTable params = null;
private String rootDir = null;
public boolean showAlert = false;
public boolean soundAlert = false;
/**
 * Width including insets, set by process; getWidth returns this instead of the laid-out width.
 */
private int width = 0;

public static final String WIDTH_TAG = "$widthTag";
public static final String HEIGHT_TAG = "$heightTag";
public static final String LIST_TAG = "$listTag";
/**
 * Suffix added to a choice's param name to carry its tag alongside its value.
 */
public static final String CHOICE_TAG = "$TAG";

public void addListener(ActionListener l) {
	al = l;

	// how many form elements are there?
	int nEls = 0;
	int count = getComponentCount();
	for (int i = 0; i < count; i++) {
		Component c = getComponent(i);
		if (c instanceof SItem) {
			SItem sitem = (SItem) c;
			if (sitem.isFormElement()) {
				// The index given is the component's position in this container.
				sitem.addListener(new FormElementListener(i));
				// The post-increment is true only for the first form element, so only that element
				// gets focus.
				if (nEls++ == 0)
					sitem.requestFocus();
				sitem.setValues();
			}
		}
	}
	simpleForm = (nEls == 1);
}

private static RImage loadingImage = null;
private static RImage badNetworkImage = null;

static {
	loadingImage = Util.makeLocalIcon(Util.userDir() + "/" + Paths.imageDir, Util.prop("Snippet.loading.gif"));
	badNetworkImage = Util.makeLocalIcon(Util.userDir() + "/" + Paths.imageDir, "badNet.gif");
}

public String getRootDir() { return rootDir; }

public synchronized void process(PropTable props) throws SocketException {
	
	// Indirect lookup: LIST_TAG holds the name of the property that holds the list, e.g. Form sets
	// it to "formList". Width and height are looked up the same way.
	String list = props.getProperty(props.getProperty(LIST_TAG));
	// Base directory for the image files that the image elements load.
	rootDir = (String) props.get("LOCAL");

	String sShowAlert = props.getProperty("showAlert");
	showAlert = (sShowAlert != null) && sShowAlert.equalsIgnoreCase("true");

	String sSoundAlert = props.getProperty("soundAlert");
	soundAlert = (sSoundAlert != null) && sSoundAlert.equalsIgnoreCase("true");

	int formWidth = props.getInt(props.getProperty(WIDTH_TAG));
	int formHeight = props.getInt(props.getProperty(HEIGHT_TAG));

	// okay, this is a little quirky: the Insets of the _frame_ are not ready 
	// now, so we ask for the form width with borders. When we pack the form,
	// the "fit in the virtual screen" code will bring us back.
	
	Insets aboutInsets = getInsets();
	// Example: formWidth 300 with left and right insets of 4 gives a bounds width of 308.
	int boundsWidth = formWidth + (aboutInsets.left + aboutInsets.right);
	int boundsHeight = formHeight + (aboutInsets.top + aboutInsets.bottom);

	OverLayout over = new OverLayout(this, boundsWidth, boundsHeight);
	setLayout(over);
	width = boundsWidth;

	// Each token is a key prefix; that element's settings are read from key plus a suffix.
	for (StringTokenizer st = new StringTokenizer(list, ","); st.hasMoreTokens(); ) {

		String key = st.nextToken();
		String just = null;
		int style = -1;
		int weight = -1;
		// A type code matching no case adds nothing.
		switch (props.getInt(key + SnpBase.TYPE_KEY)) {
			case SnpBase.IMAGE_TYPE:
				String gifOrPng = props.getProperty(key + SnpBase.GIF_KEY);
				int w = props.getInt(key + SnpBase.WIDTH_KEY);
				int h = props.getInt(key + SnpBase.HEIGHT_KEY);
				add(new SImage(Util.makeIcon(rootDir, gifOrPng, w, h,
					getClip(props, key))), getAlignment(props, key));
				break;
			case SnpBase.TEXT_TYPE:
				String text = props.getProperty(key + SnpBase.TEXT_KEY);
				SLabel label = new SLabel(text);				
				label.setFont(props.getFont(key + SnpBase.FONT_KEY));
				label.setForeground(props.getColor(key + SnpBase.COLOR_KEY));
				add(label, getAlignment(props, key));
				break;
			case SnpBase.CODE_TYPE:
				SCode code = new SCode(props.getCode(key + SnpBase.CODE_KEY));
				add(code, getAlignment(props, key));
				break;
			case SnpBase.CHOICE_TYPE:
				SChoice choice = new SChoice();
				String name = props.getProperty(key + SnpBase.NAME_KEY);
				choice.setParam(name);

				choice.setMaxHeight(props.getInt(key + SnpBase.HEIGHT_KEY));
				choice.setList(props.getProperty(key + SnpBase.LIST_KEY));
				choice.setTip(props.getProperty(key + SnpBase.TIP_KEY));
				choice.setFont(props.getFont(key + SnpBase.FONT_KEY));
				choice.setTrigger(props.getBoolean(key + SnpBase.TRIGGER_KEY));
				// must follow setList
				choice.setCurrentChoice(props.getProperty(name + PropTags.choiceLabelTag));
				add(choice, getAlignment(props, key));
				break;
			case SnpBase.INPUT_TYPE:
				SInput input = new SInput();
				name = props.getProperty(key + SnpBase.NAME_KEY);
				input.setParam(name);

				input.setLength(props.getInt(key + SnpBase.LENGTH_KEY));
				input.setTip(props.getProperty(key + SnpBase.TIP_KEY));
				input.setFont(props.getFont(key + SnpBase.FONT_KEY));
				input.setTrigger(props.getBoolean(key + SnpBase.TRIGGER_KEY));

				String defString = props.getProperty(key + SnpBase.DEFAULT_KEY);
				// An input with no default starts empty unless params already holds its name.
				if (defString == null)
					defString = "";
				// Set any value assigned in params, falling back to the default
				input.setValue(props.getProperty(name, defString));
				add(input, getAlignment(props, key));
				break;
			case SnpBase.PASSWORD_TYPE:
				input = new SInput('*');
				name = props.getProperty(key + SnpBase.NAME_KEY);
				input.setParam(name);

				input.setLength(props.getInt(key + SnpBase.LENGTH_KEY));
				input.setTip(props.getProperty(key + SnpBase.TIP_KEY));
				input.setFont(props.getFont(key + SnpBase.FONT_KEY));
				input.setTrigger(props.getBoolean(key + SnpBase.TRIGGER_KEY));
				// Unlike a plain input, a password field gets no default fallback.
				input.setValue(props.getProperty(name));
				add(input, getAlignment(props, key));
				break;
			case SnpBase.BUTTON_TYPE:
				SButton button = new SButton();
				button.setParam(props.getProperty(key + SnpBase.NAME_KEY));
				button.setLabelText(props.getProperty(key + SnpBase.TEXT_KEY));
				button.setTip(props.getProperty(key + SnpBase.TIP_KEY));
				button.setFont(props.getFont(key + SnpBase.FONT_KEY));
				button.setTrigger(props.getBoolean(key + SnpBase.TRIGGER_KEY));
				add(button, getAlignment(props, key));
				break;
			case SnpBase.SIGNED_IMAGE_TYPE: { // image chosen by the sign of a value
					String gifOrBlank = null;
					w = props.getInt(key + SnpBase.WIDTH_KEY);
					h = props.getInt(key + SnpBase.HEIGHT_KEY);
					// Example: "-3" selects the NEG image, "+2" the POS image, and "0" or "N/A"
					// the ZERO image.
					int direction = getSign(props.getProperty(key + SnpBase.CHANGE_KEY));
					if (direction < 0)
						gifOrBlank = props.getProperty(key + SnpBase.NEG_KEY);
					else if (direction > 0)
						gifOrBlank = props.getProperty(key + SnpBase.POS_KEY);
					else
						gifOrBlank = props.getProperty(key + SnpBase.ZERO_KEY);

					add(new SImage(Util.makeIcon(rootDir, gifOrBlank, w, h,
						getClip(props, key))), getAlignment(props, key));
					break;
				}
			case SnpBase.BOOLEAN_IMAGE_TYPE: { // image chosen by a true/false value
			
					String gifOrBlank = null;
					w = props.getInt(key + SnpBase.WIDTH_KEY);
					h = props.getInt(key + SnpBase.HEIGHT_KEY);
					// A true value selects the POS image and a false one the ZERO image; there is
					// no NEG case.
					boolean blank = getBoolean(props.getProperty(key + SnpBase.CHANGE_KEY));
					if (blank)
						gifOrBlank = props.getProperty(key + SnpBase.POS_KEY);
					else
						gifOrBlank = props.getProperty(key + SnpBase.ZERO_KEY);

					add(new SImage(Util.makeIcon(rootDir, gifOrBlank, w, h,
						getClip(props, key))), getAlignment(props, key));
					break;
				}
			case SnpBase.COLOR_TYPE:
				// Colours the whole form rather than adding a component.
				setBackground(props.getColor(key + SnpBase.COLOR_KEY));
				break;
			case SnpBase.LISTENER_TYPE:
				ActionListener al = (ActionListener) props.get(key + SnpBase.LISTENER_KEY);	
				// Only elements listed before this entry exist yet, so addListener wires just
				// those.
				addListener(al);
				break;
		}
	}
	// Bounds are applied after every element is added.
	over.setSize(boundsWidth, boundsHeight);
}	

public FormBase() { super(); }

public FormBase(PropTable pt) throws SocketException {
	super();
	process(pt);
}

// True when the form has exactly one form element
public boolean isSimpleForm() { return simpleForm; }

// this is the guy who actually match an Event to a relevant SItem, and builds the action Propertytable
public class FormElementListener implements ActionListener {
	int id = 0;
	
	public FormElementListener(int id) {
		super();
		this.id = id;
	}

	/**
	 * With several elements it gathers every form element's value; with one it uses only the
	 * element that fired.
	 */
	public void actionPerformed(ActionEvent e) {
		// make up the param property table
		if (!isSimpleForm()) {
			params = new PropTable();
			int count = getComponentCount();
			for (int i = 0; i < count; i++) {
				// Assumes every child is an SItem.
				SItem si = (SItem) getComponent(i);
				if (si.isFormElement()) {
					params.put(si.getParam(), si.getValue());
					if (si instanceof SChoice) 
						params.put(si.getParam() + CHOICE_TAG, ((SChoice)si).getTag());
					if (si instanceof SInput) {
						// Non-empty typed text is written back as the input's value; empty text
						// leaves the value from startup or defaults.
						String sil = ((SInput)si).getText();
						try {
							if ((sil != null) && (sil.length() > 0))
								((SInput)si).setValue(sil);
						} catch (NullPointerException npe) { }
						//Otherwise, the value in the object is startup/defaults
					}
				}
			}
		}
		else {	// special case if form has only one element
			SItem si = (SItem) e.getSource();
			params = new PropTable();
			params.put(si.getParam(), si.getValue());
			// Always show choice label too
			if (si instanceof SChoice) 
				params.put(si.getParam() + CHOICE_TAG, ((SChoice)si).getTag());
		}

		// The receiver reads the collected values through getSource; the action command is passed
		// through unchanged.
		ActionEvent nuevo = new ActionEvent(params, ActionEvent.ACTION_PERFORMED, e.getActionCommand());
		al.actionPerformed(nuevo);
	}
}

/**
 * Asks each form element to apply its values; other components are skipped.
 */
public void setValues() {
	int count = getComponentCount();
	int nFormEls = 0;

	for (int i = 0; i < count; i++) {
		Component c = getComponent(i);
		if (c instanceof SItem) {
			SItem sitem = (SItem) c;
			if (sitem.isFormElement()) {
				nFormEls++;
				sitem.setValues();
			}
		}
	}
}

/**
 * Gives focus to the first form element; every child must be an SItem.
 */
public void initFocus() {
	int count = getComponentCount();
	for (int i = 0; i < count; i++) {
			SItem c = (SItem) getComponent(i);
		if (c.isFormElement()) {
			c.requestFocus();
			return;
		}
	}
}

/**
 * A "-" or "+" anywhere decides the sign before any parsing, so "1-2" gives -1. Zero-like words
 * give 0, as does any text that will not parse. Example: "4.5" gives 1.
 */
private int getSign(String sValue) {
	double d = 0.0D;

	try {
		if (sValue.indexOf("-") != -1)
			return -1;
		if (sValue.indexOf("+") != -1)
			return 1;

		if ((sValue.equalsIgnoreCase("0")) || (sValue.equalsIgnoreCase("N/C")) || (sValue.equalsIgnoreCase("NC")) || 
			(sValue.equalsIgnoreCase("N/A")) || (sValue.equalsIgnoreCase("NA")))
			return 0;

		d = Double.valueOf(sValue).doubleValue();
		if (d < 0.0D)
			return -1;
		if (d == 0.0D)
			return 0;
		return 1;
	} catch (NumberFormatException e) {
	}
	return 0;
}

/**
 * Checks word forms first, then sign characters, then zero-like words, then numbers. Example:
 * "0.5" is true, while "-1", "0" and "abc" are false.
 */
private boolean getBoolean(String sValue) {
	double d = 0.0D;

	try {
		if (sValue.equalsIgnoreCase("true"))
			return true;
		if (sValue.equalsIgnoreCase("false"))
			return false;
		if (sValue.equalsIgnoreCase("yes"))
			return true;
		if (sValue.equalsIgnoreCase("no"))
			return false;
		if (sValue.equalsIgnoreCase("y"))
			return true;
		if (sValue.equalsIgnoreCase("n"))
			return false;
		if (sValue.equalsIgnoreCase("t"))
			return true;
		if (sValue.equalsIgnoreCase("f"))
			return false;
		
		if (sValue.indexOf("-") != -1)
			return false;
		if (sValue.indexOf("+") != -1)
			return true;
			
		if ((sValue.equalsIgnoreCase("0")) || (sValue.equalsIgnoreCase("N/C")) || (sValue.equalsIgnoreCase("NC")) || 
			(sValue.equalsIgnoreCase("N/A")) || (sValue.equalsIgnoreCase("NA")))
			return false;

		d = Double.valueOf(sValue).doubleValue();
		if (d < 0.0D)
			return false;
		if (d == 0.0D)
			return false;
		return true;
	} catch (NumberFormatException e) {
	}
	return false;
}

protected void finalize() {
	if (Development.isDebug())
		System.out.println("SnippetIcon finalize");

	// Removes the layout and children and drops references so they no longer hang off this form.
	this.setLayout(null);		
	this.removeAll();
	rootDir = null;
	al = null;
	params = null;
	try {
		super.finalize();
	}
	catch(Throwable t) {
	}
}

/**
 * Reads "left:top:w:h", e.g. "10:5:40:20" gives Rectangle(10,5,40,20). left and top default to 0,
 * and a missing w or h means no clip (null).
 */
private Rectangle getClip(PropTable props, String key) {
	String clip = props.getProperty(key + SnpBase.CLIP_KEY);
	if (clip == null)
		return null;
		
	StringTokenizer st = new StringTokenizer(clip, ":");
	int left = 0;
	int top = 0;    
	int w = -1;
	int h = -1;
	
	if (st.hasMoreTokens())
		left = Integer.parseInt(st.nextToken());
	if (st.hasMoreTokens())
		top = Integer.parseInt(st.nextToken());    	
	if (st.hasMoreTokens())
		w = Integer.parseInt(st.nextToken());
	if (st.hasMoreTokens())
		h = Integer.parseInt(st.nextToken());    	
		
	if (w == -1)    
		return null;
	if (h == -1)    
		return null;

	return new Rectangle(left, top, w, h);      
}

/**
 * Puts a space inside each ",," so that StringTokenizer sees an empty field. Example: "a,,,b"
 * becomes "a, ,,b" and then "a, , ,b".
 */
private String addSeparators(String s) {
	int i = 0;

	while ((i = s.indexOf(",,")) >= 0) {
		StringBuffer sb = new StringBuffer(s);
		sb.insert(i + 1, " ");
		s = sb.toString();
	}
	return s;
}

public synchronized Object clone() {
	try {
		return super.clone();
	} catch (Exception e) {
		// When cloning fails, this same instance is returned rather than a copy.
		System.out.println("can't clone SnippetIcon");
	}

	return this;
}

/**
 * Joins the alignment and justification as "align:just", e.g. "center:top"; with no justification,
 * the alignment alone is returned.
 */
private String getAlignment(PropTable props, String key) {

	String align = props.getProperty(key + SnpBase.ALIGN_KEY);
	String just = props.getProperty(key + SnpBase.JUST_KEY);
	
	if ((just == null) || (just.length() == 0))
		return align;
	
	StringBuffer sb = new StringBuffer(); 
	sb.append(align);
	sb.append(":");
	sb.append(just);
	
	return sb.toString();
}

public int getWidth() { return width; }

}
