package com.zallevel;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/****

This object parses an HTML document into tokens (tags and labels).
The document is read from a Reader into a character array. The start offset of
every token is stored in the tagOffsets array, so token i spans the characters
from tagOffsets[i] up to (but excluding) tagOffsets[i + 1]. Both arrays grow as
needed while the document is read and traversed.

Tags whose attributes have been changed through setAttribute() are kept as
HtmlTag objects in the modAttributes table and take precedence over the buffer.
*/

public class HtmlParser {


	// The size of each read from the input reader.
	private static final int MAX_BUF_SIZE = 4096;

	// Initial number of tag offsets allocated
	private static final int MAX_TAGS = 1024;

	// Document name for reference
	protected String htmlName = "";

	// Input reader the document is loaded from
	protected Reader r = null;

	protected boolean closeReader = false;

	// Start offsets of the tokens in the character buffer
	protected int tagOffsets[] = new int[MAX_TAGS];

	// Number of tags parsed
	protected int maxTags = 0;

	// Max number of tags allocated.  Additional memory is
	// allocated as required by traverse routine, MAX_TAGS entries at a time
	protected int maxAllocTags = MAX_TAGS;

	// The character buffer.  Starting MAX_BUF_SIZE, additional memory
	// is allocated as required by readBuffer routine.
	protected char buf[] = new char[MAX_BUF_SIZE];

	// The current buffer size.
	protected int bufSize = MAX_BUF_SIZE;

	// The current buffer length.
	protected int bufLength = 0;

	// Set to true to display diagnostic messages
	protected boolean trace = false;

	// Set to true after first attribute modification
	protected boolean attrMods = false;

	// Modified tags are maintained in this table
	protected Hashtable modAttributes = null;

    // Define convenient types
    public static final int before = 0,
                            after = 1;

    // Names of some HTML tags
    public static final String scriptTagName = "SCRIPT",
							   imgTagName = "IMG",
							   anchorTagName = "A",
							   frameTagName = "FRAME";


	public static final String tableTagName = "TABLE",
							   tableEndTagName = "/TABLE",
							   tableRowTagName = "TR",
							   tableHeaderTagName = "TH",
							   tableDataTagName = "TD";

	/**
	 * This is the same marker that getLabel and getLabelValue return for an index outside the
	 * token range.
	 */
	public static final String NO_LABEL = "?";

	// Names of some HTML attributes
	public static final String attributeHREF = "HREF",
							   attributeSRC = "SRC",
							   attributeODBC = "ODBC",
							   attributeNAME = "NAME",
							   attributeTYPE = "METHOD",
							   attributeLANG = "LANGUAGE";

	public static final String openSquig = "{",
							   closeSquig = "}",
							   openSquigSubstitute = "[!",
							   closeSquigSubstitute = "!]";

	public static final int typeBefore = 0,
							typeAfter = 1;

	// Constructor
    public HtmlParser() {

		}

    // Constructor
    public HtmlParser(String htmlName) throws IOException, NoSuchElementException, ArrayIndexOutOfBoundsException, Exception  {

		// name of the html file
		this.htmlName = htmlName;

	}

	// Constructor (accepts a Reader)
	// Reader is used as input to parse the document

	public HtmlParser(String htmlName, Reader reader) throws IOException, NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		// The whole document is read and tokenized here, and this constructor does not close the
		// reader.
		try {
			// name of the html file
			this.htmlName = htmlName;

			// Initialize buffer and load the HTML document
			// from the reader into a character array.
			init(reader);

		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {

			throw e;
		} catch (NoSuchElementException e) {

			throw e;
		} catch(ArrayIndexOutOfBoundsException e) {

			throw e;
		} catch(Exception e) {

			throw e;
		}
	}

