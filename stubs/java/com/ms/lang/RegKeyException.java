/*
 * Stand-in for com.ms.lang.RegKeyException of the Microsoft VM SDK.
 */
package com.ms.lang;

public class RegKeyException extends Exception
{
	public RegKeyException(String s)
	{
		super(s);
	}
}
