/*
 * ActionUtils subclass whose act method does nothing, so it yields a named action with an id that
 * performs no work when triggered.
 */
package talberen.app.menu;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;

class NoOpAction extends ActionUtils {
   final ApplicationMenuBar menuBar;

   NoOpAction(ApplicationMenuBar menuBar, String name, String actionId) {
      super(name, actionId);
      this.menuBar = menuBar;
   }

   @Override
   public void act(ActionEvent e) {
   }
}
