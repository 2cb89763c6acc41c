/*
 * Opens URLs in a browser from a background thread: jump records the target and raises a flag, and
 * the thread started by start polls that flag, clears it and passes the target to BrowserControl.
 * The state is static, so all instances share one thread and one pending URL; if several jumps
 * arrive between polls, only the last one opens.
 */
package com.zallevel;

//---------------------------------------------------------------
//
//                    class H y p e r L i n k e r
//
//---------------------------------------------------------------
public class HyperLinker implements Runnable
{
  ///////////////////////////////////////////////////////////////////////
  //  some instance data
  ///////////////////////////////////////////////////////////////////////
  private static Thread thread = null;
  private static String     location = null;
  private static boolean jumpPending = false;

  
  /**
   * stop us
   **/
  public void stop()
  {
    if ( thread != null )
    { thread.stop(); thread = null; }
  }

  public synchronized static void jump( String url )
  { 
    final String fileScheme = "file:/";
    final String fileSchemeTriple = "file:///";
    if ( url.length() == 0 ) return;
    String target = url;
    if ( ( target.indexOf( fileScheme ) == 0 )
        && ( target.indexOf( fileSchemeTriple ) == -1 ) )
    {
      target = fileSchemeTriple
        + target.substring( fileScheme.length() );
    }
    location = target;
    setPending( true ); 
  }

  private static void _jump( String url )
  {
    try { BrowserControl.displayURL( url ); }
    catch( Exception e )
    { System.out.println( "runtime: " + e ); }
  }

  /**
   * start us
   **/
  public void start()
  {
    // Because the thread field is static, a second start does nothing until stop clears it.
    if ( thread == null )
    { 
      thread = new Thread( this, "HyperLinker" ); 
      thread.setPriority( Thread.MIN_PRIORITY );
      thread.start();
    }
  }

  public void run()
  {
    // The outer loop catches any exception, prints it and resumes polling, so one failure does not
    // end the thread.
    while( true )
    {
      try
      { 
        while( true )
        {
          // When nothing is pending it sleeps 250 ms before checking again.
          if ( jumpPending )
          {
            setPending(false);
            _jump( location );
          }
          else Thread.sleep( 250 );
        }
      }
      catch( Exception ex )
      { System.out.println( "HyperLinker: " + ex ); }
    }
  }

  private synchronized static void setPending( boolean b )
  { jumpPending = b; }

}
