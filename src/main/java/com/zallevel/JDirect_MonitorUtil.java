package com.zallevel;

import com.ms.dll.Callback;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Calls native Windows functions to list the monitors. The list is made on the first request,
 * keyed by monitor handle.
 */
public class JDirect_MonitorUtil {
	private Hashtable displays = null;

	public JDirect_MonitorUtil() {
	}

	public int getDisplayCount() {
		return getDisplayList().size();
	}

	public synchronized Hashtable getDisplayList() {
		if (displays == null) {
			displays = new Hashtable();
			EnumDisplayMonitors(0, 0, new MonitorEnumProc(), 0);
		}
		return displays;
	}

	public Enumeration getDisplayKeys() {
		return getDisplayList().keys();
	}

	/**
	 * Null for a monitor that is not in the list.
	 */
	public Rectangle getDisplayBounds(int monitor) {
		MONITOR_INFO_EX info = (MONITOR_INFO_EX)getDisplayList().get(new Integer(monitor));
		if (info == null) {
			return null;
		}
		RECT r = info.rcMonitor;
		return new Rectangle(r.left, r.top, r.right - r.left, r.bottom - r.top);
	}

	class MonitorEnumProc extends Callback {
		public boolean callback(int hMonitor, int hdc, int lprcMonitor, int data) {
			MONITOR_INFO_EX info = new MONITOR_INFO_EX();
			info.rcMonitor = new RECT();
			info.rcWork = new RECT();
			if (GetMonitorInfo(hMonitor, info)) {
				displays.put(new Integer(hMonitor), info);
			}
			return true;
		}
	}

	static native boolean EnumDisplayMonitors(int hdc, int lprcClip, Callback proc, int data);
	static native boolean GetMonitorInfo(int hMonitor, MONITOR_INFO_EX info);
}
