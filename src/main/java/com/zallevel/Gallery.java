/*
 * Main tab panel that shows the gallery in a scroll pane, through either a tree view or a sortable
 * name view. Picking an entry in either view calls openTree. openTree resolves the .snipdef path
 * and loads its parameters. It then builds the run schedule, the visibility schedule and the
 * parameter list, and shows them in a reusable setup dialog. The dialog's add or return button
 * records the entered values and calls addSnippet. addSnippet passes those same fields to the main
 * drawer and saves the configuration, so it relies on openTree having filled them first.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

/**
 * The "gallery panel" the main tab page that holds the gallery tree
 */
public class Gallery extends RPanel
{
  public static final String snippetLabelName = "Lbl.gif";
  public static final String dirLabelName = "DirLabel.gif";
  public static final String dirLabelNameLC = dirLabelName.toLowerCase();
  /**
   * View codes taken by setView: TYPE_VIEW, NAME_VIEW and DATE_VIEW share the name view with a
   * header, and any other code gets the tree view.
   */
  public static final int NO_VIEW = 0;
  public static final int TREE_VIEW = 1;
  public static final int TYPE_VIEW = 2;
  public static final int NAME_VIEW = 3;
  public static final int DATE_VIEW = 4;
  public static final int DOMAIN_VIEW = 5;

  /**
   * Supplies the drawer that receives snippets and the saveConfig call made after each addition.
   */
  private Snippet_Main main = null;
  /*
    * The property window that pops up when we set up a snippet prior to
    * installing it
    */
  Dialog configWin = null;

  /**
   * Starts at NO_VIEW, so the constructor's setView builds a view for any other type it is given.
   */
  private int viewType = NO_VIEW;
  private Panel header = null;
  private ScrollPane pane = null;
  private GalleryView view = null;
  /**
   * Set by the setup dialog's listener: true on deactivation, false on activation.
   */
  boolean minimized = true;
  /**
   * These five fields are filled by the latest openTree and read by addSnippet when the user
   * confirms.
   */
  private Schedule sched = null;
  private Schedule showSched = null;
  private ParamList setupParams = null;
  private String snippetFile = null;
  private PropTable snippetTable = null;
  SnippetSetupPanel ssp = null;


  public static String getRootDir(String whole)
  {
    // Returns the text before the last platform separator, falling back to the last '/', or the
    // whole string when neither is found. Example with '\' as separator: "a/b/c.snipdef" has no
    // '\', the '/' at index 3 is used, and the result is "a/b".
    int i = whole.lastIndexOf(File.separator);
    if (i < 0)
    {
      i = whole.lastIndexOf("/");
      if (i < 0)
      {
        return whole;
      }
    }
    return whole.substring(0, i);
  }

