/*
 * Checked exception whose message always begins with "IllegalSnippetException", followed by any
 * given detail.
 */
package com.zallevel;

/**
***  a general exception
**/
public class IllegalSnippetException extends Exception
{
  public IllegalSnippetException()
  { super( "IllegalSnippetException" ); }

  public IllegalSnippetException( String msg )
  { super( "IllegalSnippetException: " + msg ); }
}
