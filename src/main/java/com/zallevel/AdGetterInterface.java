/*
 * Contract for producing an Ad from a tracker, a cache and a key suffix.
 */
package com.zallevel;

import java.util.Hashtable;

public interface AdGetterInterface
{
    public Ad makeAd(Tracker tracker, Hashtable cache, String keySuffix);   
}
