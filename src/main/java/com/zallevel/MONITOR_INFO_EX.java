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
		// structure size is taken from the class object, resolved lazily and cached
		cbSize	= DllLib.sizeOf(monitorInfoExClass != null ? monitorInfoExClass : (monitorInfoExClass = classForName("com.zallevel.MONITOR_INFO_EX")));

	}
	private static Class	monitorInfoExClass;
	private static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}

		catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an Error, since the constructor cannot declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
