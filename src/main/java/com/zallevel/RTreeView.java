/*
 * Draws a collapsible tree of RNode objects on an AWT canvas, one row per visible node, each with
 * a plus/minus or node marker, an icon and a text label from a renderer. Painting, width
 * calculation, row counting and row-to-node lookup all walk the expanded nodes in the same
 * depth-first order, sharing the static row, indent, width and rowCnt counters, so a pixel row can
 * be mapped back to its node by counting. Mouse presses select a node, releases confirm it, fire
 * an ActionEvent for a leaf and expand or collapse a folder while adjusting the enclosing scroll
 * pane. Mouse motion shows a tool tip with a leaf's description. When double-buffered, the whole
 * tree is drawn once into an offscreen image that is reused until invalidation or a selection
 * change discards it.
 */
package com.zallevel;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.Hashtable;

/**
 * collapsable node tree class
 */

class RTreeView extends Canvas {
  /**
   * Property keys resolved once per class load; the matching icons below are loaded from the user
   * directory's image folder.
   */
  private static String plusGif    = Util.prop("Gallery.plus.gif");
  private static String minusGif   = Util.prop("Gallery.minus.gif");
  private static String nodeGif    = Util.prop("Gallery.node.gif");
  private static String selNodeGif = Util.prop("Gallery.selNode.gif");

  RNode               node            = null;
  /**
   * True while preferredSize holds a valid result; invalidate clears it so the next layout
   * recomputes the tree's size.
   */
  private boolean     sizeCached      = false;
  boolean             showRoot        = false;
  private Dimension   preferredSize   = new Dimension();
  RNodeRenderer       nr              = null;
  /**
   * Leaves room at indent zero for the plus/minus marker, which paintNode draws to the left of
   * each node's icon.
   */
  int                 leftMargin      = RTreeView.plusIcon.getWidth()+4;
  ActionListener      al              = null;
  /**
   * Static, so setRowHeight changes the row height for every tree; mouse hit-testing divides by
   * the same value.
   */
  static int          height          = 22;
  /**
   * indent, row, width and rowCnt are static traversal counters shared by all instances; each
   * recursive walk resets them when it starts at a parentless node.
   */
  private static int  indent          = 0;  
  private static int  row             = 0;  
  private static int  tab             = 24; 
  private Container   holder          = new Panel(null);
  private int         base            = 0;
  private final int   DEFAULT         = -2;
  private static int  width           = 100;
  private static int  rowCnt          = 0;
  static boolean      doubleBuffered  = true;

  /**
   * Full-tree image reused by paint; setting it to null forces the next paint to redraw every
   * node.
   */
  private Image       offscreen       = null; 

  private static String leafGif       = Util.prop("Gallery.leaf.gif");
  private static String selLeafGif    = Util.prop("Gallery.selLeaf.gif");
  private static String folderGif     = Util.prop("Gallery.folder.gif");
  private static String openFolderGif = Util.prop("Gallery.openFolder.gif");

  static RImage selLeafIcon   = Util.makeLocalIcon(selLeafGif);     
  static RImage leafIcon      = Util.makeLocalIcon(leafGif);   
  static RImage folderIcon    = Util.makeLocalIcon(folderGif);     
  static RImage openFolderIcon = Util.makeLocalIcon(openFolderGif);   
  private static RImage selNodeIcon    = Util.makeLocalIcon(Util.userDir() + "/" + Paths.imageDir,selNodeGif);     
  private static RImage nodeIcon       = Util.makeLocalIcon(Util.userDir() + "/" + Paths.imageDir,nodeGif);    
  private static RImage plusIcon       = Util.makeLocalIcon(Util.userDir() + "/" + Paths.imageDir,plusGif);     
  private static RImage minusIcon      = Util.makeLocalIcon(Util.userDir() + "/" + Paths.imageDir,minusGif);     

  ToolTip tip   = new ToolTip("",this,true);
  /**
   * Last node whose tip was shown, so repeated moves over the same row do not re-display it.
   */
  RNode lastOver = null;   
  private ScrollPane sp = null;

  

  /**
   * Sets the tree row height
   */

  public void setRowHeight(int h) {
    height = h;
  }

