/*
 * Stand-in for com.ms.lang.RegKey of the Microsoft VM SDK: the Windows registry. This host has
 * no registry, so no key opens and the value getters give their defaults.
 */
package com.ms.lang;

public class RegKey
{
	public static RegKey getRootKey(int root)
	{
		return new RegKey();
	}

	private RegKey()
	{
	}

	public RegKey(RegKey parent, String path, int access) throws RegKeyException
	{
		throw new RegKeyException("no registry: " + path);
	}

	public String getStringValue(String name) throws RegKeyException
	{
		throw new RegKeyException("no registry value: " + name);
	}

	public String getStringValue(String name, String def)
	{
		return def;
	}

	public int getIntValue(String name, int def)
	{
		return def;
	}
}
