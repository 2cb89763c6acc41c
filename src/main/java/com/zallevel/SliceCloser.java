/*
 * On an action whose source is a Slice, runs that slice's finalize to drop its references; for
 * every event it then requests garbage collection.
 */
package com.zallevel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SliceCloser implements ActionListener {
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source instanceof Slice) {
      ((Slice)source).finalize();
    }
    System.gc();
  }
}