  public void invalidate() {
    super.invalidate();
    sizeCached = false;
    // Without a buffer there is nothing to discard, so only the size cache is reset.
    if (offscreen == null) {
      return;
    }
    if (doubleBuffered) {
      offscreen = null; 
    }
  }

  /**
   * gets the scrollpane parent container
   */

  ScrollPane getScrollPane() {
    if (sp != null) {
      return sp;
    }
    // The tree must sit inside a Gallery; the first child of that Gallery is taken as the scroll
    // pane and cached only if it really is one.
    Component c = getParent().getParent();
    while (! (c instanceof Gallery)) {
      c = c.getParent();
    }   
    c  = (Container)((Gallery)c).getComponent(0);
    if (c instanceof ScrollPane) {
      sp = (ScrollPane)c;
    }
    return sp;
  }

  /***********************
   * RTreeView Constructor
   ************************/

  public RTreeView(RNode node) {
    this.node = node;                        
    nr        = new DefaultRenderer(false);
    base      = getLocation().y; 
    addMouseListener(new TreeMouseListener(this));
    addMouseMotionListener(new TreeTipListener(this));
    // Expands the root so its children are visible on first paint.
    setOpenNodes();
    tip.setDelay(1000);
  }

  

  /**
   * Recursively drawes each node label and icon. First call from paint
    */

  public void paintNode(Graphics g,RNode n) {
    paintNode(g,n,true,DEFAULT,DEFAULT);
  }

  /**   
   * Recursively drawes each node label and icon. First call from paint
   */
                                     
  public void paintNode(Graphics g,RNode n,
                               boolean recurse, int r, int col) {
                                           
    // DEFAULT means continue from the shared counters of the ongoing walk; explicit values let a
    // single node be repainted at its stored position.
    row    = (r != DEFAULT)? r : row;
    indent = (col != DEFAULT)? col : indent;
    int x = 0, y = 0; 

    if (n.getParent() == null) {
      // Starting at -1 when the root is hidden makes the root's row invisible and its first child
      // land on row 0.
      row    = showRoot? 0 : -1;
      indent = 0;              
    }

    // Horizontal position grows by tab pixels per level; with the root hidden and tab 24, a root
    // child sits at leftMargin and a grandchild at leftMargin+24.
    x = leftMargin + (showRoot? indent : indent-1) * tab;
    y = row * height;
  
    int oldRow = row;
    // The row counter is advanced before recursing so children take the following rows, although
    // this node itself is painted after them at oldRow.
    row++;
    if ((recurse) &&
        n.isExpanded()) {
      int cnt = n.getChildCount();
      indent++;
      for (int k = 0; k < cnt; k++) {
        RNode c = n.getChild(k);
        paintNode(g,c);
      }
      indent--;
    }                                  

    // Fetch the proper leaf or folder icon images for this node 

    RImage im = nr.getNodeImage(n);

    // Centers the icon vertically; a 22 pixel row with a 16 pixel icon gives a 3 pixel offset.
    int delta = (height-im.getHeight())/2;          

    // Only visible rows get their icon and label painted

    if (oldRow > -1) {   
      im.paint(g,x,y+delta);

      // Fetch the proper leaf or folder label raster image text for this node 

      RLabel l = nr.getNodeLabel(n);
                               
      // 2 pixels between icon and label

      g.clearRect(x+im.getWidth()+2,y,width,height); 
      // Clears a strip as wide as the last computed tree width before drawing the label, so a
      // repaint after a selection change does not overlay the old text.
      l.paint(g,x+im.getWidth()+2,y+(height/3)); 
    }

    // Remembering row and column lets the mouse listener repaint just this node later without a
    // full walk.
    n.row = (short)oldRow;
    n.col = (short)indent;

    // The marker sits 2 pixels left of the icon; nodes with children show minus when expanded and
    // plus when collapsed, leaves show the selected or plain node marker.
    delta = (height-minusIcon.getHeight())/2; // both plus and minus same height
    if (n.hasChildren()) {
      if (n.isExpanded()) {                                            
        minusIcon.paint(g,x-minusIcon.getWidth()-2,y+delta);
        return;
      } else {
        plusIcon.paint(g,x-plusIcon.getWidth()-2,y+delta);
        return;
      }
    } else if (n.isSelected()) {
      selNodeIcon.paint(g,x-nodeIcon.getWidth()-2,y+delta);
      return;
    }
    nodeIcon.paint(g,x-nodeIcon.getWidth()-2,y+delta);
  }

