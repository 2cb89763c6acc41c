/*
 * Builds a tree of RNode objects from a directory for a tree view of the gallery, shown through
 * tv. buildTree(File) walks the directory recursively: each subdirectory becomes a child node
 * unless its name contains the help file name, and each ".snipdef" file becomes a leaf named
 * without that extension. viewAvailable reports false and refresh does nothing.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

  /**
   * tree view of the gallery
   **/
  class GalleryTreeView extends GalleryView
  {
	private static int  rowHeight = Util.propInt( "Gallery.row.height" );
	private RTreeView   tv = null;
        /**
         * Read from the "Help.fileName" property when the class loads.
         */
        private static String helpFile = Util.prop( "Help.fileName" );
	
	/**
	 * a listener for our gallery names
	 **/
	static public class TreeListener implements ActionListener
	{
	  public void actionPerformed( ActionEvent ev )
	  {
		System.out.println( "node=" + ev.getSource() );
	  }
	}

	public void invalidate()
	{ super.invalidate(); }
	
	public GalleryTreeView( ActionListener l )
	{
	  setLayout( new BorderLayout() );
	  setDoubleBuffered( true );
	  GalleryList.length();
	  tv = new RTreeView( buildTree() );
	  tv.setRowHeight( rowHeight );
	  tv.addActionListener( l );
	  tv.setBackground(java.awt.Color.white);
	  add( tv, "Center" );
	}
	
        private static RNode buildTree( File directory )
        {
          // A path that is not a directory comes back as a single node with no children.
          RNode list = new RNode( directory.getName() );
          if ( directory.isDirectory() )
          {
            String[] files = directory.list();
	    // Sorting the names first gives sibling nodes in the order Util.sortStrings leaves them.
	    Util.sortStrings( files );
            for( int i=0; i<files.length; i++ )
            { 
              File file = new File( directory, files[i] );
              if ( file.isDirectory() )
              {
                // This is a substring test, so any directory whose name contains the help file
                // name is skipped with everything under it.
                if (
                  file.getName().indexOf( helpFile ) < 0 
                )
                {
                  list.add( buildTree( file ) ); 
                }
              }
              else
              {
                String id = fileFilter( file.getName() );
                if ( id != null ) { list.add( new RNode(id) ); }
              }
            }
          }
          return list;
        }

        private static RNode buildTree()
        {
          return null;
        }

        private static void rebuildTree( RNode tree, RNode newTree )
        {
          tree.sync( newTree );
        }

        private static String fileFilter( String file )
        {
          String name = file;
          String result = null;
          // The suffix test ignores case but the cut is made on the original name, so
          // "Buttons.SnipDef" gives "Buttons"; any other name gives null and adds no node.
          name = name.toLowerCase();
          if ( name.endsWith( ".snipdef" ) )
          { result = file.substring( 0, file.length()
            - ".snipdef".length() ); }
          return result;
        }

	protected void finalize()
	{
	  tv = null;
	}
	
	public int getUnitHeight()
	{
	  return rowHeight;
	}
	
	static public boolean viewAvailable()
	{
	  return false;
	}

	public Dimension getPreferredSize()
	{
	  Dimension dim = tv.getPreferredSize();
	  setSize( dim );
	  return dim;
	}
	
	public void refresh()
	{
	}

  }
