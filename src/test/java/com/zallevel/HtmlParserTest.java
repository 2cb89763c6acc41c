/*
 * Unit checks of the HTML parsing classes on small literal pages, without starting the program.
 * Token indices in these tests count tags, comments and text runs from 0. For example,
 * "<!--p-->41.25<!--/p-->" has tokens 0, 1 and 2, and in the table page the text " 5" is token 4.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.io.StringReader;
import org.junit.Test;

public class HtmlParserTest
{
	static HtmlParser parse(String page) throws Exception
	{
		// The first constructor argument is passed empty; the page comes from the reader.
		return new HtmlParser("", new StringReader(page));
	}

	@Test
	public void spanHoldsExactlyTheTokensItsFlagNames() throws Exception
	{
		HtmlParser p = parse("<!--p--><b>41.25</b><!--/p-->");
		// The flag decides only whether the head and tail marker tokens join the span; the tokens
		// between them stay the same.
		assertEquals("<b>41.25</b>", p.getSpan("<!--p-->", "<!--/p-->", Slicer.excludeBoth).toString());
		assertEquals("<!--p--><b>41.25</b>", p.getSpan("<!--p-->", "<!--/p-->", Slicer.includeHead).toString());
		assertEquals("<b>41.25</b><!--/p-->", p.getSpan("<!--p-->", "<!--/p-->", Slicer.includeTail).toString());
		assertEquals("<!--p--><b>41.25</b><!--/p-->", p.getSpan("<!--p-->", "<!--/p-->", Slicer.includeBoth).toString());
		assertEquals("41.25", parse("<!--p-->41.25<!--/p-->").getSpan("<!--p-->", "<!--/p-->", Slicer.excludeBoth).toString());
		// With an empty tail text, the span runs to the end of the page, here including <!--/p-->.
		assertEquals("<b>41.25</b><!--/p-->", p.getSpan("<!--p-->", "", Slicer.excludeBoth).toString());
	}

	@Test
	public void elementByEndTextOrEndIndexKeepsItsLastToken() throws Exception
	{
		HtmlParser p = parse("<!--p-->41.25<!--/p-->");
		// Given end text from index 0, or end index 2 from the head text, both forms yield the
		// same element.
		assertEquals("41.25", p.getEntireElement(0, "<!--/p-->", Slicer.excludeBoth).toString());
		assertEquals("<!--p-->41.25<!--/p-->", p.getEntireElement(0, "<!--/p-->", Slicer.includeBoth).toString());
		assertEquals("41.25", p.getEntireElement("<!--p-->", 2, Slicer.excludeBoth).toString());
		assertEquals("<!--p-->41.25<!--/p-->", p.getEntireElement("<!--p-->", 2, Slicer.includeBoth).toString());
	}

	@Test
	public void tagsAttributesTextAndRowsAreReadToTheirLastCharacter() throws Exception
	{
		assertEquals("BR", new HtmlTag("<BR>").getTag());
		assertEquals("x.gif", new HtmlTag("<IMG SRC=x.gif>").getAttribute("SRC"));
		HtmlParser p = parse("<INPUT CHECKED><TABLE><TR><TD> 5</TD></TR></TABLE><ITEM>x</ITEM>");
		assertTrue(p.isAttribute(0, "CHECKED"));
		assertTrue(p.hasContents(4));
		// Row 0 of the table at token 1 is at token 2; row 1 of this one-row table gives -1.
		assertEquals(2, p.getTableRow(1, 0));
		assertEquals(-1, p.getTableRow(1, 1));
		assertEquals("<ITEM>x</ITEM>", p.getXMLElement(8));
		// True for the form named s, which follows a form that has only an ACTION.
		assertTrue(parse("<FORM ACTION=a></FORM><FORM NAME=s><INPUT NAME=q></FORM>").parseForm("s"));
		// Numeric character references decode to their characters: 65 and 66 give A and B.
		assertEquals("AB", SnpBase.decode("&#65;&#66;"));
	}
}
