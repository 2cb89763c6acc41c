/*
 * Loads the window icon once, when the class loads, from the image folder under the user
 * directory, using the file named by Gallery.icon.
 */
package com.zallevel;

import java.awt.Image;

public class WindowIcon {
	public final static String winIconName = SnippetProperties.getProp("Gallery.icon");
	public final static RImage winIcon =
		new RImage(Util.userDir() + "/" + Paths.imageDir + "/" + winIconName);

	public static Image getIcon() { return winIcon.getImage().getImage(); }
}
