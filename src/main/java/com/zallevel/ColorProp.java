package com.zallevel;

import java.awt.Color;
import java.awt.SystemColor;

/**
* Get color properties from the properties file, and returns
* them in a Color object.  The properties file entries are
* assumed to be of the form:
*
* <PRE>
* Color.foreground = 0x000000
* Color.background = system.background
* </PRE>
*
* Note the format of the value part of the entry.  The value
* may be either a hexadecimal specification (beginning with 0x or #),
* or one of system.background / system.foreground.
*/

public class ColorProp {
    public static Color getColor(String s) {
        Color c = null;
        String prop = SnippetProperties.properties.getProperty("Color." + s);
        if (prop != null) {
            if (prop.equals("system.background"))
		return SystemColor.control;
            if (prop.equals("system.foreground"))
		return SystemColor.textText;
            s = prop;
        }
        int rgb = 0xFFFFFF;
        if (s.indexOf("0x") == 0)
            rgb = Integer.parseInt(s.substring(2), 16);
        else if (s.indexOf("#") == 0)
            rgb = Integer.parseInt(s.substring(1), 16);
        c = new Color(rgb);
        return c;
    }
    public static Color getMenuColor() {
		return getColor("menu");
    }
    public static Color getFontColor() {
		return getColor("foreground");
    }
    public static Color getFgColor() {
		return getColor("foreground");
    }
    public static Color getBgColor() {
		return getColor("background");
    }
    public static Color getHandleColor() {
		return getColor("handle");
    }
}
