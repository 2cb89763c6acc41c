/*
 * Stand-in for ice.htmlbrowser.MouseOverLinkEvent: a mouse event on a link, carrying the raw href.
 */
package ice.htmlbrowser;

import java.util.EventObject;

public class MouseOverLinkEvent extends EventObject
{
	private String link;

	public MouseOverLinkEvent(Object source, String link)
	{
		super(source);
		this.link = link;
	}

	public String getLink()
	{
		return link;
	}
}