  private void makePropWindow(SnippetSetupPanel ssp, String title)
  {
    // The dialog is created once and reused; its contents are replaced on every call by the
    // removeAll below.
    if (configWin == null)
    {
      configWin = new Dialog(new Frame());
      configWin.setLayout(new BorderLayout());
      configWin.addWindowListener(
              new WindowAdapter()
      {
        public void windowDeactivated(WindowEvent e)
        {
          minimized = true;
        }

        public void windowClosing(WindowEvent e)
        {
          configWin.setVisible(false);
        }

        public void windowActivated(WindowEvent e)
        {
          minimized = false;
        }
      });
    }
    Container bp = new BorderPanel(new BorderLayout());
    /* Now add the parameter button */
    ButtonPanel bPanel3 = new ButtonPanel("gallery");
    bPanel3.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));
    // The button panel's listener records values and adds the snippet, or closes the dialog.
    bPanel3.addListener(0, new GalleryButtonListener());

    configWin.removeAll();
    bp.add(ssp, "Center");
    bp.add(bPanel3, "South");
    configWin.add(bp, "Center");

    configWin.setTitle(title);
    configWin.pack();
    configWin.setResizable(false);
    configWin.toFront();

    // Positions the dialog next to the enclosing window. Example: window x 100 and width 600,
    // dialog width 400, screen 0 to 1024. x = 701, but 701 + 400 > 1024, so it moves left to 100 -
    // 400 - 10 = -310. That is below 0, so it ends at 1024 - 400 = 624.
    Component c = Util.getWindow(this);
    int x = 0;
    int y = 0;
    if (c != null && c.isShowing())
    {
      // Get the location of the main frame
      Rectangle bounds = c.getBounds();
      Rectangle scrBounds = Screen.getBounds();
      // When bounds.x is -32000 the dialog is centred horizontally on the screen instead.
      if (bounds.x != -32000)
      {
        /*
        * Position the property window to the side of the main frame
        */
        x = bounds.x + bounds.width + 1;
      }
      else
      {
        /*
        * Center the window on the screen
        */
        x = scrBounds.x + (scrBounds.width - configWin.getPreferredSize().width) / 2;
      }
      // The edge corrections only apply when the dialog reports a positive preferred width.
      if (configWin.getPreferredSize().width > 0)
      {
        /*
        * If the window would be off the screen shift it to the left of the main frame
        */
        if (x + configWin.getPreferredSize().width > scrBounds.x + scrBounds.width)
        {
          x = bounds.x - configWin.getPreferredSize().width - 10;
        }
        ;
        /*
        * If that's off the screen too, put it all the way to the right of the screen
        */
        if (x < scrBounds.x)
        {
          x = scrBounds.x + scrBounds.width - configWin.getPreferredSize().width;
        }
        ;
      }
      // The top edge lines up with the enclosing window unless bounds.y is -32000.
      if (bounds.y != -32000)
      {
        y = bounds.y;
      }
      else
      {
        y = scrBounds.y + (scrBounds.height - configWin.getPreferredSize().width) / 2;
      }
    }
    else
    {
      // Without a showing enclosing window, the dialog goes to a fixed spot at (100, 100).
      x = 100;
      y = 100;
    }
    configWin.setLocation(x, y);
    configWin.show();
  }

  private ScrollPane getScrollPane()
  {
    return pane;
  }

  public Gallery(Snippet_Main m)
  {
    this(m, Gallery.NAME_VIEW);
  }

  public Gallery(Snippet_Main m, int type)
  {
    super(new BorderLayout(), false);

    main = m;
    header = new Panel();
    pane = new ScrollPane();
    pane.setBackground(Color.white);
    add(pane, "Center");
    setView(type);
    repaint();
  }

  private static final String pathName(String name)
  {
    // Keeps the text after the last separator, drops ".snipdef" when it is not at index 0, and
    // turns underscores into spaces. Example: "/g/Big_Clock.snipdef" with '/' as separator becomes
    // "Big Clock".
    String shortName = name.substring(name.lastIndexOf(File.separator) + 1);
    int extIndex = shortName.indexOf(".snipdef");
    if (extIndex > 0)
    {
      shortName = shortName.substring(0, extIndex);
    }
    ;
    return shortName.replace('_', ' ');
  }

  /**
   * add the snippet to the drawer
   */
  void addSnippet()
  {
    // Does nothing without a drawer. Once the drawer holds the maximum count, a warning is shown
    // instead of adding.
    if (main.getDrawer() == null) return;
    if (main.getDrawer().getCount() < SnippetProperties.getMaxSnippets())
    {
      // The snippet is stored by its relative name, together with the parameters and schedules
      // from the latest openTree.
      main.getDrawer().addSnippet(Snippet.snippetRelativeName(snippetFile), setupParams, sched, showSched);
      main.getDrawer().pack();
      main.saveConfig();
    }
    else
    {
      ROptionDialog.showWarning(Util.prop("Snippet.Warning.tooManySnippets"),
              Util.prop("Snippet.Warning.tooManySnippetsTitle"));
    }
    ;
  }

  public void openTree(String snippetDefFile)
  {
    Component w = Util.getWindow(this);
    // The wait cursor is set here, and every return path below puts the standard cursor back.
    w.setCursor(Cursors.waitCursor);
    // makePath yields null when the .snipdef file does not exist, which ends the method quietly.
    snippetFile = makePath(snippetDefFile);
    snippetTable = new PropTable();
    SnippetParams snp = null;
    if (snippetFile == null)
    {
      w.setCursor(Cursors.stdCursor);
      return;
    }
    ;
    try
    {
      // Each load failure below shows an error dialog, restores the cursor and returns without
      // changing the dialog.
      snp = new SnippetParams(snippetFile, false);

    }
    catch (NeedHigherEditionException le)
    {
      ROptionDialog.showError(Util.params(Util.prop("Snippet.Error.NeedHigherEdition"),
                                                 pathName(snippetFile),
                                                 le.getNeeded()),
                                     Util.prop("Snippet.Error.snippetErrorTitle"));
      w.setCursor(Cursors.stdCursor);
      return;
    }
    catch (IllegalSnippetException l)
    {
      ROptionDialog.showError(Util.params(Util.prop("Snippet.Error.badSnippet"),pathName(snippetFile)),
                                     Util.prop("Snippet.Error.snippetErrorTitle"));
      w.setCursor(Cursors.stdCursor);
      return;
    }
    catch (NoClassDefFoundError f)
    {
      ROptionDialog.showError(Util.params(Util.prop("Snippet.Error.badSnippet"),pathName(snippetFile)),
                                     Util.prop("Snippet.Error.snippetErrorTitle"));
      w.setCursor(Cursors.stdCursor);
      return;
    }
    catch (Exception g)
    {
      ROptionDialog.showError("can't load " + snippetFile, g.toString());
      w.setCursor(Cursors.stdCursor);
      return;
    }

    /*
     * If this version of snippets is not capable with this snippet, too bad
     */
    if ( ((String)snp.get(SnpBase.SCISSOR_VER_KEY)).
          compareTo(SnippetProperties.getScissorCapable()) > 0)
    {
      // Reached when the snippet's version string compares greater, as a string, than the
      // supported version; a YES answer opens the default web site, and the snippet is not loaded
      // either way.
      if ( ROptionDialog.showConfirmMessage(Util.params(Util.prop("Snippet.Error.snippetErrorVersion"),
                                                             pathName(snippetFile)),
                                                 Util.prop("Snippet.Error.snippetErrorVersionTitle")) == ROptionDialog.YES)
      {
        HyperLinker.jump(SnippetProperties.getDefaultWebSite());
      }
      w.setCursor(Cursors.stdCursor);
      return;
    }

    // The run schedule comes from the snippet's default schedule entries. The visibility schedule
    // starts at all hours and is then narrowed by the entries under showTag.
    sched = new Schedule();
    sched.setSchedule(snp, null);
    // Create a visibility schedule
    showSched = new Schedule();
    showSched.set24_7(); // default is all hours
    showSched.setSchedule( snp, null, PropTags.showTag);
    setupParams = new ParamList( snp);

    // The setup panel reads the parameters and both schedules from this table under these tags.
    snippetTable.put(PropTags.paramsTag, setupParams);
    snippetTable.put(PropTags.scheduleTag, sched);
    snippetTable.put(PropTags.showScheduleTag, showSched);
    // Failures while building the panel or dialog are ignored, and the cursor is still restored.
    try
    {
      ssp = new SnippetSetupPanel(snippetTable,new GalleryButtonListener());
      makePropWindow(ssp, pathName(snippetFile));
    }
    catch (Exception e)
    {
    }
    w.setCursor(Cursors.stdCursor);
    configWin.toFront();
    configWin.validate();
  }

  public void setView(int type)
  {
    Component w = Util.getWindow(this);
    if (w != null) w.setCursor(Cursors.waitCursor);
    // The view and header are rebuilt only when the type changes; otherwise the existing view is
    // just re-sorted.
    if (viewType != type)
    {
      viewType = type;
      // Only the name view has a header, so the old header is removed before any rebuild.
      if (header != null) remove(header);
      header = null;
      view = null;
      switch (type)
      {
        case TYPE_VIEW:
        case NAME_VIEW:
        case DATE_VIEW:
          view = new GalleryNameView(new GNameListener());
          header = ( (GalleryNameView) view).getHeader();
          add(header, "North");
          break;
        default:
          view = new GalleryTreeView(new GTreeListener());
          break;
      }
      pane.removeAll();
      pane.add(view, "Center");
      // One vertical scroll step equals one row of the view; horizontal steps are 8 pixels.
      pane.getVAdjustable().setUnitIncrement(view.getUnitHeight());
      pane.getHAdjustable().setUnitIncrement(8);
    }
    // The view code itself is passed as the sort key, so type, name and date sorting share one
    // name view.
    view.setSortBy(type);
    if (w != null)
    {
      validate();
      repaint();
    }
    ;
    // Requests a garbage collection on every call, whether or not the view changed.
    System.gc();
    if (w != null) w.setCursor(Cursors.stdCursor);
  }

  public void gotoPath(String path)
  {
  }

  public void refresh()
  {
    refresh(true);
  }

  public void refresh(boolean force)
  {
    // Reloads the current view's contents, then lays the panel out again.
    view.refresh();
    validate();
  }

  private String makePath(String defName)
  {
    // Appends ".snipdef" unless it already appears anywhere in the name. The result is the
    // canonical path when the file exists, and null otherwise or on an IOException. Example:
    // "Gallery/Clock" becomes "Gallery/Clock.snipdef" and then its absolute canonical path.
    if (defName.indexOf(".snipdef") == -1)
    {
      defName += ".snipdef";
    }
    ;
    File snipdefFile = new File(defName);
    String ret = null;
    try
    {
      if (snipdefFile.exists()) ret = snipdefFile.getCanonicalPath();
    }
    catch (IOException e)
    {
      ret = null;
    }
    return ret;
  }


  class GalleryButtonListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // The "add" and "return" commands (case-insensitive) record the dialog values and add the
      // snippet. The dialog is closed only when the snippet has no parameters. "close" disposes
      // the dialog, and other commands are ignored.
      if (e.getActionCommand().equalsIgnoreCase("add") ||
              e.getActionCommand().equalsIgnoreCase("return"))
      {
        if (ssp != null)
        {
          ssp.recordValues();
          addSnippet();
          if (!ssp.hasParameters() && configWin != null)
          {
            configWin.dispose();
            return;
          }
        }
      }
      else
      {
        if (e.getActionCommand().equalsIgnoreCase("close") && configWin != null)
          configWin.dispose();
      }
    }
  }

  public class GTreeListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // The tree view's event source must be an RNode; the name view's listener below expects a
      // GalleryFile instead.
      RNode leaf = (RNode) e.getSource();
      openTree(leaf.getAbsoluteFullName());
    }
  }

  public class GNameListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      GalleryFile leaf = (GalleryFile) e.getSource();
      openTree(leaf.getAbsoluteFullName());
    }
  }

}
