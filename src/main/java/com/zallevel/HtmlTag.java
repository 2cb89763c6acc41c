package com.zallevel;

import java.util.StringTokenizer;
import java.util.Vector;

//----------------------------------------------------------------
//
//                    class H t m l T a g
//
//----------------------------------------------------------------
/**
***    an html tag
**/
public class HtmlTag
{
  // statics
  public final static String attrSep  = "=";
  public final static String propSep  = "=";
  public final static String tagStart = "<";
  public final static String tagEnd   = ">";
  public final static String varStart = "{";
  public final static String varEnd   = "}";

  // instance data
  String contents = null;

  /**
  * return the value of the attribute
  * @param String attr - the attribute
  * @return String attribute value
  **/
  public String getAttribute( String attr )
  {
    // Case-insensitive search for "NAME=" with no space before "="; the first match wins. Returns
    // "" when the attribute is absent.
    int n = contents.toUpperCase().indexOf
          (attr.toUpperCase() + attrSep );
    String attribute = "";
    if ( n >= 0 )
    {
      int start = n + attr.length() + attrSep.length();
      String s = contents.substring( start );
      // Delimiters come back as tokens so quotes can be seen. Leading blanks are skipped, and a
      // quoted value runs to its closing quote; e.g. SRC="a.gif" gives a.gif.
      StringTokenizer st
        = new StringTokenizer( s, " \n\t\r\"'`" + tagEnd, true );
      String token = "";
      String value = "";
      while( st.hasMoreTokens() )
      {
        token = st.nextToken();
        if (token.equalsIgnoreCase( " " )
           || token.equalsIgnoreCase( "\t" )
           || token.equalsIgnoreCase( "\n" ) )
        {}
        else
        {
          if ( token.equals("\"") )
          { value = st.nextToken("\"").trim(); }
          else if ( token.equals("'") )
          { value = st.nextToken("'").trim(); }
          else
          { value = token.trim(); }
          break;
        }
      }
      return value;
    }
    else { return ""; }
  }

  /**
  * return the contents with a new attribute setting
  * @param String attr - the attribute
  **/
  public void setAttribute( String attribute, String value )
  {
    // value must be non-empty, since its first char is read. It is wrapped in double quotes unless
    // it already starts with one.
    contents = new String( getContents() );
    int n 
      = contents.toUpperCase().indexOf( attribute.toUpperCase() + attrSep );
    if ( value.charAt(0) != '"' )
    { value = "\"" + value + "\""; }
    String oldValue = "";

    if ( n >= 0 )
    {
      /**
       * replace existing attribute
       **/
      int start = n + attribute.length() + attrSep.length();
      String s = contents.substring( start );
      StringTokenizer st 
        = new StringTokenizer( s, " \n\t\r\"", true );
      String token = "";
      while( st.hasMoreTokens() )
      {
        token = st.nextToken();
        if (token.equalsIgnoreCase( " " )
           || token.equalsIgnoreCase( "\t" )
           || token.equalsIgnoreCase( "\n" ) )
        {}
        else
        {
          if ( token.equals("\"") )  
          { oldValue = "\"" + st.nextToken("\"") + "\""; }
          else
          { oldValue = token; }
          
          break;
        }
      }
      // A quoted old value counts both quotes, so the whole quoted span is replaced. E.g. <A
      // HREF="x.html"> with ("href","y") becomes <A HREF="y">.
      int fill = oldValue.length();
      int endIndex = start + fill;
      if ( endIndex < contents.length() )
      {
        contents = contents.substring( 0, start )
          + value + contents.substring( endIndex );
      }
      else
      { contents = contents.substring( 0, start ) + value; } 
    }
    else
    {
       // Drops the last char, expected to be '>', and appends the attribute as given; e.g. <A>
       // becomes <A href="y" >.
       contents =  contents.substring( 0, contents.length() - 1 )
          + " " + attribute + attrSep + value + " >";
    }
    // Keeps the tag closed if the replacement ran to the end of the string.
    if ( contents.charAt( contents.length()-1 ) != '>' )
    { contents = contents+" >"; }
  }

  /**
  * return the contents
  * @return String tag string
  **/
  public String toString() 
  { return getContents(); }

  /**
   * get the tag of the string
   **/
  public String getTag()
  {
    // First word after '<' and blanks, upper-cased; e.g. "<img src=x>" gives "IMG". With no words,
    // the whole contents upper-cased.
    StringTokenizer st 
      = new StringTokenizer( contents, tagStart + tagEnd + " " + "\t");
    if ( st.hasMoreTokens() )
    { return st.nextToken().toUpperCase(); }
    else
    { return contents.toUpperCase(); }
  }

  /**
   * build us with a contents
   **/
  public HtmlTag( String contents ) 
  { this.contents = contents; }


  /**
  * tells us if the named attribute exists
  * @param String attr - the attribute
  * @return true if the attribute exists
  **/
  public boolean isAttribute( String attr )
  {
    int n = contents.toUpperCase().indexOf( attr.toUpperCase() + attrSep );
    return n >= 0;
  }

  /**
  * contents
  * @return String contents
  **/
  public String getContents() { return contents; }


  /**
  * get a vector of attributes
  * @return Vector attrs - list of attributes
  **/
  public Vector listAttributes()
  {
    // Handles both name=value and name =value; a token starting with "=" takes the previous token
    // as the name. Each hit is also printed.
    Vector attrs = new Vector();
    StringTokenizer st 
      = new StringTokenizer( contents , "\t \n\r" );
    String token     = "";
    String lastToken = "";
    while( st.hasMoreTokens() )
    {
      token = st.nextToken();
      if ( token.indexOf( attrSep ) == 0 )
      { attrs.addElement( lastToken ); System.out.println(lastToken);}
      if ( token.indexOf( attrSep ) > 0 )
      {
        attrs.addElement
          ( token.substring( 0, token.indexOf( attrSep ) ).trim());
        System.out.println( token );
      }
      lastToken = token;
    }
    return attrs;
  }

  /**
  * tells us if the string is a tag
  * @return bool if tag, false if not
  **/
  public boolean isTag()
  {
    boolean isTag = false;
    // Contents must be non-empty; only the first character is checked.
    if ( contents.charAt(0) != tagStart.charAt(0) ) isTag = false;
    else isTag = true;
    return isTag;
  }

}
