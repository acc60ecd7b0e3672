/*
 * ActionUtils subclass whose act method opens a new ProfileImportDialog. The dialog is owned by,
 * and centered on, the window that the menu bar resolves from the triggering event.
 */
package talberen.app.menu;

import talberen.actions.ActionUtils;
import talberen.panels.ios.ProfileImportDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

class ShowDialogAction extends ActionUtils {
   final ApplicationMenuBar menuBar;

   ShowDialogAction(ApplicationMenuBar menuBar, String name, String actionId) {
      super(name, actionId);
      this.menuBar = menuBar;
   }

   @Override
   public void act(ActionEvent e) {
      Window window = this.menuBar.getParent(e);
      ProfileImportDialog dialog = new ProfileImportDialog(window);
      dialog.setLocationRelativeTo(window);
      dialog.setVisible(true);
   }
}
