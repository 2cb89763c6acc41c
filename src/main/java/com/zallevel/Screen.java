/*
 * Keeps one static rectangle for the usable desktop area: the screen bounds minus the Windows task
 * bar. It is used to keep windows on screen. The constructor picks a monitor, reads the task bar
 * state through the native helper that matches Util.getVM, and computes the rectangle. checkSize
 * later re-reads the task bar and recomputes the rectangle when anything has changed. All state is
 * static, so every instance and the static getters share one monitor id, one task bar snapshot and
 * one rectangle r. On Windows, setBounds changes r's fields in place, so a rectangle returned
 * earlier by getBounds changes with it.
 */
package com.zallevel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.util.Enumeration;
import java.util.Hashtable;

class Screen {
	/**
	 * Sentinel id for the primary screen, whose bounds come from Toolkit rather than from the
	 * monitor helper.
	 */
	public static final int MAIN = -1234;

	/**
	 * Snapshot of the task bar taken by initTaskBar; checkSize compares the live values against
	 * these fields.
	 */
	private static boolean hidden = false;
	private static boolean onTop = false;
	private static int left = 0;
	private static int right = 0;
	private static int top = 0;
	private static int bottom = 0;
	private static int thickness = 0;
	private static int position = 0;
	private static int depth = 0;

	/**
	 * Stays MAIN unless the constructor finds a display key that also appears in monitorIDs.
	 */
	private static int id = MAIN;
	public static int[] monitorIDs = null;
	private static JDirect_MonitorUtil mu = null;
	private static JDirect_TaskBarInfo gtb = null;

	/**
	 * Set to the primary screen size when the class loads, so getBounds has a rectangle before any
	 * constructor runs.
	 */
	private static Rectangle r = Screen.getScreenBounds(MAIN);
	private static boolean gray = false;
	private static boolean gotGray = false;

	/**
	 * Linear search; list must be non-null, which the caller checks before calling.
	 */
	private boolean hasMatch(int id, int[] list) {
		for (int i = 0; i < list.length; i++) {
			if (id == list[i])
				return true;
		}
		return false;
	}

	public Screen() {
		monitorIDs = VQMonitor.getMonitorIDs();

		// The monitor helper is tried only on the MS VM; if its native part cannot be linked, mu
		// stays null, which forces MAIN below.
		if (Util.getVM() == Util.VM_MS_WIN) {
			try {
				mu = new JDirect_MonitorUtil();
			} catch (UnsatisfiedLinkError e) {
				mu = null;
			}
		}

		// Picking a monitor needs at least two displays; the first display key in Hashtable
		// enumeration order that is also in monitorIDs wins.
		if (monitorIDs != null && mu != null && mu.getDisplayCount() >= 2) {
			Hashtable v = mu.getDisplayList();
			Integer importantID;
			MONITOR_INFO_EX hm = null;
			Enumeration en = mu.getDisplayKeys();

			if (en != null) {
				while (en.hasMoreElements()) {
					importantID = (Integer)en.nextElement();
					if (hasMatch(importantID.intValue(), monitorIDs)) {
						hm = (MONITOR_INFO_EX)v.get(importantID);
						id = importantID.intValue();
						break;
					}
				}
			}

			// A matching key that has no MONITOR_INFO_EX entry in the table still falls back to
			// MAIN.
			if (hm == null)
				id = MAIN;
		}
		else
			id = MAIN;

		// The task bar is read first because setBounds uses position and thickness.
		initTaskBar();
		setBounds();
	}

	/**
	 * Copies the task bar state from the helper for the current VM; on a link failure or on
	 * another VM, the fields keep their previous values, which start at zero.
	 */
	private static void initTaskBar() {
		if (Util.getVM() == Util.VM_MS_WIN) {
			try {
				JDirect_TaskBarInfo tbi = new JDirect_TaskBarInfo();

				hidden = tbi.getAutoHide();
				onTop = tbi.getAlwaysOnTop();
				position = tbi.getPosition();
				left = tbi.getLeft();
				right = tbi.getRight();
				top = tbi.getTop();
				bottom = tbi.getBottom();
				thickness = tbi.getThickness();
			} catch (UnsatisfiedLinkError e) {
			}
		} else if (Util.getVM() == Util.VM_SUN_PC) {
			try {
				hidden = WindowsJNI.getTaskBarAutoHide();
				onTop = WindowsJNI.getTaskBarAlwaysOnTop();
				position = WindowsJNI.getTaskBarPosition();
				left = WindowsJNI.getTaskBarLeft();
				right = WindowsJNI.getTaskBarRight();
				top = WindowsJNI.getTaskBarTop();
				bottom = WindowsJNI.getTaskBarBottom();
				thickness = WindowsJNI.getTaskBarThickness();
			} catch (UnsatisfiedLinkError e) {
			}
		} else if (Util.getVM() == Util.VM_MRJ) {
		}
	}