  /**
   * Recursively count expanded nodes to the selected endpoint
   */

  public RNode getNode(RNode node,int idx) {
    // Counting starts at 0 for the root, so idx 0 is the root itself and idx 1 the first visible
    // child, regardless of showRoot; callers add 1 when the root is hidden.
    if (node.getParent() == null) {
      rowCnt = 0;
    }
    if (idx == rowCnt) {
      return node;
    }
    // Every visited node consumes one index; collapsed subtrees are skipped entirely, matching the
    // rows paintNode assigns. A null result means idx is past the last visible row.
    rowCnt++;
    RNode n = null;
    if (node.isExpanded()) {
      int cnt = node.getChildCount();
      for (int i = 0; i < cnt; i++) {    
        n = getNode(node.getChild(i),idx);
        if (n != null) {
          return n;
        }
      }
      return null; // in case end of list hit
    }
    return null;
  }

  

  /**  
   * Refresh the tree and its contents
   */

  public void paint(Graphics g) {       
    if (doubleBuffered) {
      if (offscreen == null) {
        Dimension d = getSize();
        // The buffer is sized to the canvas when created and kept until invalidate or a selection
        // change drops it.
        offscreen = createImage(d.width,d.height);
        Graphics og = offscreen.getGraphics();
        og.setClip(0,0,d.width,d.height);
        // Clipping to the image bounds keeps drawing limited to the buffer area.
        paintNode(og,node);
      }
      g.drawImage(offscreen,0,0,null);
      return;
    }
    paintNode(g,node);
  }

  /**
   * Tells the tree whether to show the root tree node
   */

  public void showRoot(boolean show) {
    showRoot = show; 
  }

  /**
   * setTree - sets and resets the tree root node.
   */

  public void setTree(RNode node) {
    // Assigning the new root invalidates the cached size and buffer, then expands the new root.
    this.node = null;
    this.node = node;

    invalidate();            

    // Set the new data's expansion display

    setOpenNodes();    
  }                                 

  /**
   * Gets tree.      
   */

  public RNode getTree() {
    return node;      
  }

  /**                                           
   * requests repaint
   */

  public void update(Graphics g) {
    if (doubleBuffered) {
      // Calling paint directly skips the default background clear, which would otherwise flash
      // before the buffer is copied.
      paint(g);                      
    } else {
      super.update(g);
    }
  }                                 

  /**                                           
   * counts expanded nodes
   */

  public int countRows(RNode node) {
    if (node.getParent() == null) {
      rowCnt = 0;
    }
    // Counts the node itself plus all visible descendants; a hidden root with three expanded
    // children gives rowCnt 4 and a result of 3.
    rowCnt++;
    if (node.isExpanded()) {
      int cnt = node.getChildCount();
      for (int i = 0; i < cnt; i++) {    
        countRows(node.getChild(i));        
      }
    }
    return (showRoot)? rowCnt : rowCnt-1;
  }
  
  /**
   * adds listener
   */

  public void addActionListener(ActionListener al) {
    this.al = al;
  }

  /**
   * Displays the root node expanded.
   */

  public void setOpenNodes() {
    node.setExpanded(true);
  }

  protected void finalize() {
    node            = null;
    preferredSize   = null;
    nr              = null;
    al              = null;
  }
  
  /**
   * tree needs to know its total space requirements
   * @see Canvas.getPreferredSize()
   * i.e., the enclosing rectangle
   */

  public Dimension getPreferredSize() {
    if (sizeCached) {
      return preferredSize;
    }
    if (node == null) {
      return getMinimumSize();
    }
    // The width walk covers every visible label; 4 extra pixels give a right margin, and the
    // height is the visible row count times the row height.
    preferredSize.width  = calcWidth(node,true) + 4;  // 4 margin;
    preferredSize.height = countRows(node) * height;  
    sizeCached = true;           
    return preferredSize;
  }

