/*
 * Clickable advertisement button built from one or two RImages and a link string. It shows the
 * hand cursor and registers itself as observer of the first image. jump() hands the stored link to
 * HyperLinker.
 */
package com.zallevel;

public class Ad extends RButton
{
    private String link = null;
    
    public Ad(RImage image0, String link)
    {
        super(image0,link);
        this.link = link;        
        setCursor(Cursors.handCursor);
        image0.setImageObserver(this);                
    }
    
    public Ad(RImage image0, RImage image1, String link)
    {
        super(image0,image1,link);
        this.link  = link;
        setCursor(Cursors.handCursor);
        image0.setImageObserver(this);                
    }
    
    public void jump()
    {         
        HyperLinker.jump(link);
    }
    
    public float getAlignmentY() 
    {
        return RImage.CENTER_ALIGNMENT;
    }
    
    /**
     * Clears the link, then runs superclass finalization; any Throwable from that is swallowed.
     */
    public void finalize()
    {
        try
        {
            link = null;
            super.finalize();
        }
        catch(Throwable t)
        {
        }                  
    }    
    
    public void setLink(String link)
    {
        this.link = link;
    }
    
    public String getLink()
    {
        return link;
    }    
}
