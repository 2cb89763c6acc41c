/*
 * A bold-font AWT button whose preferred size can be fixed by setPreferredSize; until that is
 * called, it reports the size Button computes.
 */
package com.zallevel;

import java.awt.Button;
import java.awt.Dimension;

public class SizedButton extends Button {

  Dimension dim = null;
  
  public SizedButton() {
    this("");
  }
  
  public SizedButton(String label) {
    super(label);
    setFont(FontProp.getBoldFont());
  }

  public void setPreferredSize(int width, int height) {
    dim = new Dimension(width,height);
  }
  
  public Dimension getPreferredSize() {
    if (dim == null) {
      return super.getPreferredSize();
    }
    else {
      return dim;
    }
  }
}
