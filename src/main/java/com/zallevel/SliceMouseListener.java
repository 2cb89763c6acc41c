/*
 * Shows a row of buttons at the top of a slice while the mouse hovers in a narrow band there, and
 * removes it when the mouse moves away or leaves the slice. mouseMoved and the nested exit handler
 * share the panelUp flag, so the panel is added or removed only when that flag changes. Each
 * change is followed by validate. The nested panel can offer back and forward for browser slices
 * plus link and print, forwarding clicks to the slice; this listener builds it without back and
 * forward.
 */
package com.zallevel;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/*
** This Listener manages the slice's mouse movement.  When the mouse is
** near the top of a slice a button panel is shown offering additional options.
*/
class SliceMouseListener implements MouseMotionListener
{	
	private ActionListener actionListener = null;
	/**
	 * The slice whose top edge is watched; the panel buttons act on it.
	 */
	Slice slice = null;
	/**
	 * True while the button panel is attached; MyMouseListener reads and clears it when the mouse
	 * exits.
	 */
	boolean panelUp =  false;
	
	//Vertical band near the top of the slice in which the panel is shown
	
	private int ACTIVE_AREA_UP = 24;
	/**
	 * The band is exclusive at both ends, so y from 5 to 23 shows the panel.
	 */
	private int ACTIVE_AREA_DOWN = 4;
	
	//Hides the panel when the mouse leaves the slice
	private MouseListener myListener = null;
	
	private SliceButtonPanel buttonPanel = null;
	
	/**
	 * Loaded once when the class loads and shared by every panel; each RButton takes its own group
	 * of four images.
	 */
	static RImage backImg = new RImage(Paths.imageDir + "/back.gif");
	static RImage backOverImg = new RImage(Paths.imageDir + "/backHot.gif");
	static RImage backDownImg = new RImage(Paths.imageDir + "/backDown.gif");
	static RImage backDisImg = new RImage(Paths.imageDir + "/backDis.gif");
	
	static RImage forwardImg = new RImage(Paths.imageDir + "/forward.gif");
	static RImage forwardOverImg = new RImage(Paths.imageDir + "/forwardHot.gif");
	static RImage forwardDownImg = new RImage(Paths.imageDir + "/forwardDown.gif");
	static RImage forwardDisImg = new RImage(Paths.imageDir + "/forwardDis.gif");
	
	static RImage earthImg = new RImage(Paths.imageDir + "/earth.gif");
	static RImage earthOverImg = new RImage(Paths.imageDir + "/earthHot.gif");
	static RImage earthDownImg = new RImage(Paths.imageDir + "/earthDown.gif");
	static RImage earthDisImg = new RImage(Paths.imageDir + "/earthDis.gif");
	
	public SliceMouseListener(Slice slice)
	{
		this.slice = slice;
		
		// Built once and reattached each time the mouse enters the band; canBrowse is false, so it
		// has no back or forward buttons.
		buttonPanel = new SliceButtonPanel(this, false);

		myListener = new MyMouseListener(this, "slice");
		// Listens on the slice's container so that leaving it hides the panel.
		slice.getContainer().addMouseListener(myListener);
	}
	
	/**
	 * Inside the band the panel is added once. Outside it, the panel is removed only at 24 or more
	 * or below 0. A y from 0 to 4 leaves the panel as it is: y = 2 neither shows nor hides it,
	 * while y = 30 hides it.
	 */
	public void mouseMoved(MouseEvent event)
	{
		if (event.getY() < ACTIVE_AREA_UP && event.getY() > ACTIVE_AREA_DOWN)
		{
			if (!panelUp)
			{
				slice.addButtonPanel(buttonPanel);

				// Relays out the slice so the added panel takes its place.
				slice.validate();
				panelUp = true;

			}
		}
		else if (panelUp && (event.getY() > ACTIVE_AREA_DOWN || event.getY() < 0))
		{
			//Hide the button panel
			slice.removeButtonPanel();
			slice.validate();
			panelUp = false;
		}
	}
	
