/*
 * Default ad getter whose makeAd returns null; AdManager instantiates its direct subclasses.
 */
package com.zallevel;

import java.util.Hashtable;

public class AdGetterBase implements AdGetterInterface
{
    public Ad makeAd(Tracker tracker, Hashtable cache, String keySuffix) { return null; }
}
