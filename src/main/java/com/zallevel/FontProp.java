/*
 * Builds fonts from "Font.<key>" properties written as "name,style,size", caching each result in
 * fonts and recording the reverse mapping in invFonts so getFontName can say which key produced a
 * Font. The named getters are thin wrappers that call getFont with a fixed key. A key with no
 * property returns the shared default font, which is never cached, so later calls for that key
 * read the property again.
 */
package com.zallevel;

import java.awt.Font;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FontProp {
// theDefaultFont may be referenced when no properties have been loaded
private static Font theDefaultFont =  new Font("SanSerif", Font.PLAIN, 12);
private static Hashtable fonts = new Hashtable();
/**
 * Maps each Font built by getFont back to its key; if two keys yield equal fonts, the later one
 * built replaces the earlier entry.
 */
private static Hashtable invFonts = new Hashtable();

public static Font getDialogFont() {	return getFont("dialogFont");	}
public static Font getTabFont() {	return getFont("tabFont");	}
public static Font getSliceFont() {	return getFont("sliceFont");	}

public static String getFontName(Font font) {
	Object old = null;

	// Any Font that getFont did not build, theDefaultFont included, is reported as "defaultFont".
	if ((old = invFonts.get(font)) != null)
		return (String) old;
	else
		return "defaultFont";
}

public static Font getFont(String key) {
	Font answer = null;
	Object old = null;

	// A cached key returns the same Font instance every time.
	if ((answer = (Font) fonts.get(key)) != null)
		return answer;

	// set defaults
	String name = "SanSerif";
	int style = Font.PLAIN;
	int size = 12;

	String line = SnippetProperties.getProp((new StringBuffer()).append("Font.").append(key).toString());
	// Not cached, so a property added later still takes effect.
	if (line == null)
		return theDefaultFont;
		
	// Example: "Dialog,BOLD,14" gives Dialog bold 14; "Dialog" alone keeps the defaults, giving
	// Dialog plain 12.
	StringTokenizer st = new StringTokenizer(line, ",");
	if (st.hasMoreTokens())
		name = st.nextToken();	
	
	if (st.hasMoreTokens())	{
		String sStyle = st.nextToken();
		// Matching is case-sensitive; an unknown word such as "bold" leaves style PLAIN.
		if (sStyle.equals("PLAIN"))
			style = Font.PLAIN;
		else if (sStyle.equals("BOLD"))
			style = Font.BOLD;
		else if (sStyle.equals("ITALIC"))
			style = Font.ITALIC;
		else if ((sStyle.equals("BOLDITALIC")) || (sStyle.equals("ITALICBOLD")))
			style = Font.ITALIC + Font.BOLD;
	}
	
	if (st.hasMoreTokens())	
		size = Integer.parseInt(st.nextToken());
		
	answer = new Font(name, style, size);
	fonts.put(key, answer);
	
	invFonts.put(answer, key);
	
	return answer;
}

public static Font getMenuFont() {	return getFont("menuFont");	}
public static Font getDefaultFont(){	return getFont("defaultFont");	}
public static Font getBoldFont() {	return getFont("boldFont");	}

public static Font getPrettyBigBoldFont() {	return getFont("prettyBigBoldFont");	}
public static Font getPrettyBigFont() {	return getFont("prettyBigFont");	}
public static Font getVeryBigFont() {	return getFont("veryBigFont");	}
public static Font getSmallFont() {	return getFont("smallFont");	}
public static Font getItalicFont() {	return getFont("italicFont");	}
public static Font getBoldItalicFont() {	return getFont("boldItalicFont");	}
public static Font getBigFont() {	return getFont("bigFont");	}
public static Font getBigBoldFont() {	return getFont("bigBoldFont");	}

public static Font getBorderFont() {	return getFont("borderFont");	}

}
