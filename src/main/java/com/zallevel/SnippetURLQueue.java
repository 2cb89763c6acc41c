/*
 * Opens SnippetURLConnection objects in the background for queued URLs and keeps each one in a
 * shared table keyed by the call date's string followed by the URL. Callers enqueue with
 * addElement, then look up the connection with the same URL and date, and remove it with
 * removeElement. The single worker thread waits while the table holds more entries than the
 * simultaneous-URL limit, so removing entries lets queued URLs proceed.
 * refreshSnippetURLConnection opens a connection at once on the caller's thread and stores it
 * under the same key.
 */
package com.zallevel;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class SnippetURLQueue implements Runnable
{
  /**
   * Static, so all instances share one worker; start creates it only when none exists.
   */
  private static Thread thread = null;

  /**
   * Parallel queues in which index i of each belongs to the same request; addElement appends to
   * both.
   */
  private static Vector urlQueue = new Vector();
  private static Vector dateQueue = new Vector();
  private static Hashtable urlResult = new Hashtable();

  public void stop()
  {
    if (this.thread != null ) 
    {
      this.thread.stop();
      this.thread = null;
    }
  }

  public static boolean removeElement( String mediaURL, Date thisCall)
  {
    
    // Returns whether an entry existed for this date and URL key.
    SnippetURLConnection u = (SnippetURLConnection)urlResult.remove(thisCall.toString()+mediaURL);
    if ( u == null )
      return false;

    return true;
  }

  public static synchronized void addElement( String media_url, Date thisCall ) 
  {
    urlQueue.addElement(media_url);
    dateQueue.addElement(thisCall);
  }
    
  public SnippetURLQueue() 
  {
  }
  
  public void start() 
  {
    if (thread == null) 
    {
      thread = new Thread(this, "SnippetURLQueue");
      thread.start();
    }
  }
  
  public static SnippetURLConnection getSnippetURLConnection( String media_url, Date thisCall ) 
  {
    return (SnippetURLConnection)urlResult.get(thisCall.toString()+media_url);
  }

  public void run() 
  {
    while(true) 
    {

      try 
      {
	// wait until a URL is queued and the number of open connections allows another
	while ( urlQueue.size() <= 0 || urlResult.size() > SnippetProperties.getSimultaneousURLs() )
	  Thread.sleep(250);

	// Taking and removing the head of both queues together keeps URLs and dates paired.
	String me = (String)urlQueue.elementAt(0);
	Date   thisCall = (Date)dateQueue.elementAt(0);
	urlQueue.removeElementAt(0);
	dateQueue.removeElementAt(0);

	SnippetURLConnection u = new SnippetURLConnection(me);

	urlResult.put( thisCall.toString()+me, u );


      }
      catch (Exception ex) 
      {
	// Errors are printed and the loop continues with the next entry.
	System.out.println("SnippetURLQueue: " + ex);
      }
    }
  }

  public static  SnippetURLConnection refreshSnippetURLConnection(String mediaURL, Date thisCall)
  {
    try
      
    {
      SnippetURLConnection u = new SnippetURLConnection(mediaURL);
      // Replaces any earlier connection stored for the same date and URL.
      urlResult.put( thisCall.toString() + mediaURL, u );
      return u;
    }
    catch ( Exception e )
    {
      System.out.println("refreshSnippetURLConnection: " + e);
    }
    return null;
  }

}
