/*
 * One gallery entry, built from the path of a .snipdef file. The constructor derives a label
 * relative to the user directory, a display name with spaces for underscores, and a '/'-joined
 * absolute name. It then loads the .snipdef properties through getProps to fill category, version,
 * domains, snp file, hidden flag, width and modification date, with defaults when the file is
 * missing or unreadable. The nested Compare classes order entries by date with the latest first,
 * or by name, category or domain ignoring case. getModDateString builds a relative date label once
 * and caches it.
 */
package com.zallevel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GalleryFile
{
  private String presentationName = null;
  private String absoluteName = null;
  private String providerDomain = null;
  private String sourceDomain = null;
  private String category = null;
  private String subcategory = null;
  private String snpFile = null;
  private String version = null;
  private boolean hidden = false;
  /**
   * -1 when no width property exists; 36 when one exists but is not an integer.
   */
  private int width = -1; // Width if specified
  private long modDate = -1;
  private String lbl = null;
  private String modString = null;
  private boolean selected = false;
  /**
   * Formats as weekday, month, day number and two-digit year with a leading apostrophe.
   */
  private static SimpleDateFormat df = new SimpleDateFormat("EEE, MMM d, ''yy");
  /**
   * Milliseconds per day, 86,400,000, small enough for int arithmetic.
   */
  private static final long oneDay = 1000 * 60 * 60 * 24;

  public String getAbsoluteFullName()
  {
    return absoluteName;
  }

  public long getModDate()
  {
    return modDate;
  }

  public void setSelected(boolean s)
  {
    selected = s;
  }

  public boolean isHidden()
  {
    return hidden;
  }

  public String toString()
  {
    return lbl;
  }

  public GalleryFile(String parmFull)
  {
    // Removes the final 8 characters, the length of ".snipdef", whenever that text appears after
    // index 0.
    if (parmFull.indexOf(".snipdef")>0) lbl = parmFull.substring(0, parmFull.length()-8);
    else lbl = parmFull;
    /* fix the / and \ nonsense */
    lbl = Util.fixSeparators(lbl);
    String initialTest = Util.userDir()+File.separator;
    // Both strings are uppercased so the user-directory prefix test ignores case; lbl keeps its
    // case. Example: a prefix of 8 characters such as "/HOME/U/" removes the first 8 characters of
    // lbl.
    parmFull = parmFull.toUpperCase();
    initialTest = initialTest.toUpperCase();
    if (parmFull.indexOf(initialTest) == 0)
    {
      lbl = lbl.substring(initialTest.length());
    }

    // Example: label "Gallery/Big_Clock" gives node name "Big_Clock" and presentation name "Big
    // Clock".
    String nodeName = lbl.substring(lbl.lastIndexOf("/")+1);
    int i = nodeName.indexOf(".snipdef");
    if (i>0) nodeName = nodeName.substring(0, i);

    presentationName = nodeName.replace('_', ' ');

    // The folder part with its '/', empty for a label in the user directory itself.
    String parentPath = lbl.substring(0, lbl.lastIndexOf("/")+1);
    // Always joined with '/', with platform separators in the label converted.
    absoluteName = Util.userDir() + "/"  + lbl.replace(File.separatorChar, '/');

    // getProps reads absoluteName plus ".snipdef", so absoluteName must be set before this call.
    PropTable pt = getProps();
    if (pt == null)
    {
      // Defaults used when the .snipdef file is missing or fails to load.
      category = "~";
      subcategory = "";
      sourceDomain = "[unknown domain]";
      providerDomain = "[unknown domain]";
      modDate = 0;
      hidden = false;

      snpFile = lbl + ".snp";
      version = "1.0";
      width = -1;

    }
    else
    {
      // All the following is from Property file
      category = pt.getProperty("category", "~");
      subcategory = pt.getProperty("subcategory");


      version = pt.getProperty("version");
      if (version == null) version = "1.0";

      sourceDomain = pt.getProperty("sourceDomain");
      if (sourceDomain == null) sourceDomain = "[unknown domain]";

      /* finally we are ready for the location of the snippet file */
      snpFile = pt.getProperty("snpFile");
      if (snpFile == null)
      {
        snpFile = lbl + ".snp";
      }
      else
      {
        // The snpFile property is taken as relative to the label's folder. Example: parentPath
        // "Gallery/" and "clock.snp" give "Gallery/clock.snp".
        snpFile = parentPath + snpFile;
      }

      /* Is the snippet hidden? */
      String test = pt.getProperty("hidden");
      // Hidden only when the property equals "true", ignoring case.
      if (test == null) hidden = false;
      else hidden = test.equalsIgnoreCase("true");
      ;

      /* Get the width of the snippet if it was specified */
      test = pt.getProperty("width");
      if (test == null) width = -1;
      else
        try
        {
          width = Integer.parseInt(test);
        }
        catch (NumberFormatException e)
        {
          width = 36;
        }
      ;

      providerDomain = pt.getProperty("providerDomain");

      /* What is the modification date */
      modDate = pt.getDate("modified");
    }
  }

  public boolean isSelected()
  {
    return selected;
  }

  public String getModDateString()
  {
    // Computed on the first call and then reused, so the label does not change as time passes.
    // Example: an age under 86,400,000 ms gives "Today", and under twice that gives "Yesterday". A
    // modification time within the first day after the epoch, such as the default 0, gives "~";
    // anything else is formatted. A future date has a negative age and also gives "Today".
    if (modString == null)
    {
      Date now = new Date();
      Date modified = new Date(getModDate());
      long x = now.getTime() - modified.getTime();
      if (x<oneDay)
      {
        modString = "Today";
      }
      else if (x<oneDay*2)
      {
        modString = "Yesterday";
      }
      else if (modified.getTime()<oneDay)
      {
        modString = "~";
      }
      else
      {
        modString = df.format(modified);
      }
    }
    return modString;
  }

  public String getSnpFileName()
  {
    return snpFile;
  }

  public String getFullName()
  { // This is the full path of the tree
    return lbl;
  }

  public String getCategoryName()
  { // This is what goes under the category column label
    return category;
  }

  public String getVersion()
  { // This is what goes under the version column
    return version;
  }

  public boolean isLeaf()
  { // Can't have children in the name view
    return true;
  }

  public String getDomainName()
  { // This is the domain to which a snippet belongs
    return sourceDomain;
  }

  public String getName()
  { // This is the name of the snippet
    return lbl;
  }

  public int getWidth()
  {
    return width;
  }

  public PropTable getProps()
  {
    // Returns null when the path is not a regular file or when loading throws any exception.
    String thisParm = getAbsoluteFullName() + ".snipdef";
    File f = new File(thisParm);
    if (!f.isFile()) return null;

    try
    {
      return new SnpProperties(thisParm);
    }
    catch (Exception e)
    {
      return null;
    }
  }


  public String getLabel()
  {
    return getPresentationName();
  }

  public String getPresentationName()
  {
    return this.presentationName;
  }

  /**
   *  ******* Here are the comparisons we can do with objects of this type ************
   *
   */

  public static class FileDateCompare implements Compare
  {
    public int compare(Object a, Object b)
    {
      GalleryFile gA = (GalleryFile) a;
      GalleryFile gB = (GalleryFile) b;
      // Returns 1 when a is older, so sorting puts the latest dates first; DateCompare below
      // orders the same way.
      if (gA.getModDate()<gB.getModDate()) return 1;
      if (gA.getModDate()>gB.getModDate()) return -1;
      return 0;
    }
  }

  public static class DateCompare implements Compare
  {
    public int compare(Object a, Object b)
    {
      long xA = ((GalleryFile) a).getModDate();
      long xB = ((GalleryFile) b).getModDate();
      if (xA < xB) return 1;
      if (xA > xB) return -1;
      return 0;
    }
  }

  public static class NameCompare implements Compare
  {
    public int compare(Object a, Object b)
    {
      // Names are compared uppercased, and the result is reduced to -1, 0 or 1; CatCompare and
      // DomainCompare work the same on their fields.
      String gA = ((GalleryFile) a).getPresentationName().toUpperCase();
      String gB = ((GalleryFile) b).getPresentationName().toUpperCase();
      int x = gA.compareTo(gB);
      if (x>0) return 1;
      if (x<0) return -1;
      return 0;
    }
  }

  public static class CatCompare implements Compare
  {
    public int compare(Object a, Object b)
    {
      String gA = ((GalleryFile) a).getCategoryName().toUpperCase();
      String gB = ((GalleryFile) b).getCategoryName().toUpperCase();
      int x = gA.compareTo(gB);
      if (x>0) return 1;
      if (x<0) return -1;
      return 0;
    }
  }

  public static class DomainCompare implements Compare
  {
    public int compare(Object a, Object b)
    {
      String gA = ((GalleryFile) a).getDomainName().toUpperCase();
      String gB = ((GalleryFile) b).getDomainName().toUpperCase();
      int x = gA.compareTo(gB);
      if (x>0) return 1;
      if (x<0) return -1;
      return 0;
    }
  }

}
