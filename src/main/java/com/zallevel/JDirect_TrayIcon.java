package com.zallevel;

/**
 * Calls native Windows functions for the tray icon's popup menu, from the tray window's procedure
 * (TBarWndProc).
 */
public class JDirect_TrayIcon {
	public static final int TPM_RIGHTBUTTON = 0x0002;

	/**
	 * The tray window and its popup menu; 0 while there is none.
	 */
	static int hWnd = 0;
	static int hMenu = 0;

	public static void cleanup() {
		if (hMenu != 0) {
			DestroyMenu(hMenu);
		}
		hMenu = 0;
	}

	/**
	 * Shows the popup menu at the mouse.
	 */
	public static void doMenu() {
		if (hMenu == 0) {
			return;
		}
		POINT p = new POINT();
		GetCursorPos(p);
		SetForegroundWindow(hWnd);
		TrackPopupMenu(hMenu, TPM_RIGHTBUTTON, p.x, p.y, 0, hWnd, 0);
	}

	static native boolean DestroyMenu(int hMenu);
	static native boolean GetCursorPos(POINT p);
	static native boolean SetForegroundWindow(int hWnd);
	static native boolean TrackPopupMenu(int hMenu, int flags, int x, int y, int reserved, int hWnd, int rect);
}
