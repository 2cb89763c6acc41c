/*
 * Stand-in for com.ms.security.PermissionID of the Microsoft VM SDK.
 */
package com.ms.security;

public class PermissionID
{
	public static final PermissionID SYSTEM = new PermissionID();
}
