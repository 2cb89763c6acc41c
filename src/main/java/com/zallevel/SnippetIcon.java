/*
 * A grid cell showing the loading image when built without properties, a bad-network image when
 * the properties lack a display list, and otherwise handing the properties to FormBase.process.
 */
package com.zallevel;

import java.net.SocketException;

// central panel for showing small images corresponding to
// pull down list of snippets.

public class SnippetIcon extends FormBase {

	/**
	 * Cell size comes from the application properties, read once when the class loads.
	 */
	public static final int cellWidth = Util.propInt("Cell.width");
	public static final int cellHeight = Util.propInt("Cell.height");

        private static RImage loadingImage = 
                Util.makeLocalIcon(Util.userDir() + "/Images",
				   Util.prop("Snippet.loading.gif"));
        private static RImage badNetworkImage = 
                Util.makeLocalIcon(Util.userDir() + "/Images",
				   "badNet.gif");

	/**
	 * These are instance fields, so in a fresh constructor they are always null and a new SImage
	 * is made.
	 */
	private SImage loading = null;
	private SImage badNet = null;

	public static final String WIDTH = "snipWidth";
	public static final String HEIGHT = "snipHeight";
	public static final String LIST = "displayList";

	public SnippetIcon() throws SocketException {this(null, -1);}
	public SnippetIcon(int cell_size) throws SocketException {this(null, cell_size);}
	public SnippetIcon(PropTable props) throws SocketException {this(props, -1);}
	public SnippetIcon(PropTable props, int cell_size) throws SocketException {
		super();

		if (props == null) {
			if (loading == null)
				loading = new SImage(loadingImage);
			// A cell_size of -1 means the default width; the height is always cellHeight.
			setLayout(new OverLayout(this, cell_size == -1 ? cellWidth : cell_size, cellHeight));
			add(loading, OverLayout.CENTER);
			return;
		}

		if (props.getProperty(LIST) == null) {
			if (badNet == null)
				badNet = new SImage(badNetworkImage);
			setLayout(new OverLayout(this, cellWidth, cellHeight));
			removeAll();
			add(badNet, OverLayout.CENTER);
			return;
		}

		// These entries tell process which property names hold the width, height and list.
		props.put(FormBase.WIDTH_TAG, WIDTH);
		props.put(FormBase.HEIGHT_TAG, HEIGHT);
		props.put(FormBase.LIST_TAG, LIST);
                process(props);
	}
}
