/*
 * Menu listener that reports the enableComunit action, then reads the StudioModel singleton's
 * comunit flag and stores its negation. Each click inverts the flag, so two clicks restore it.
 */
package talberen.app.menu;

import com.experitest.talberen.model.StudioModel;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComunitToggleListener implements ActionListener {
   final ApplicationMenuBar menuBar;

   ComunitToggleListener(ApplicationMenuBar menuBar) {
      this.menuBar = menuBar;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("enableComunit", this);
      StudioModel.getInstance().setComunitEnabled(!StudioModel.getInstance().isComunitEnabled());
   }
}
