/*
 * The sample snippet of the web stand-in's first package: it cuts one section out of the
 * stand-in's news page and shows it in an html slice. Its one parameter, "section", picks the
 * section.
 */
import com.zallevel.Snp;

public class Headline extends Snp
{
	public void processDefinitions() throws Exception
	{
		super.processDefinitions();
		composeProperties();
		with("section", CHOICE_TYPE);
		setChoices("News:news;Sports:sports");
		setFormHeight(32);
	}

	private String section()
	{
		String s = get("section");
		return (s == null || s.length() == 0) ? "news" : s;
	}

	public void processSnippet() throws Exception
	{
		newSite("page", getLocalProperty("pageURL"));
		composeSnippetIcon();
		setBackgroundColor("background");
		with("icon", IMAGE_TYPE);
		setImage("HeadlineLbl.gif");
		setWidth(-1);
		setHeight(-1);
		with("label");
		setText("Headlines");
		setSliceType(HTML, 320, 200);
		setSliceTitleBar("Headlines: " + section());
		setHyperLinkURL(getLocalProperty("pageURL"));
	}

	public StringBuffer processSlice() throws Exception
	{
		StringBuffer html = new StringBuffer("<HTML><BODY>");
		html.append(inSite("page").getSpan("<!--" + section() + "-->", "<!--/" + section() + "-->", excludeBoth));
		html.append("</BODY></HTML>");
		return html;
	}
}
