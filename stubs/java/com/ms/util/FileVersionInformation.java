/*
 * Stand-in for com.ms.util.FileVersionInformation of the Microsoft VM SDK: the version resource
 * of a Windows DLL. This host has no such resources, so it holds no keys.
 */
package com.ms.util;

import java.util.Properties;

public class FileVersionInformation extends Properties
{
	public FileVersionInformation(String path)
	{
	}
}
