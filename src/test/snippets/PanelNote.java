/*
 * Test snippet: a composite slice of two labels.
 */
import com.zallevel.Snp;

public class PanelNote extends Snp
{
	public void processSnippet() throws Exception
	{
		// The two labels are set between composeComposite and finishSlice; the icon and the slice
		// settings follow.
		composeComposite();
		with("first");
		setText("first line");
		with("second");
		setText("second line");
		finishSlice();
		composeSnippetIcon();
		setBackgroundColor("background");
		with("label");
		setText("Panel");
		setSliceType(COMPOSITE);
		setSliceTitleBar("PanelNote");
	}
}
