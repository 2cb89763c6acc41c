/*
 * Holds two AWT frames, toggled and floating, each with a NativeWindow helper chosen by the VM
 * type that Util.getVM reports. The static fields are filled only by the constructor, so one
 * SystemDependent must be built before the window methods are used; the helpers are assigned only
 * on the VM_MS_WIN and VM_SUN_PC types. The window methods catch UnsatisfiedLinkError and then
 * return false or null, or do nothing. Methods that take a frame name compare it with the two
 * constants.
 */
package com.zallevel;

import java.awt.Frame;
import java.awt.Rectangle;

//================================================================
//  C L A S S    D E F I N I T I O N
//================================================================

class SystemDependent
    {
    /**
     * The same names title the AWT frames and are passed to the native helper constructors.
     */
    public static final String toggledFrameName   = "SNIPPET_DRAWER";
    public static final String floatingFrameName  = "INV_SNIPPET_DRAWER";

    private static Frame        toggledFrame      =  null;
    private static NativeWindow toggledWin        =  null;
    private static Frame        floatingFrame     =  null;
    private static NativeWindow floatingWin       =  null;

//====================================================
//  C L A S S    M E T H O D S
//====================================================

public static boolean windowExists() {return windowExists(toggledFrameName);}

/**
 * Any name other than floatingFrameName, including an unknown one, is answered from the toggled
 * window.
 */
public static boolean windowExists(String frameName)
    {
    try
    {
    int vm = com.zallevel.Util.getVM();
    switch (vm)
        {
        case Util.VM_MS_WIN:
        case Util.VM_SUN_PC:
            if (frameName.equals(floatingFrameName))
                return floatingWin.windowCreated();
            else
                return toggledWin.windowCreated();
        default:
            return false;
        }
    }
    catch (java.lang.UnsatisfiedLinkError e) {return false;}
    }

//====================================================
//  C O N S T R U C T O R S
//====================================================

SystemDependent()
    {
    floatingFrame  = new Frame(floatingFrameName);
    toggledFrame   = new Frame(toggledFrameName);
    int vm = com.zallevel.Util.getVM();
    if      (vm==Util.VM_MS_WIN)
        {
        toggledWin     = new JDirect_WindowsUtil(toggledFrameName);
        floatingWin    = new JDirect_WindowsUtil(floatingFrameName);
        }
    else if (vm==Util.VM_SUN_PC)
        {
        toggledWin     = new WindowsJNI(toggledFrameName);
        floatingWin    = new WindowsJNI(floatingFrameName);
        }
    }

//====================================================
//  S E R V I C E
//====================================================

public static Frame getFloatingFrame() {return floatingFrame;}


public static void setWindowOnTop(boolean ontop) {setWindowOnTop(toggledFrameName,ontop);}

/**
 * The ontop flag is applied only to the toggled window, and only when that window is named. The
 * floating window is put on top on every call, whatever the name or flag:
 * setWindowOnTop(floatingFrameName, false) still sets it on top. On other VMs the call does
 * nothing.
 */
public static void setWindowOnTop(String frameName, boolean ontop)
    {
    try
    {
    int vm = com.zallevel.Util.getVM();
    switch (vm)
        {
        case Util.VM_MS_WIN:
            if (frameName.equals(toggledFrameName))
                toggledWin.setWindowOnTop(ontop);
            floatingWin.setWindowOnTop(true);
            break;
        case Util.VM_SUN_PC:
            if (frameName.equals(toggledFrameName))
                toggledWin.setWindowOnTop(ontop);
            floatingWin.setWindowOnTop(true);
            break;
        }
    }
    catch (java.lang.UnsatisfiedLinkError e) {;}
    }

/**
 * Returns an empty string on VMs other than the two Windows types.
 */
public static String getEnvironmentVariable(String envVar)
    {
    int vm = com.zallevel.Util.getVM();
    switch (vm)
        {
        case Util.VM_MS_WIN:
            return JDirect_WindowsUtil.getEnvironmentVariable(envVar);
        case Util.VM_SUN_PC:
            return WindowsJNI.getEnvironmentVariable(envVar);
        default:
            break;
        }
    return "";
    }

public static boolean isWindowOnTop() {return isWindowOnTop(toggledFrameName);}

public static boolean isWindowOnTop(String frameName)
    {
    try
    {
    int vm = com.zallevel.Util.getVM();
    switch (vm)
        {
        case Util.VM_MS_WIN:
            if (frameName.equals(floatingFrameName))
                return floatingWin.isWindowOnTop();
            else
                return toggledWin.isWindowOnTop();

        case Util.VM_SUN_PC:
            if (frameName.equals(floatingFrameName))
                return floatingWin.isWindowOnTop();
            else
                return toggledWin.isWindowOnTop();

        // MRJ and any VM type not listed both end with false.
        case Util.VM_MRJ:
            return false;
        }
    }
    catch (java.lang.UnsatisfiedLinkError e) {return false;}

    return false;
    }

public static Frame  getToggledFrame() {return toggledFrame;}

/**
 * Decides by VM type alone. A true result does not show that the native helpers loaded, so
 * windowExists can still return false.
 */
public static boolean canPutWindowOnTop()
    {
    int vm = com.zallevel.Util.getVM();
    switch (vm)
        {
        case Util.VM_MS_WIN:
        case Util.VM_SUN_PC:
            return true;
        default:
            break;
        }
    return false;
    }

/**
 * The display index is passed through unchanged. The result is null on MRJ, on unlisted VMs, or
 * when native linking fails.
 */
public static java.awt.Rectangle getDisplayBounds(int display)
    {
    try
    {
    int vm = Util.getVM();
    switch (vm)
        {
        case Util.VM_MS_WIN:
            JDirect_MonitorUtil mu = new JDirect_MonitorUtil();
            if (mu != null)
                return mu.getDisplayBounds(display);
            break;
        case Util.VM_SUN_PC:
            return WindowsJNI.getDisplayBounds(display);

        case Util.VM_MRJ:
            break;
        }
    }

    catch (java.lang.UnsatisfiedLinkError e) {return null;}
    return null;
    }


}  // end SystemDependent.java
