package com.zallevel;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * We need to know what are the items in the Snippets Gallery at any given time.
 * On each refresh we'll drop the list and make it again.
 * This class will allow us to track this in a synchronized way.
 */

public class GalleryList
{
  /**
   * All state is static and shared; creating an instance only triggers a refresh.
   */
  private static Vector v = null;
  private static GalleryFile[] list = null;
  private static Hashtable table = null;
  private static long lastChecked = -1;
  /**
   * A flag lock taken and released through synchronized methods, so the monitor is not held during
   * the whole directory walk.
   */
  private static boolean listLock = false;

  /**
   * lockList -- Lock the gallery list, waiting until it is free
   */
  public static void lockList()
  {
    int count = 0;
    // Polls every 100 ms with no timeout until the flag is free.
    while (!GalleryList.grabListLock()) {Util.wait(100);}
  }

  /**
   * @param name java.lang.String
   * @return GalleryFile
   */
  public static synchronized GalleryFile getElement(String name)
  {
    // Turns a full path into the table key: "<userDir>/Gallery/a/b.snipdef" becomes "Gallery/a/b",
    // matching GalleryFile.getName().
    if (name.endsWith(".snipdef"))
    {
      name = name.substring(0, name.length()-".snipdef".length());
    }
    ;
    if (name.startsWith(Util.userDir()))
    {
      name = name.substring(Util.userDir().length()+1);
    }
    ;
    String searchName = Util.fixSeparators(name);
    return (GalleryFile) table.get(searchName);
  }

  /**
   * @param index int
   * @return GalleryFile
   */
  public static synchronized GalleryFile getElement(int index)
  {
    return list[index];
  }

  public GalleryList()
  {
    refresh();
  }

  /**
   * @return GalleryFile[]
   */
  public static synchronized GalleryFile[] getList()
  {
    return list;
  }

  /**
   * @param f java.io.File
   * @return GalleryFile[]
   */
  private static synchronized GalleryFile[] buildNameList(File f)
  {
    lastChecked = f.lastModified();
    return buildNameList(f, true);
  }

  /**
   * @param f java.io.File
   * @param top boolean
   * @return GalleryFile[]
   */
  private static synchronized GalleryFile[] buildNameList(File f, boolean top)
  {
    // Only the top call resets the vector and table; recursive calls append to the same vector.
    if (top)
    {
      v = null;
      v = new Vector();
      if (table != null)
      {
        table.clear();
        table = null;
      }
      ;
      table = new Hashtable();
    }
    ;
    // A missing directory makes list() return null and the loop throw; refresh catches this and
    // keeps the previous array.
    String[] fList = f.list();
    for (int i = 0; i < fList.length; i++)
    {
      File nextFile = new File(f, fList[i]);
      if (nextFile.isDirectory())
      {
        buildNameList(nextFile, false);
      }
      else if (Util.isPropertiesFile(nextFile.getName()))
      {
        GalleryFile ksf = new GalleryFile(nextFile.getAbsolutePath());
        v.addElement(ksf);
      }
      ;
    }

    if (top)
    {
      int size = v.size();
      GalleryFile[] retList = new GalleryFile[size];
      v.copyInto(retList);
      for (int i = 0; i < size; i++)
      {
        // With duplicate names the later entry replaces the earlier in the table, but both stay in
        // the array.
        table.put(retList[i].getName(), retList[i]);
      }
      ;
      v.removeAllElements();
      v = null;
      return retList;
    }
    ;
    return null;
  }

  /**
   * Release the list for other activities
   */
  public static synchronized boolean unlockList()
  {
    // Clears the flag whoever set it, and reports whether it was set.
    boolean ret = listLock;
    listLock = false;
    return ret;
  }

  /**
   * used to refresh the gallery list
   */
  public static void refresh()
  {
    boolean lockGranted = false;
    try
    {
      GalleryList.lockList();
      lockGranted = true;
      // "Gallery" is resolved against the working directory.
      list = GalleryList.buildNameList( (new File("Gallery")) );
    }
    catch (Exception e)
    {
      System.out.println("GalleryList.refresh() "+e+" ... Continuing");
    }
    finally {
      if (lockGranted) GalleryList.unlockList();
    }
    ;
  }
  
  /** 
   * @return true if the lock is granted
   */
  private static synchronized boolean grabListLock()
  {
    if (listLock) return false;
    listLock = true; // Now we have the list!
    return true;
  }

  /**
   * Return the length of the list
   */
  public static synchronized int length()
  {
    return list.length;
  }

}
