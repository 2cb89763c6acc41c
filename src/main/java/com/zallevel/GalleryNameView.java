/*
 * Shows the gallery as a sortable list: nv, built in the constructor, draws the rows, and a row of
 * four header buttons re-sorts GalleryList's array by name, domain, date or category. A header
 * click reaches HeaderListener, which calls setSortBy; that picks the key and direction, sorts,
 * and repaints nv. refresh reloads GalleryList and re-sorts with the current key and direction
 * before handing the list to nv. The header panel, its buttons and their listener are static, so
 * every instance shares one header.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

  /**
   * view for full list
   **/
  class GalleryNameView extends GalleryView
  {
	/**
	 * Read once when the class loads, from the "Gallery.row.name.height" property; shared by all
	 * instances and returned by getUnitHeight.
	 */
	private static int  rowHeight = 
	    Util.propInt( "Gallery.row.name.height" );
	private RNameView    nv = null;
	private static Panel header = null;
	static SizedButton    nameButton   = new SizedButton("Name");
	static SizedButton    domainButton = new SizedButton("Domain");
	static SizedButton    dateButton   = new SizedButton("Date");
	static SizedButton    catButton    = new SizedButton("Category");
	private static HeaderListener hl = null;
	private int    sortBy    = 0;
	/**
	 * Starts true; setSortBy flips it when the same key is chosen again and resets it to true on a
	 * new key.
	 */
	private boolean descending = true;
	class HeaderListener implements ActionListener
	{
	  HeaderListener() {}
	  public void actionPerformed( ActionEvent ev )
	  {
	    // The wait cursor goes on the enclosing window and the previous cursor is restored after
	    // sorting; with no window, sorting runs with no cursor change. A source that matches none
	    // of the four buttons sorts nothing.
	    Component window = Util.getWindow( GalleryNameView.this );
	    java.awt.Cursor cursor = null;
	    if ( window != null )
	    {
	      cursor = window.getCursor();
	      window.setCursor( Cursors.waitCursor );
	    }
	    if ( ev.getSource() == dateButton )
	    {
	      setSortBy( Gallery.DATE_VIEW );
	    }
	    else if ( ev.getSource() == nameButton )
	    {
	      setSortBy( Gallery.NAME_VIEW );
	    }
	    else if ( ev.getSource() == catButton )
	    {
	      setSortBy( Gallery.TYPE_VIEW );
	    }
	    else if ( ev.getSource() == domainButton )
	    {
	      setSortBy( Gallery.DOMAIN_VIEW );
	    }
	    if ( window != null )
	    {
	    	window.setCursor( cursor );
	    }
	  }
	}

	/**
	 * The first call builds the shared panel, and its button widths come from nv, so nv must
	 * already exist, which the constructor ensures. Later calls, possibly from another instance,
	 * move the single listener to a new HeaderListener bound to the calling instance, so header
	 * clicks sort that instance's list and not an earlier one's.
	 */
	public Panel getHeader() 
	{
	  if ( header == null )
	  {
		header = new BorderPanel();
		header.setLayout
		  ( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
		nameButton.setPreferredSize
		  ( nv.domainColumn, 25 );
                hl = new HeaderListener();
		nameButton.addActionListener( hl );
		header.add( nameButton );

		domainButton.setPreferredSize
		  ( nv.domainWidth, 25 );
		domainButton.addActionListener( hl );
		header.add( domainButton, 1 );

		dateButton.setPreferredSize
		  ( nv.dateWidth, 25 );
		dateButton.addActionListener( hl );
		header.add( dateButton, 2 );

		catButton.setPreferredSize
		  ( nv.catWidth, 25 );
		catButton.addActionListener( hl );
		header.add( catButton, 3 );
	  }
	  else
	  {
	    // Removing the old listener first keeps each button from firing two listeners.
	    nameButton.removeActionListener( hl );
	    domainButton.removeActionListener( hl );
	    dateButton.removeActionListener( hl );
	    catButton.removeActionListener( hl );
	    hl = new HeaderListener();
	    nameButton.addActionListener( hl );
	    domainButton.addActionListener( hl );
	    dateButton.addActionListener( hl );
	    catButton.addActionListener( hl );
	  } 
	  return header;
	}

	public void invalidate()
	{ 
	  super.invalidate(); 
	}
	
	/**
	 * a listener for our gallery names
	 **/
	static public class ListListener implements ActionListener
	{
	  public void actionPerformed( ActionEvent ev )
	  {
		System.out.println( "list=" + ev.getSource() );
	  }
	}
	
	public GalleryNameView( ActionListener l )
	{
	  setLayout( new BorderLayout() );
	  setDoubleBuffered( true );
	  nv     = new RNameView();
	  nv.setRowHeight( rowHeight );
	  nv.addActionListener( l );
	  nv.setBackground(java.awt.Color.white);
	  add( nv, "Center" );
	}
	
	// seq is the Gallery view type: by category, name, date or domain
	private GalleryFile[] sort( GalleryFile[] list, 
		int seq, boolean descending )
	{
	  // A seq matching none of the four view types leaves the list in its current order.
	  switch( seq )
	  {
	    case Gallery.TYPE_VIEW:
	      Util.sort( list, new GalleryFile.CatCompare(), descending );
	      break;
	    case Gallery.NAME_VIEW:
	    Util.sort( list, new GalleryFile.NameCompare(), descending );
	      break;
	    case Gallery.DATE_VIEW:
	      Util.sort( list, new GalleryFile.DateCompare(), descending );
	      break;
	    case Gallery.DOMAIN_VIEW:
	      Util.sort( list, new GalleryFile.DomainCompare(), descending );
	      break;
	  }
	  // The same array reference that came in is returned.
	  return list;
	}

	private static String[] fileFilter( String[] list )
	{
	  // The first pass copies matching names into an array sized for the worst case, and the
	  // second trims it. For example, five names with two snippet files give count 2 and a
	  // two-element result; an empty input gives an empty array.
	  String[] out = new String[ list.length ];
	  int count=0;
	  for( int i=0; i<list.length; i++ )
	  {
	    if ( Util.isSnippetFile( list[i] ) )
	    {
	      out[ count ] = list[ i ];
	      count++;
	    }
	  }
	  String[] newOut = new String[ count ];
	  for( int i=0; i<count; i++ )
	  { newOut[ i ] = out[ i ]; }
	  return newOut;
	}
	
	public void setSortBy( int sortBy )
	{
	  GalleryFile[] list = GalleryList.getList();
	  // For example, sorted by name descending, a second name click gives name ascending; a date
	  // click then gives date descending.
	  if ( this.sortBy == sortBy )
	  { descending = ! descending; }
	  else
	  { this.sortBy = sortBy; descending = true; }
	  sort( list, sortBy, descending );
	  nv.invalidate();
	  nv.repaint();
	}
	
	protected void finalize()
	{
	  nv = null;
	}
	
	public int getUnitHeight()
	{
	  return rowHeight;
	}
	
	static public boolean viewAvailable()
	{
	  return true;
	}

	public Dimension getPreferredSize()
	{
	  // Asking for the preferred size also resizes this view to nv's preferred size.
	  Dimension dim = nv.getPreferredSize();
	  setSize( dim );
	  return dim;
	}
	
	public void refresh()
	{
	  GalleryList.refresh();
	  // Unlike setSortBy, this keeps the current direction.
	  sort( GalleryList.getList(), sortBy, descending );
	  nv.setList();
	}

  }
