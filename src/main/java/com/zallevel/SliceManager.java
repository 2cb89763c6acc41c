/*
 * Creates and updates the windows that show HTML, text, images or composite forms, all through
 * static methods. Four shared slices are built once by init when the class loads. updateContent
 * and updateSlice reuse them and point the static slice field at whichever one was last filled.
 * hideSlice, showSlice, toFront, setTracker, registerSnippet and isSliceShowing act on that
 * current slice. The create methods instead build a fresh slice on each call, attach closer rather
 * than transientCloser, and return it without recording it.
 */
package com.zallevel;

import ice.htmlbrowser.Browser;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 *	SliceManager is an extended utility which manages slices.
*/

public class SliceManager
{

	/**
	 * Reusable shared slices, one per kind, created empty by init and refilled in place by
	 * updateContent and the first updateSlice.
	 */
	private static HtmlSlice htmlSlice = null;
	private static ImageSlice imageSlice = null;
	private static TextSlice textSlice = null;
	private static CompositeSlice compSlice = null;
	
	/**
	 * The shared slice most recently chosen by updateContent or updateSlice; it is null until one
	 * of them runs, so methods that use it without a check need one of those calls first.
	 */
	private static Slice slice = null;
	
	private static Snippet lastSnippet = null;
	
	/**
	 * Declared before the static block because init attaches it to every shared slice; static
	 * initialisers run in textual order, so a field initialised after the block would still be
	 * null inside init.
	 */
	private static TransientSliceCloser transientCloser = new TransientSliceCloser();
	private static boolean enableBrowser = true;
	
	static
	{
		init();
	}
	
	private static boolean hasBeenVisible = false;
	
	/**
	 * Closer given to each slice built by the create methods; it is initialised after the static
	 * block, which works because init never uses it.
	 */
	private static SliceCloser closer = new SliceCloser();
	
	/**
	 * Each create method follows the same steps: wrap the content in a new slice, add a button
	 * panel with no ad, name it, place it at rect and attach the shared closer. The caller keeps
	 * the returned slice, since it is not stored here.
	 */
	public static CompositeSlice createCompositeSlice(FormBase comp, String name, Rectangle rect)
	{
		CompositeSlice slice = new CompositeSlice(comp);
		slice.setName(name);
		slice.addButtonPanel(new SliceButtonPanel(slice, null, true));
		slice.setVisible(rect);
		slice.addCloser(closer);
		return slice;
	}
	
	public static ImageSlice createImageSlice(RImage img, String name, Rectangle rect)
	{
		ImageSlice slice = new ImageSlice(img);	
		slice.addButtonPanel(new SliceButtonPanel(slice, null, true));
		slice.setName(name);
		slice.setVisible(rect);
		slice.addCloser(closer);
		return slice;
	}
	
	public static Slice getSlice()
	{
		return slice;
	}
	
	public static void showSlice()
	{
		slice.setVisible(true);
	}
	
	public static HtmlSlice createHtmlSlice
		(String site, String name, Rectangle rect, boolean internal, ActionListener listener)
	{
		// The browser is sized from rect before the URL and link listener are set.
		HtmlSlice slice = new StdHtmlSlice(null, rect.width, rect.height, internal);
		slice.setURL(site, internal);
		slice.setLinkCounter(listener);
		slice.addButtonPanel(new SliceButtonPanel(slice, null, true));
		slice.setVisible(rect);
		slice.setName(name);
		slice.addCloser(closer);
		return slice;
	}
	
	public static void hideSlice()
	{
		if (slice != null)
		{
			slice.setVisible(false);
			// Only a browser slice is redirected: after hiding, it is pointed at a blank page in
			// the user directory so it no longer shows the previous page.
			if (slice.getContent() instanceof Browser)
			{
				// The blank page is written once and reused. A failure to write it is ignored, and
				// the URL is set anyway.
				File f = new File (Util.userDir() + "/sdf.html");
				if (!f.exists())
				{
					try {
						//Create a tiny html file
						FileOutputStream out = new FileOutputStream(f);
						PrintWriter writer = new PrintWriter(out);
						writer.println("<HTML></HTML>");
						writer.close();
						out.close();
					}
					catch (Exception e)
					{}
				}

				//Point the browser at the empty page
				((StdHtmlSlice)slice).setURL("file:///" + Util.userDir() + "/sdf.html", true);
			}
		}
	}
	
