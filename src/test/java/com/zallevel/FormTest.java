/*
 * Checks that form snippets send the typed word to their answer page, by GET and by POST. A
 * TestWeb acting as proxy serves one answer page whose marked span is the expected slice. The
 * program starts with the network check off and two snippets built from the same compiled class;
 * the second is defined with method=POST. The ask helper drives the form dialog, and each test
 * then checks the request the proxy logged and the slice page written under tmp.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import org.junit.BeforeClass;
import org.junit.Test;

public class FormTest
{
	static TestWeb web;

	@BeforeClass
	public static void start() throws Exception
	{
		web = new TestWeb().asProxy();
		web.page("/answer.html", "<HTML><BODY><!--a-->the answer<!--/a--></BODY></HTML>");
		Program.freshInstall();
		Program.setting("Application.networkCheckConnection", "FALSE");
		Program.installSnippet("FormQuery", "forms.example", "answerURL=http://forms.example/answer.html\n");
		// Written by hand so that the second definition reuses FormQuery.snp under another name
		// and with the POST method.
		Program.write("Gallery/forms.example/PostQuery.snipdef", "category=test\nscissor=1.0\nsnpFile=FormQuery.snp\nanswerURL=http://forms.example/answer.html\nmethod=POST\n");
		Program.drawer("default", new String[] {"Gallery/forms.example/FormQuery.snipdef", "Gallery/forms.example/PostQuery.snipdef"});
		Program.start(new String[0], 2);
	}

	/**
	 * Opens the snippet's form, types the word and presses Enter; returns the answer's window.
	 */
	static Window ask(int i, String word) throws Exception
	{
		Snippet s = Program.snippet(i);
		// Waits up to 30 seconds for the snippet's form to be set before clicking it.
		for (int j = 0; j < 300 && s.form == null; j++)
			Util.wait(100);
		Widgets.click(s, 5, 5, false);
		Window form = Widgets.waitForDialog("Ask", 30);
		SInput field = (SInput)Widgets.find(form, SInput.class).elementAt(0);
		field.setText(word);
		Program.post(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, word));
		// Null means no Answer dialog appeared within 60 seconds; disposing of the dialog keeps
		// later tests from finding a stale one.
		Window answer = Widgets.waitForDialog("Answer", 60);
		if (answer != null)
			answer.dispose();
		return answer;
	}

	@Test
	public void getFormSendsTheWordInTheQueryAndShowsTheAnswer() throws Exception
	{
		assertNotNull(ask(0, "blue sky"));
		// The space in the word reaches the server form-encoded as a plus sign.
		assertNotNull(web.waitFor("GET http://forms.example/answer.html?q=blue+sky", 30));
		assertTrue(Program.slice("FormQuery", "the answer", 30).length() > 0);
	}

	@Test
	public void postFormSendsTheWordAsPostedData() throws Exception
	{
		assertNotNull(ask(1, "red sea"));
		assertNotNull(web.waitFor("POST http://forms.example/answer.html q=red+sea", 30));
		assertTrue(Program.slice("PostQuery", "the answer", 30).length() > 0);
	}
}
