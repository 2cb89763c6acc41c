/*
 * Repaints registered components from a background thread every pause milliseconds. Static add and
 * remove queue components into pending vectors under those vectors' locks. At the start of each
 * cycle the thread merges the queues into the static images list, so the repaint list is changed
 * only inside checkForNewImages. stop() ends the thread and start() creates a new one.
 */
package com.zallevel;

import java.awt.Component;
import java.util.Vector;

class Animator implements Runnable 
{
    private static Vector images     = new Vector();
    private static Vector newImages  = new Vector();
    /**
     * Components queued for removal from images on the next cycle.
     */
    private static Vector oldImages  = new Vector();

    private Thread thread            = null;  // animator thread created in start
    private int pause                = 100;   // default 1/10th second between images

    public void stop() 
    {
        // Clearing the field lets a later start() create a fresh thread.
        if (thread != null) 
        {
            thread.stop();
            thread = null;
        }
    }

    public Animator(int p) 
    {
        pause = p;
    }

    public Animator() {}

    public static void add(Component im) 
    {
        synchronized (newImages) 
        {
            if (im != null)
                newImages.addElement(im);
        }
    }

    public void start() 
    {
        if (thread == null) 
        {
            thread = new Thread(this,"Animator");
            thread.start();
        }
    }

    /**
     * Additions are applied before removals, so a component added and removed within the same
     * pause ends up absent.
     */
    private void checkForNewImages()
    {
        synchronized(newImages) 
        {
            int nNewImages = newImages.size();
            for (int i = 0; i < nNewImages; i++) 
            {
                Component im = (Component) newImages.elementAt(i);
                images.addElement(im);
            }
            newImages.removeAllElements();
        }
        synchronized(oldImages) 
        {
            int nOldImages = oldImages.size();
            for (int i = 0; i < nOldImages; i++) 
            {
                Component im = (Component) oldImages.elementAt(i);
                images.removeElement(im);
            }
            oldImages.removeAllElements();
        }
   }

    public void run() 
    {
        while (true) 
        {
            // Any exception, including one thrown by a repaint, is swallowed so the loop keeps
            // running.
            try   
            { 
                thread.sleep(pause); 
                checkForNewImages();
                int nImages = images.size();
                for (int i = 0; i < nImages; i++) 
                {
                    Component im = (Component) images.elementAt(i);
                    // Invisible components stay registered but are skipped until they become
                    // visible.
                    if (im.isVisible())
                        im.repaint();
                }
            } catch (Exception ex) {}
        }
    }

    public static synchronized void remove(Component im) 
    {
        synchronized (oldImages)
        {
            if (im != null)
                oldImages.addElement(im);
        }
    }
}
