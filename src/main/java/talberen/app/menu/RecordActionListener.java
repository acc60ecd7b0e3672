/*
 * Menu listener that opens the event dialog and keeps at most one open. Any dialog stored on the
 * menu bar is disposed, then a new one, owned by and centered on the application frame, replaces
 * it.
 */
package talberen.app.menu;

import talberen.EventDialog;
import talberen.actions.ActionUtils;
import talberen.app.controller.ApplicationController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecordActionListener implements ActionListener {
   final ApplicationMenuBar menuBar;

   RecordActionListener(ApplicationMenuBar menuBar) {
      this.menuBar = menuBar;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("RecordAction", this);
      // The null check covers the first click, when no dialog has been created yet.
      if (this.menuBar.eventDialog != null) {
         this.menuBar.eventDialog.dispose();
      }

      this.menuBar.eventDialog = new EventDialog(ApplicationController.getInstance().getFrame());
      this.menuBar.eventDialog
         .setLocationRelativeTo(ApplicationController.getInstance().getFrame());
      this.menuBar.eventDialog.setVisible(true);
   }
}
