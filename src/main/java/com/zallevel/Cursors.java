/*
 * Creates a fixed set of standard AWT cursors once, when the class loads, so other classes can
 * share them.
 */
package com.zallevel;

import java.awt.Cursor;

/**
 * Commonly used cursors
 */

public class Cursors
{
	/**
	 * These cursors prevent the need to create cursors before they are used 
	 */

    final public static Cursor stdCursor  = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR); 
    /**
     * formCursor, btnCursor and handCursor all request the same predefined hand cursor.
     */
    final public static Cursor formCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR); 
    final public static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR); 
    final public static Cursor btnCursor  = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR); 
    final public static Cursor textCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR); 
    final public static Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    final public static Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR); 
    /**
     * hResizeCursor uses the east-edge resize shape.
     */
    final public static Cursor hResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR); 
}
