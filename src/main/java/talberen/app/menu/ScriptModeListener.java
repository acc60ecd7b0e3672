/*
 * Menu listener that reports the scriptMode action and switches the menu bar's main panel to the
 * view named by the event's action command string.
 */
package talberen.app.menu;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScriptModeListener implements ActionListener {
   final ApplicationMenuBar menu;

   ScriptModeListener(ApplicationMenuBar menu) {
      this.menu = menu;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("scriptMode", this);
      this.menu.mainPanel.showView(e.getActionCommand());
   }
}
