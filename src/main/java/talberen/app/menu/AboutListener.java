/*
 * Menu listener that reports the AboutAction through ActionUtils and then asks the shared
 * ApplicationMenuBar to show its about box.
 */
package talberen.app.menu;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutListener implements ActionListener {
   final ApplicationMenuBar menuBar;

   AboutListener(ApplicationMenuBar menuBar) {
      this.menuBar = menuBar;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("AboutAction", this);
      this.menuBar.showAboutBox();
   }
}
