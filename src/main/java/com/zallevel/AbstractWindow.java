/*
 * Window operations that callers use to fill, size, show, raise, refresh and hide a window,
 * whatever its concrete type.
 */
package com.zallevel;

import java.awt.Component;

public interface AbstractWindow 
{
    abstract void removeAll();
    abstract void pack();
    abstract boolean isShowing();
    abstract Component add(Component c);
    abstract void setInvisible();
    abstract void toFront();
    abstract void update();   
    abstract void show(int x, int y);
    abstract void show(Component c);
}
