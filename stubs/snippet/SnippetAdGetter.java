/*
 * Stand-in for the ad service: an ad getter that the first package installs as
 * Ads/SnippetAdGetter.class (SnippetSecurityManager lets ad getters of that name read and write).
 * It hands out an ad with a blank image that links to a page on the web stand-in.
 */
import com.zallevel.Ad;
import com.zallevel.AdGetterBase;
import com.zallevel.Tracker;
import com.zallevel.Util;
import java.util.Hashtable;

public class SnippetAdGetter extends AdGetterBase
{
	public Ad makeAd(Tracker tracker, Hashtable cache, String keySuffix)
	{
		return new Ad(Util.makeIcon("http://ads.example/ads/ad.gif"), "http://ads.example/ads/offer.html");
	}
}
