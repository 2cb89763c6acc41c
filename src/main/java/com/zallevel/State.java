package com.zallevel;

//--------------------------------
//  C L A S S   M E T H O D S
//--------------------------------

public class State
    {
    /**
     * Edition code read by getLevel.
     */
    private static int edition = -1412567295;

    public static int getEdition()
        { return edition; }
 
    public static String getLevel()
        { return getLevel((int)getEdition()); }

    /**
     * Maps an edition code to a level name. Any code not listed gives "Standard".
     */
    public static String getLevel(int edition)
        {
        switch (edition)
            {
            case -286331154:
                return "Enterprise";

            case 305419896:
                return "Professional";

            default:
                return "Standard";
            }
        }

} /* *** State.java *** */
