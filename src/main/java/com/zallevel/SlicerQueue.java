/*
 * Throttles page fetches. Slicer.addScissorObject adds its HtmlParser to the pending list theTable
 * and polls releaseParser, while the run loop moves the oldest pending parser into slicerResult
 * every 100 ms, as long as that table is within the limit from SnippetProperties. Parsers leave
 * slicerResult only through removeElement, so a released parser counts against the limit until it
 * is removed. release empties the whole pending list at once.
 */
package com.zallevel;

import java.util.Hashtable;
import java.util.Vector;

public class SlicerQueue implements Runnable 
{

	private static Thread thread=null;
	private static Vector theTable=new Vector();
	private static Hashtable slicerResult=new Hashtable();
	public void stop()
	{
		if(thread!=null)
		{
			thread.stop();
			thread = null;
		}
	}
	public static synchronized void release()
	{
		while (theTable.size()>0)
		{
			HtmlParser pMessageString=(HtmlParser)theTable.elementAt(0);
			theTable.removeElementAt(0);
			slicerResult.put(pMessageString,pMessageString);
		}
	}
	public static synchronized void removeElement(HtmlParser htmlParser)
	{
		try
		{
			if(theTable.size()>0)
			{
				for(int i=0;i<theTable.size();i++)
				{	
					HtmlParser obj=(HtmlParser)theTable.elementAt(i);
					if(obj==htmlParser)
						theTable.removeElementAt(i);
				}	
			}				
			if(slicerResult.get(htmlParser)==null)
				return;
			slicerResult.remove(htmlParser);
		}
		catch(Exception e)
		{
		}
	}
	public static synchronized boolean addElement(HtmlParser htmlParser)
	{
		try
		{
			theTable.addElement(htmlParser);
			return true;
		}	
		catch(Exception e)
		{
			System.out.println("theTable.addElement "+htmlParser);
			return false;
		}	
	}
	public void start()
	{
		if (thread==null)
 		{
			thread = new Thread(this,"SlicerQueue");
			thread.start();
 		}
	}
	public static synchronized boolean releaseParser(HtmlParser htmlParser)
	{
		if (slicerResult.get(htmlParser)==null)
			return false;
		return true;
	}
	
	public void run() 
	{
		while (true)
		{
			try
			{
				// The sizes are checked outside the lock, but the move is synchronized on the
				// class, the monitor used by the static methods. Because the check is <=, a limit
				// of 3 still releases a fourth parser.
				if (theTable.size()>0&&slicerResult.size()<=SnippetProperties.getSimultaneousURLs())
				{
					try
					{
						synchronized (SlicerQueue.class)
						{
						HtmlParser pMessageString=(HtmlParser)theTable.elementAt(0);
						theTable.removeElementAt(0);
						slicerResult.put(pMessageString,pMessageString);
						}
					}
					catch (Exception e)
					{
						System.out.println("Exception e:"+e);
						Util.wait(250);
					}
				}	
				Util.wait(100);
 			}
			catch (Exception e)
			{
				System.out.println("theQueue: "+e);
 			}
		}
	}
}
