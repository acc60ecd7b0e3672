package talberen.app.menu;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutListener implements ActionListener {
   final ApplicationMenuBar menuBar;

   AboutListener(ApplicationMenuBar menubar) {
      this.menuBar = menubar;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      ActionUtils.externalActionPerformed("AboutAction", this);
      // Reported as AboutAction first; the menu bar then shows the box.
      this.menuBar.showAboutBox();
   }
}
