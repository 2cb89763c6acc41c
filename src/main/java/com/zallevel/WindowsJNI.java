/*
 * Declares native Windows calls, loaded from the WindowsJNI library, for window stacking, taskbar
 * geometry, shell execution, downloads, monitor bounds and environment lookup. The static
 * initializer exits the JVM with status 1 if the library won't load, so any use of the class needs
 * it. Instances carry a window name and forward on-top requests to static methods, which record
 * each requested state in a shared table so it can be read back without a native call. Monitor
 * geometry is read by selecting a monitor with initMonitorInfo and then calling the four edge
 * getters.
 */
package com.zallevel;

import java.awt.Rectangle;
import java.util.Hashtable;

class WindowsJNI implements NativeWindow {
	/**
	 * Keyed by window name, this table holds the last requested on-top state as a Boolean and is
	 * shared by all instances.
	 */
	private static Hashtable onTop = new Hashtable(); 

	private String name = null;
	/**
	 * Leaves name null; the array argument is not stored.
	 */
	public WindowsJNI(int[] snippetWindowArray) {
	}
	public WindowsJNI(String winName) {
		name = winName;
	}
	public boolean windowCreated() {return false;}
	
	public boolean setWindowOnTop(boolean newOnTop) { return setNamedWindowOnTop(name, newOnTop); 
	}
	public boolean isWindowOnTop() { return isNamedWindowOnTop(name);  }
	public static native boolean setWindowOnTop(String name, boolean newOnTop);

	/**
	 * @param name
	 * @param newOnTop
	 */
	public static boolean setNamedWindowOnTop(String name, boolean newOnTop) { 
		// cache state to keep from having to test via JNI
		onTop.put(name, new Boolean(newOnTop));
		// The state is cached before the native call, so the table records the request even when
		// that call fails to link.
		try {
			setWindowOnTop(name, newOnTop);
			// True only means the native call linked; the native method's own boolean result is
			// ignored.
			return true;
		} catch (UnsatisfiedLinkError e) {
			System.out.println("can't do JNI for setNamedWindowOnTop: " + name + "\t" + newOnTop + "\t" + e);
			return false;
		}
	}

	/**
	 * @param name
	 * @return boolean
	 */
	public static boolean isNamedWindowOnTop(String name) { return ((Boolean)onTop.get(name)).booleanValue();  }

	public static native boolean windowExists(String name);
	/*
	 * C code wrapper for the Windows Shell
	 */
	public final static int
		ABM_NEW = 0,
		ABM_REMOVE = 1,
		ABM_QUERYPOS = 2,
		ABM_SETPOS = 3,
		ABM_GETSTATE = 4,
		ABM_GETTASKBARPOS = 5,
		ABM_ACTIVATE = 6,
		ABM_GETAUTOHIDEBAR = 7,
		ABM_SETAUTOHIDEBAR = 8;

	/**
	 * These are separate flag bits, so a state with both autohide and always-on-top is 3.
	 */
	public final static int
		ABS_AUTOHIDE = 1,
		ABS_ALWAYSONTOP = 2;
		
	public final static int
		ABE_LEFT = 0,
		ABE_TOP = 1,
		ABE_RIGHT = 2,
		ABE_BOTTOM = 3;
	static {
		final String dllName = "WindowsJNI";
		try {
			System.loadLibrary(dllName);
		} catch (UnsatisfiedLinkError ule) {
			System.out.println(ule + ": " + dllName);
			System.exit(1);
		}
	}
	
	public static native int getTaskBarPosition();
	public static native boolean getTaskBarAutoHide();
	public static native boolean getTaskBarAlwaysOnTop();
	public static native int getTaskBarLeft();
	public static native int getTaskBarTop();
	public static native int getTaskBarRight();
	public static native int getTaskBarBottom();
	public static native int getTaskBarThickness();
	public static native boolean shellExec(
		String windowsAction,
		String programName,
		String params);
	public static native String URLDownloadToFile(String address, String local);
	public static native String URLDownloadToCacheFile(String address);
	
	////////////////////////////////////
	// monitor queries
	public static native int initMonitorInfo(int monitorIndex);
	public static native int getMonitorLeft();
	public static native int getMonitorTop();
	public static native int getMonitorRight();
	public static native int getMonitorBottom();
	public static native String getMonitorName();
	////////////////////////////////////

	public static native String getEnvironmentVariable(String key);
	// testing JNI
	public static void main(String[] args){
		// Exercises the natives through an instance and prints each result.
		WindowsJNI self = new 
			WindowsJNI("SNIPPET_DRAWER");
		boolean success;
		success = self.setWindowOnTop("SNIPPET_DRAWER", true);
		System.out.println("setWindowOnTop " + success);
		boolean booleanResult;
		booleanResult = self.getTaskBarAutoHide();
		System.out.println("AutoHide = " + booleanResult);
		booleanResult = self.getTaskBarAlwaysOnTop();
		System.out.println("Always on Top = " + booleanResult);
		int intResult;
		intResult = self.getTaskBarPosition();
		System.out.println("getPosition = " + intResult);
		intResult = self.getTaskBarLeft();
		System.out.println("left " + intResult);
		intResult = self.getTaskBarTop();
		System.out.println("top " + intResult);
		intResult = self.getTaskBarRight();
		System.out.println("right " + intResult);
		intResult = self.getTaskBarBottom();
		System.out.println("bottom " + intResult);
		intResult = self.getTaskBarThickness();
		System.out.println("thick " + intResult);
		String value = self.getEnvironmentVariable("CLASSPATH");
		System.out.println("env CLASSPATH=" + value);
	}

	/**
	 * Always reports screen 1.
	 */
	public int getSnippetScreen() { return 1; } 

	public static Rectangle getDisplayBounds(int screenNumber) {
			// initMonitorInfo must run first so the getters read the chosen monitor, and its
			// return value is ignored. Width and height are differences between edges, so left
			// 1280 and right 2560 give x 1280 and width 1280.
			initMonitorInfo(screenNumber);
			return new Rectangle(
				getMonitorLeft(),
				getMonitorTop(),
				getMonitorRight() - getMonitorLeft(),
				getMonitorBottom() - getMonitorTop());
	}

}
