/*
 * Listener that reports the viewMode action, then shows the main panel view whose name is the
 * event's action command, the same route ScriptModeListener takes.
 */
package talberen.app.menu;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewModeListener implements ActionListener {
   final ApplicationMenuBar menu;

   ViewModeListener(ApplicationMenuBar menu) {
      this.menu = menu;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("viewMode", this);
      this.menu.mainPanel.showView(e.getActionCommand());
   }
}
