package com.zallevel;

import java.awt.image.RGBImageFilter;

/*
 * Turns a color image into an opaque grayscale one
 */
class VQGrayFilter extends RGBImageFilter {

	public VQGrayFilter() {
		// The filter's operation does not depend on the
		// pixel's location, so IndexColorModels can be
		// filtered directly.
		canFilterIndexColorModel = true;
	}

	/**
	 * The weights sum to 128, so white stays 255; pure red gives 255*32>>>7 = 63.
	 */
	public int filterRGB(int x, int y, int rgb) {
		// Weighted sum in 1/128ths: red 32, green 80, blue 16.
		int gray =
			(((rgb & 0xff00) >>> 8) * 80
				+ (((rgb & 0xff0000) >>> 16) << 5)
				+ ((rgb & 0xff) << 4)) >>> 7;

		// Input alpha is dropped, so the result is always fully opaque.
		return 0xff000000 | (gray << 16) | (gray << 8) | gray;
	}
}