	// Read the page at the URL given as first argument and print the form
	// whose attribute (second argument) has the value given as third argument
	public static void main(String[] args) {

		try {
			// args[0] is the page URL, args[1] the attribute name and args[2] its value. Too few
			// arguments end in the catch below, which prints the exception.
			URL url = new URL(args[0]);
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
			new HtmlParser("", reader).parseForm(args[1], args[2]);
		} catch (IOException e) {
			System.out.println(e);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	// Init buffer and load the HTML document
	// from the reader into a character array.
	public void init( Reader reader ) throws IOException, NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		// readBuffer must finish first, because traverseElements tokenizes only the bufLength
		// characters already loaded.
		try {

			// Reset buffer
			bufSize = MAX_BUF_SIZE;

			// Reader passed in
   			this.r = reader;

   			// Load the HTML document
   			// from the reader into a character array.
			readBuffer();

			// Traverse the elements found in the HTML document
			// and record the start offset of each token
			traverseElements();

		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {

			throw e;
		} catch (NoSuchElementException e) {

			throw e;
		} catch(ArrayIndexOutOfBoundsException e) {

			throw e;
		} catch(Exception e) {

			throw e;
		}

	}
	// Read the file from the reader into a buffer.
	// Increase buffer size if it's full.
	protected void readBuffer() throws IOException{

		try {
			int numRead;
			char computedBuf[];
			char temp[] = new char[MAX_BUF_SIZE];

			while ((numRead = r.read(temp, 0, MAX_BUF_SIZE)) != -1) {
				// Each read returns at most MAX_BUF_SIZE characters, so one growth step always
				// makes room. bufSize stays the smallest multiple of 4096 that holds bufLength: a
				// 10000-character document ends with bufSize 12288. buf may hold unused characters
				// past bufLength.
				if ((bufLength + numRead) > bufSize) {
					computedBuf = new char[bufSize + MAX_BUF_SIZE];
					System.arraycopy(buf, 0, computedBuf, 0, bufSize);
					bufSize = bufSize + MAX_BUF_SIZE;
					buf = computedBuf;
				}
				System.arraycopy(temp, 0, buf, bufLength, numRead);
				bufLength += numRead;
			}

		} catch (IOException e) {

			throw e;
		}

	}
	// Find the lengths of tokens in the html file and record
	// the starting positions of the tokens in tagOffsets


	protected void traverseElements() throws IOException, NoSuchElementException, Exception, NullPointerException{

		// Tokens cover the buffer without gaps, and one zero-length token at bufLength is appended
		// at the end. For "<p>hi</p>" the tokens are "<p>", "hi" and "</p>", tagOffsets becomes
		// [0, 3, 5, 9, 9] and maxTags is 4. So loops over i < maxTags - 1 visit only real tokens,
		// and tagOffsets[i + 1] is defined for every i < maxTags.
		int cursor = 0;
		int tokenLength = 0;
		int tagIndex = 0;
		int tagOffsetsTemps[];

		// Traverse html file and copy start positions into tagOffsets array.
		// A new larger array is created when the number of tokens in the file
		// is greater than the number of allocated array elements

		try {

			while (true) {

				// Keep one slot free for the end offset written after the last token
				if (tagIndex < maxAllocTags - 1) {
					tagOffsets[tagIndex++] = cursor;
					// readToken returns -1 at the end of the buffer and also when it catches any
					// exception. Either way the traversal ends at this offset.
					tokenLength = readToken(cursor);

					if (tokenLength > 0) {
						cursor += tokenLength;
						continue;
					}

					// The start offset just recorded equals bufLength. Writing it again here keeps
					// tagOffsets[maxTags] valid for the trailing zero-length token.
					tagOffsets[tagIndex] = cursor;

					// Max number of entries in offset table
					maxTags = tagIndex;
					return;
				}

				// Increase maxAllocTags.
				tagOffsetsTemps = new int[maxAllocTags + MAX_TAGS];

				// Copy elements from old tagOffsets array
				System.arraycopy(tagOffsets, 0, tagOffsetsTemps, 0, maxAllocTags);
				// The array grows by MAX_TAGS entries. With 1024 slots, start offsets 0 to 1022
				// fill it, and the next one grows it to 2048.
				maxAllocTags = maxAllocTags + MAX_TAGS;
				tagOffsets = tagOffsetsTemps;
				tagOffsetsTemps = null;
			}

		} catch (NullPointerException e) {
			System.out.println("traverseElements " + e);
			throw e;
		} catch (Exception e) {
			System.out.println("traverseElements " + e);
			System.out.println("tagIndex " + tagIndex);
			System.out.println("tokenStart " + cursor);
			System.out.println("tokenLength " + tokenLength);
			throw e;
		}
	}

	// Find the length of the token starting at start.
	// Comments run up to "-->". HTML tags can't contain
	// angle brackets unless inside a quoted substring.
	// The HTML doctype directive is not treated
	// as a comment

	protected int readToken(int start) {

		// Returns the token length. A tag runs through its closing '>', a comment through "-->",
		// and a text run stops before the next '<'. Returns -1 when start is at or past bufLength,
		// or when an exception is caught.
		int i = start;
		boolean isComment = false;
		boolean isTag = false;
		char[] buf = this.buf;

		try {

			if (i >= bufLength)
				return -1;

			// Is the string a comment?
			if ((buf[start] == '<') && (buf[start + 1] == '!') &&
				Util.stringContains(buf, start + 2, 7, "DOCTYPE") == -1)
					isComment = true;

			// Is the string a HTML tag
			if (!isComment)
				isTag = (buf[start] == '<');

			// Is the text in the HTML tag enclosed by quotes
			// Is the tag enclosed in another tag.  Skip over inner tag.
			while (true) {
				if (isComment) {
					try {
						while (!((buf[i] == '-' && buf[i + 1] == '-' && buf[i + 2] == '>'))) {
							i++;
							if (i + 1 >= bufLength)
								break;
						}
						return (i - start + 3);
					} catch (Exception e) {

					}
				}

				// A '>' inside quotes still ends a tag, unless a '<' inside the same quotes opened
				// it. So `<a x="<b>">` is one 11-character token, while `<a t="x>y">` ends after 8
				// characters at "x>".
				if (buf[i] == '\"') {
					i++;
					boolean quote = false;
					while (!((buf[i] == '\"') || (quote == false && isTag && (buf[i] == '>')))) {
						if (buf[i] == '<')
							quote = true;
						if (buf[i] == '>' && quote)
							quote = false;
						i++;
						if (i + 1 >= bufLength)
							break;
					}
				}

				// Tags include their '>', while text tokens exclude the '<' that starts the next
				// tag.
				if (isTag) {
					if (buf[i] == '>')
						return (i - start + 1);
				}
				else {
					if (buf[i] == '<')
						return (i - start);
				}

				// Don't look past the end of the buffer
				if (i + 1 >= bufLength)
					return (i - start + 1);
				i++;
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * This is the document length, not the capacity of buf.
	 */
	public int getBufferSize() {
		return (bufLength);
	}


	// Get attribute value
	protected String getAttribute(int start, int length, String name) {

		// Returns "NO ATTRIBUTE" for an empty range. It returns null for non-tags, for missing
		// attributes and for empty quoted values. Quoted values lose their quotes, and unquoted
		// values end at white space or '>'. In `<input name = "q" size=5>`, "name" gives "q" and
		// "size" gives "5".
		char[] buf = this.buf;
		int i = start;

   		// Return if there is no token
		if ((i < 0) || (length <= 0) )
			return "NO ATTRIBUTE";

   		// Return null if this doesn't look like a HTML tag
		if (buf[i] != '<')
			return null;

		// When a name occurrence is not followed by '=', the search resumes after it, so a later
		// occurrence can still supply the value.
		for (;;) {

	 		// Look for name=value or name  = value or name=  value
			i = Util.stringContains(this.buf, i, length, name);

			// Attribute not present
			if (i <= 0)
				return null;

			// Advance beyond the name string occurance
			i += name.length();

			// Advance beyond the white space
			while (Character.isWhitespace(buf[i])) {
				i++;
				if (i  - start + 1>= length)
					return null;
			}

			// If the next character is an equal sign, step beyond it
			// Otherwise loop again
			if (this.buf[i++] == '=')
				break;
			if (i - start + 1 >= length)
				return null;
		}

		// Find the parameter
		// Advance beyond the white space
		while (Character.isWhitespace(buf[i])) {
			i++;
			if (i - start + 1 >= length)
					return null;
		}

		// Mark beginning of atribute base on quotes or not
		int startPos = i;

		// Advance idx pos if there are quotes around parameter
		if (buf[i] == '\"') {
			startPos++;
			do {
				i++;
			} while (buf[i] != '\"' && (i - start + 1 < length));
			i--;
			// Empty value returns null
			if ((i - startPos + 1) > 0)
				return getContents(startPos, i - startPos + 1);
			else
				return null;
		}
		else if (buf[i] == '\'') {
			startPos++;
			do {
				i++;
			} while (buf[i] != '\'' && (i - start + 1 < length));
			i--;
			// Empty value returns null
			if ((i - startPos + 1) > 0)
				return getContents(startPos, i - startPos + 1);
			else
				return null;
		}

		// Find end of parameter
		else {
			while (!Character.isWhitespace(buf[i]) && (buf[i] != '>') && (i - start + 1 < length))
				i++;
			return getContents(startPos, i - startPos);
		}
	}

	// Get attribute value
	public String getAttribute(int tagIndex, String name) {

		// "NO_ATTR" marks an index outside the token range. For modified tags, HtmlTag answers
		// instead of the buffer.
		if (tagIndex < 0 || tagIndex >= maxTags)
			return "NO_ATTR";

		// modAttributes stays null until the first setAttribute, so every lookup in it is guarded
		// by attrMods.
		if (attrMods) {
			HtmlTag tag = (HtmlTag) modAttributes.get(new Integer(tagIndex));
			if (tag != null)
				return tag.getAttribute(name);
			else
				return getAttribute(tagOffsets[tagIndex], tagOffsets[tagIndex + 1] - tagOffsets[tagIndex], name);
		}
		else
			return getAttribute(tagOffsets[tagIndex], tagOffsets[tagIndex + 1] - tagOffsets[tagIndex], name);

	}

	// Set attribute value; the modified tag is kept in modAttributes
	public void setAttribute(int tagIndex, String name, String val) {

		// The first change to a token copies its text into an HtmlTag. Later changes reuse the
		// stored HtmlTag, so earlier ones are kept. buf and tagOffsets are never changed, so all
		// offsets stay valid.
		HtmlTag tag = null;

		if (attrMods) {
			tag = (HtmlTag) modAttributes.get(new Integer(tagIndex));
			if (tag == null)
				tag = new HtmlTag(getContents(tagIndex));
		}
		else
			tag = new HtmlTag(getContents(tagIndex));

		tag.setAttribute(name, val);

		attrMods = true;
		if (modAttributes == null)
			modAttributes = new Hashtable();
		modAttributes.put(new Integer(tagIndex), tag);

	}

	// Return the name of the file associated with this object
	// The field htmlName is set from the constructor


	public String toString() {

		return htmlName;
    }


	// Does the HTML attribute exist
	// Allow for white space between name and =
	protected boolean isAttribute(int start, int length, String name) {

		char[] buf = this.buf;
		int i = start;

	   // Return false if there is no token
		if ((i < 0)|| (length <= 0))
			return false;

	   // Return false if this doesn't look like a HTML tag
		if (buf[i] != '<')
			return false;

		// As in getAttribute, an occurrence not followed by '=' restarts the search after it.
		for (;;) {

	 		// Look for name=value or name  = value or name=  value
			i = Util.stringContains(this.buf, i, length, name);
			if (i > 0) {

				// Advance beyond the name string occurance
				i += name.length();

				// Advance beyond the white space
				while (Character.isWhitespace(buf[i])) {
					i++;
					if (i - start + 1 >= length)
						return false;
				}

				// An equal sign or the end of the tag follows the name
				// Otherwise loop again
				if (this.buf[i++] == '=')
					return true;
				else if (this.buf[i - 1] == '>')
					return true;
				if (i - start + 1 >= length)
					return false;
			}
			else
				break;
		}
		return false;
	}


	// Does the HTML attribute exist
	public boolean isAttribute(int tagIndex, String attr) {

		int start, length;

		if ((tagIndex < 0) || (tagIndex >= maxTags))
			return false;

		if (attrMods) {
			HtmlTag tag = (HtmlTag) modAttributes.get(new Integer(tagIndex));
			if (tag != null)
				return tag.isAttribute(attr);
		}

		start = tagOffsets[tagIndex];
		length = tagOffsets[tagIndex + 1] - tagOffsets[tagIndex];
		if (length == 0)
			return false;

		return isAttribute(start, length, attr);
	}



    // Returns the token offset array
    public int[] getTagOffsets() {
 		// Returns the array itself, not a copy. It holds maxTags + 1 valid entries and may be
 		// longer.
 		return tagOffsets;
    }


	// Return filename of this object
	// The filename should be set via constructor
	public String getHtmlName() {

		return htmlName;
	}



	// Get the first text token with contents after the token at tagIndex
	public String getLabel(int tagIndex) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		return getLabel(tagIndex, 0);
	}


	// Get the text token with contents after the token at index,
	// skipping the given number of such tokens

	public String getLabel(int index, int skip) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		int i;
		int skipCnt;

		if ((index < 0) || (index >= maxTags))
			return "?";

		// The scan starts after index and counts only text tokens holding non-white characters;
		// skip 1 takes the second such token. If none is found, the loop stops at the trailing
		// zero-length token and "" is returned.
		i = index + 1;

		skipCnt = skip;
		while (i < maxTags - 1) {
			if (!isTag(i))
				if (hasContents(i))
					if (skipCnt-- == 0)
						break;
			i++;
		}
		return getContents(i).toString();
	}

	// Get the label text after the token at tagIndex
	public String getLabelValue(int tagIndex) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		return getLabelValue(tagIndex, 0);
	}

	// Get the label text after the token at index, skipping the given number
	// of labels. Text following sub/sup tags is appended, HTML entities
	// are replaced by blanks.
	public String getLabelValue(int index, int skip) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		int i;
		int skipCnt;
		String value;

		if ((index < 0) || (index >= maxTags))
			return "?";

		i = index + 1;

		skipCnt = skip;
		while (i < maxTags - 1) {
			if (!isTag(i))
				if (hasContents(i))
					if (skipCnt-- == 0)
						break;
			i++;
		}

		value = Util.wildCardReplace(getContents(i++).toString(), "&????;", " ");

		// Text tokens are appended until a tag other than sub, /sub, sup or /sup appears, and
		// white-space-only tokens are passed over. "x<sup>2</sup> m" gives "x2 m".
		while (i < maxTags - 1) {
			if (hasContents(i)) {
				if (isTag(i)) {
					if (!tagEquals(i, "sub") && !tagEquals(i, "/sub") && !tagEquals(i, "sup") && !tagEquals(i, "/sup"))
						return value;
				}
				else {
					String text = getContents(i).toString();
					value = value + Util.wildCardReplace(text, "&????;", " ");
				}
			}
			i++;
		}
		return value;
	}

	// Get the index of the token following a table cell tag.
	// Row and col are zero based. Nested tables are skipped.
	public int getTableCell(int tableIndex, int row, int col) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		int nestedCount;
		int cellCount;
		int rowCount;
		int i;

		if ((tableIndex < 0) || (tableIndex >= maxTags))
			return(-1);

		// Both counters start at -1, so the first TR and the first TD or TH each count as 0. Only
		// tokens at nesting depth 0 are counted.
		nestedCount = 0;
		cellCount = -1;
		rowCount = -1;
		i = tableIndex + 1;

		while (i < maxTags - 1) {

			if (tagEquals(i, tableTagName))
				nestedCount++;
			// The post-decrement ends the scan only at the /TABLE that belongs to this table. The
			// end of a nested table just lowers the depth.
			if (tagEquals(i, tableEndTagName) && (nestedCount-- == 0))
				break;

			if (nestedCount <= 0) {
				// Find table row in current table.  Skip nested tables.
				if (tagEquals(i, tableRowTagName))
					rowCount++;

				// Row too far?
				if (rowCount > row)
					return -1;

				// In target row?
				if (rowCount == row && ((tagEquals(i, tableDataTagName) || tagEquals(i, tableHeaderTagName))))
						cellCount++;
				if (rowCount == row && (cellCount == col)) {
					// The returned index is the token after the cell tag, not the cell tag itself.
					i++;
					return(i);
				}
			}
			i++;
		}

		return (-1);
	}

