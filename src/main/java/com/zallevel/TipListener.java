package com.zallevel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//============================================================
//  C L A S S     D E F I N I T I O N
//============================================================

class TipListener
    extends MouseAdapter
    {
    private ToolTip tip = null;

public TipListener (ToolTip tt)
    {
    tip = tt;
    }

public void mouseEntered(MouseEvent ev)
    {
    // Shown at the pointer position, in the coordinates of the component the listener is on.
    tip.display(ev.getX(),ev.getY());
    }

public void mouseExited (MouseEvent ev)
    { tip.remove(); }

} // end TipListener
