package com.zallevel;

import com.ms.dll.DllLib;

class APPBARDATA
{
    /**
     * cbSize holds the native size of this class.
     */
    public int cbSize = DllLib.sizeOf(APPBARDATA.class);    
    public int hWnd;
    public int uCallbackMessage;
    public int uEdge;
    public RECT rc;
    public int lParam;
}
