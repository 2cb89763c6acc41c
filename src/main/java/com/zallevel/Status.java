package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;

//---------------------------------------------------------
//  C L A S S   D E F I N I T I O N
//---------------------------------------------------------

public class Status
       extends BorderPanel
       implements MessageCarrier
    {
    private RLabel lbl       = new RLabel();
    private RImage icon      = null;
    /**
     * Fixed padding (top 3, left 2, bottom 3, right 2) returned by getInsets.
     */
    private Insets insets    = new Insets (3,2,3,2);

    public  Insets getInsets ()
        { return insets; }

public void clearMessage()
    {
    left("");
    }

//---------------------------------------------------------
//  C O N S T R U C T O R S
//---------------------------------------------------------
public Status()
    {
    this (true);
    }

public Status(boolean raised)
    {
    super(new BorderLayout(), true);
    icon  = Util.makeLocalIcon(Util.prop("Gallery.statusBand.gif"));
    add (lbl,  BorderLayout.WEST);
    add (icon, BorderLayout.EAST);
    if (raised) setBorder (4);
    validate();
    }
//--------------------------------
//  S E R V I C E
//--------------------------------
public String getString (int item)
    {
    // The item index is ignored; there is only one text field.
    return lbl.getText();
    }

public void setMessage(String msg)
    {
    // A leading space keeps the text off the left edge.
    left (" " + msg);
    }

public RImage getIcon(int i)
    {
    // The index is ignored; there is only one icon.
    return icon;
    }

public void setFont (Font ft)
    {
    lbl.setFont (ft);
    lbl.validate();
    validate();
    }


public void left (String msg)
    {
    lbl.setText (msg);
    // Validate first, so the size test below uses the label's new width.
    validate();

    // If the interior label is larger than the allotted space
    // Then make icon disappear.
    //
    if (lbl.getSize().width > (this.getSize().width - icon.getSize().width))
        {
        icon.setVisible(false);
        }
    else
        {
        icon.setVisible(true);
        }
    }


/**
 * Replaces the right-hand image and re-lays out the band.
 */
public void right(RImage rimg)
    {
    icon.setImage (rimg);
    icon.validate();
    validate();
    }

//-- End Status.java -----------------------------

}  // end Status.java file
