package com.zallevel;

/**
 * Calls native Windows functions on a top-level window found by its title.
 */
public class JDirect_WindowsUtil implements NativeWindow {
	public static final int HWND_TOPMOST = -1;
	public static final int HWND_NOTOPMOST = -2;
	public static final int SWP_NOSIZE = 0x0001;
	public static final int SWP_NOMOVE = 0x0002;
	public static final int GWL_EXSTYLE = -20;
	public static final int WS_EX_TOPMOST = 0x0008;

	private String title = null;

	public JDirect_WindowsUtil(String title) {
		this.title = title;
	}

	public boolean windowCreated() {
		return FindWindow(null, title) != 0;
	}

	public boolean setWindowOnTop(boolean onTop) {
		int hWnd = FindWindow(null, title);
		return SetWindowPos(hWnd, onTop ? HWND_TOPMOST : HWND_NOTOPMOST, 0, 0, 0, 0, SWP_NOMOVE | SWP_NOSIZE);
	}

	public boolean isWindowOnTop() {
		int hWnd = FindWindow(null, title);
		return (GetWindowLong(hWnd, GWL_EXSTYLE) & WS_EX_TOPMOST) != 0;
	}

	/**
	 * Returns "" when the variable is not set.
	 */
	public static String getEnvironmentVariable(String name) {
		StringBuffer value = new StringBuffer(1024);
		int len = GetEnvironmentVariable(name, value, 1024);
		if (len <= 0) {
			return "";
		}
		return value.toString();
	}

	static native int FindWindow(String className, String windowName);
	static native boolean SetWindowPos(int hWnd, int hWndInsertAfter, int x, int y, int cx, int cy, int flags);
	static native int GetWindowLong(int hWnd, int index);
	static native int GetEnvironmentVariable(String name, StringBuffer value, int size);
}