	public static TextSlice getTextSlice()
	{
		return textSlice;
	}
	
	/**
	 * Dispatch uses exact class identity, so a subclass passed as cls falls to the last branch.
	 * content must match the type its branch casts to, for example a String for HtmlSlice, or a
	 * ClassCastException follows. An unmatched class yields an empty text slice.
	 */
	public static Slice createSlice(Class cls, Object content, String name, Rectangle bounds, boolean internal, ActionListener listener, Ad ad)
	{
		Slice s = null;
		
		if( cls == HtmlSlice.class)
			s = createHtmlSlice((String)content, name, bounds, internal, listener);
		else if( cls == TextSlice.class)
			s = createTextSlice((String)content, name, bounds);
		else if( cls == ImageSlice.class)
			s = createImageSlice((RImage)content, name, bounds);
		else if( cls == CompositeSlice.class)
			s = createCompositeSlice((FormBase)content, name, bounds);
		else
			s = createTextSlice("", name, bounds);
		// Every kind gets the ad and is packed after creation.
		s.updateAd(ad);
		s.pack();
		return s;
	}
	
	/**
	 * Refills one of the shared slices without naming, sizing or placing it, makes it current, and
	 * adds a button panel carrying the ad. For a class outside the four, the previously current
	 * slice is repacked with its content unchanged.
	 */
	public static Slice updateContent(Class cls, String type, Object content, boolean internal, ActionListener listener, Ad ad)
	{
		if( cls == HtmlSlice.class)
		{
			// A failure to set the HTML start URL or listener is swallowed, and the HTML slice
			// still becomes current.
			try
			{
				htmlSlice.setInitialURL((String)content);
				htmlSlice.setLinkCounter(listener);
			}
			catch(Exception e)
			{
			}
			slice = htmlSlice;
		}
		else if( cls == TextSlice.class)
		{
			textSlice.setText((String)content);
			slice = textSlice;
		}
		else if( cls == ImageSlice.class)
		{
			imageSlice.setIcon((RImage)content);
			slice = imageSlice;
		}
		else if( cls == CompositeSlice.class)
		{
			compSlice.setComposite((FormBase)content);
			slice = compSlice;
		}
		slice.addButtonPanel(new SliceButtonPanel(slice, ad));
		slice.pack();
		return slice;
	}
	
	public static void toFront()
	{
		slice.toFront();		
	}
	
	public static void setTracker(Tracker t)
	{
		if (slice != null)
		{
			slice.setTracker(t);
		}
	}
	
	public static Slice updateSlice(Class cls, String type, Object content, String name, Rectangle bounds, Component c, boolean internal, ActionListener CloseListener, ActionListener LinkListener, Ad ad)
	{
		// Switching kind hides the old slice first, which for a browser also blanks its page; the
		// check compares cls with the runtime class of the current slice.
		if(slice != null && cls != slice.getClass())
	  		hideSlice();
		// The HTML branch is shown relative to c and then returns through the shared tail at the
		// end, which attaches the closer and packs.
		if(cls == HtmlSlice.class)
		{

		try
		{
			htmlSlice.setURL((String)content, internal);
			htmlSlice.setLinkCounter(LinkListener);
		}
	catch(Exception e) {System.out.println("htmlclass: " + e);}
		slice = htmlSlice;
		slice.setName(name);
		slice.setSize(bounds.width, bounds.height);
		slice.addButtonPanel(new SliceButtonPanel(slice, ad));
		slice.setVisible(c);
		}
		else if(cls == TextSlice.class)
		{
			textSlice.setText((String)content);
			slice = textSlice;
			slice.setName(name);
	    slice.setSize(bounds.width, bounds.height);
	    slice.addButtonPanel(new SliceButtonPanel(slice, ad));
	    // A zero-area request keeps the text slice hidden: bounds of 0x0 give 0 + 0 == 0, while
	    // 200x0 gives 200 and the slice is shown.
	    if(bounds.width + bounds.height == 0) 
	     	slice.setVisible(false);
	    else slice.setVisible(c);
	    slice.addCloser(CloseListener);
	    slice.pack();
	    	return slice;
		}
		else if(cls == ImageSlice.class)
		{
			imageSlice.setIcon((RImage)content);
			slice = imageSlice;
			slice.setName(name);
	    	slice.setSize(bounds.width, bounds.height);
	    	slice.addButtonPanel(new SliceButtonPanel(slice, ad));
	    	slice.setVisible(c);
	    	slice.addCloser(CloseListener);
	    	slice.pack();
	    		return slice;
		}
		else if(cls == CompositeSlice.class)
		{
			compSlice.setComposite((FormBase)content);
			slice = compSlice;
			slice.setName(name);
	    	slice.setSize(bounds.width, bounds.height);
	    	slice.addButtonPanel(new SliceButtonPanel(slice, ad));
	    	slice.setVisible(c);
	    	slice.addCloser(CloseListener);
	    	slice.pack();
	    		return slice;
		}
		// Reached by the HTML branch and by any other class, which reuses whatever slice was
		// current.
		slice.addCloser(CloseListener);
	    slice.pack();
	    	return slice;
	}
	