	/**
	 * Returns true only when auto-hide, position, any edge or the thickness differs from the
	 * snapshot, after re-reading it and recomputing r; the MS helper is created once and cached in
	 * gtb.
	 */
	public static boolean checkSize() {
		if (Util.getVM() == Util.VM_MS_WIN) {
			try {
				if (gtb == null) {
					gtb = new JDirect_TaskBarInfo();
				}

				if (hidden != gtb.getAutoHide() || position != gtb.getPosition() || left != gtb.getLeft() ||
						right != gtb.getRight() || top != gtb.getTop() || bottom != gtb.getBottom() ||
						thickness != gtb.getThickness()) {

					initTaskBar();
					setBounds();
					return true;
				}
			} catch (UnsatisfiedLinkError e) {
			}
		} else if (Util.getVM() == Util.VM_SUN_PC) {
			try {
				if (hidden != WindowsJNI.getTaskBarAutoHide() || position != WindowsJNI.getTaskBarPosition() ||
				    left != WindowsJNI.getTaskBarLeft() || right != WindowsJNI.getTaskBarRight() ||
				    top != WindowsJNI.getTaskBarTop() || bottom != WindowsJNI.getTaskBarBottom() ||
				    thickness != WindowsJNI.getTaskBarThickness()) {
	
					initTaskBar();
					setBounds();
					return true;
				}
			} catch (UnsatisfiedLinkError e) {
			}
		} else if (Util.getVM() == Util.VM_MRJ) {
		}

		return false;
	}

	/**
	 * Non-MAIN ids reach mu, which is safe only because the constructor sets such an id only when
	 * mu is non-null.
	 */
	private static Rectangle getScreenBounds(int monitorID) {
		if (monitorID == MAIN) {
	    return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		} else {
			return mu.getDisplayBounds(monitorID);
		}
	}

	public static Rectangle getBounds() {
		return r;
	}

	public static boolean isGray() {
		if (!gotGray) {
			gray = Util.propBoolean("VQ.gray");
		}

		return gray;
	}

	/**
	 * Outside Windows, r is replaced by the full screen bounds; on Windows it shrinks by
	 * thickness-2 on the task bar's edge, and a position that matches none of the four edges
	 * leaves r's fields as they were.
	 */
	public static void setBounds() {
		depth = getScreenDepth(id);

		Rectangle screenbounds = getScreenBounds(id);

		if (!Util.isWindows()) { // No task bar
			r = screenbounds;
			return;
		}

		// if taskbar is on the left side or right side, decrement width
		// if taskbar is on the top side or bottom side, decrement height
		int tb = thickness-2;

		// Example: thickness 30 gives tb 28; on a 1024x768 screen, ABE_BOTTOM gives height 740,
		// and ABE_LEFT gives x 28 and width 996.
		if (position == JDirect_TaskBarInfo.ABE_LEFT) {
			r.x = screenbounds.x + tb;
			r.y = screenbounds.y;
			r.width = screenbounds.width - tb;
			r.height = screenbounds.height;
		} else if (position == JDirect_TaskBarInfo.ABE_RIGHT) {
			r.x = screenbounds.x;
			r.y = screenbounds.y;
			r.width = screenbounds.width - tb;
			r.height = screenbounds.height;
		}

		if (position == JDirect_TaskBarInfo.ABE_TOP) {
			r.x = screenbounds.x;
			r.y = screenbounds.y + tb;
			r.width = screenbounds.width;
			r.height = screenbounds.height - tb;
		} else if (position == JDirect_TaskBarInfo.ABE_BOTTOM) {
			r.x = screenbounds.x;
			r.y = screenbounds.y;
			r.width = screenbounds.width;
			r.height = screenbounds.height - tb;
		}
	}

	/**
	 * Estimates from the default Toolkit color model for every monitor. An indexed model yields
	 * its map size, an entry count such as 256, not bits. A direct model with blue mask 31 (five
	 * bits) yields 16, a wider mask yields 24, and a narrower one keeps 8. Any other model yields
	 * 24.
	 */
	private static int getScreenDepth(int monitorID) {
		// Estimate the screen depth from the default color model
		int sd = 8;
		ColorModel cm = Toolkit.getDefaultToolkit().getColorModel();

		if (cm instanceof IndexColorModel) {
			sd = ((IndexColorModel)cm).getMapSize();
		} else if (cm instanceof DirectColorModel) {
			if (((DirectColorModel)cm).getBlueMask() == 31)
				sd = 16;
			else if (((DirectColorModel)cm).getBlueMask() > 31)
				sd = 24;
		} else {
			sd = 24;
		}

		return sd;
	}
}