  /**                                                                          
   * @see Canvas.getMinimumSize()
   */ 

  public Dimension getMinimumSize() { 
    // Used when there is no tree, and as a fixed 15 by 15 minimum otherwise.
    return new Dimension(15,15);
  }

  /**                                                                                                    
   * Sets the node renderer
   */
                                      
  public void addRenderer(RNodeRenderer nr) {                     
    this.nr = null;
    this.nr = nr;
  }

  /**
   * Recursively finds width
    */

  public int calcWidth(RNode n,boolean recurse) {
    int x = 0; 

    if (n.getParent() == null) {
      indent = 0;
      width  = 0;       
    } else {                 
      // Uses the same x formula as paintNode, so the widest row measured here matches the one
      // drawn.
      x = leftMargin + (showRoot? indent : indent-1) * tab;
      
      // Fetch the proper leaf or folder icon images for this node 

      RImage im = nr.getNodeImage(n);                               

      // Fetch the proper leaf or folder label raster image text for this node 

      RLabel l = nr.getNodeLabel(n);
      // Keeps the running maximum of icon right edge plus label width across the walk; only
      // non-root nodes contribute.
      width = Math.max(width,x+im.getWidth()+l.getPreferredSize().width);
    }

    if ((recurse) &&
        n.isExpanded()) {
      int cnt = n.getChildCount();
      indent++;
      for (int k = 0; k < cnt; k++) {
        RNode c = n.getChild(k);
        calcWidth(c,true);
      }
      indent--;
    }
    return width;
  }  


  /**
   * Creates default node renderer to display icons and node labels
   */

  class DefaultRenderer implements RNodeRenderer {
    /**
     * When caching, the first icon chosen for a path is kept, so later selection or expansion
     * changes do not alter that node's icon.
     */
    private boolean cached   = false; 
    private Hashtable cache  = null;
    private RLabel lbl       = null;

    /**
     * returns proper leaf or folder graphics for the node
     */
                                             
    public RImage getNodeImage(RNode n) {
      // A custom label image is looked up beside the node's name under the user directory: name
      // plus "Lbl.gif" for a leaf, the gallery label file inside the folder for a directory.
      String path = Util.userDir() + "/" + n.getFullName(); 
      RImage i    = null;
      String lblImage = null; 

      if (n.isLeaf()) {
        lblImage = path + "Lbl.gif";
        if (cached) {
          i = (RImage)cache.get(lblImage);
        }   
        if (i == null) {
          // Without a custom image a leaf falls back to the selected or plain leaf icon and a
          // folder to the open or closed folder icon.
          if (new File(lblImage).exists()) {            
            i = new RImage(lblImage);
          } else if (n.isSelected()) {
            i = selLeafIcon;
          } else {
            i = leafIcon; 
          }
          if (cached) {
            cache.put(lblImage,i);
          }
        }
      } else { // folder case               
        lblImage = path + "/" + Gallery.dirLabelName;
        if (cached) {
          i = (RImage)cache.get(lblImage);
        }
        if (i == null) {
          if (new File(lblImage).exists()) {
            i = new RImage(lblImage);
          } else if (n.isExpanded()) {
            i = openFolderIcon; 
          } else {
            i = folderIcon;             
          }
          if (cached) {
            cache.put(lblImage,i);
          }
        }   
      }         
      return i;
    }

    /**
     * returns node label
     */

    public RLabel getNodeLabel(RNode n) {
      // One RLabel instance is reused and retargeted for each node, so a caller must finish
      // painting or measuring it before asking for the next label.
      if (lbl == null) {
        lbl = new RLabel(getNodeName(n)); 
      } else {
        lbl.setText(getNodeName(n)); 
      }
      if (n.isSelected()) {
        lbl.setFont(FontProp.getBoldFont());
      } else {
        lbl.setFont(FontProp.getDefaultFont());
      }
      lbl.setForeground(Color.black);
      return lbl;
    }

    /**
     * If true, save graphics for improved performance will result in no
     * marking or resetting of files.
     */

