package com.zallevel;

import java.util.Base64;

/**
 * Standard Base64, as HTTP Basic authorization needs it.
 */
public class Base64Converter
{
	public static String encode(byte[] buf)
	{
		return Base64.getEncoder().encodeToString(buf);
	}
}
