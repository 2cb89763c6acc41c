/*
 * Wraps one loaded snippet class, snpClass, together with the per-slice state that snippet works
 * on. The constructor loads the class file named by snipFileName through the shared
 * SnippetClassLoader, creates an instance chosen by its superclass, and runs its definitions phase
 * at once. Callers then drive the snippet through processSnippet, processForm and processSlice,
 * and each of these first hands the snippet this Slicer and a property table. addScissorObject
 * queues an HtmlParser in SlicerQueue, waits its turn, fetches the URL and stores the parse in
 * dataHTMLs under the scissor name, where getHtmlParser finds it. Every URL passed in is
 * remembered in urlList, so eraseTempFiles can remove its temp files when a phase fails.
 */
package com.zallevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Loads a compiled snippet class and feeds it the HTML data
* fetched for each scissor object.
*/

public class Slicer 
{
	public static int count=0;
	/**
	 * Number of 100 ms polls addScissorObject makes while waiting for SlicerQueue to release its
	 * parser; it is read once, when the class loads.
	 */
	public static final int theWait=SnippetProperties.getQueueWaitDuration();
	/**
	 * Codes returned by getIncludeFlag for the matching names below, which it compares ignoring
	 * case.
	 */
	public static final int excludeBoth=0, includeHead=1, includeTail=2, includeBoth=3;
	public static final String excludeBothStr="excludeBoth";
	public static final String includeHeadStr="includeHead";
	public static final String includeTailStr="includeTail";
	public static final String includeBothStr="includeBoth";
	/**
	 * isScissorScript treats text as a script only if it contains this word.
	 */
	public static final String languageName="SCISSOR";
	/**
	 * Values returned by getScissorType.
	 */
	public static final int slicerTypeURL=1;
	public static final int slicerTypeODBC=2;
	/**
	 * Returned by getScissorName when no name token is found, and by evaluateScript for a null
	 * script.
	 */
	public static final String ERR_OBJECT_NOT_FOUND="OBJECT NOT FOUND";
	private Long sliceID=new Long(0);
	private String snipFileName="";
	private String userName="";
	private String passWord="";
	/**
	 * Sent with every later fetch while non-null; it stays set across addScissorObject calls until
	 * setPostData replaces it.
	 */
	private Vector postData=null;
	private PropTable localProperties=null;
	/**
	 * Scissor name to parsed HtmlParser, created fresh in initSlicer; adding a name a second time
	 * replaces the earlier parser.
	 */
	private Hashtable dataHTMLs=null;
	private Hashtable dataODBCs=null;
	private boolean trace=false;
	/**
	 * Set in initSlicer only when the snippet file exists and its superclass is one of the three
	 * accepted ones; otherwise it stays null.
	 */
	public SnpBase snpClass;
	/**
	 * Every URL given to addScissorObject, including those with no scissor name, so eraseTempFiles
	 * can clean them all.
	 */
	private Vector urlList=new Vector();

	/**
	 * Shared by all Slicer instances and created by the first constructor call.
	 */
	public static SnippetClassLoader loader=null;
	
