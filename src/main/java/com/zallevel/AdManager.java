/*
 * Finds ad getters when constructed by scanning the ad directory. Each file whose name contains
 * ".class" is loaded through the shared Slicer loader, and classes whose direct superclass is
 * AdGetterBase are instantiated into a static list. The static makeAd then rotates through that
 * list round-robin and delegates to one getter per call. Until a constructor has added getters,
 * makeAd yields null.
 */
package com.zallevel;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

class AdManager { 

    static Vector adGetterList   = new Vector();  
    static int    adGetterIndex  = 0;   

    public AdManager() 
    {                
        File directory = new File(Util.adDir());
        
        if (!directory.isDirectory())
            return;

        String[] files = directory.list();

        for (int i = 0;i<files.length;i++) 
        {
            File af = new File(directory,files[i]);
            // The ".class" text must appear after the first character but need not end the name:
            // "Foo.class.bak" passes, and the cut below turns it into "Foo".
            if (af.getName().indexOf(".class") > 0)
            {
                String ad_class = null;
                try 
                {
                    if (Slicer.loader == null)
                        Slicer.loader = new SnippetClassLoader();

                    ad_class = af.getCanonicalPath(); 
                    int idx  = ad_class.lastIndexOf(".class"); 
                    // Example: "/ads/MyAd.class" becomes "MyAd"; no package is added, so the
                    // loader is given the bare class name.
                    ad_class = ad_class.substring(ad_class.lastIndexOf(File.separatorChar)+1,idx);                    
              
                    Class c = Slicer.loader.loadClass(ad_class,true);
                    // Only direct subclasses match; a class extending another AdGetterBase
                    // subclass is skipped.
                    if (c.getSuperclass().getName().equals("com.zallevel.AdGetterBase"))
                    {
                        Object ad = c.newInstance();
                        adGetterList.addElement(ad);
                    }
                } 
                catch (java.lang.IllegalAccessException e) 
                { 
                    System.out.println("AdManager "+e+" "+ad_class);
                } 
                catch (java.lang.IllegalAccessError e) 
                { 
                    System.out.println("AdManager "+e+" "+ad_class);
                }
                catch (Exception e)
                {
                    System.out.println("AdManager "+e+" "+ad_class);
                }
            }
        }            
    }        
    
    public static Ad makeAd(Tracker tracker, Hashtable cache, String keySuffix)
    {                                          
        // This suffix returns null before the rotation index advances.
        if (keySuffix.equals("_PNAITS_"))
            return null;
        
        try
        {
            int nClasses  = adGetterList.size();
            // With three getters, successive calls use indices 0,1,2,0,...; with none, the modulo
            // by zero throws, which is caught and gives null.
            int theIndex  = adGetterIndex++;
            theIndex      = theIndex % nClasses;
            AdGetterInterface adGetter = (AdGetterInterface) adGetterList.elementAt(theIndex);        
            return adGetter.makeAd(tracker,cache,keySuffix);
        }
        catch (Exception e)
        {
        }        
        return null;
    }    
}
