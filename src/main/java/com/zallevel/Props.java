/*
 * Builds a form from a PropTable: the constructor stores this form's width of 292 and copies the
 * height kept under SnpBase.FORM_HEIGHT_KEY. It then points FormBase's width, height and list tags
 * at this class's own key names before process runs.
 */
package com.zallevel;

import java.net.SocketException;

public class Props extends FormBase
{
	private String name;

	public static final String WIDTH = "propsWidth";
	public static final String HEIGHT = "propsHeight";
	public static final String LIST = "propsList";
	public static final int PROP_WIDTH = 292;

	public Props(PropTable m)
	{
		super();

		name = "";
		m.put(WIDTH, new Integer(PROP_WIDTH));
		// If FORM_HEIGHT_KEY is absent, get returns null and put stores "".
		m.put(HEIGHT, m.get(SnpBase.FORM_HEIGHT_KEY));
		m.put(FormBase.WIDTH_TAG, WIDTH);
		m.put(FormBase.HEIGHT_TAG, HEIGHT);
		m.put(FormBase.LIST_TAG, LIST);

		// A SocketException from process ends construction early, with name still "".
		try
		{
			process(m);
		}
		catch (SocketException se)
		{
			return;
		}

		return;
	}

	public String getName()
	{
		return(name);
	}

	public void setName(String n)
	{
		name = n;
		return;
	}
}
