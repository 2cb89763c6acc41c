/*
 * Stand-in for ice.htmlbrowser.Document, the HTML renderer of url and html slices. The rendering
 * is handed to javax.swing.JEditorPane: a page (http: or file:) is fetched and shown, a click on
 * a link follows it, and link events go to the MouseOverLinkListeners with the raw href.
 */
package ice.htmlbrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Panel;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Vector;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class Document extends Panel implements MouseOverLinkListener, HyperlinkListener
{
	private static boolean cookieEnabled = false;
	private static Vector cookies = new Vector();

	private JEditorPane pane = new JEditorPane();
	private Vector listeners = new Vector();
	private URL base = null;
	private Font font = null;
	protected String location = null;
	protected Vector backHistory = new Vector();
	protected Vector forwardHistory = new Vector();

	public Document()
	{
		setLayout(new BorderLayout());
		pane.setEditable(false);
		pane.setEditorKit(new HTMLEditorKit());
		pane.addHyperlinkListener(this);
		add(new JScrollPane(pane), "Center");
		addMouseOverLinkListener(this);
	}

	/**
	 * A browser window's usual first size; the slice packs around it.
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(350, 300);
	}

	/**
	 * The pane is laid out on the event thread only: a layout from another thread would wait for
	 * the page's lock while holding the AWT tree lock that the event thread may need.
	 */
	protected void validateTree()
	{
		if (EventQueue.isDispatchThread())
			super.validateTree();
		else
			EventQueue.invokeLater(new Runnable() {
				public void run()
				{
					validate();
				}
			});
	}

	public void setDocumentBaseString(String s) throws Exception
	{
		base = new URL(s);
	}

	/**
	 * The pane has one font; its HTML kit keeps its own monospaced font for PRE and TT.
	 */
	public void setFixedFont(Font f)
	{
	}

	/**
	 * Applies to the pages loaded after it, through their style sheet.
	 */
	public void setProportionalFont(Font f)
	{
		font = f;
	}

	public synchronized void addMouseOverLinkListener(MouseOverLinkListener l)
	{
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	public synchronized void removeMouseOverLinkListener(MouseOverLinkListener l)
	{
		listeners.removeElement(l);
	}

	/**
	 * Loads the page, even when it is the one shown, since files are rewritten in place; only
	 * another page goes into the history.
	 */
	public synchronized void gotoLocation(String url)
	{
		if (url == null)
			return;
		if (location != null && !location.equals(url))
		{
			backHistory.addElement(location);
			forwardHistory.removeAllElements();
		}
		load(url);
	}

	protected void load(String url)
	{
		location = url;
		try
		{
			URL u = new URL(url);
			HTMLEditorKit kit = (HTMLEditorKit)pane.getEditorKit();
			final HTMLDocument doc = (HTMLDocument)kit.createDefaultDocument();
			doc.setBase(base != null ? base : u);
			doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
			if (font != null)
				doc.getStyleSheet().addRule("body { font-family: " + font.getFamily() + "; font-size: " + font.getSize() + "pt }");
			Reader in = new InputStreamReader(u.openStream(), "ISO-8859-1");
			kit.read(in, doc, 0);
			in.close();
			EventQueue.invokeLater(new Runnable() {
				public void run()
				{
					pane.setDocument(doc);
				}
			});
		}
		catch (Exception e)
		{
			System.out.println("Document.gotoLocation " + url + " " + e);
		}
	}

	/**
	 * Pages load before gotoLocation returns, so there is nothing to wait for.
	 */
	public void htmlWait(boolean wait)
	{
	}

	public void dispose()
	{
		listeners.removeAllElements();
		removeAll();
	}

	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		MouseOverLinkEvent event = new MouseOverLinkEvent(this, e.getDescription());
		Vector v = (Vector)listeners.clone();
		for (int i = 0; i < v.size(); i++)
		{
			MouseOverLinkListener l = (MouseOverLinkListener)v.elementAt(i);
			if (e.getEventType() == HyperlinkEvent.EventType.ENTERED)
				l.mouseOverLinkEntered(event);
			else if (e.getEventType() == HyperlinkEvent.EventType.EXITED)
				l.mouseOverLinkExited(event);
			else
				l.mouseOverLinkClicked(event);
		}
	}

	public void mouseOverLinkMoved(MouseOverLinkEvent event)
	{
	}

	public void mouseOverLinkEntered(MouseOverLinkEvent event)
	{
	}

	public void mouseOverLinkExited(MouseOverLinkEvent event)
	{
	}

	/**
	 * Follows the link, resolved against the page shown.
	 */
	public void mouseOverLinkClicked(MouseOverLinkEvent event)
	{
		try
		{
			URL from = base != null ? base : new URL(location);
			gotoLocation(new URL(from, event.getLink()).toString());
		}
		catch (Exception e)
		{
			System.out.println("Document link " + event.getLink() + " " + e);
		}
	}

	public static void setCookieEnabled(boolean on)
	{
		cookieEnabled = on;
	}

	public static void readCookies(ObjectInputStream in) throws Exception
	{
		if (cookieEnabled)
			cookies = (Vector)in.readObject();
	}

	public static void writeCookies(ObjectOutputStream out) throws Exception
	{
		out.writeObject(cookies);
	}
}
