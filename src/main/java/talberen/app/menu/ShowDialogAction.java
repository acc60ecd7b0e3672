package talberen.app.menu;

import talberen.actions.ActionUtils;
import talberen.panels.ios.ProfileImportDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

class ShowDialogAction extends ActionUtils {
   final ApplicationMenuBar menuBar;

   ShowDialogAction(ApplicationMenuBar menubar, String s, String s1) {
      super(s, s1);
      this.menuBar = menubar;
   }

   @Override
   public void act(ActionEvent actionevent) {
      // The dialog is parented to and centered on the window found for the triggering event.
      Window window = this.menuBar.getParent(actionevent);
      ProfileImportDialog dialog = new ProfileImportDialog(window);
      dialog.setLocationRelativeTo(window);
      dialog.setVisible(true);
   }
}
