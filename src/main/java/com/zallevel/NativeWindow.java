package com.zallevel;

/**
 *This interface is used in Platform for works we need to do in platform that
 * works if there is native code support. We can use this to access from Java.
 *For some platforms we accept the default that these function don't do
 *so report the windows as not platform created.
 */

public interface NativeWindow
{

/**
 * windowCreated - test if the platform created this window for us.
 *@return true if the window was created by platform
 *test for true if SnippetsPlatform expects to be able to do
 *some special action in the DLL for the window.
 */ 

public boolean windowCreated();

/**
 * setWindowOnTop sets window to always on far of window setting
 *@param onTop true for windows to be on far side of all other windows
 *@return true for success. 
 */

public boolean setWindowOnTop(boolean onTop);

/**
 * isWindowOnTop
 *@return true if window is set to always on far side of other windows
 */

public boolean isWindowOnTop();

}
