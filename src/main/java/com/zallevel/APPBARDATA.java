package com.zallevel;

import com.ms.dll.DllLib;

class APPBARDATA
{
    /**
     * cbSize holds the native size of this class, found once by name and kept in cachedClass.
     */
    public int cbSize = DllLib.sizeOf(cachedClass != null ? cachedClass : (cachedClass = classForName("com.zallevel.APPBARDATA")));    
    public int hWnd;
    public int uCallbackMessage;
    public int uEdge;
    public RECT rc;
    public int lParam;
    private static Class cachedClass;
    /**
     * Turns a missing class into an error, since a field initializer cannot throw a checked
     * exception.
     */
    private static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
