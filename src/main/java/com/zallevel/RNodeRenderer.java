package com.zallevel;

/**
 *	RNodeRenderer defines the interface implemented by renderers of RNode data:
			image, label, description and name.
*/
public interface RNodeRenderer {
	/**
	 * Each method maps one node to one part of its displayed entry.
	 */
	public RImage getNodeImage(RNode loopNode);
	public RLabel getNodeLabel(RNode loopNode);
	public String getNodeDesc(RNode loopNode);
	public String getNodeName(RNode loopNode);
}
