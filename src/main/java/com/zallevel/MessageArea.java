/*
 * Panel that stacks message rows in a one-column GridLayout. Each row has an indent spacer 12
 * pixels wide per level, an optional icon and a label. Rows come from addMessage calls or from
 * property entries "MessageArea.<group>.<i>" read by parseMessage. "$n" placeholders are filled
 * from params, and pIndex carries over between messages, so each parameter is used once.
 */
package com.zallevel;

import java.awt.Canvas;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.StringTokenizer;

public class MessageArea extends Panel
{

	/**
	 * Invisible canvas one pixel high whose width sets a row's indent.
	 */
	static class Spacer extends Canvas
	{
		final MessageArea	owner;

		public Spacer(MessageArea area, int size)
		{
			owner = area;
			setSize(size,1);
		}
	}
	private static final String	paramTag	= "$";
	private static final int	indentSize	= 12;
	private static final int	LEVELS		= 8;
	private static final int	defaultLevel	= 1;
	private RImage[]			stdIcon		= null;
	private String[]			params		= null;
	private int					pIndex		= 0;

	public void addSpace()
	{
		addMessage(1, null, "", null);
	}

	/**
	 * Comma fields are: level, font code, skipped, image name, text, blank-row count, skipped.
	 * StringTokenizer drops empty fields, so every field needs a value. Example
	 * "2,B,x,a.gif,Hello,1" gives level 2, bold, icon a.gif and text Hello, with one blank row
	 * above it.
	 */
	public Panel parseMessage(String msg)
	{
		Panel	result				= null;
		RImage	icon				= null;
		String	imgName				= null;
		String	text				= "";
		int		spaces				= 0;
		Font	font				= FontProp.getDefaultFont();
		int		level				= defaultLevel;
		int		pad				= 1;

		if(msg == null)
			return result;
		StringTokenizer st = new StringTokenizer(msg, ",");

		if(st.hasMoreTokens())
		{
			// Level is clamped to 1..LEVELS, so 0 becomes 1 and 12 becomes 8.
			level = Integer.parseInt(st.nextToken());
			if(level < 1)
				level = 1;
			else if(level > LEVELS)
				level = LEVELS;
		}
		if(st.hasMoreTokens())
		{
			String fontCode = st.nextToken();

			if(fontCode.equals("B"))
			{
				font = FontProp.getBoldFont();
			} else if(fontCode.equals("I"))
			{
				font = FontProp.getItalicFont();
			} else if(!fontCode.equals(""))
			{
				font = FontProp.getFont(fontCode);
			} else
			{
				font = FontProp.getDefaultFont();
			}
		}
		if(st.hasMoreTokens())
		{
			st.nextToken();
		}

		if(st.hasMoreTokens())
		{
			imgName = st.nextToken();
		}
		if(st.hasMoreTokens())
		{
			text = st.nextToken();
		}
		if(st.hasMoreTokens())
		{
			spaces = Integer.parseInt(st.nextToken());
		}
		if(st.hasMoreTokens())
		{
			st.nextToken();
		}

		// A single space in the image field means no icon.
		if(imgName.equals(" "))
		{
			imgName = null;
			icon	= null;
		} else
			icon = new RImage(Paths.imageDir + "/" + imgName);

		result = makeMessage(level,font, text, icon, pad);
		result.setForeground(ColorProp.getFontColor());
		// Blank rows are added before the message so they appear above it.
		for( int i = 0; i < spaces ; i++)
			addSpace();
		add(result);
		return result;
	}

	public MessageArea()
	{
		this(16);
	}

	public MessageArea(int count)
	{
		super(new GridLayout(count, 1));
		stdIcon = new RImage[LEVELS];
	}

	public MessageArea(String msgGroup,String[] params)
	{
		this(msgGroup,params,0);
	}

	public MessageArea(String message,int count)
	{
		this(message,null,count);
	}

	public MessageArea(String msgGroup,String[] params,int count)
	{
		// A count of 0 takes the row count from "MessageArea.<group>.count".
		this((count == 0) ? Integer.parseInt(SnippetProperties.getProp("MessageArea." + msgGroup + ".count")) : count);
		this.params		= params;
		pIndex			= 0;
		String	pfx		= "MessageArea." + msgGroup;
		int		msgCount	= Integer.parseInt(SnippetProperties.getProp(pfx + ".count"));

		for(int i = 0; i < msgCount ; i++)
			parseMessage(SnippetProperties.getProp(pfx + "." + i));
		validate();
	}

	/**
	 * Fills "$pIndex", "$pIndex+1", and so on through Util._params while each next placeholder is
	 * present. It stops at the first one missing, leaving it for a later message. Example: params
	 * {"5","x"} and "$0 of $1" advance pIndex from 0 to 2.
	 */
	private String substituteParams(String in)
	{
		if(params == null)
			return in;
		if(pIndex > params.length)
			return in;

		String	param	= paramTag + pIndex;
		String	out	= new String(in);

		while((out.indexOf(param) != -1) && (pIndex < params.length))
		{
			out		= Util._params(out, params[pIndex], param);
			pIndex	++;
			param		= paramTag + pIndex;
		}
		return out;
	}

	public void setIcon(String gifFile)
	{
		setIcon(1,gifFile);
	}

	/**
	 * Levels are 1-based; a level above LEVELS is ignored.
	 */
	public void setIcon(int level,String gifFile)
	{
		if(level > LEVELS)
			return;
		stdIcon[level - 1] = new RImage(Paths.imageDir + "/" + gifFile);
	}

	public Panel makeMessage(int level,Font font,String text,RImage image,int pad)
	{
		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 4, 1));

		if(level > LEVELS)
			level = LEVELS;

		String str = substituteParams(text);

		// Example: level 3 gives a 36-pixel indent.
		p.add(new Spacer(this, level * indentSize));
		if(image != null)
			p.add(image);

		RLabel l = new RLabel(str);

		p.add(l);
		if(font != null)
			l.setFont(font);

		return p;
	}

	protected void finalize()
	{
		if(Development.isDebug())
			System.out.println("MessageArea finalize");

		stdIcon	= null;
		params	= null;
		try
		{
			super.finalize();
		}
		catch(Throwable e)
		{}
	}

	public void addMessage(String text)
	{
		addMessage(defaultLevel,FontProp.getDefaultFont(), text, null);
	}

	/**
	 * The message is always added at defaultLevel, whatever level is passed.
	 */
	public void addMessage(int level,String text,boolean newHeading)
	{
		if(newHeading)
			addSpace();
		addMessage(defaultLevel,text);
	}

	public void addMessage(int level,Font font,String text)
	{
		addMessage(level,font,text,stdIcon[level - 1]);
	}

	/**
	 * Level 1 text is bold, deeper levels italic.
	 */
	public void addMessage(int level,String text)
	{
		Font f = FontProp.getItalicFont();

		if(level == defaultLevel)
			f = FontProp.getBoldFont();
		addMessage(level,f,text,stdIcon[level - 1]);
	}

	public Panel addMessage(int level,Font font,String text,RImage image)
	{
		return addMessage(level,font,text,image,1);
	}

	public Panel addMessage(int level,Font font,String text,RImage image,int pad)
	{
		Panel p = makeMessage(level, font, substituteParams(text), image, pad);

		add(p);
		validate();
		return p;
	}
}
