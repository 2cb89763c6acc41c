/*
 * Stand-in for com.ms.security.PolicyEngine of the Microsoft VM SDK. Outside that VM no
 * permission needs asserting, so this does nothing.
 */
package com.ms.security;

public class PolicyEngine
{
	public static void assertPermission(PermissionID id)
	{
	}
}
