package com.zallevel;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

/*
 * Image utilities
 */
class VQUtil {

	// shared filter used to gray out icons
	private static VQGrayFilter grayFilter = new VQGrayFilter();
	/**
	 * One filter can be shared because FilteredImageSource gives each consumer its own clone of
	 * it.
	 */
	public static ImageIcon makeGray(ImageIcon icon) {
		Image grayImage =
			Toolkit.getDefaultToolkit().createImage(
				new FilteredImageSource(
					icon.getImage().getSource(),
					grayFilter));
		return new ImageIcon(grayImage);
	}
}
