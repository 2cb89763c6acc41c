/*
 * Stand-in for com.ms.dll.DllLib of the Microsoft VM SDK (J/Direct), which exists only on the
 * Microsoft VM on Windows. There is no native layer here, so it reports a missing link, as the
 * callers expect when a native library is absent.
 */
package com.ms.dll;

public class DllLib
{
	public static int sizeOf(Class c)
	{
		throw new UnsatisfiedLinkError("J/Direct is not available on this VM: " + c.getName());
	}
}
