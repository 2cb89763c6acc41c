/*
 * Acts as a native window procedure through the com.ms.dll Callback base. A destroy message cleans
 * up JDirect_TrayIcon and posts a quit. A left or right button press reported in a tray
 * notification opens the tray menu. All other messages go to DefWindowProc.
 */
package com.zallevel;

import com.ms.dll.Callback;

class TBarWndProc
      extends     Callback
    {
    final static int WM_DESTROY         = 0x0002;
    final static int WM_LBUTTONDOWN     = 0x0201;         /* mouse button        */
    final static int WM_LBUTTONUP       = 0x0202;
    final static int WM_LBUTTONDBLCLK   = 0x0203;
    final static int WM_RBUTTONDOWN     = 0x0204;
    final static int WM_RBUTTONUP       = 0x0205;
    final static int WM_RBUTTONDBLCLK   = 0x0206;
    final static int WM_MOUSEMOVE       = 0x0200;

    // These are for window proc inner use
    static native int  DefWindowProc(int hwnd, int msg, int wParam, int lParam);
    static native void PostQuitMessage(int exitCode);

    public int callback(int hwnd, int msg, int wParam, int lParam)
        {
        switch (msg)
            {
            case WM_DESTROY:
                JDirect_TrayIcon.cleanup();
                PostQuitMessage(0);
                return 0;

            // tray icon notification; lParam holds the mouse message
            case 0x0500:
                // Only button presses open the menu. Button releases, double clicks and moves
                // reported here are ignored but still return 0, so they never reach DefWindowProc.
                switch (lParam)
                    {
                    case WM_RBUTTONDOWN:
                    case WM_LBUTTONDOWN:
                        JDirect_TrayIcon.doMenu();
                        break;
                    default:
                        break;
                    }
                return 0;
            }
        return DefWindowProc(hwnd, msg, wParam, lParam);
        }

} // end TBarWndProc.java
