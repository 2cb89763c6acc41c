package com.zallevel;

/** Defines the placement of a window
	 */
	
class PLACEMENT {
	/**
	 * Package-private fields with no accessors or checks; nothing here sets length.
	 */
	int      length;
	int      flags;
	int      showCmd;
	POINT    ptMinPosition;
	POINT    ptMaxPosition;
	RECT     rcNormalPosition;
	
}