    public DefaultRenderer(boolean cached) {
      // Caching is off unless requested; the tree constructs its renderer with caching disabled.
      this.cached =  false;
      cache       = null;
      lbl         = null;
      if (cached) {
        this.cached = true;
        cache = new Hashtable();
      }
    }
    
    /**
     * returns node descripton
     */

    public String getNodeDesc(RNode n) {
      // A description comes from a text file named after the node with "DSC.txt" appended; if the
      // file is absent or cannot be read, the display name is used.
      String s = n.getAbsoluteFullName() +
                "DSC.txt";
      File f = new File(s);
      if (f.isFile()) {
        try {
          return Util.getLocalString(f);         
        } catch(Exception e) {
          return getNodeName(n);         
        }
      } else {
        return getNodeName(n);         
      }
    }


    public void clearCache() {
      // Clearing only matters in caching mode, where it lets icons pick up the nodes' current
      // state again.
      if (cached) {
        cache.clear(); 
      }
    }

    /**
     * returns node name to be displayed
     */

    public String getNodeName(RNode n) {
      String node = n.getName();
      // Underscores become spaces, so "my_photo" is shown as "my photo".
      return node.replace('_',' '); // spaces for label
    }
  }

  /**
   * performs necessary actions for the respective user mouse clicks and
   * releases.
   */

  static class TreeMouseListener extends MouseAdapter {
    RNode               selected  = null;  // tree highlighted node
    RNode               pressed   = null;  // pressed node
    final RTreeView tree;

    /**
     * highlights the pressed node
     * @see MouseAdapter.mousePressed(MouseEvent e)
     */

    public void mousePressed(MouseEvent e) {
      RNode n = null;
      int y   = e.getY();
      // Converts the click's y to a node index: with 22 pixel rows and the root hidden, y=30 is
      // screen row 1, which is index 2 in getNode's count.
      int idx = (tree.showRoot) ? y / tree.height : y / tree.height + 1;
      n = tree.getNode(tree.node,idx);

      if (n == null) {
        return;
      }
      pressed = n;

      if (e.getClickCount() == 1) {
        if (selected != null) {
          selected.setSelected(false);
          // The old and new selections are drawn straight onto the screen at their stored
          // positions without recursion; the buffer is then dropped so the next full paint
          // reflects the change.
          tree.paintNode(tree.getGraphics(),selected,false,selected.row,selected.col);
        }
        pressed.setSelected(true);
        tree.paintNode(tree.getGraphics(),pressed,false,pressed.row,pressed.col);
        tree.offscreen = null;  // the buffer is redrawn with the new selection
      }
    }

    TreeMouseListener(RTreeView tree) {
      this.tree = tree;
    }                     


    /**  
     * @see MouseAdapter.mouseReleased(MouseEvent e)
     */

    public void mouseReleased(MouseEvent e) {
      RNode n = null;
      int y   = e.getY();
      int idx = (tree.showRoot) ? y / tree.height : y / tree.height + 1;
      // Releasing with no tree loaded does nothing.
      if (tree.node == null) {
        return;
      }
      n = tree.getNode(tree.node,idx);
      
      if (n == null) {
        return;
      }
      if (pressed == null) {
        return;
      }

      // Releasing over a different node than was pressed cancels the press: the pressed node is
      // unselected and the previous selection restored.
      if (n != pressed) {
        pressed.setSelected(false);
        tree.paintNode(tree.getGraphics(),pressed,false,pressed.row,pressed.col);
        if (selected != null) {
          selected.setSelected(true);
          tree.paintNode(tree.getGraphics(),selected,false,selected.row,selected.col);
        }
        tree.offscreen = null;
        return;
      }

      // Only a single-click release on a leaf fires the listener, with the node as the event
      // source and "RTreeView" as the command.
      if (e.getClickCount() == 1) {
        selected = pressed;
        if ((tree.al != null) &&
            n.isLeaf()) 
        {
          ActionEvent ae = new ActionEvent(n,ActionEvent.ACTION_PERFORMED,
                                           "RTreeView");
          tree.al.actionPerformed(ae);
          ae = null;
        }
      } 

      // Folders expand or collapse on release, passing the click count so a double click expands
      // the whole subtree.
      if (! n.isLeaf()) {
        expand(n,y,e.getClickCount());
      }
    }

