package talberen.app.menu;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;

class NoOpAction extends ActionUtils {
   final ApplicationMenuBar menuBar;

   NoOpAction(ApplicationMenuBar menubar, String s, String s1) {
      super(s, s1);
      this.menuBar = menubar;
   }

   /**
    * Triggering this action runs no code of its own.
    */
   @Override
   public void act(ActionEvent actionevent) {
   }
}
