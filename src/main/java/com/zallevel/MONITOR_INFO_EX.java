package com.zallevel;

import com.ms.dll.DllLib;

/**
 * Native monitor-info structure. cbSize must hold the structure size before the structure is
 * passed to a native call.
 */
class MONITOR_INFO_EX
{
	int				cbSize;
	RECT	rcMonitor;
	RECT	rcWork;
	int				dwFlags;
	String			szDevice;
	public MONITOR_INFO_EX()
	{
		// structure size is taken from the class object
		cbSize	= DllLib.sizeOf(MONITOR_INFO_EX.class);

	}
}