	public void mouseDragged(MouseEvent e)
	{}
	
	class SliceButtonPanel extends BorderPanel
	{
		Button print = null;
		RButton back = null;
		RButton forward = null;
		RButton link = null;
		
		/**
		 * 	
		 * @param canBrowse If true, back and forward are displayed as well (for browser slice),
		 * 					otherwise (e.g. pics) only link and print are displayed.
		 */
		SliceButtonPanel(SliceMouseListener listener, boolean canBrowse)
		{
			// Buttons are laid out left to right. back and forward exist only when canBrowse is
			// true, which is why the setters below check for null.
			super(new FlowLayout(FlowLayout.LEFT));

			setBorder(BorderPanel.IN);
			
			if (canBrowse)
			{
				back = new RButton(backImg, backOverImg, backDownImg, backDisImg);
				back.addActionListener(new ButtonListener(back));
				add(back);
				
				forward = new RButton(forwardImg, forwardOverImg, forwardDownImg, forwardDisImg);
				forward.addActionListener(new ButtonListener(forward));
				add(forward);
			}
			
			link = new RButton(earthImg, earthOverImg, earthDownImg, earthDisImg);
			link.addActionListener(new ButtonListener(link));
			add(link);
			
			// Print is a plain AWT button with its own listener, unlike the image buttons.
			print = new Button("Print");
			print.addActionListener(new PrintButtonListener());
			add(print);
			
			if (canBrowse)
			{
				// With canBrowse the slice must be a StdHtmlSlice; its history sets the initial
				// enabled state of back and forward.
				setCanGoBack(((StdHtmlSlice)slice).canGoBack());
				setCanGoForward(((StdHtmlSlice)slice).canGoForward());
			}
		}
		
		void setCanGoBack(boolean flag)
		{
			if (back != null)
				back.setEnabled(flag);
		}
		
		void setLink(boolean flag)
		{
			if (link != null)
				link.setEnabled(flag);
		}
		
		void setCanGoForward(boolean flag)
		{
			if (forward != null)
				forward.setEnabled(flag);
		}
		
		class ButtonListener implements ActionListener
		{
			RButton button = null;
			
			ButtonListener(RButton b)
			{
				button = b;
			}
			
			/**
			 * Finds the clicked button by comparing it with the panel's fields; back and forward
			 * cast the slice to StdHtmlSlice.
			 */
			public void actionPerformed(ActionEvent e)
			{
				if (button.equals(back))
				{
					// Back was clicked
					((StdHtmlSlice)slice).goBack();
				}
				else if (button.equals(forward))
				{
					// Forward was clicked
					((StdHtmlSlice)slice).goForward();
				}
				else if (button.equals(link))
				{
					// Linker was clicked
					SliceMouseListener.this.slice.link();
				}
				else if (button.equals(print))
				{
					// Print was clicked
					SliceMouseListener.this.slice.print();
				}
			}
		}
		
		class PrintButtonListener implements ActionListener
		{
			PrintButtonListener()
			{	
			}

			public void actionPerformed(ActionEvent evt)
			{
				// Print was clicked
				SliceMouseListener.this.slice.print();
			}
		}
		
	}
	
	/**
	 * Static, so it reaches the listener's state through owner instead of an enclosing instance.
	 */
	static class MyMouseListener extends MouseAdapter
	{
		String label = null;
		final SliceMouseListener owner;
		
		MyMouseListener(SliceMouseListener sml, String label)
		{
			this.owner = sml;
			this.label = label;
		}

		/**
		 * Performs the same removal as mouseMoved, plus a repaint, when the mouse leaves the slice
		 * container. It then clears panelUp so the next entry into the band adds the panel again.
		 */
		public void mouseExited (MouseEvent event)
		{
			if (owner.panelUp)
			{
				owner.slice.removeButtonPanel();

				owner.slice.validate();
				owner.slice.repaint();
				owner.panelUp = false;
			}
		}
	}



}
