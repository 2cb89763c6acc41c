package com.zallevel;

/** Defines the Coordinates of a Point in Pixel
	 */
	
class POINT {	
	/** The x coordinate.
	 * @see java.awt.Point
	 */
	int      x;
	/** The y coordinate.
	 * @see java.awt.Point
	 */
	int      y;

	
}
