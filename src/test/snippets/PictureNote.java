/*
 * Test snippet: an image slice of the picture "picture.gif" beside its definition.
 */
import com.zallevel.Snp;

public class PictureNote extends Snp
{
	public void processSnippet() throws Exception
	{
		composeSnippetIcon();
		setBackgroundColor("background");
		with("label");
		setText("Picture");
		setSliceType(GIF);
		setSliceGif("picture.gif");
		setSliceTitleBar("PictureNote");
	}
}
