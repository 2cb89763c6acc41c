/*
 * Holds settings keyed by string, whose values are either strings merged from a
 * java.util.Properties or typed objects stored by code. The typed getters accept a value already
 * of the wanted type, parse a string through Util, ColorProp or FontProp where they can, and
 * otherwise return a fixed fallback. load parses a stream and merges it through init, and save
 * writes every value in its toString form.
 */
package com.zallevel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;

public class PropTable extends Hashtable
{
	/**
	 * Falls back to defValue only when the key is absent; a non-String value makes the cast throw
	 * ClassCastException.
	 */
	public String getProperty(String key, String defValue)
	{
		Object val = get(key);

		if (val == null)
			return(defValue);
		else
			return((String) val);
	}
	public String getProperty(String key)
	{
		return(getProperty(key, null));
	}

	/**
	 * A null key is ignored and a null value is stored as "", because a Hashtable rejects nulls;
	 * after put("a", null), getProperty("a", "x") returns "", not "x".
	 */
	public void put(String key, Object val)
	{
		if (key == null)
			return;
		else if (val == null)
			super.put(key, "");
		else
			super.put(key, val);

		return;
	}

	public String toString()
	{
		// Produces text such as "[(a,1)(b,2)]" in the table's enumeration order.
		String s = "[";
		String key;
		Enumeration e = propertyNames();

		if (e != null)
		{
			while (e.hasMoreElements())
			{
				key = (String) e.nextElement();
				s += ("(" + key + "," + get(key) + ")");
			}
		}

		s += "]";
		return(s);
	}

	public PropTable()
	{
		super();
	}

	public PropTable(Properties props)
	{
		super();
		init(props);
	}

	/**
	 * Returns -1 when the key is absent or holds another type; a String such as "12" gives 12, and
	 * non-numeric text throws NumberFormatException.
	 */
	public int getInt(String key)
	{
		int val = -1;
		Object obj = get(key);

		if (obj != null && obj instanceof Integer)
			val = ((Integer) obj).intValue();
		else if (obj != null && obj instanceof String)
			val = Integer.parseInt((String) obj);

		return(val);
	}

	public long getDate(String key)
	{
		long l;
		String date;
		Object obj = get(key);

		if (obj == null)
			l = -1L;
		else if (obj instanceof String)
		{
			date = (String) obj;
			l = Util.parseDate(date);
		}
		else
			l = -1;

		return(l);
	}

	public Color getColor(String key)
	{
		Object obj = get(key);

		if (obj != null && obj instanceof Color)
			return((Color) obj);
		else if (obj != null && obj instanceof String)
			return(ColorProp.getColor((String) obj));
		else
			return(Color.black);
	}

	/**
	 * Only a Boolean object counts, so a loaded string "true" still gives false.
	 */
	public boolean getBoolean(String key)
	{
		boolean val = false;
		Object obj = get(key);

		if (obj != null && obj instanceof Boolean)
			val = ((Boolean) obj).booleanValue();

		return(val);
	}

	public Font getFont(String key)
	{
		Object obj = get(key);

		if (obj != null && obj instanceof Font)
			return((Font) obj);
		else if (obj != null && obj instanceof String)
			return(FontProp.getFont((String) obj));
		else
			return(FontProp.getDefaultFont());
	}

	/**
	 * Read errors are dropped, and init then merges whatever props holds without clearing existing
	 * keys.
	 */
	public void load(InputStream inputStream) throws IOException
	{
		Properties props = new Properties();

		try
		{
			props.load(inputStream);
		}
		catch (IOException e)
		{
		}

		init(props);
		return;
	}

	public void save(OutputStream outputStream, String header) throws IOException
	{
		Object obj;
		String key;
		Properties props = new Properties();
		Enumeration e;

		try
		{
			e = propertyNames();
			if (e != null)
			{
				while (e.hasMoreElements())
				{
					key = (String) e.nextElement();
					// typed values (Integer, Color, ...) are written in their string form
					if ((obj = get(key)) != null)
						props.put(key, obj.toString());
				}
			}
		}
		catch (NoSuchElementException excp)
		{
			System.out.println("PropTable.save error!");
		}

		props.save(outputStream, header);
		return;
	}

	/**
	 * Strings are not parsed here; anything but a Dimension gives (-1, -1).
	 */
	public Dimension getDimension(String key)
	{
		Object obj = get(key);

		if (obj != null && obj instanceof Dimension)
			return((Dimension) obj);
		else
			return(new Dimension(-1, -1));
	}

	public Enumeration propertyNames()
	{
		return(keys());
	}

	/**
	 * Uses super.put, so the null-value rule in put is bypassed.
	 */
	public void init(Properties props)
	{
		String k;
		Object obj;
		Enumeration p = props.propertyNames();

		if (p != null)
		{
			while (p.hasMoreElements())
			{
				k = (String) p.nextElement();
				obj = props.get(k);
				super.put(k, obj);
			}
		}

		return;
	}

	/**
	 * Returns null when the value is absent or is not a Component.
	 */
	public Component getCode(String key)
	{
		Object obj = get(key);

		if (obj != null && obj instanceof Component)
			return((Component) obj);
		else
			return(null);
	}
}
