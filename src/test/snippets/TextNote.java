/*
 * Test snippet: a text slice that shows its parameter "note"; it reads nothing from the web.
 */
import com.zallevel.Snp;

public class TextNote extends Snp
{
	public void processDefinitions() throws Exception
	{
		super.processDefinitions();
		composeProperties();
		with("note", INPUT_TYPE);
		setDefault("hello");
		setFieldLength(20);
		setText("");
		setFormHeight(32);
	}

	public void processSnippet() throws Exception
	{
		composeSnippetIcon();
		setBackgroundColor("background");
		with("label");
		setText("Note");
		setSliceType(TEXT);
		setSliceText("note: " + get("note"));
		setSliceTitleBar("Note " + get("note"));
		setHyperLinkURL("http://notes.example/" + get("note"));
	}
}