    private void expand(RNode n,int y,int clickCount) {
      Cursor oc = tree.getCursor();
      tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Double click expands every descendant; a single click toggles just this node.
      if (clickCount == 2) {
        n.expandAll();
      } else {
        n.setExpanded(! n.isExpanded());
      }
      ScrollPane sp = tree.getScrollPane();

      // Invalidating the tree (and so its window) lets the scroll pane pick up the tree's new
      // preferred size.
      tree.invalidate();
      Util.getWindow(tree).validate();

      if (sp != null) {          
        Point scrollPt  = sp.getScrollPosition();
        Dimension scrollD = sp.getViewportSize();
        int children = n.getChildCount();
        if (n.isExpanded()) { // expand node - down arrow
          // If the newly shown children reach below the viewport, it scrolls down; with 22 pixel
          // rows, a 220 pixel viewport, the click 176 pixels below the view top and 5 children,
          // deltaj is 5-((220-176+11)/22)+1 = 4, so the view scrolls 88 pixels.
          if (y - scrollPt.y + (children * tree.height) > scrollD.height) {
            int deltaj = children - 
                         ((scrollD.height - (y - scrollPt.y) + (tree.height/2))
                           / tree.height) + 1;           
            scrollPt.y = scrollPt.y + deltaj*tree.height;
            sp.setScrollPosition(scrollPt);
          }                           
        } else { // collapse node
          // Only collapsing the youngest node pulls the view up by the rows left below the click;
          // in the example above that is (220-176+11)/22 = 2 rows, 44 pixels, clamped at 0.
          if (n.isYoungest()) {
            int deltaj = (scrollD.height - (y - scrollPt.y) + (tree.height/2)) / tree.height;
            scrollPt.y = scrollPt.y - deltaj*tree.height; 
            if (scrollPt.y < 0) {
              scrollPt.y = 0;
            }
            if (scrollPt.y >= 0) {
              sp.setScrollPosition(scrollPt);
            }
          }
        }                        
        sp.invalidate();
        sp.validate();
      }


      // Repainting after validation draws the tree with its new rows and the scroll position
      // already applied; the wait cursor is restored last.
      tree.repaint();
      tree.invalidate();
      tree.validate();
      tree.setCursor(oc);
    }

    /**
     * resets tool tip when visible and mouse exits visibility
     * @see MouseAdapter.mouseExited(MouseEvent e)
     */

    public void mouseExited(MouseEvent e) {
      // Clearing lastOver lets the tip reappear when the pointer comes back to the same node.
      tree.tip.remove();
      tree.lastOver = null;
    }
  }




  /**
   * shows tool tips for the tree's leaf nodes
   */

  static class TreeTipListener extends MouseMotionAdapter {
    private boolean tipSet  = false;
    final RTreeView tree;

    TreeTipListener(RTreeView tree) {
      this.tree = tree;
    }

    /**       
     * Performs the various tip and tip mouseovers.
     */

    public void mouseMoved(MouseEvent e) {    
      int x = e.getX();
      int y = e.getY();
      RNode n = null;

      // y2 is the top of the hovered row in both modes, so y=30 with 22 pixel rows gives 22; x2
      // places the tip a fixed 20 pixels beyond the scroll pane's preferred width less the left
      // margin.
      int idx = (tree.showRoot) ? y / tree.height : y / tree.height + 1;
      int y2 = (tree.showRoot)? idx*tree.height : (idx-1)*tree.height;
      int x2 = tree.getScrollPane().getPreferredSize().width - tree.leftMargin + 20;
      n = tree.getNode(tree.node,idx);

      // Tip offsets are set once, on the first mouse move.
      if (! tipSet) {
        tree.tip.setOffsets(0,1,0);
        tipSet = true;
      }

      if ((n == null) ||
          (n == tree.lastOver)) {
        return;
      }

      // Only leaves get a tip, showing their description; moving onto a folder hides any tip.
      if (n.isLeaf()) {
        tree.tip.setTip(tree.nr.getNodeDesc(n));
        tree.tip.display(x2,y2);
        tree.lastOver = n;
        return;
      }
      tree.tip.remove();
      tree.lastOver = null;
    }
  }
}
