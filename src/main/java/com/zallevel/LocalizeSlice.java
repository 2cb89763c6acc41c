package com.zallevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class LocalizeSlice  {
	/**
	 * Read by the no-argument writeSlice, so that call overwrites the file the slice was read
	 * from.
	 */
	private String  sliceFileName	= "";		// slice filename w/Path
	private String  localPath		= "";
	private HtmlParser htmlObj 		= null;
	/**
	 * Holds alternating pairs: an Integer tag index, then the String replacement tag; writeSlice
	 * reads them two at a time and relies on ascending indexes, which the in-order tag walk of
	 * parseSlice supplies.
	 */
	private Vector attributeList	= null;
	/**
	 * Temp file names of downloaded frame pages, each given its own parse and rewrite pass in
	 * initSlice.
	 */
	private Vector localizeFrameList = new Vector();
	private int maxTags 			= 0;
	private static int numCalls=0;
	/**
	 * Index of the HTML tag where writeSlice starts copying; if several HTML tags occur, the last
	 * one wins.
	 */
	private int firstTag=0;

	public void parseSlice()  throws Exception{

		// BASE HREF value with one trailing slash removed; it stays empty until a BASE tag is met,
		// so only tags after it are resolved against it.
		String base = "";
		try {
			for (int x=0; x< maxTags; x++) {
				if (htmlObj.tagEquals(x, "HTML")) {
					firstTag = x;
				}
				if (htmlObj.tagEquals(x, "BASE")) {
					if (htmlObj.isAttribute(x, "HREF")) {
						base = htmlObj.getAttribute(x, "HREF");
						if ((base != null)&&(base.length()>0)&& (base.substring(base.length()-1).equals("/"))) {
							base=base.substring(0, base.length()-1);
						}
					}
				}
				else if (htmlObj.tagEquals(x, "APPLET")) {
					String codeBase = base;
					if (codeBase == null) { codeBase = ""; }
					if ((codeBase != null)&&(codeBase.length() !=0)) {
						codeBase+="/";
					}
					String code = null;
					String archive=null;
					String codebase = null;
					if (htmlObj.isAttribute(x, "CODE")) { code = htmlObj.getAttribute(x, "CODE"); }
					if (htmlObj.isAttribute(x, "CODEBASE")) {
						codebase = htmlObj.getAttribute(x, "CODEBASE");
						codeBase += codebase;
					}
					if (htmlObj.isAttribute(x, "ARCHIVE")) { archive = htmlObj.getAttribute(x, "ARCHIVE"); }
					String gifName = null;
					// ARCHIVE takes precedence over CODE as the file to fetch and the attribute to
					// rewrite.
					if (archive != null) {
						gifName = codeBase+archive;
					}
					else {
						gifName = codeBase+code;
					}
					if (gifName.indexOf("file:///") == -1) {
						String fillname = "";
						// createTempName gives the local path for this URL; the download happens
						// only if that file is missing or stale.
						fillname= SnippetURLConnection.createTempName(gifName);
						System.out.println("fName " + fillname);
						File cFile=new File(fillname);
						if (!cFile.exists()) {
							String rValue = "";
							if ((rValue = this.saveURL(gifName))==null) {
								System.out.println("File doesn't get created " + fillname);
							}
							else {
								System.out.println("fName " + fillname + "\t" + rValue);
							}
						}
						else {
									
							// A copy older than 59 seconds (59*1000 ms) is downloaded again,
							// otherwise it is reused as is.
							if ((cFile.lastModified()+(59*1000)<(new Date().getTime()))) {
								saveURL(gifName);
							}
						}
						// The tag is rebuilt from its original text with only the one attribute
						// changed, then queued as an index/text pair.
						if ((fillname != null) && (fillname.length() > 0)) {
							HtmlTag tag = new HtmlTag(htmlObj.getContents(x));
							if (archive != null) {
								tag.setAttribute("ARCHIVE", "file:///"+fillname);
							}
							else {
								tag.setAttribute("CODE", "file:///"+fillname);
							}
							attributeList.addElement(new Integer(x));
							attributeList.addElement(tag.getContents());
						}
					}
				}
				else if (htmlObj.tagEquals(x, "A")) {

					//HREF stuff
					if (htmlObj.isAttribute(x, "HREF")) {
						String href = htmlObj.getAttribute(x, "HREF");
						if (href != null && href.length() > 0) {
							// a link with a scheme (before any '/') is left as it is
							int colon = href.indexOf(':');
							// Relative means no colon at all, or a colon that comes after a slash,
							// as in "dir/a:b".
							if (colon == -1 || href.substring(0, colon).indexOf('/') >= 0) {
								String hoo = "";
								if (href.charAt(0) == '/') { hoo = base + href;	}
								else{ hoo = base + "/" + href; }		
								
								HtmlTag tag = new HtmlTag(htmlObj.getContents(x));
								tag.setAttribute("HREF", hoo);

								attributeList.addElement(new Integer(x));
								attributeList.addElement(tag.getContents());
							}
						}
					}
				}

				else if (htmlObj.tagEquals(x, "IMG")) {
					if (htmlObj.isAttribute(x, "SRC")) {
						String gif = htmlObj.getAttribute(x, "SRC");
						if (gif != null) {
							// An image already on local disk needs no download or rewrite.
							if (gif.toLowerCase().indexOf("file://")!=-1) {
							}
							else {
								if (gif.toLowerCase().indexOf("http://") == -1) {
									if (gif.charAt(0) == '.') {	gif = base + gif.substring(1); }
									else if (gif.charAt(0) == '/') { gif = base + gif; }
									else { gif = base + "/" + gif; }
								}
								String fillname = saveURL(gif);
								// saveURL returns "" when the download fails before a temp name is
								// obtained; then the tag is kept unchanged.
								if (fillname.length() > 0) {
									HtmlTag tag = new HtmlTag(htmlObj.getContents(x));
									tag.setAttribute("SRC", "file:///"+fillname);
									attributeList.addElement(new Integer(x));
									attributeList.addElement(tag.getContents());
								}
							}
						}
					}
				}

				else if (htmlObj.tagEquals(x, "FRAME")) {
					if (htmlObj.isAttribute(x, "SRC")) {
						String frame = htmlObj.getAttribute(x, "SRC");
						if (frame != null) {
							if (frame.toLowerCase().indexOf("file://")==-1) {
								if (frame.toLowerCase().indexOf("http://") == 0) {
									String fileouttie = "";
									fileouttie= SnippetURLConnection.createTempName(frame);
									File cFile=new File(fileouttie);
									if (!cFile.exists()) {
										String tozer = null;
										if ((tozer = this.saveURL(frame))==null) {
											System.out.println("File doesn't get created " + fileouttie);
										}
										else {
											System.out.println("fName " + fileouttie + "\t" + tozer);
										}
									}
									else {
										if ((cFile.lastModified()+(59*1000)<(new Date().getTime()))) {
											saveURL(frame);
										}
									}
									if ((fileouttie != null) && (fileouttie.length() > 0)) {
										// The BASE tag goes into the downloaded page first, so its
										// own relative references resolve against the frame URL
										// during its later pass.
										insertBaseHref(fileouttie,frame);
										localizeFrameList.addElement(fileouttie);
										HtmlTag tag = new HtmlTag(htmlObj.getContents(x));
										tag.setAttribute("SRC", "file:///"+fileouttie);
										attributeList.addElement(new Integer(x));
										attributeList.addElement(tag.getContents());
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

  /**
   * Rewrites the file in place, with the temp directory as local path.
   */
  public LocalizeSlice(String filename) throws Exception{
	try {
		initSlice(filename, Util.tempDir(), filename);
	}
	catch (Exception e) {
		System.out.println("LocalizeSlice " + e);
		throw e;
	}
  }

  public LocalizeSlice(String filename, String localPath, String outFilename) throws Exception{
	try {
		initSlice(filename, localPath, outFilename);
	}
	catch (Exception e) {
		System.out.println("LocalizeSlice " + e);
		throw e;
	}
  }

  /**
   * Reads a serialized Vector from Paths.iceCookieFile and prints each element before exiting; a
   * failure is only printed.
   */
  public static void main(String args[]) {
	try {
		FileInputStream istr = new FileInputStream(Paths.iceCookieFile);
		ObjectInputStream iStream = new ObjectInputStream(istr);
		Vector outs = (Vector)iStream.readObject();
		Enumeration elements = outs.elements();
		while (elements.hasMoreElements()) {
			Object ctee = elements.nextElement();
			System.out.println(ctee);
		}
		System.exit(0);
	}
	catch (Exception eeee) {
		System.out.println(eeee);
	}
  }

  private void insertBaseHref(String fileName, String fullSrc) {
	if (fullSrc.indexOf("http://") ==  -1) { 
		return; 
	}

	try {
		URL url = new URL(fullSrc);
		String baseRef = new String("<BASE HREF=" + url.toExternalForm() + ">\n");
		String outFile = fileName + "tmp";
		InputStreamReader in = new FileReader(fileName);
		BufferedReader inStream = new BufferedReader(in);
		FileWriter outStream = new FileWriter(outFile);
		String line = null;
		while ((line = inStream.readLine()) != null) {
			if (line.indexOf("<BODY") >= 0 || line.indexOf("<body") >=0) {
				int idx = line.indexOf("<BODY");
				if(idx == -1) {
					idx = line.indexOf("<body");
				}
				if(idx == 0) {
					line = baseRef + line;
				} else if(idx > 0) {
					String tmp = new String(line);
					line = tmp.substring(0, idx) + baseRef + tmp.substring(idx);
				}
			}
			outStream.write(line + "\r\n");
		}

		inStream.close();
		outStream.close();
		File noTmp = new File(fileName);
		noTmp.delete();
		File yesTmp = new File(outFile);
		yesTmp.renameTo(noTmp);
	}
	catch (Exception e) {
		System.out.println("insertBaseHref " + e);
	}
  }

  /**
   * Downloads the URL through SnippetURLConnection and returns its temp file name. Any exception
   * is printed, not thrown, so the result stays "" if the failure comes before getTempName.
   */
  public String saveURL(String gifName) {
	String rValue = "";
	try {
		SnippetURLConnection sCon = new SnippetURLConnection(gifName, true);
		sCon.submitData();
		rValue = sCon.getTempName ( );
		sCon.closeInputStream();
	}
	catch (Exception e) {
		System.out.println("LocalizeSlice.saveURL theURL=" + gifName + "\ttmp=" + rValue + "\t" + e);
	}
	return rValue;
  }


  public void writeSlice() {
	writeSlice(sliceFileName);
  }

  /**
   * Pairs are consumed from attributeList: original elements firstMark..y-1 are copied, then the
   * replacement for y, then copying resumes at y+1. Example: pair (3, new IMG), firstTag 0,
   * maxTags 10 writes tags 0-2, the new IMG, then 4-9. The list ends up empty, so a second call
   * writes no replacements.
   */
  public synchronized void writeSlice(String outFileName) {
	StringBuffer sb = null;
	
	int firstMark = firstTag;
	int lastMark  = maxTags;
	String writeTag = null;
	int y=0;
	try {
		FileWriter writer = new FileWriter(outFileName);

		while (true) {
                  y = 0;
			if (attributeList.size() > 0) {
				y = ((Integer)attributeList.elementAt(0)).intValue(); 
				attributeList.removeElementAt(0);
				writeTag = (String)attributeList.elementAt(0);
				attributeList.removeElementAt(0);
			}
			else {
				// With no pairs left, the remaining range up to the last tag is written and the
				// loop ends.
				y = maxTags;
			}
			// Equal marks mean an empty range, for example two replaced tags side by side.
			if (firstMark !=  y) {
				sb = htmlObj.getEntireElement(firstMark, y-1, 3);
			char sco[] = new char[sb.length()];
			sb.getChars(0, sb.length(), sco, 0);
			writer.write(sco);
			}
			if (y >= maxTags) { break; }
			else {
				StringBuffer sbo = new StringBuffer();
				sbo.append(writeTag);
				char out[] = new char[sbo.length()];
				sbo.getChars(0, sbo.length(), out, 0);
				writer.write(out);
			}
			firstMark=y+1;
		}
		writer.close();
	}
	catch (StringIndexOutOfBoundsException b) { System.out.println("writeSlice fname=" + outFileName + "sb=" + sb + " e=" + b + " newValue=" + writeTag);  }
	catch (IOException e) { System.out.println(e); }
	catch (NoSuchElementException ee) { System.out.println("Loclalize: " + ee); }
	catch (Exception e) { System.out.println("writeSlice " + e); }
  }

  /**
   * Order matters: fields are set and the file parsed before parseSlice fills attributeList, and
   * writeSlice must follow before the frame loop replaces htmlObj and maxTags. Frames found inside
   * a frame page are appended to the same list during this loop.
   */
  private void initSlice(String filename, String localPath ,String outFilename) throws Exception{
	try {
		attributeList			= new Vector();
		this.sliceFileName		= filename;
		this.localPath			= localPath;
		InputStreamReader iStream = new FileReader(filename);
		htmlObj = new HtmlParser(filename,iStream);
		maxTags=htmlObj.getMaxTags();
		iStream.close();
		parseSlice();
		writeSlice(outFilename);
		if (localizeFrameList.size()>0) {
			for (Enumeration anum = localizeFrameList.elements();anum.hasMoreElements();) {
				String first = (String)anum.nextElement();
				iStream = new FileReader(first);
				htmlObj = new HtmlParser(first,iStream);
				maxTags=htmlObj.getMaxTags();
				iStream.close();
				parseSlice();
				writeSlice(first);
			}
		}
	}
	catch (Exception e) {
		System.out.println("initSlice " + e);
		throw e;
	}
  }	
}
