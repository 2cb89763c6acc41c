/*
 * Test snippet of the Professional edition: the Standard edition refuses it.
 */
import com.zallevel.ProSnp;

public class ProNote extends ProSnp
{
	public void processSnippet() throws Exception
	{
		composeSnippetIcon();
		with("label");
		setText("Pro");
		setSliceType(TEXT);
		setSliceText("pro");
	}
}
