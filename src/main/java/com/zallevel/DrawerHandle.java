/*
 * Builds a vertical grip panel with BorderLayout: a menu button on top, a drag handle in the
 * middle and a resize image at the bottom. The caller supplies the drag listeners for the handle
 * and the resizer, plus a double-click action. The popup menu is attached later through addMenu,
 * and until then clicks that would open it do nothing. A single press on the button opens the
 * menu, a right-button release on the handle or resizer also opens it, and a left double click
 * there fires the double-click action.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class DrawerHandle extends Panel {

	private RButton button = null;
	private Handle handle = null;
	private RImage resizer = null;
	
	MainPopup menu = null;
	
	ActionListener doubleClickListener = null;
	
	/**
	 * Static, so every instance reports the size set by the most recently built one: the resizer's
	 * width by 46 pixels.
	 */
	private static Dimension sz = null;
	
	private static final int HEIGHT = 46;
	
	public void addMenu(MainPopup menu) {
		this.menu = menu;
	
	}

	public DrawerHandle(MouseMotionListener mouseMotionListener, MouseMotionListener mouseMotionListener2, ActionListener doubleClickListener) {
		super(new BorderLayout());
		
		setBackground(ColorProp.getHandleColor());
		
		this.doubleClickListener = doubleClickListener;
		
		//set up the button		
		RImage buttonUnselected = new RImage(Util.userDir() + "/" + Paths.imageDir + "/" + "handleButton.gif");
		RImage buttonSelected = new RImage(Util.userDir() + "/" + Paths.imageDir + "/" + "handleButtonHot.gif");
		
		button = new RButton(buttonUnselected, buttonSelected, buttonUnselected, buttonUnselected, "Click for menu");
		
		
		button.setCursor(Cursors.stdCursor);
		
		button.addMouseListener(new MyMenuButtonListener(this));
		
		add(button, "North");

		MyMouseListener mouseListener = new MyMouseListener(this);
		
		//set up the handle
        handle = new Handle(Color.white, new Color(0x3B3B3B));

        handle.addMouseListener(mouseListener);
        handle.addMouseMotionListener(mouseMotionListener);

		handle.setCursor(Cursors.moveCursor);
        
        add(handle, "Center");
		
		
		//set up the resizer
		resizer = new RImage(Util.userDir() + "/" + Paths.imageDir + "/" + "resizer.gif");
		
		resizer.setCursor(Cursors.hResizeCursor);		
		resizer.addMouseMotionListener(mouseMotionListener2);
		resizer.addMouseListener(mouseListener);		
		
		add(resizer, "South");

		// The resizer image's width sets the panel's preferred width.
		sz = new Dimension(resizer.getWidth(), HEIGHT);
	}
	
    public void addButtonListener(ActionListener buttonListener) {
		button.addActionListener(buttonListener);
    }

	public Dimension getPreferredSize() {
		return sz;
	}

	static class MyMenuButtonListener extends MouseAdapter {
		
		
		final DrawerHandle owner;
		
		MyMenuButtonListener(DrawerHandle owner) {
			this.owner = owner;    	 
		}

		public void mousePressed (MouseEvent event) {
	        // The click count is 1 only on a first press, so a quick second press does not reopen
	        // the menu.
	        if (event.getClickCount() == 1) {
				if (owner.menu != null) {
					owner.menu.popup(owner,event,true);
	        	}
	        }
        }

	}
	
	static class MyMouseListener extends MouseAdapter {
		
		final DrawerHandle owner;
		
		MyMouseListener(DrawerHandle owner) {
			this.owner = owner;    	 
		}
	
		public void mouseReleased (MouseEvent event) {
	        if (Util.isRightButton(event) == true) {
			
				if (owner.menu != null) {
					owner.menu.popup(owner,event,true);
	        		return;
	        	}
	        }
	        else if (Util.isLeftButton(event) == true)
	        {
				// A left double click calls doubleClickListener with a null event, so that
				// listener must not use its argument. A right release with no menu attached does
				// nothing.
				if (event.getClickCount() == 2)
				{
				   // double click
		           owner.doubleClickListener.actionPerformed(null);	
				}   
			}
        }
		
	
	}
        
}
