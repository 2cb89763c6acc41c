/*
 * Extends the AWT panel with optional double buffering: when enabled, paint draws the children
 * into an offscreen image filled with the panel's own background colour and then copies that image
 * to the screen. invalidate throws the image away when the panel's size changes, so the next paint
 * creates one at the new size.
 */
package com.zallevel;

public class RPanel extends java.awt.Panel {

    /**
     * Created on demand in paint and set back to null by invalidate when the size no longer
     * matches.
     */
    private java.awt.Image offscreen=null;
    
    private static java.awt.LayoutManager defaultLM =
        new java.awt.FlowLayout();
    
    private boolean doubleBuffered=false;
    
    /**
     * Kept here so getBackground returns it and paint fills the offscreen image with it.
     */
    private java.awt.Color bg = ColorProp.getBgColor();
    

    @Override
    public void invalidate() {
        super.invalidate();
        // A buffer of the same size is kept and, if double buffering is on, cleared to bg.
        if (offscreen == null)  return;
        java.awt.Dimension d = getSize();
        if(offscreen.getHeight(null) != d.height || 
                offscreen.getWidth(null) != d.width) {
            offscreen = null;
        }else{
            if(doubleBuffered){
                java.awt.Graphics g = offscreen.getGraphics();
                g.setColor(bg);
                g.fillRect(0,0,d.width,d.height);
            }
        }
    }
    
    public void setDoubleBuffered(boolean val){
        doubleBuffered=val;
    }

    @Override
    public void setBackground(java.awt.Color c){
        bg=c;
        super.setBackground(c);
    }
    
    @Override
    public java.awt.Color getBackground(){
        return bg;
    }

    
    public RPanel() {
        this(RPanel.defaultLM);
    }
    
    public RPanel(java.awt.LayoutManager lm) {
        super(lm);
        doubleBuffered=false;
    }
    
   public RPanel(java.awt.LayoutManager lm,boolean db) {
        super(lm);
        doubleBuffered=db;
    }
    
    @Override
    public void paint(java.awt.Graphics g) {
        java.awt.Dimension d = getSize();
        java.awt.Color savedColor = g.getColor();
        // Clamps each dimension to at least 1 because createImage needs positive sizes.
        if(d.width<1) d.width=1;
        if(d.height<1)d.height=1;
        if (offscreen == null && doubleBuffered) {
            offscreen = this.createImage(d.width, d.height);
        }
        // out is the offscreen graphics when double buffering is on; only that one is disposed,
        // since g belongs to the caller.
        java.awt.Graphics out = g;
        if(doubleBuffered){
            out = offscreen.getGraphics();
            out.setClip(0,0,d.width,d.height);
            out.setColor(bg);
            out.fillRect(0,0,d.width,d.height);
            super.paint(out);
            g.drawImage(offscreen, 0, 0, null);
        }else{
            super.paint(g);
        }
        if(doubleBuffered){
           out.dispose();
        }
        g.setColor(savedColor);
    }
 
   /**
    * Calls paint directly instead of AWT's default clear-then-paint, so the screen is not cleared
    * before the image is drawn.
    */
   public void update(java.awt.Graphics g) {
        paint(g);
    }

}
