/*
 * Wraps an ice.htmlbrowser Browser inside an HtmlSlice and keeps the browser's document base,
 * location, fonts and cookies in step with the URL held by the superclass. Each constructor passes
 * its arguments up and then calls init, which builds the browser, adds it to the slice and loads
 * the first page through setURL(String, boolean). Hover and click events come back through the
 * MouseOverLinkListener methods. Cookies live in static Document state and are written to
 * Paths.iceCookieFile after each navigation made through either setURL method.
 */
package com.zallevel;

import ice.htmlbrowser.Browser;
import ice.htmlbrowser.Document;
import ice.htmlbrowser.MouseOverLinkEvent;
import ice.htmlbrowser.MouseOverLinkListener;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

//----------------------------------------
//  C L A S S   V A R S
//----------------------------------------

public class StdHtmlSlice extends HtmlSlice implements MouseOverLinkListener
    {
    private Browser browser = null;
    private static final int    BUFSIZ = 64*1024;

    /**
     * Only acts while the superclass URL is still null, so a page already loaded by init is left
     * alone.
     */
    public void setInitialURL(String url)
        {
        if (super.url == null)
            {
            super.setURL(url, false);
            try
                {
                // The base is pushed to the browser only when it is non-empty; any exception from
                // that call is swallowed so the location change below still happens.
                if (super.docBase!=null && super.docBase.length()>0)
                    {
                    ((Document)browser).setDocumentBaseString (super.docBase);
                    }
                }
            catch (Exception e)
                {
                }

            browser.setCurrentLocation(url);
            }
        }

public Component getContent() { return(browser); }

public void mouseOverLinkMoved(MouseOverLinkEvent event) {}

public StdHtmlSlice(String url)
   {
   super(url);
   init();
   }

private static    Dialog  rdialog         = null;
private static    boolean busy            = false;
private static    boolean active          = false;
private final static String externalTag = "!EXTERNAL-LINK! ";

/**
 * Removes the external marker before showing the link in the status message: the tag is 16
 * characters long, so "!EXTERNAL-LINK! page.html" is shown as "page.html".
 */
public void mouseOverLinkEntered(MouseOverLinkEvent event)
    {
    String link = event.getLink();
    if (link.indexOf(externalTag)>=0)
        {
        link = link.substring(externalTag.length());
        }
    ((Slice)this).setMessage(link);
    }

public void mouseOverLinkExited(MouseOverLinkEvent event)
    {
    ((Slice)this).clearMessage();
    }


public StdHtmlSlice(String url, Dimension d)
    {
    super(url, d);
    init();
    }


public StdHtmlSlice(String url, int w, int h, boolean externalLink)
    {
    super(url, w, h, externalLink);
    init();
    }


/**
 * Reapplies the document base, reloads super.url and switches the fixed font from the default font
 * set in init to the big font before the slice is shown.
 */
public void setVisible(Component c)
    {
    try
        {
        if (super.docBase!=null && super.docBase.length()>0)
            {
            ((Document)browser).setDocumentBaseString (super.docBase);
            }
        }
    catch (Exception e)
        {
        }

    browser.setCurrentLocation(super.url);
    ((Document)browser).setFixedFont(FontProp.getBigFont());
    super.setVisible(c);
    }

/**
 * Static and synchronized, so reads and writes of the shared cookie store never overlap; any
 * failure, such as a missing file, is printed and otherwise ignored.
 */
static public synchronized void readCookies(String fname)
    {
    try
        {
        FileInputStream   fis = new FileInputStream(fname);
        ObjectInputStream ois = new ObjectInputStream(fis);
        Document.readCookies(ois);
        ois.close();
        fis.close();
        } catch (Exception e) {System.out.println("StdHtmlSlice.readCookies "+e);}
    }

static public synchronized void writeCookies(String fname)
    {
    try
        {
        FileOutputStream   fos = new FileOutputStream(fname);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        Document.writeCookies(oos);
        oos.flush();
        oos.close();
        fos.close();
        } catch (Exception e) {System.out.println("StdHtmlSlice.writeCookies "+e);}
    }

public void goBack()
    {
    browser.goBack();
    }

public void goForward()
    {
    browser.goForward();
    }

/**
 * Replaces the browser's own hover listener with this slice, so hovers and clicks pass through
 * this class's external-link handling. The cache is cleared so the page is fetched again, and
 * cookies are saved after the load.
 */
public void setURL(String url, boolean externalLink)
    {
    super.setURL(url, externalLink);
    try
        {
        ((Document)browser).removeMouseOverLinkListener(browser);
        ((Document)browser).addMouseOverLinkListener(this);
        if (super.docBase!=null && super.docBase.length()>0)
            {
            ((Document)browser).setDocumentBaseString (super.docBase);
            }
        }
    catch (Exception e)
        {
        }

    browser.clearCache();
    ((Document)browser).gotoLocation(url);
    ((Document)browser).htmlWait(false);
    // This writes out the cookies.
    writeCookies(com.zallevel.Paths.iceCookieFile);
    }

protected void finalize()
    {
    if (Development.isDebug())
	System.out.println("StdHtmlSlice finalize");

    if (browser != null)
        {
        ((Document)browser).dispose();
        }
    browser = null;
    super.finalize();
    }

/**
 * Unlike the two-argument version, this one neither swaps listeners nor calls htmlWait, but it
 * still clears the cache and saves cookies.
 */
public void setURL(String url)
    {
        super.setURL(url);

        try
            {
            if (super.docBase!=null && super.docBase.length()>0)
                {
                ((Document)browser).setDocumentBaseString (super.docBase);
                }
            }
        catch (Exception e)
            {
            }

        browser.clearCache();
        ((Document)browser).gotoLocation(url);

        // This writes out the cookies.
        writeCookies(com.zallevel.Paths.iceCookieFile);
    }

/**
 * Left empty: the size is fixed once in init from super.w and super.h, so later calls with a
 * Dimension have no effect.
 */
public void setSize(Dimension d)
    {
    }


public boolean canGoBack()
    {
    if (browser.getBackHistory().size() <= 0) return(false);
    else                                          return(true);
    }

/**
 * Cookies are enabled and the fonts are set before the first load. setURL runs only after the
 * browser is in the container and super.init has run. The cache size is 65536.
 */
protected void init()
    {
    browser = new Browser();
    Document.setCookieEnabled(true);
    browser.setCacheSize(64*1024);
    ((Document)browser).setFixedFont(FontProp.getDefaultFont());
    ((Document)browser).setProportionalFont(FontProp.getSliceFont());

    super.add (browser);
    super.setSize (super.w, super.h);
    super.init();

    setURL(super.url, super.externalLink);

    super.validate();
    // The flag is static, so it records that at least one slice has been initialised, not this
    // one.
    active = true;
    }

/**
 * The browser handles the click only when neither the slice nor the link is external. For example,
 * on a slice that is not external, "!EXTERNAL-LINK! a.html" goes to HyperLinker.jump("a.html").
 * The click count rises in either case.
 */
public void mouseOverLinkClicked(MouseOverLinkEvent event)
    {
    String link    = event.getLink();
    boolean external = false;
    if (link.indexOf(externalTag)>=0)
        {
        external = true;
        link = link.substring(externalTag.length());
        }

    if (!super.externalLink && !external)
        {
        ((Document)browser).mouseOverLinkClicked(event);
        }
    else
        {
        HyperLinker.jump(link);
        }
    ((HtmlSlice)this).incrementClickCount();
    }

public boolean canGoForward()
    {
    if (browser.getForwardHistory().size() <= 0) return(false);
    else                                         return(true);
    }


    class HTMLActionListener implements ActionListener
    {

	public void actionPerformed(ActionEvent event)
	{
	System.out.println("command="+event.getActionCommand());
	}

    }

}
