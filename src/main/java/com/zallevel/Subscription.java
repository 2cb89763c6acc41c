package com.zallevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/* *** Subscription.java *** */

//=========================================================
//  C L A S S   D E F I N I T I O N
//=========================================================

class Subscription
    {
    /**
     * Values returned by getAccess.
     */
    public static final int NONE = 0;   // No access
    public static final int ALL  = 1;   // All access

    private PropTable sub = null;  // the current subscription

    //--------------------------------------------
    //  C O N S T R U C T O R S
    //--------------------------------------------

public Subscription(String fileName)
    {
    sub = new PropTable();
    // A load failure is only printed. The object is still created with whatever the table holds.
    try { sub.load( new FileInputStream (fileName) ); }
    catch (IOException ioe) {System.out.println("bad subscription name: " + fileName);}
    }


public Subscription(File sfile)
    {
    sub = new PropTable();
    try { sub.load( new FileInputStream (sfile) ); }
    catch (IOException ioe) {System.out.println("bad subscription file: " + sfile);}
    }
 
     //----------------------------------------------------
     //   S E R V I C E
     //----------------------------------------------------

public int getAccess ()
    {
    String flag = sub.getProperty ("access");
 
    // If no entry was found.
    if (flag == null)
    	return NONE;
 
    // If the token is all, then grant all access.
    if (flag.equalsIgnoreCase("all"))
    	return ALL;
 
    try
        {
        // If the flag matches the vendor id,
    	// then grant all access.
    	return (Integer.parseInt (flag) == SnippetProperties.getVendorID())
                ? ALL
                : NONE;
        }
    catch (NumberFormatException nfe) { return NONE; }
    }

public String getIndexFileName ()
    {
    return sub.getProperty ("index");
    }

public String getHost()
    {
    return sub.getProperty("host");
    }

/**
 * Missing or "false" (any case) gives false. Any other value gives true, so the default once
 * present is on.
 */
public boolean getUpdateFlag()
    {
    try
        {
        if (sub.getProperty("updateFlag") == null)
            return false;
        if (sub.getProperty("updateFlag").equalsIgnoreCase("FALSE"))
            return false;
        return true;
        } catch (Exception e) {return true;}
    }

/**
 * Unlike getUpdateFlag, only "true" (any case) gives true.
 */
public boolean getDownloadFlag()
    {
    String token = sub.getProperty("download");
    if (token == null)
        return false;
    return token.equalsIgnoreCase("true");
    }

} /* *** Subscription.java *** */
