/*
 * Queries the Windows shell about the taskbar through two native methods. Each constructor finds
 * the taskbar window by class name and keeps its handle in a shared APPBARDATA. Every position
 * getter refills that buffer with an ABM_GETTASKBARPOS query before reading one edge; main prints
 * each value.
 */
package com.zallevel;

/**
 * Calls native Windows functions to get information about the
 * taskbar and prints out some information about it.
 */
public class JDirect_TaskBarInfo {
	public static final int ABM_NEW = 0;
	public static final int ABM_REMOVE = 1;
	public static final int ABM_QUERYPOS = 2;
	public static final int ABM_SETPOS = 3;
	public static final int ABM_GETSTATE = 4;
	public static final int ABM_GETTASKBARPOS = 5;
	public static final int ABM_ACTIVATE = 6;
	public static final int ABM_GETAUTOHIDEBAR = 7;
	public static final int ABM_SETAUTOHIDEBAR = 8;
	public static final int ABS_AUTOHIDE = 1;
	public static final int ABS_ALWAYSONTOP = 2;
	public static final int ABE_LEFT = 0;
	public static final int ABE_TOP = 1;
	public static final int ABE_RIGHT = 2;
	public static final int ABE_BOTTOM = 3;
	/**
	 * Shared message buffer: its hWnd is set by a constructor, and its rc is overwritten by each
	 * position query.
	 */
	APPBARDATA appBarInfo = null;

	public boolean getAlwaysOnTop() {
		APPBARDATA info = new APPBARDATA();
		// Queries with a new buffer, so appBarInfo is untouched; the returned state is tested for
		// the ABS_ALWAYSONTOP bit (value 2).
		int state = SHAppBarMessage(ABM_GETSTATE, info);
		if ((state & ABS_ALWAYSONTOP) > 0) {
			return true;
		}
		return false;
	}

	public int getBottom() {
		SHAppBarMessage(ABM_GETTASKBARPOS, appBarInfo);
		return appBarInfo.rc.bottom;	}

	public int getThickness() {
		// Each getter below sends its own query, so one call here sends three messages; a bar on
		// the left or right is measured across its width, any other across its height.
		switch (getPosition())
		{
		case ABE_LEFT:
		case ABE_RIGHT:
			return getRight() - getLeft(); // the width
		case ABE_TOP:
		case ABE_BOTTOM:
		default:
			return getBottom() - getTop(); // the height
		}
	}

	static native int SHAppBarMessage(int msg, APPBARDATA appBarMsg);

	public JDirect_TaskBarInfo(int[] a) {
		appBarInfo = new APPBARDATA();
		appBarInfo.hWnd = FindWindow("Shell_TrayWnd", 0);
	}

	public JDirect_TaskBarInfo() {
		appBarInfo = new APPBARDATA();
		appBarInfo.hWnd = FindWindow("Shell_TrayWnd", 0);
	}

	public int getTop() {
		SHAppBarMessage(ABM_GETTASKBARPOS, appBarInfo);
		return appBarInfo.rc.top;
	}

	public int getRight() {
		SHAppBarMessage(ABM_GETTASKBARPOS, appBarInfo);
		return appBarInfo.rc.right;
	}
	
	public static void main(String[] args) {

		JDirect_TaskBarInfo tbi = new JDirect_TaskBarInfo();

		System.out.println("AutoHide = " + tbi.getAutoHide());
		System.out.println("Always on Top = " + tbi.getAlwaysOnTop());
		System.out.println("getPosition = " + tbi.getPosition());
		System.out.println("left " + tbi.getLeft());
		System.out.println("top " + tbi.getTop());
		System.out.println("right " + tbi.getRight());
		System.out.println("bottom " + tbi.getBottom());
		System.out.println("thick " + tbi.getThickness());

	}

	public boolean getAutoHide() {
		int state = SHAppBarMessage(ABM_GETSTATE, appBarInfo);
		// Bit value 1 of the returned state marks an auto-hiding taskbar.
		if ((state & ABS_AUTOHIDE) > 0) {
			return true;
		}
		return false;
	}

	public int getLeft() {
		SHAppBarMessage(ABM_GETTASKBARPOS, appBarInfo);
		return appBarInfo.rc.left;	}

	public int getPosition() {
		SHAppBarMessage(ABM_GETTASKBARPOS, appBarInfo);
		return GetEdge(appBarInfo.rc);}

	/**
	 * Infers the edge from the rectangle alone: on a 1920x1080 screen, top 0, left 0, right 40,
	 * bottom 1080 gives ABE_LEFT; right 1920, bottom 40 gives ABE_TOP; top 1040 gives ABE_BOTTOM;
	 * anything else is ABE_RIGHT.
	 */
	private int GetEdge(RECT r)
	{
		int ret = -1;
		if (r.top == r.left && r.bottom > r.right)
		{
			ret = ABE_LEFT;
		}
		else if (r.top == r.left && r.bottom < r.right)
		{
			ret = ABE_TOP;
		}
		else if (r.top > r.left)
		{
			ret = ABE_BOTTOM;
		}
		else
		{
			ret = ABE_RIGHT;
		}
		return ret;
	}

	static native int FindWindow(String className, int id);
}
