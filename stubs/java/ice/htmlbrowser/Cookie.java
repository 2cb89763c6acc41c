/*
 * Stand-in for ice.htmlbrowser.Cookie, part of the HTML browser component that url and html
 * slices show pages in: an entry of the browser's serialised cookie list.
 */
package ice.htmlbrowser;

import java.io.Serializable;

public class Cookie implements Serializable
{
}
