/*
 * Stand-in for com.ms.com.Variant of the Microsoft VM SDK: a COM VARIANT holding a string or a
 * boolean.
 */
package com.ms.com;

public class Variant
{
	private Object value;

	public Variant(String s)
	{
		value = s;
	}

	public Variant(boolean b)
	{
		value = new Boolean(b);
	}

	public String toString()
	{
		return String.valueOf(value);
	}
}
