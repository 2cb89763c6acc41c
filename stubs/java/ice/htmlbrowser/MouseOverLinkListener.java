/*
 * Stand-in for ice.htmlbrowser.MouseOverLinkListener: told when the mouse moves over, enters,
 * leaves or clicks a link of a Document.
 */
package ice.htmlbrowser;

import java.util.EventListener;

public interface MouseOverLinkListener extends EventListener
{
	public void mouseOverLinkMoved(MouseOverLinkEvent event);
	public void mouseOverLinkEntered(MouseOverLinkEvent event);
	public void mouseOverLinkExited(MouseOverLinkEvent event);
	public void mouseOverLinkClicked(MouseOverLinkEvent event);
}