	/**
	 * Reuses s when its runtime class is exactly cls, updating content and name in place and
	 * showing it. Otherwise s is hidden and finalized, and a fresh slice of the requested kind is
	 * built at bounds with the shared closer. bounds is read only on that rebuild path.
	 */
	public static Slice updateSlice(Slice s, Class cls, String type, Object content, String name, Rectangle bounds, Component c, boolean internal, ActionListener listener, Ad ad)
	{
	    if(s.getClass() == cls)
	    {
	    	if( cls == HtmlSlice.class)
			{
			    ((HtmlSlice)s).setURL((String)content, internal);
			    ((HtmlSlice)s).setLinkCounter(listener);
			}
			else if( cls == TextSlice.class)
			    ((TextSlice)s).setText((String)content);
			else if( cls == ImageSlice.class)
			    ((ImageSlice)s).setIcon((RImage)content);
			else if( cls == CompositeSlice.class)
			    ((CompositeSlice)s).setComposite((FormBase)content);
			s.setName(name);
		    s.setVisible(true);
	    }
	    else
	    {
		    s.setVisible(false);
		    s.finalize();
		    s = null;
		    if( cls == HtmlSlice.class)
			    s = createHtmlSlice((String)content, name, bounds, internal, listener);
			else if( cls == TextSlice.class)
			    s = createTextSlice((String)content, name, bounds);
			else if( cls == ImageSlice.class)
			    s = createImageSlice((RImage)content, name,bounds);
			else if( cls == CompositeSlice.class)
			    s = createCompositeSlice((FormBase)content, name, bounds);
	    }
	    s.updateAd(ad);
	    s.pack();
	    return s;
	}
	
	public static ImageSlice getImageSlice()
	{
		return imageSlice;
	}
	
	public static CompositeSlice getCompositeSlice()
	{
		return compSlice;
	}
	
	public static TextSlice createTextSlice(String text, String title, Rectangle rect)
	{
		TextSlice s = new TextSlice(text);
		s.addButtonPanel(new SliceButtonPanel(s, null, true));
		s.setName(title);
		s.setVisible(rect);
		s.addCloser(closer);
		return s;
	}
	
	/**
	 * Builds the four shared slices with empty content; the browser starts at 350 by 300 in
	 * internal mode. Each gets transientCloser rather than closer.
	 */
	private static void init()
	{
		 htmlSlice = new StdHtmlSlice(null, 350, 300, true);
		 htmlSlice.addCloser(transientCloser);
		 
		 imageSlice = new ImageSlice(null);
		 imageSlice.addCloser(transientCloser);
		 
		 textSlice = new TextSlice("");
		 textSlice.addCloser(transientCloser);
		 
		 compSlice = new CompositeSlice(null);
		 compSlice.addCloser(transientCloser);
	}
	
	public static void registerSnippet(Snippet s)
	{
		slice.registerSnippet(s);
	}
	
	/**
	 * Only composite content is released explicitly; null content and the other kinds are left
	 * alone.
	 */
	public static void destroyContent(Class cls, Object content)
	{
	  if(content == null)
	  	return;
		if( cls == CompositeSlice.class)
			((Composite)content).finalize();
			
    content = null;
	}

	/**
	 * Returns false when no slice has been made current yet.
	 */
	public static boolean isSliceShowing()
	{
		if (slice == null)
			return false;

		return slice.isVisible();
	}
	
	public static HtmlSlice getHtmlSlice()
	{
		return htmlSlice;
	}
	
}