	// Get index of table row tag.
	// Tracks nested tables
	public int getTableRow(int tableIndex, int row) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		int nestedCount;
		int i;
		int rowCount;

		if ((tableIndex < 0) || (tableIndex >= maxTags))
			return -1;

		nestedCount = 0;
		i = tableIndex + 1;
		// rowCount starts at 0 and is compared before it is incremented, so row is zero-based. On
		// success the TR token's index is returned.
		rowCount = 0;
		while (i < maxTags - 1) {
			if (tagEquals(i, tableTagName))
				nestedCount++;
			if (tagEquals(i, tableEndTagName) && (nestedCount-- == 0)) {
				break;
			}
			if (nestedCount <= 0) {
				if (tagEquals(i, tableRowTagName)) {
					if ( rowCount == row) {
						break;
					}
					rowCount++;
				}
			}
			i++;
		}

		// Row never found?
		if (rowCount != row || !tagEquals(i, tableRowTagName))
			return -1;
		else
			return i;
	}

	// Get Table cell label
	// Row and col are zero based
	public String getTableCellLabel(int tableIndex, int row, int col) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		return getTableCellLabel(tableIndex, row, col, 0);

	}

	// Get Table cell label
	// Row and col are zero based
	public String getTableCellLabel(int tableIndex, int row, int col, int skip) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		if ((tableIndex < 0) || (tableIndex >= maxTags))
			return "?";

		// A missing cell gives -1, for which getLabel returns "?". Any exception gives "".
		try {
			return getLabel(getTableCell(tableIndex, row, col), skip);
		} catch (Exception e) {

		}
		return "";
	}

	// Get Table cell value following label
	// Row and col are zero based
	public double getTableCellValue(int tableIndex, int row, int col) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		return getTableCellValue(tableIndex, row, col, 0);
	}



	// Get Table cell value following label
	// Row and col are zero based
	public double getTableCellValue(int tableIndex, int row, int col, int skip) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		if ((tableIndex < 0) || (tableIndex >= maxTags))
			return 0;

		// Any exception, including one from Util.parseFraction, gives 0.
		try {
			return Util.parseFraction(getLabelValue(getTableCell(tableIndex, row, col), skip));
		} catch (Exception e) {
		}
		return 0;
	}

	// Report table rows
	// Rows of nested tables are not counted
	public int getTableRows(int tableIndex) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		int nestedCount;
		int rowCount;
		int i;

		if ((tableIndex < 0) || (tableIndex >= maxTags))
			return -1;

		nestedCount = 0;
		rowCount = 0;
		i = tableIndex + 1;
		while (i < maxTags - 1) {
			if (tagEquals(i, tableTagName))
				nestedCount++;
			if (tagEquals(i, tableEndTagName) && (nestedCount-- == 0))
				break;
			if (nestedCount <= 0) {
				if (tagEquals(i, tableRowTagName))
					rowCount++;
			}
			i++;
		}
		return rowCount;
	}



	// Report table columns of a row
	// Rows are one based
	public int getTableCols(int tableIndex, int row) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		int nestedCount;
		int rowCount;
		int cellCount;
		int i;

		if ((tableIndex < 0) || (tableIndex >= maxTags))
			return -1;

		nestedCount = 0;
		// rowCount reaches 1 at the first TR, so row 1 is the first row. The count returns as soon
		// as the next TR arrives.
		rowCount = 0;
		cellCount = 0;
		i = tableIndex + 1;
		while (i < maxTags - 1) {
			if (tagEquals(i, tableTagName))
				nestedCount++;
			if (tagEquals(i, tableEndTagName) && (nestedCount-- == 0))
				break;
			if (nestedCount <= 0) {
				// Find table row
				if (tagEquals(i, tableRowTagName))
					rowCount++;
				if (rowCount > row)
					return cellCount;
				if (rowCount == row && (tagEquals(i, tableDataTagName) || tagEquals(i, tableHeaderTagName)))
					cellCount++;
			}
			i++;
		}
		return cellCount;
	}



	// Position of a string in the token, -1 if not found
	public int stringContains(int tagIndex, String lookFor) {

		int start, length;

		if ((tagIndex < 0) || (tagIndex >= maxTags))
			return -1;

		// For a modified tag, the position is within HtmlTag.getContents(), not an offset into
		// buf.
		if (attrMods) {
			HtmlTag tag = (HtmlTag) modAttributes.get(new Integer(tagIndex));
			if (tag != null)
				return Util.stringContains(new StringBuffer(tag.getContents()), lookFor);
		}

		start = tagOffsets[tagIndex];
		length = tagOffsets[tagIndex + 1] - tagOffsets[tagIndex];
		if (length == 0)
			return -1;

		return Util.stringContains(buf, start, length, lookFor);
 	}


	// Does the token equal a string
	public boolean stringEquals(int tagIndex, String lookFor) {

		int start, length;

		if ((tagIndex < 0) || (tagIndex >= maxTags))
			return false;

		if (attrMods) {
			HtmlTag tag = (HtmlTag) modAttributes.get(new Integer(tagIndex));
			if (tag != null)
				return tag.getContents().trim().equalsIgnoreCase(lookFor);
		}

		start = tagOffsets[tagIndex];
		length = tagOffsets[tagIndex + 1] - tagOffsets[tagIndex];
		if (length == 0)
			return false;

		return Util.stringEquals(buf, start, length, lookFor);

 	}

	// Write all tokens to a file, one per line
	public synchronized void dumpElements(String fileName) {

		// A FileNotFoundException from opening the file is caught here as an IOException.
		try {
			PrintWriter writer = new PrintWriter(new FileOutputStream(fileName));
			writer.println("maxTags=" + maxTags);
			// maxTags - 1 leaves out the trailing zero-length token.
			for (int i = 0; i < maxTags - 1; i++)
				writer.println(i + "\t" + getContents(i));
			writer.close();
		} catch (IOException e) {
			System.out.println(e);
		} catch (NoSuchElementException e) {
			System.out.println(e);
		}
	}

	// Does the token contain anything but white space

	public boolean hasContents(int tagIndex) {

		int start, length;

		if ((tagIndex < 0) || (tagIndex >= maxTags))
			return false;


		if (attrMods) {
			HtmlTag tag = (HtmlTag) modAttributes.get(new Integer(tagIndex));
			if (tag != null) {
				if (tag.getContents().trim().length() > 0)
					return true;
				else
					return false;
			}
		}

		start = tagOffsets[tagIndex];
		length = tagOffsets[tagIndex + 1] - tagOffsets[tagIndex];
		if (length == 0)
			return false;

		return hasContents(start, length);

	}

	// Does the character range contain anything but white space

	protected boolean hasContents(int start, int length) {

		char[] buf = this.buf;
		int i = start;

		// Return false if there is no token
		if ((i < 0) || (length <= 0))
			return false;
		if (length == 0)
			return false;

		// Advance beyond the white space
		while (Character.isWhitespace(buf[i])) {
			i++;
			if (i - start >= length)
				return false;
		}
		return true;
	}

	// Find HTML element tags
	// Returns the tag found from position 0
	public int find(String tagName, String label, int occurance) throws ArrayIndexOutOfBoundsException, NoSuchElementException, Exception {
		return find(0, tagName, label, occurance);
	}

	// Find the last tagName tag before a token containing label (occurance 0),
	// or the first tagName tag after it (occurance 1).
	// An empty label returns the first tagName tag.
	public int find(int start, String tagName, String label, int occurance) throws ArrayIndexOutOfBoundsException, NoSuchElementException, Exception {

		// saveIndex starts at 0. So with occurance 0, a label found before any tagName tag returns
		// 0.
		int i = 0;
		int elementFound = 0;
		int saveIndex = 0;

		if (start < 0)
			return -1;

		try {

			// An empty label finds the first matching tag
			if (label.trim().length() == 0) {
				// With elementFound and occurance both set to 1, the first tagName tag at or after
				// start is returned.
				elementFound = 1;
				occurance = 1;
			}

			if (trace) {
				System.out.println("tagName=" + tagName);
				System.out.println("label=" + label);
				System.out.println("buf size=" + buf.length);
				System.out.println("tagOffsets[0]=" + tagOffsets[0]);
				System.out.println("tagOffsets[" + (maxTags - 1) + "]=" + tagOffsets[maxTags - 1]);
			}

			for (i = start; i < (maxTags - 1); i++) {

				// The tag test runs before the label test on the same token. So for occurance 0, a
				// tagName tag that itself contains the label is returned. For occurance 1, the tag
				// must be on a later token than the label.
				if (isTag(i)) {
					if (tagEquals(i, tagName)) {
						saveIndex = i;

						// Use HTML element following the label
						if ((occurance == 1) && elementFound == 1) {
							if (trace)
								System.out.println("saveIndex=" + saveIndex);
							return saveIndex;
						}
					}
				}

				if (label.length() > 0) {
					if (stringContains(i, label) >= 0) {
						if (trace)
							System.out.println("found " + label + " at " + getContents(i));

						// Use HTML element preceding the label
						if (occurance == 0) {
							if (trace)
								System.out.println("saveIndex=" + saveIndex);
							return saveIndex;
						}
						elementFound = 1;
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("find tagIndex=" + i + "," + maxTags);
			throw e;
		} catch (NoSuchElementException e) {
			System.out.println("find " + "tagIndex=" + i + "," + maxTags);
			throw e;
		} catch (Exception e) {
			throw e;
		}
		return -1;
	}

	public StringBuffer getSpan(String findStart, String findEnd, int includeFlag) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception{

		StringBuffer element = new StringBuffer();
		int startIndex = 0;
		int i = 0;
		int spanFound = 0;
		int spanEnded = 0;

		try {
			while (i < (maxTags - 1)) {

				// An empty findStart matches token 0. With flags 0 and 2 the matching token is
				// skipped and never tested against findEnd. Text comes straight from buf. When
				// findEnd is empty or never matches, the span runs to the end of the document.
				if (spanFound == 0 && (findStart.length() == 0 || stringContains(i, findStart) >= 0)) {
					spanFound = 1;
					startIndex = i;

					//Adjust for "before" or "before skip"
					if (includeFlag == 0 || includeFlag == 2) {
						startIndex++;
						i++;
						continue;
					}
				}

				if (spanFound == 1 && (i == maxTags || (findEnd.length() > 0 && stringContains(i, findEnd) >= 0))) {

					spanEnded = 1;
				}

				// Adjust for "include" or "exclude begin"
				if ((spanEnded == 1) && (includeFlag == 0 || includeFlag == 1)) {
					i--;
					break;
				} else if (spanEnded == 1) {
					break;
				}
				i++;
			}

			element.append(buf, tagOffsets[startIndex], tagOffsets[i + 1] - tagOffsets[startIndex]);

		} catch (NoSuchElementException e) {
			throw e;
		} catch(ArrayIndexOutOfBoundsException e) {
			System.out.println("getEntireElement String findStart, String findEnd, int includeFlag" + e);
			throw e;
		}
		catch(Exception e) {
			System.out.println("General Exception in getEntireElement" + e);
			throw e;
		}
		return element;
	}

	public StringBuffer getEntireElement() throws StringIndexOutOfBoundsException, NoSuchElementException, ArrayIndexOutOfBoundsException, Exception{

		try {
			// Token maxTags - 1 is the trailing zero-length token, so flag 3 returns the whole
			// document.
			return(getEntireElement(0, maxTags - 1 , 3));
		} catch (StringIndexOutOfBoundsException e) {
			throw e;
		} catch (NoSuchElementException e) {
			throw e;
		} catch(ArrayIndexOutOfBoundsException e) {
			throw e;
		} catch(Exception e) {
			throw e;
		}

	}

	public StringBuffer getEntireElement(int hStart, int hEnd, int includeFlag) throws StringIndexOutOfBoundsException, NoSuchElementException, ArrayIndexOutOfBoundsException, Exception{

		StringBuffer element = null;

		if (!(hStart >= 0 && hStart < maxTags))
			return null;

		if (!(hEnd >= 0 && hEnd < maxTags))
			return null;

		// Flag 0 drops the start and end tokens, 1 drops only the end, 2 drops only the start, and
		// 3 keeps both. Text is copied straight from buf, so changes made by setAttribute do not
		// appear. For "<p>hi</p>", hStart 0, hEnd 2 and flag 0 give "hi".
		try {

			// Adjust for "include" or "exclude begin"
			if (includeFlag == 0 || includeFlag == 2)
				hStart++;

			if (includeFlag == 0 || includeFlag == 1)
				hEnd--;

			element = new StringBuffer();
			element.append(buf, tagOffsets[hStart], tagOffsets[hEnd + 1] - tagOffsets[hStart]);

		} catch (StringIndexOutOfBoundsException e) {
			System.out.println("getEntireElement HtmlTag hStart, HtmlTag hEnd, int includeFlag" + e);
			throw e;
		} catch (NoSuchElementException e) {
			throw e;
		} catch(ArrayIndexOutOfBoundsException e) {
			System.out.println("getEntireElement HtmlTag hStart, HtmlTag hEnd, int includeFlag" + e);

			throw e;
		} catch(Exception e) {
			System.out.println("General Exception in getEntireElement" + e);
			throw e;
		}

		return element;
	}


    // Returns the character buffer
    public char[] getBuffer() {

 		// Returns the array itself. Only the first bufLength characters belong to the document.
 		return buf;
    }

	/**
	 * The match is case-insensitive. The name must start right after '<' and optional white space,
	 * and end at '>' or white space. So "TD" matches "< td class=x>" but not "<TDX>" or "</TD>".
	 */
	protected boolean tagEquals(int start, int length, String name) {

		char[] buf = this.buf;
		int i;

		// Return false if there is no token
		i = start;
		if (i < 0)
			return false;
		if (length <= 0)
			return false;

		// Don't allow bogus strings starting with tag match
		if (buf[i++] != '<')
			return false;

		// Advance beyond the white space
		while (Character.isWhitespace(buf[i])) {
			i++;
			if (i - start + 1 >= length)
				return false;
		}

		if (tagContains(i, length - (i - start), name) == i)
			return true;
		else
			return false;
	}

	// Is this a tag (true) or contents (false)
	public boolean isTag(int tagIndex) {

		int i;
		char[] buf = this.buf;

		if (tagIndex < 0 || tagIndex >= maxTags)
			return false;

		if (attrMods) {
			HtmlTag tag = (HtmlTag) modAttributes.get(new Integer(tagIndex));
			if (tag != null)
				return tag.isTag();
		}

		// Comments and the doctype also start with '<', so they count as tags.
		i = tagOffsets[tagIndex];

		if (buf[i] != '<')
			return false;
		else
			return true;

	}

	//Case insensitive match
	public boolean tagEquals(int tagIndex, String name) {

		int start, length;

		if (tagIndex < 0 || tagIndex >= maxTags)
			return false;

		if (attrMods) {
			HtmlTag tag = (HtmlTag) modAttributes.get(new Integer(tagIndex));
			if (tag != null)
				return tag.getTag().equalsIgnoreCase(name);
		}

		start = tagOffsets[tagIndex];
		length = tagOffsets[tagIndex + 1] - tagOffsets[tagIndex];
		if (length == 0)
			return false;
		return tagEquals(start, length, name);

	}

	// Case insensitive match of a tag name at start.
	// The name must be followed by '>' or white space.
	protected int tagContains(int start, int length, String name) {

		// Returns start when the name matches from start and is followed by '>', white space or
		// the end of the range. Any mismatch returns -1 without trying later positions. So "td"
		// matches "td class=x>", but "t" does not.
		char[] buf = this.buf;
		int i = start;
		int l = i, j = 0, nameLen = name.length();
		boolean match = false;

		// Return if there is no token
		if (i < 0)
			return -1;
		if (nameLen == 0)
			return -1;
		if (length <= 0)
			return -1;

		while (i - start < length) {
			char bufCh = buf[i];

			// The whole name matched, the tag name must end here
			if (match) {
				if (bufCh != '>' && !Character.isWhitespace(bufCh))
					return -1;
				return l;
			}

			char stringCh = name.charAt(j);

			if (Character.isLowerCase(bufCh))
				bufCh = Character.toUpperCase(bufCh);
			if (Character.isLowerCase(stringCh))
				stringCh = Character.toUpperCase(stringCh);

			if (bufCh != stringCh)
				return -1;

			// Mark the start of the match
			if (j == 0)
				l = i;
			if (++j == nameLen)
				match = true;
			i++;
		}
		if (match == true) {
			return l;
		} else {
			return -1;
		}
	}

	protected String getContents(int start, int length) {

		// Return marker if there is no token
		if ((start < 0) || (length <= 0))
			return "NO_OBJECT";

		// Allocate a buffer for the return value
		StringBuffer objectString = new StringBuffer();

		objectString.append(buf, start, length);

		return objectString.toString();

	}

	public String getContents(int tagIndex) {

		int start;
		int length;

		// "NO_CONTENTS" marks an index outside the range. The trailing zero-length token gives "".
		if (tagIndex < 0 || tagIndex >= maxTags)
			return "NO_CONTENTS";

		if (attrMods) {
			HtmlTag tag = (HtmlTag) modAttributes.get(new Integer(tagIndex));
			if (tag != null)
				return tag.getContents();
		}

		start = tagOffsets[tagIndex];
		length = tagOffsets[tagIndex + 1] - tagOffsets[tagIndex];
		if (length == 0)
			return "";
		else
			return getContents(start, length);

	}



	protected String getTag(int start, int length) {

		char[] buf = this.buf;
		int i, j;

		// Return marker if there is no token
		i = start;
		if (i < 0)
			return "NO_TAG";
		if (length <= 0)
			return "NO_TAG";

		// Must start with an angle bracket
		if (buf[i++] != '<')
			return "";

		// Advance beyond the white space
		while (Character.isWhitespace(buf[i])) {
			i++;
			if (i - start + 1 >= length)
				return "";
		}

		// Mark beginning of tag name
		j = i;

		// Find end of tag name
		while (!Character.isWhitespace(buf[i]) && (buf[i] != '>') && (i - start + 1 < length))
			i++;

		// The name keeps its case and any leading '/'. Text tokens give "".
		return new String(buf, j, i - j);

	}


	public String getTag(int tagIndex) {

		int start;
		int length;

		if (tagIndex < 0 || tagIndex >= maxTags)
			return "NO_TAG";

		if (attrMods) {
			HtmlTag tag = (HtmlTag) modAttributes.get(new Integer(tagIndex));
			if (tag != null)
				return tag.getTag();
		}

		start = tagOffsets[tagIndex];
		length = tagOffsets[tagIndex + 1] - tagOffsets[tagIndex];
		if (length == 0)
			return "";
		else
			return getTag(start, length);
	}

	// Extract an entire HTML element
	public String getXMLElement(int tagIndex) throws StringIndexOutOfBoundsException, NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		if (tagIndex < 0 || tagIndex >= maxTags)
			return "NO_ELEMENT";

		try {
			return getXMLElement(tagIndex, 3);
		} catch (Exception e) {
			throw e;
		}

	}

	// Extract an entire HTML element up to its matching end tag
	public String getXMLElement(int tagIndex, int includeFlag) throws StringIndexOutOfBoundsException, NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		int elementStartIndex;
		int index = tagIndex;
		String startTag = "", stopTag = "";

		if (tagIndex < 0 || tagIndex >= maxTags)
			return "NO_ELEMENT";

		StringBuffer string;

		try {

			// Unlike getEntireElement(int, int), every tag is treated as having a body here. So a
			// tag with no end tag extends to the end of the document.
			string = new StringBuffer();

			int nestedCount = 0;
			startTag = getTag(index);
			stopTag = "/" + getTag(index);

			elementStartIndex = index;

			if (trace)
				System.out.println("GetEntireElement " + startTag + " " + index + " maxTags=" + maxTags);

			for (; index < (maxTags - 1); index++) {

				if (tagEquals(index, startTag))
					nestedCount++;

				// Adjust for "include" or "exclude begin"
				// For endDelim skip over matching delimiters
				if ((index == tagIndex) && (includeFlag == 0 || includeFlag == 2)) {
					elementStartIndex++;
				}
				else {

					if (tagEquals(index, stopTag) && (nestedCount == 1)) {
						if ((includeFlag == 0 || includeFlag == 1))
							break;
					}

					if (attrMods) {
						HtmlTag tag = (HtmlTag) modAttributes.get(new Integer(index));
						if (tag != null) {
							string.append(buf, tagOffsets[elementStartIndex], tagOffsets[index] - tagOffsets[elementStartIndex]);
							string.append(tag.getContents());
							elementStartIndex = index + 1;
							continue;
						}
					}


					if (tagEquals(index, stopTag)) {
						if (trace)
							System.out.println("tagEquals " + nestedCount);
						nestedCount--;
						if (nestedCount == 0) {
							index++;
							if (trace)
								System.out.println("nestedCount" + nestedCount);
							break;
						}
					}
				}
			}

			string.append(buf, tagOffsets[elementStartIndex], tagOffsets[index] - tagOffsets[elementStartIndex]);

			if (trace)
				System.out.println("buildElement-> " + string);
			return string.toString();

		} catch (NoSuchElementException e) {
			throw e;
		} catch(ArrayIndexOutOfBoundsException e) {
			System.out.println("getEntireElement HtmlTag h, int includeFlag" + e);
			throw e;
		} catch(Exception e) {
			System.out.println("getEntireElement " + e);
			throw e;
		}
	}

	// Extract text from the token at hStart up to the token containing findEnd
	public StringBuffer getEntireElement(int hStart, String findEnd, int includeFlag) throws StringIndexOutOfBoundsException, NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		if (!(hStart >= 0 && hStart < maxTags))
			return null;

		StringBuffer element = new StringBuffer();
		int i = hStart;
		int startIndex = hStart;
		int elementFound = 0;

		try {

			// Text is copied straight from buf, so modified tags are not included.
			for (; i < maxTags - 1; i++) {

				//Adjust for "before" or "before skip"
				if (i == hStart && (includeFlag == 0 || includeFlag == 2)) {
					startIndex++;
				}
				else {
					if (i == maxTags - 1 || (findEnd.length() > 0 && stringContains(i, findEnd) >= 0))
						elementFound = 1;

					//Adjust for "include" or "exclude begin"
					if (elementFound == 1 && (includeFlag == 0 || includeFlag == 1)) {
						i--;
						break;
					}
					if (elementFound == 1)
						break;
				}
			}

			element.append(buf, tagOffsets[startIndex], tagOffsets[i + 1] - tagOffsets[startIndex]);
			return element;

		} catch(StringIndexOutOfBoundsException e) {
			throw e;
		} catch (NoSuchElementException e) {
			throw e;
		} catch(ArrayIndexOutOfBoundsException e) {
			System.out.println("getEntireElement HtmlTag hStart, String findEnd, int includeFlag" + e);
			throw e;
		}
		catch(Exception e) {
			System.out.println("General Exception in getEntireElement" + e);
			throw e;
		}
	}

	// Extract text from the token containing findStart up to the token at findEnd
	public StringBuffer getEntireElement(String findStart, int findEnd, int includeFlag) throws StringIndexOutOfBoundsException, NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {
		StringBuffer element;
		int hStart;
		int i = 0;
		int elementFound = 0;

		try {

			if (!(findEnd >= 0 && findEnd < maxTags))
				return null;

			element = new StringBuffer();
			hStart = 0;

			while (i < maxTags - 1) {

				// An empty or blank findStart matches token 0. Text is copied straight from buf,
				// so modified tags are not included.
				if (elementFound == 0 && ((findStart.trim().length() == 0) || stringContains(i, findStart) >= 0)) {

						elementFound = 1;
						hStart = i;

						//Adjust for "before" or "before skip"
						if (includeFlag == 0 || includeFlag == 2) {
							hStart++;
							i++;
							continue;
						}
				}
				if (i == findEnd) {

					//Adjust for "include" or "exclude begin"
					if (includeFlag == 0 || includeFlag == 1)
						i--;
					break;
				}

				i++;
			}

			element.append(buf, tagOffsets[hStart], tagOffsets[i + 1] - tagOffsets[hStart]);
			return element;

		} catch(StringIndexOutOfBoundsException e) {
			throw e;
		} catch (NoSuchElementException e) {
			throw e;
		} catch(ArrayIndexOutOfBoundsException e) {
			System.out.println("getEntireElement String findStart, HtmlTag hEnd, int includeFlag" + e);
			throw e;
		}
		catch(Exception e) {
			System.out.println("General Exception in getEntireElement" + e);
			throw e;
		}
	}

	// Extract an entire HTML element
	public String getEntireElement(int hStart) throws StringIndexOutOfBoundsException, NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		if (hStart < 0 || hStart >= maxTags)
			return "NO_ELEMENT";

		try {
			return getEntireElement(hStart, 3);
		} catch (Exception e) {
			throw e;
		}
	}



	// Extract an entire HTML element up to its matching end tag.
	// Tags that have no element body are returned alone.
	public String getEntireElement(int tagIndex, int includeFlag) throws StringIndexOutOfBoundsException, NoSuchElementException, ArrayIndexOutOfBoundsException, Exception {

		int elementStartIndex;
		int index = tagIndex;
		String startTag = "", stopTag = "";

		if (tagIndex < 0 || tagIndex >= maxTags)
			return "NO_ELEMENT";

		StringBuffer string;

		try {

			string = new StringBuffer();

			// Tags for which Util.getElements is false are returned as their own token.
			if (!Util.getElements(getTag(index)))
				return getContents(index);

			int nestedCount = 0;
			startTag = getTag(index);
			stopTag = "/" + getTag(index);

			elementStartIndex = index;

			if (trace)
				System.out.println("GetEntireElement " + startTag + " " + index + " maxTags=" + maxTags);

			for (; index < (maxTags - 1); index++) {

				// nestedCount counts the start tag itself, so the end tag that brings it back to 0
				// closes the element. From the first tag of "<b><b>x</b></b>" with flag 3, the
				// whole string is returned.
				if (tagEquals(index, startTag))
					nestedCount++;

				// Adjust for "include" or "exclude begin"
				// For endDelim skip over matching delimiters
				if ((index == tagIndex) && (includeFlag == 0 || includeFlag == 2)) {
					elementStartIndex++;
				}
				else {

					// With flags 0 and 1 the loop stops on the end tag before it is copied, which
					// excludes it. Otherwise index++ below steps past it, which includes it.
					if (tagEquals(index, stopTag) && (nestedCount == 1)) {
						if ((includeFlag == 0 || includeFlag == 1))
							break;
					}

					// A modified token is copied from its HtmlTag, and copying from buf resumes
					// after it. The continue also skips the end-tag test for that token.
					if (attrMods) {
						HtmlTag tag = (HtmlTag) modAttributes.get(new Integer(index));
						if (tag != null) {
							string.append(buf, tagOffsets[elementStartIndex], tagOffsets[index] - tagOffsets[elementStartIndex]);
							string.append(tag.getContents());
							elementStartIndex = index + 1;
							continue;
						}
					}


					if (tagEquals(index, stopTag)) {
						if (trace)
							System.out.println("tagEquals " + nestedCount);
						nestedCount--;
						if (nestedCount == 0) {
							index++;
							if (trace)
								System.out.println("nestedCount" + nestedCount);
							break;
						}
					}
				}
			}

			// If no end tag is found, index stops at maxTags - 1 and the element runs to the end
			// of the document.
			string.append(buf, tagOffsets[elementStartIndex], tagOffsets[index] - tagOffsets[elementStartIndex]);

			if (trace)
				System.out.println("buildElement-> " + string);
			return string.toString();

		} catch (NoSuchElementException e) {
			throw e;
		} catch(ArrayIndexOutOfBoundsException e) {
			System.out.println("getEntireElement HtmlTag h, int includeFlag" + e);
			throw e;
		} catch(Exception e) {
			System.out.println("getEntireElement " + e);
			throw e;
		}
	}


	// Returns the number of tokens parsed.

	public int getMaxTags() {

		return maxTags;

	}

 	public int getTagCount(String findTagName) throws NoSuchElementException, Exception {

		int tagCnt = 0;
		HtmlTag tag = null;

		try {

			for (int i = 0; i < (maxTags - 1); i++) {
				if (isTag(i) && tagEquals(i, findTagName)) {

					tag = new HtmlTag(getContents(i));
					tag.listAttributes();
 					tagCnt++;
				}
			}
			System.out.println(findTagName + " count=" + tagCnt);
			return tagCnt;
		} catch (NoSuchElementException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}

	// Find the next tag with the given name after hPosIn

	public int findNext(int hPosIn, String hTagName) throws NoSuchElementException, Exception {

		int hPosOut = -1;
		int tagIndex = hPosIn;

		// Returns the first matching tag strictly after hPosIn, or -1.
		if ((tagIndex < 0) || (tagIndex > maxTags - 1))
			return -1;

		// Start after insertion point
		tagIndex++;

		try {
			while (tagIndex < maxTags - 1) {
				if (isTag(tagIndex)) {
					if (tagEquals(tagIndex, hTagName)) {
						hPosOut = tagIndex;
						break;
					}
				}
				tagIndex++;
 			}
		} catch (NoSuchElementException e) {
			System.out.println("findNext " + e);
			throw e;
		} catch(Exception e) {
			System.out.println("findNext " + e);
			throw e;
		}

		return hPosOut;

	}


	public int findNth(String hTagName, int nth) throws NoSuchElementException, Exception {

		try {
 			 return findNth(0, hTagName, nth);
		} catch (NoSuchElementException e) {
			throw e;
		} catch(Exception e) {
			throw e;
		}

	}


	// Find the nth (zero based) tag with the given name from hPosIn
	public int findNth(int hPosIn, String hTagName, int nth) throws NoSuchElementException, Exception {
		int hPosOut = -1;
		int tagIndex = hPosIn;
		int tagCount = 0;

		if ((tagIndex < 0))
			return -1;

		try {

			// Counting includes hPosIn itself, so nth 0 is the first match at or after it.
			while (tagIndex < maxTags - 1) {
				if (isTag(tagIndex)) {
					if (tagEquals(tagIndex, hTagName)) {
						if (tagCount++ == nth) {
							hPosOut = tagIndex;
							break;
						}
					}
				}
				tagIndex++;
			}
		} catch (NoSuchElementException e) {
			throw e;
		} catch(Exception e) {
			throw e;
		}

		return hPosOut;
	}

	// Inverse find
	public int findPrevious(int hPosIn, String hTagName) throws NoSuchElementException, Exception {

		int hPosOut = -1;
		int tagIndex = hPosIn;

		if ((tagIndex < 0))
			return -1;

		try {

			// Start before insertion point
			tagIndex--;

			while (tagIndex >= 0) {
				if (isTag(tagIndex)) {
					if (tagEquals(tagIndex, hTagName)) {
						hPosOut = tagIndex;
						break;
					}
				}
				tagIndex--;
 			}
		} catch (NoSuchElementException e) {
			throw e;
		} catch(Exception e) {
			throw e;
		}

		return hPosOut;
	}

	// Print the fields of the form whose NAME attribute equals formName
	public boolean parseForm(String formName) {

		return parseForm("NAME", formName);
	}

	// Print the fields of the form whose paramInfo attribute equals formName
	public boolean parseForm(String paramInfo, String formName) {

		int tagCount = 0;
		int endTagIndex;
		String type = null;
		String name;
		String value;

		try {
			int tagIndex;
			// findNth scans from token 0 again for each FORM.
			while ((tagIndex = findNth("FORM", tagCount)) != -1) {
				if (formName.equalsIgnoreCase(getAttribute(tagIndex, paramInfo))) {
					System.out.println("Name " + paramInfo +  "=" + formName);
					System.out.println("Method " + getAttribute(tagIndex, "METHOD"));

					// An exception while listing this form is printed, and the search moves on to
					// the next FORM. The first form listed without an exception returns true.
					try {
						// Step to end of form
						endTagIndex = findNext(tagIndex, "/FORM");
						System.out.println("tagIndex=" + tagIndex);
						System.out.println("endTagIndex=" + endTagIndex);

						// Get elements in form
						for (tagIndex++; tagIndex < endTagIndex; tagIndex++) {
							if (tagEquals(tagIndex, "INPUT")) {
								System.out.println("Content " + getContents(tagIndex));

								// Do name
								name = null;
								if (isAttribute(tagIndex, "NAME"))
									name = getAttribute(tagIndex, "NAME");

								// Do type
								type = null;
								if (isAttribute(tagIndex, "TYPE"))
									type = getAttribute(tagIndex, "TYPE");

								// Default input type
								if (type == null)
									type = "TEXT";

								// Skip image and submit inputs
								if (type.equalsIgnoreCase("image") || type.equalsIgnoreCase("submit"))
									continue;

								value = null;
								if (isAttribute(tagIndex, "VALUE"))
									value = getAttribute(tagIndex, "VALUE");


								if (name != null) {
									System.out.println("Name " + name);
								}
								if (type != null) {
									System.out.println("Type " + type);
								}
								if (value != null) {
									System.out.println("Value " + value);
								}


							}
							if (tagEquals(tagIndex, "BUTTON")) {
								System.out.println("BUTTON " +  getContents(tagIndex));
							}
							if (tagEquals(tagIndex, "SELECT")) {
								String name2 = getAttribute(tagIndex, "NAME");
								int selectEnd;
	 							System.out.println("select " + name2);

	 							// Advance to the </select>
								selectEnd = findNext(tagIndex, "/SELECT");
								System.out.println("endSelect=" + selectEnd);

								// Look for option tags
								for (; tagIndex < selectEnd; tagIndex++) {

									// This loop advances the outer index, so after the last option
									// the outer scan resumes at the /SELECT token.
									if (tagEquals(tagIndex, "OPTION")) {

										// Option value and the label that follows it
										String optionValue = getAttribute(tagIndex, "VALUE");
										// The option text is taken from the token right after
										// OPTION, whether or not it is a tag.
										tagIndex++;
										String optionLabel = getContents(tagIndex);
										System.out.println("optionDefault " + optionValue);
										System.out.println("optionLabel   " + optionLabel);
									}
								}
							}
							if (tagEquals(tagIndex, "TEXTAREA")) {
								System.out.println("TEXTAREA "+ getContents(tagIndex));
							}
						}
						return true;
					} catch (Exception e) {
						System.out.println("HtmlParserUpdate.parseForm inner " + e);
					}
				}
				tagCount++;
				System.out.println("tagCount " + tagCount);
			}
			return false;

		} catch (Exception e) {
			System.out.println("HtmlParserUpdate.parseForm " + e);
		}
		return false;
	}


	public String getEntireElement(String hNameSplit, String paramInfo, int occurance) throws StringIndexOutOfBoundsException, ArrayIndexOutOfBoundsException, NoSuchElementException, Exception {

		try {
			// find returns -1 when nothing matches, and getEntireElement turns that into
			// "NO_ELEMENT".
			return getEntireElement(find(hNameSplit, paramInfo, occurance), 3);
		} catch (StringIndexOutOfBoundsException e) {
 				throw e;
		} catch (NoSuchElementException e) {
 				throw e;
		} catch(ArrayIndexOutOfBoundsException e) {
			throw e;
		} catch(Exception e) {
			throw e;
		}
	}

	// Extract an entire HTML element found by tag name and label
	public String getEntireElement(String hNameSplit, String paramInfo, int occurance, int includeFlag) throws StringIndexOutOfBoundsException, NoSuchElementException, Exception {

		try {
			return getEntireElement(find(hNameSplit, paramInfo, occurance), includeFlag);
		} catch (NoSuchElementException e) {
 			throw e;
		} catch(ArrayIndexOutOfBoundsException e) {
			throw e;
		} catch(Exception e) {
			throw e;
		}
	}



	// Extract a table row element from an html table
	public String getTableRowElement(int hTablePos, int row) throws NoSuchElementException, ArrayIndexOutOfBoundsException, Exception{

		// Non-matching rows give "" instead of a marker.
		int tagIndex = getTableRow(hTablePos, row);
		if (tagIndex == -1)
			return "";
		else
			return getEntireElement(tagIndex);
	}

	protected void finalize() throws NoSuchElementException, Exception {

		try {
			if (htmlName != null)
				htmlName = null;
			if (buf != null)
				buf = null;
			if (tagOffsets != null)
				tagOffsets = null;
		} catch (NoSuchElementException e) {
			throw e;
		} catch (Exception e) {
			System.out.println("General exception in finalize " + e);
			throw e;
		}

		try {
			super.finalize();
		} catch (Throwable e) {
		}
	}


}
