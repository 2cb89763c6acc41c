package com.zallevel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

/*
 * <PRE>
 *
 *  --- Configure class
 *
 *  This class reads the drawer file into memory and allows access
 *  to it's properties.
 *
 *  To use, construct with the name of the snippet drawer file.  This
 *  may be either a complete File name, or just the basename of the
 *  drawer file.
 *
 *  For example,
 *  <PRE>
 *  	Configure config = new Configure("Intro.drawer");
 *  </PRE>
 *
 *  Getting properties:
 *  <PRE>
 *		config.getList();	// list of snippets in this drawer
 *		config.getSnippetFile(key);	// snippet file of the given snippet
 *  </PRE>
 *
 * </PRE>
 */

public class Configure extends PropTable {

    private String name = null;

    public Configure(String name_i) {
		if (!name_i.endsWith(Paths.drawerExt))
            name = Util.userDir() + "/" +
                              Paths.drawerDir + name_i + Paths.drawerExt;
		else
            name = Util.userDir() + "/" +
                              Paths.drawerDir + name_i;

        try {
 		    load(new FileInputStream(name));
        } catch (IOException e) {
            System.out.println("bad config file: " + name);
        }
    }
    public String getList() {
		return getProperty("Snippets");
	}
	public void putList(String s) {
		if (s == null) s = "";
		put("Snippets", s);
	}
    public void save() throws IllegalArgumentException{
		if (name.indexOf(Paths.newDrawerName) != -1)
			throw new IllegalArgumentException();
		String version = SnippetProperties.getAppName();
		version += " " + SnippetProperties.getAppVersion();
        try {
            save(new FileOutputStream(name),version);
        } catch (IOException e) {
            System.out.println("can't open or write: " + name);
        }
    }
    public void setName(String name_i) {
		if (!name_i.endsWith(Paths.drawerExt))
            name =  Util.userDir() + "/" +
                              Paths.drawerDir + name_i + Paths.drawerExt;
		else
            name = Util.userDir() + "/" +
                              Paths.drawerDir + name_i;
	}
	public void addToList(String s) throws IllegalArgumentException {
		String list = getList();
		if (list == null) {
			put("Snippets",s);
			return;
		}
		StringTokenizer st = new StringTokenizer(list,",");
		while (st.hasMoreTokens()) {
			if (st.nextToken().equals(s))
				throw new IllegalArgumentException("\""+s+"\" already in list");
		}
		put("Snippets",list+","+s);
	}
    public String getSnippetFile(String key) {
		String s = getProperty(key + ".snippet");
                
		int i = s.indexOf("Gallery");
                
		if (i == 0) return s;
		else if (i==-1){
			return s;
		}
		else
			return s.substring(i);
    }
    public void putSnippetFile(String key, String f) {
		put(key + ".snippet", f);
    }
}
