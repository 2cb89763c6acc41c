/*
 * Popup menu built from properties: "AutoPopup.<group>.count" gives N, and entries
 * "AutoPopup.<group>.1" to ".N" are each parsed into a title, an item or a separator. Each item
 * gets its 1-based property index as action command and shares the one ActionListener, so
 * listeners and getMenuItemIndex identify items by that number. In debug mode,
 * "AutoPopup.<group>.dev.i" entries for the same N are appended with the same indices. show()
 * attaches the menu to the component before showing it at (5,5).
 */
package com.zallevel;

import java.awt.Component;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

public class AutoPopup extends PopupMenu 
{
    private static final int TITLE = 0;
    private static final int ITEM  = 1;
    private static final int LINE  = 2;

    private ActionListener        al = null;
    private MenuItem        menuItem = null;
    private int                nItems = 0;
    private Window                win = null;

    public MenuItem getMenuItem(int i)
    {
        return getItem(i);
    }

    public void enableItem(int i, boolean b)
    {
        getMenuItem(i).setEnabled(b);
    }

    AutoPopup(ActionListener al, String group) 
    {
         super("snippet");
        this.al = al;
        
        group = "AutoPopup." + group;
        String sCount = group+".count";
        // The count also bounds the debug entries below.
        nItems = Util.propInt(sCount);
        for (int i = 1;i<=nItems;i++) 
        {
            String sMenu  = group+"."+i;
            String spec  = Util.prop(sMenu);
            parseMenu(spec,i);
        }

        if (Development.isDebug())
        for (int i = 1;i<=nItems;i++) 
        {
            // Debug items reuse the numbers 1 to N, so their commands match regular items and
            // getMenuItemIndex finds the regular one first.
            String sMenu  = group+".dev"+"."+i;
            String spec  = Util.prop(sMenu);
            parseMenu(spec,i);
        }
    }
    
    public static void enableItem(Object menuItem, boolean b)
    {
        ((MenuItem)menuItem).setEnabled(b);
    }

    public int getMenuItemIndex(int id)
    {
        // titles add no entry and separators have "-" as their command
        for (int i = 0;i<getItemCount();i++)
        {
            MenuItem mi = getMenuItem(i);
            if (mi!=null)
            {

                String actionCommand = mi.getActionCommand();
                if (actionCommand!=null && !actionCommand.equals("-"))
                {
                    // Only parseMenu adds items here, so every other command is one of those
                    // numbers and parses.
                    int result = Integer.parseInt(actionCommand);
                    if (result == id)
                        return i;
                }                
            }
        }
        return -1;
    }
    
    private void parseMenu(String spec, int count)
    {
        String label = null;
        int keyEvent = 0;

        if (spec == null) 
            return;

        int type = ITEM;

        StringTokenizer st = new StringTokenizer(spec,",");
        
        if (st.hasMoreTokens()) 
        {
            String t = st.nextToken();
            // Any first token other than "T" or "I" makes a separator.
            if (t.equals("T"))
                type = TITLE;
            else if (t.equals("I"))
                type = ITEM;
            else
                type = LINE;
        }
        if (st.hasMoreTokens()) 
        {
            label = st.nextToken();
            // "no text" gives a null label.
            if (label.equals("no text"))
                label = null;   
        }
        if (st.hasMoreTokens()) 
        {
            String key = st.nextToken();
            // "no key" becomes -1; otherwise the key is the code of the first character.
            if (key.equals("no key"))
                keyEvent = -1;
            else if (key.equals("")) 
                keyEvent = -1;
            else
                keyEvent = key.charAt(0);
        }
        if (st.hasMoreTokens()) 
        {
            st.nextToken();
        }
        if (st.hasMoreTokens()) 
        {
            st.nextToken();
        }
 
        // A spec like "I,Open,O,x,y" at index 3 adds the item "Open" with command "3".
        switch (type) 
        {
            case TITLE:
                // A title only sets the menu's component name and adds no entry.
                setName(label);
                break;
            case ITEM:
                menuItem = new MenuItem(label);
                // The key only selects the menu font; no shortcut is installed.
                if (keyEvent != -1)
                    menuItem.setFont(FontProp.getMenuFont());
                menuItem.addActionListener(al);
                menuItem.setActionCommand(Integer.toString(count));
                add(menuItem);
                break;
            case LINE:
                addSeparator();
                break;

        }
    }

    public void show(Component panel) 
    {
        // The menu must belong to the component before it can be shown there.
        panel.add(this);
        super.show(panel,5,5);
    }

    public boolean isFocusTraversable() { return true; }
}