	/**
	 * Runs the snippet's form phase against localProperties; finishForm runs only when processForm
	 * returns true. Unlike the PropTable overload, it does not erase temp files on failure.
	 */
	public boolean processForm() throws Exception
	{
		try
		{
			snpClass.setSlicer(this);
			snpClass.setProperties(localProperties);
			if(snpClass.processForm())
			{
				snpClass.finishForm();
				return true;
			}	
			else
				return false;	
		}	

		catch (Exception e)
		{
			throw e;
		}
	}
	
	
	/**
	 * Hands the snippet the given form instead of localProperties. On any exception it erases the
	 * temp files of every URL fetched so far, then rethrows.
	 */
	public boolean processForm(PropTable form) throws Exception
	{
		try
		{
			snpClass.setSlicer(this);
			snpClass.setProperties(form);
			if(snpClass.processForm())
			{
				snpClass.finishForm();
				return true;
			}	
			else
				return false;
		}	
		catch (Exception e)
		{
			eraseTempFiles();
			throw e;
		}
	}
	/**
	 * Erases temp files URL by URL in the order they were added; urlList is not cleared, so a
	 * second call repeats the work. Exceptions are swallowed so that the caller's original
	 * exception is the one that propagates.
	 */
	public void eraseTempFiles()
	{
		try
		{
			if(urlList==null)
				return;
			Enumeration urls=urlList.elements();
			if(urls==null)
				return;
			while(urls.hasMoreElements())
			{
				String url=(String)urls.nextElement();
				Util.eraseTempFiles(url);
				System.out.println("eraseTempFiles="+url);
			}
		}		
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Sets a default only when the name has no value yet, so values supplied in the form at
	 * construction win.
	 */
	public void initLocal(String name)
	{
		if(localProperties.getProperty(name)==null)
			localProperties.put(name,"");
	}
	
	public void initLocal(String name,String value)
	{
		if(localProperties.getProperty(name)==null)
			localProperties.put(name,value);
	}
	
	/**
	 * Names starting with GLOBAL. in any case are read from SnippetProperties after the date and
	 * time globals are refreshed; all other names come from localProperties. The value is
	 * URL-encoded, so "a b" becomes "a+b". A null token returns null.
	 */
	private String substToken(String token)
	{
		String retString;
		if(token==null)
			return token;
		if(token.toUpperCase().indexOf("GLOBAL.")==0)
		{
			Util.setCurrentDateTimeGlobals();
			retString=SnippetProperties.getProp(token);
		}	
		else
			retString=localProperties.getProperty(token);
		retString=URLEncoder.encode(retString);
		if(trace)
			System.out.println("substToken "+token+"\t"+retString);
		return retString;
	}
	
	private Hashtable getdataHTMLs()
	{
		return dataHTMLs;
	}
	
	public void setAuthentication(String userName1,String passWord1)
	{
		userName=userName1;
		passWord=passWord1;
	}
	
	/**
	 * The post data is stored on the Slicer, so it also applies to later two-argument calls.
	 */
	public void addScissorObject (String scissorName,String scissorHTML,Vector postData) throws Exception
	{
		
		try
		{
			setPostData(postData);
			addScissorObject(scissorName,scissorHTML);
		}	
		catch (Exception e)
		{
			 throw e;
		}
	} 
	
	/**
	 * The credentials stay set for later fetches until setAuthentication is called again.
	 */
	public void addScissorObject (String scissorName,String scissorHTML,String iuserName,String ipassWord) throws Exception
	{
		
		try
		{
			setAuthentication(iuserName,ipassWord);
			addScissorObject(scissorName,scissorHTML);
		}	
		catch (Exception e)
		{
			 throw e;
		}
	} 
	
	public void addScissorObject (String scissorName,String scissorHTML,String iuserName,String ipassWord,Vector ipostData) throws Exception
	{
		try
		{
			setAuthentication(iuserName,ipassWord);
			setPostData(ipostData);
			addScissorObject(scissorName,scissorHTML);
		}	
		catch (Exception e)
		{
			 throw e;
		}
	} 
	/**
	 * Queues a new parser, then polls every 100 ms until SlicerQueue.run moves it to the released
	 * set or theWait polls pass; a theWait of 50 gives about 5 seconds. The fetch goes ahead even
	 * when the wait runs out.
	 */
	public void addScissorObject (String scissorName,String scissorHTML) throws Exception
	{
		
		try
		{
			HtmlParser htmlURLBlock  = new HtmlParser(scissorHTML);
			int waitCounter=theWait;
			SlicerQueue.addElement(htmlURLBlock);
			// wait until the queue releases this parser or the wait runs out
			while(waitCounter-->0)
			{
				Util.wait(100);
				if(SlicerQueue.releaseParser(htmlURLBlock))
					break;
			}
			// The URL is recorded before the name checks, so a null or empty name still leaves it
			// for eraseTempFiles, even though no fetch happens.
			urlList.addElement(scissorHTML);
			if(scissorName==null)
				return;
			if(scissorName.length()==0)
				return;
	 		SnippetURLConnection urlConn=new SnippetURLConnection(scissorHTML);		
	 		
			// Up to 1000 attempts. An IllegalAccessError from submitData replaces the connection
			// and retries after 100 ms, and post data and credentials are applied again to the new
			// connection. Any Exception ends the method at once.
			int myCount=1000;
			while(myCount-->0)
			{
				if(postData!=null)
					urlConn.setPostData(postData);
				if(userName.length()!=0)
					urlConn.setAuthentication(userName, passWord);
				try
				{
					urlConn.submitData();
					break;
				}	
				catch (Exception e)
				{
					System.out.println("addScissorObject upper loop"+e);
					throw e;
				}
				catch (IllegalAccessError e)
				{
					System.out.println("IllegalAccessError "+e);
					urlConn=new SnippetURLConnection(scissorHTML);		
					Util.wait(100);
				}
			}	
	 		try
	 		{
	 			// Reads from the connection's temp file when it has a non-empty temp name;
	 			// otherwise it reads from the connection's input stream.
	 			InputStreamReader urlFile=null;
	 			if(urlConn.getTempName()==null)
		 			urlFile = new InputStreamReader(urlConn.getInputStream());
	 			else if(urlConn.getTempName().length()>0)
		 			urlFile = new FileReader(urlConn.getTempName());
	 			else 
		 			urlFile = new InputStreamReader(urlConn.getInputStream());
				htmlURLBlock.init (urlFile);
				urlFile.close();
				urlFile=null;
	 		}
	 		
	 		catch (Exception e)
	 		{
	 			// A read or parse failure is not rethrown. The parser is dropped and nothing is
	 			// stored, so getHtmlParser returns null for this name.
	 			System.out.println("Slicer snippet tmpfile is bad "+e+"\t"+scissorHTML);
	 			htmlURLBlock=null;
	 		}
	 		if(htmlURLBlock==null)
	 			System.out.println("addScissorBlock htmlURLBlock is null");
	 		else
				dataHTMLs.put(scissorName,htmlURLBlock);
 		}	
 		
 		catch (Exception e)
		{
 			// A failure here erases the temp files of all URLs this Slicer has fetched, not just
 			// this one, before rethrowing.
 			System.out.println("addScissorObject eraseTempFiles"+e);
			eraseTempFiles();
			 throw e;
		}
	} 

	private String evaluateScript(char[] scriptArray,int start,int length)
	{
		String script=new String(scriptArray,start,length);
		try
		{
			if(script==null)
				return ERR_OBJECT_NOT_FOUND;
			// Text with no opening brace is returned unchanged.
			if(script.indexOf("{")<0)
				return script;
			String scriptPre="";
			String scriptPost="";
			String scriptEvaluation="";
			String scriptTmp=new String(script);
			while(scriptTmp.lastIndexOf("{")>=0)
			{
				String symbolName="";
				int lastSquigg=scriptTmp.lastIndexOf("{");
				int firstSquigg=scriptTmp.indexOf("}",lastSquigg);
				scriptPre=scriptTmp.substring(0,lastSquigg);
				if(firstSquigg==scriptTmp.length()-1)
				{
					scriptPost="";
					symbolName=scriptTmp.substring(lastSquigg+1,firstSquigg);
				}	
				else
				{
					scriptPost=scriptTmp.substring(firstSquigg+1);
					symbolName=scriptTmp.substring(lastSquigg+1,firstSquigg);
				}	
				scriptEvaluation=null;
				
				if(scriptEvaluation==null)
					continue;
				scriptTmp=takeOutSquigglies(scriptEvaluation);
				if(scriptTmp.length()==0)
					scriptTmp=scriptPre+"[!"+symbolName+"!]"+scriptPost;
				else		
					scriptTmp=scriptPre+scriptTmp+scriptPost;
			}	
			scriptTmp=putBackSquigglies(scriptTmp);
			return scriptTmp;
		}	
		catch(Exception e)
		{
			return script;
		}
	}	
	/**
	 * Test driver. argv[0] is the snippet class file, and argv[1] is an output file used only when
	 * it is longer than one character. It runs the snippet, form and optional slice phases 100
	 * times with a fixed form, printing memory figures between steps and forcing a full GC after
	 * each round.
	 */
	public static void main(String[] argv)
	{
		System.out.println("args:"+argv[0]+" "+argv[1]);
		try
		{
			PropTable construct=new PropTable();
			construct.put("symbol","phg");
			construct.put("alertUp","none");
			construct.put("alertDown","none");
			construct.put("alertUpValue","0");
			construct.put("alertDownValue","0");
			construct.put("LOCAL","h:\\Snippet\\Gallery\\Local\\quote.com\\");
			new GalleryList();
			int myCount=100;
			while(myCount-->0)
			{
				Util.freeMem("new Slicer ");
				Slicer sClass=new Slicer(new Long(0),argv[0],construct);
				Util.freeMem("processSnippet");
				sClass.processSnippet();
				Util.freeMem("processForm");
				sClass.processForm();
				if(argv[1].length()>1)
				{
					Util.freeMem("processSlice "+argv[1]);
					sClass.processSlice(argv[1]);
				}	
				sClass=null;
				Util.fullGC();
				Thread.sleep(1000);
			}
			System.exit(0);
			while(true)	
			{
				Util.freeMem("gc");
				Thread.sleep(500);
			}
			
		}
		catch(Exception e)		
		{
			System.out.println("Exception: "+e);
		}
		
	}
	
	/**
	 * Writes the snippet's slice output to the file called name, then puts name on
	 * LocalizeSliceQueue. If the snippet asks to wait for localizing, it polls every 250 ms up to
	 * 300 times, about 75 seconds, until name leaves that queue, and returns normally in either
	 * case.
	 */
	public void processSlice (String name) throws Exception
	{
		try
 		{
			if(trace)
				System.out.println("processSlice "+name);
			PrintWriter outWriter=new PrintWriter(new FileOutputStream(name));
			snpClass.setSlicer(this);
			snpClass.setProperties(localProperties);
			StringBuffer outData=snpClass.processSlice();
			snpClass.finishSlice();
	 		char[] sendData=new char[outData.length()];
			outData.getChars(0,outData.length(),sendData,0);
			outWriter.write(sendData);
			if(outWriter!=null)
			{	
				// Closing flushes the PrintWriter, so the file is complete before its name is
				// queued for localizing.
				outWriter.close();
				outWriter=null;
				sendData=null;
				outData=null;
			}	
			LocalizeSliceQueue.addElement(name);
			if(snpClass.getWaitForLocalize())
			{
				int myCount=300;
				while(myCount-->0)
				{	
					if(!LocalizeSliceQueue.isElement(name))
						return;
					Util.wait(250);
				}
			}		
		}	
		
		catch(Exception e)
		{
			eraseTempFiles();
			System.out.println("processSlice "+e);
			throw e;
		}

 	}
 	/**
 	 * Returns null for a name that was never added, failed to parse or was deleted.
 	 */
 	public HtmlParser getHtmlParser (String scissorName)
	{
	
		return (HtmlParser)dataHTMLs.get(scissorName);
		
	}


	/**
	 * Takes the token after the first NAME=, matched in any case, up to a space, tab, newline or
	 * '>'. For example, "<SCRIPT NAME=quote>" gives "quote".
	 */
	private String getScissorName(String scissorScript)
	{
		int tmpIndex=scissorScript.toUpperCase().indexOf("NAME=");
		if(tmpIndex>=0)
		{
			StringTokenizer scriptTokenizer = new StringTokenizer (scissorScript.substring(tmpIndex+5)," \t\n>");
			if(scriptTokenizer.hasMoreTokens())
				return scriptTokenizer.nextToken();
 		}	
		return ERR_OBJECT_NOT_FOUND;
					
	}	


	/**
	 * ODBC= anywhere in the text, in any case, selects the ODBC type.
	 */
	private int getScissorType(String scissorScript)
	{
		
		if(scissorScript.toUpperCase().indexOf("ODBC=")>=0)
			return slicerTypeODBC;
		return slicerTypeURL;
					
	}	
	
	/**
	 * Stores form itself as localProperties, so initLocal writes into the caller's table, and
	 * starts a fresh dataHTMLs. The instance type follows the loaded class's direct superclass;
	 * the Pro and Enterprise branches first compare State.getEdition with fixed values and throw
	 * NeedHigherEditionException when the comparison fails. Definitions are processed last, after
	 * snpClass is chosen.
	 */
	private void initSlicer(PropTable form) throws Exception
	{
		try
		{	

			this.localProperties=form;
			dataHTMLs=new Hashtable();
			try
			{
				File sniptmp=new File(snipFileName);
				if(sniptmp.exists())
				{
					Class SnippetClass = loader.loadClass (snipFileName, true);					
					if(SnippetClass.getSuperclass().getName().equals("com.zallevel.Snp"))
					{
						snpClass=(Snp)SnippetClass.newInstance();
					}	
					else if(SnippetClass.getSuperclass().getName().equals("com.zallevel.ProSnp"))
					{
						if(State.getEdition()==-1412567295)
						{
							throw new NeedHigherEditionException(305419896);	
						}	
						snpClass=(ProSnp)SnippetClass.newInstance();
					}	
					else if(SnippetClass.getSuperclass().getName().equals("com.zallevel.EnterpriseSnp"))
					{
						if(State.getEdition()!=-286331154)
						{
							throw new NeedHigherEditionException(-286331154);	
						}	
						snpClass=(EnterpriseSnp)SnippetClass.newInstance();
					}	
				}
			}
			catch(IllegalAccessException e)
			{
				System.out.println("initSlicer "+ e+" "+snipFileName);
				throw e;
			}
			catch(IllegalAccessError e)
			{
				System.out.println("initSlicer "+ e+" "+snipFileName);
				throw e;
			}
			catch (Exception e)
			{
				System.out.println("initSlicer "+ e+" "+snipFileName);
				throw e;
			}
			processDefinitions();
		}	
		catch(ClassNotFoundException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Unlike the PropTable overload, this one also passes snipFileName to the snippet as its
	 * properties file.
	 */
	public boolean processDefinitions() throws Exception
	{
		try
		{
			snpClass.setSlicer(this);
			snpClass.setPropertiesFile(snipFileName);
			snpClass.setProperties(localProperties);
			snpClass.processDefinitions();
			snpClass.finishDefinitions();
			return true;
		}	
		catch (Exception e)
		{
			throw e;
		}
	}

	public Long getSliceID()
	{
		return sliceID;
	}

	public boolean processDefinitions(PropTable form) throws Exception
	{
		try
		{
			snpClass.setSlicer(this);
			snpClass.setProperties(form);
			snpClass.processDefinitions();
			snpClass.finishDefinitions();
			return true;
		}	
		catch (Exception e)
		{
			throw e;
		}
	}
	/**
	 * Construction loads the snippet and runs its definitions phase, so any failure there
	 * propagates out of the constructor.
	 */
	public Slicer(Long sliceID,String snipFileName,PropTable form) throws Exception
	{
		try
		{
			if(loader==null)
				loader=new SnippetClassLoader();
			this.sliceID=sliceID;
			this.snipFileName=snipFileName;
			initSlicer(form);
			
		}	
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Returns true whenever no exception occurs; any exception erases the fetched temp files
	 * before it is rethrown.
	 */
	public boolean processSnippet(PropTable form) throws Exception
	{
		try
		{	
			snpClass.setSlicer(this);
			snpClass.setProperties(form);
			snpClass.processSnippet();
			snpClass.finishSnippet();
			return true;
	  	}
	 	
	 	catch (Exception e)
	 	{
	 		eraseTempFiles();
			throw e;
	 	}

	}
	public boolean processSnippet() throws Exception
	{
		try
		{	
			snpClass.setSlicer(this);
			snpClass.setProperties(localProperties);
			snpClass.processSnippet();
			snpClass.finishSnippet();
			return true;
	  	}
	 	
	 	catch (Exception e)
	 	{
	 		eraseTempFiles();
			throw e;
	 	}

	}

	/**
	 * True only when the span contains SCISSOR according to Util.stringContains and some '<' is
	 * directly followed by the word SCRIPT in any case. For example, "<script language=SCISSOR>"
	 * passes.
	 */
	private boolean isScissorScript(char[] scriptArray,int start,int length)
	{
		if(Util.stringContains(scriptArray,start,length,Slicer.languageName)>=0)
		{
			String script=new String(scriptArray,start,length);
			StringTokenizer scriptTokenizer = new StringTokenizer (script,"<",true);
			while(scriptTokenizer.hasMoreTokens())
			{
				String token=scriptTokenizer.nextToken();
				if(token.equalsIgnoreCase("<"))
				{
					token=scriptTokenizer.nextToken(" \n\t\r");
					token=token.trim();
					if(token.equalsIgnoreCase("SCRIPT"))
					{
						return true;
					}	
				}		
			}	
		}	
		return false;	
	}	
	
	/**
	 * Uppercases the text first, so the language word matches in any case here.
	 */
	private boolean isScissorScript(String script)
	{
		if(script.toUpperCase().indexOf(Slicer.languageName)>=0)
		{
			StringTokenizer scriptTokenizer = new StringTokenizer (script,"<",true);
			while(scriptTokenizer.hasMoreTokens())
			{
				String token=scriptTokenizer.nextToken();
				if(token.equalsIgnoreCase("<"))
				{
					token=scriptTokenizer.nextToken(" \n\t\r");
					token=token.trim();
					if(token.equalsIgnoreCase("SCRIPT"))
					{
						return true;
					}	
				}		
			}	
		} 
		return false;           
	}	
	public void setPostData(Vector data)
	{
		postData=data;
	}
	/**
	 * Turns each "[!" into "{" and each "!]" into "}", working from the end, so "a[!x!]b" becomes
	 * "a{x}b". Null gives an empty string, and text with no "[!" is returned as is even if it
	 * contains "!]".
	 */
	private String putBackSquigglies(String script)
	{
		if(script==null)
			return "";
		if(script.indexOf("[!")<0)
			return script;
		String scriptPre="";
		String scriptPost="";
		String scriptTmp=new String(script);
		while(scriptTmp.indexOf("[!")>=0)
		{
			int firstSquigg=scriptTmp.lastIndexOf("[!");
			scriptPre=scriptTmp.substring(0,firstSquigg);
			scriptPost=scriptTmp.substring(firstSquigg+2);
			scriptTmp=scriptPre+"{"+scriptPost;
		}	
		while(scriptTmp.indexOf("!]")>=0)
		{
			int firstSquigg=scriptTmp.lastIndexOf("!]");
			scriptPre=scriptTmp.substring(0,firstSquigg);
			scriptPost=scriptTmp.substring(firstSquigg+2);
			scriptTmp=scriptPre+"}"+scriptPost;
		}	
		return scriptTmp;
	}	
	
	/**
	 * Unknown names are ignored.
	 */
	public void deleteScissorObject (String scissorName) throws Exception
	{
		try
		{
			HtmlParser scp=null;
			scp=(HtmlParser)dataHTMLs.get(scissorName);
			if(scp==null)
				return;
			dataHTMLs.remove(scissorName);
			scp=null;
		}	
		catch (Exception e)
		{
			throw e;
		}
	}
	/**
	 * Reverses putBackSquigglies, turning braces into "[!" and "!]", but only when the text
	 * contains openSquig; for example, "openSquig{x}" becomes "openSquig[![!x!]". Any other text
	 * is returned untouched, braces included.
	 */
	private String takeOutSquigglies(String script)
	{
		if(script==null)
			return "";
		if(script.indexOf("openSquig")<0)
			return script;
		String scriptPre="";
		String scriptPost="";
		String scriptTmp=new String(script);
		while(scriptTmp.indexOf("{")>=0)
		{
			int firstSquigg=scriptTmp.lastIndexOf("{");
			scriptPre=scriptTmp.substring(0,firstSquigg);
			scriptPost=scriptTmp.substring(firstSquigg+1);
			scriptTmp=scriptPre+"[!"+scriptPost;
		}	
		while(scriptTmp.indexOf("}")>=0)
		{
			int firstSquigg=scriptTmp.lastIndexOf("}");
			scriptPre=scriptTmp.substring(0,firstSquigg);
			scriptPost=scriptTmp.substring(firstSquigg+1);
			scriptTmp=scriptPre+"!]"+scriptPost;
		}	
		return scriptTmp;
	}	

	
 	/**
 	 * Returns the same table that was passed to the constructor.
 	 */
 	public PropTable getProperties ()
	{
		
		return localProperties;
			
	}


	/**
	 * Removes every stored parser from SlicerQueue's pending and released sets, so they stop
	 * counting toward its simultaneous-URL limit. Errors from either step are ignored.
	 */
	protected void finalize() throws Exception
	{
		try
		{
			
			if(dataHTMLs!=null)
			{
				Enumeration enum1=dataHTMLs.elements();
				if(enum1!=null)
				{
					while(enum1.hasMoreElements())
					{
						SlicerQueue.removeElement((HtmlParser)enum1.nextElement());
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		try
		{
			super.finalize(); 
		}
		catch (Throwable t)
		{
		}
		System.gc();
	}

 	private Hashtable getdataODBCs()
	{
		
		return dataODBCs;
			
	}
 	/**
 	 * Returns -1 for an unrecognized name.
 	 */
 	private int getIncludeFlag(String include)
	{
		if(include.equalsIgnoreCase(includeBothStr)) 	
			return includeBoth;
		else if(include.equalsIgnoreCase(excludeBothStr)) 	
			return excludeBoth;
		else if(include.equalsIgnoreCase(includeHeadStr)) 	
			return includeHead;
		else if(include.equalsIgnoreCase(includeTailStr)) 	
			return includeTail;
		return -1;
			
	}

}
