/*
 * Stand-in for com.ms.security.StandardSecurityManager of the Microsoft VM SDK, the base of
 * SnippetSecurityManager. It supplies inClassLoader(), which the JDK dropped, and lets the generic
 * permission checks pass, so that only the subclass's own check rules decide.
 */
package com.ms.security;

import java.security.Permission;

public class StandardSecurityManager extends SecurityManager
{
	/**
	 * True when a class defined by a loader other than the application, platform and boot
	 * loaders (snippet or ad code) is on the stack above the most recent privileged caller, so
	 * that what the JDK does in doPrivileged (such as reading a class file) is not counted.
	 */
	protected boolean inClassLoader()
	{
		ClassLoader app = ClassLoader.getSystemClassLoader();
		ClassLoader platform = ClassLoader.getPlatformClassLoader();
		Class[] calls = getClassContext();
		for (int i = 0; i < calls.length; i++)
		{
			if (calls[i] == java.security.AccessController.class)
				return false;
			ClassLoader cl = calls[i].getClassLoader();
			if (cl != null && cl != app && cl != platform)
				return true;
		}
		return false;
	}

	public void checkPermission(Permission perm)
	{
	}

	public void checkPermission(Permission perm, Object context)
	{
	}
}
