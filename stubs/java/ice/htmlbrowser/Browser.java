/*
 * Stand-in for ice.htmlbrowser.Browser, the HTML browser component of url and html slices: a
 * Document with a current location and back/forward history.
 */
package ice.htmlbrowser;

import java.util.Vector;

public class Browser extends Document
{
	public Browser()
	{
	}

	/**
	 * The rendering pane keeps no page cache, so there is no size to set.
	 */
	public void setCacheSize(int size)
	{
	}

	/**
	 * Nothing is cached: every gotoLocation fetches the page again.
	 */
	public void clearCache()
	{
	}

	public void setCurrentLocation(String url)
	{
		gotoLocation(url);
	}

	public void goBack()
	{
		step(backHistory, forwardHistory);
	}

	public void goForward()
	{
		step(forwardHistory, backHistory);
	}

	public Vector getBackHistory()
	{
		return backHistory;
	}

	public Vector getForwardHistory()
	{
		return forwardHistory;
	}

	private synchronized void step(Vector from, Vector to)
	{
		if (from.size() == 0)
			return;
		String url = (String)from.lastElement();
		from.removeElementAt(from.size() - 1);
		if (location != null)
			to.addElement(location);
		load(url);
	}
}
