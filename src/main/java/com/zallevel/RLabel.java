package com.zallevel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/** Lightweight label component, optimized for static labels. The text is drawn
 * in paint(); derived classes can call super.paint(Graphics) to get the label drawn.
 */
public class RLabel extends Component {
   private String text = "";
   /**
    * One minimum size object is shared by all labels.
    */
   private static Dimension minDim = new Dimension(15,15);
   private FontMetrics fm = null;
   private Dimension psz = null;

   public void addTip (String tip) {
      // attach a listener that shows the tip
      this.addMouseListener(new TipListener(new ToolTip(tip, this, Util.tipsOK())));
   }

   public void invalidate() {
      // Dropping the cached preferred size makes the next layout measure the current text and
      // font.
      psz = null;
      super.invalidate();
   }

   public RLabel() {
      setFont(FontProp.getDefaultFont());
   }
   public RLabel(String text) {
      this.text = text;
      setFont(FontProp.getDefaultFont());
   }

   /** Standard method of painting the component. */
   public void paint(Graphics g) {
      paint(g,0,0);
   }

   /** Paints the text at the specified location when there is a width limit to the labels
    * extent.
    */
   public void paint( Graphics g, int x, int y, int maxWidth ) {
      Font f = this.getFont();
      if (f != null) {
         if (fm == null)
            fm = this.getFontMetrics( f );
         g.setColor(this.getForeground());
         g.setFont(f);
         // The metrics come from the cache kept by setFont.
         int w = fm.stringWidth(text);     // we may throw this result away
         String shown = text;
         if (w > maxWidth) {
            // crop the label
            int newLen = text.length() * maxWidth/w;
            // The cut is proportional, e.g. 20 chars measuring 200 pixels with a limit of 100 keep
            // 7 chars plus an ellipsis; only what is painted is cut, the stored text stays.
            shown = text.substring(0,Math.max(newLen-3,0))+"\u2026";  // use the new clipped text
         }
         g.drawString(shown, x, y + fm.getHeight() - fm.getMaxDescent());
      }
      super.paint(g);
   }
   /** Paints the text at the specified location.*/
   public void paint( Graphics g, int x, int y ) {
      Font f = this.getFont();
      if (f != null) {
         FontMetrics fm = this.getFontMetrics( f );
         g.setColor(this.getForeground());
         g.setFont(f);
         g.drawString(text, x, y + fm.getHeight() - fm.getMaxDescent());
      }
      super.paint(g);
   }

   public void setFont(Font f) {
      super.setFont(f);
      // The metrics are refreshed here so the width-limited paint can measure without looking them
      // up again.
      fm = this.getFontMetrics( f );
      this.invalidate( );
   }

   public Dimension getPreferredSize() {
      if (psz != null)
         return psz;
      Font f = this.getFont();
      if (f == null)
         return minDim;
      FontMetrics fm = this.getFontMetrics( f );
      // The result is cached until invalidate, which setText and setFont both call.
      psz = new Dimension(fm.stringWidth(text), fm.getHeight());
      return psz;
   }
   public Dimension getMinimumSize() {
      return minDim;
   }

   public void setText(String text) {
      this.text = text;
      this.invalidate();
   }

   public String getText() {
      return text;
   }
}
