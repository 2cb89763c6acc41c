/*
 * Closes the About dialog on OK: it hides the dialog, removes itself from button slot 0 of the
 * dialog's button panel, then disposes the dialog.
 */
package com.zallevel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutBoxOKButtonListener implements ActionListener
{
   private AboutBox dialog = null;

   AboutBoxOKButtonListener(AboutBox dialog) 
   {
         this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
         dialog.setVisible(false);
         ButtonPanel panel = dialog.buttonPanel;
         panel.removeListener(0,this);
         dialog.dispose();
   }
}
