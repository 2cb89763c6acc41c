package com.zallevel;

import java.awt.Label;
import java.awt.event.ActionListener;

//---------------------------------------------------------
//  C L A S S    D E F I N I T I O N
//---------------------------------------------------------

public class TextSlice extends Slice
    {
    private Label label = null;

    //--------------------------------
    //  C O N S T R U C T O R S
    //--------------------------------
public TextSlice ()
    {
    this("", null);
    }


public TextSlice (String text)
    {
    this(text, null);
    }


public TextSlice (String text, ActionListener al)
    {
    super(al);

    // Null or empty text both give an empty label.
    if ((text != null) && !text.equals(""))
        { label = new Label(text); }
    else
        { label = new Label(""); }

    // The label must be added before super.init.
    super.add (label);
    super.init();
    }


protected void finalize()
    {
    if (Development.isDebug())
        System.out.println("TextSlice finalize");
    label = null;
    super.finalize();
    }
    //--------------------------------
    //  S E R V I C E
    //--------------------------------

public void setText () {this.setText("");}
 
public void setText (String str)
    {
    label.setText(str);
    }

}
