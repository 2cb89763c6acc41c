/*
 * Test snippet with a form: the word typed into its field is sent to the page "answerURL" of its
 * definition, as a GET query or, when "method" is POST, as posted data, and the part of the answer
 * between <!--a--> and <!--/a--> is shown in a window of its own.
 */
import com.zallevel.Snp;
import java.util.Vector;

public class FormQuery extends Snp
{
	public boolean processForm() throws Exception
	{
		composeForm();
		with("q", INPUT_TYPE);
		setFieldLength(12);
		setTrigger(true);
		setFormSize(200, 40);
		setFormName("Ask");
		setFormAction("slice");
		return true;
	}

	public void processSnippet() throws Exception
	{
		composeSnippetIcon();
		setBackgroundColor("background");
		with("label");
		setText("Ask");
		String q = get("q");
		if (q != null && q.length() > 0)
		{
			String url = getLocalProperty("answerURL");
			if ("POST".equals(getLocalProperty("method")))
			{
				Vector post = new Vector();
				post.addElement("q=" + encode(q));
				newSite("answer", url, post);
			}
			else
				newSite("answer", url + "?q=" + encode(q));
		}
		setSliceType(HTML, 300, 200);
		setSliceTitleBar("Answer");
	}

	public StringBuffer processSlice() throws Exception
	{
		StringBuffer html = new StringBuffer("<HTML><BODY>");
		if (inSite("answer") != null)
			html.append(inSite("answer").getSpan("<!--a-->", "<!--/a-->", excludeBoth));
		html.append("</BODY></HTML>");
		return html;
	}
}
