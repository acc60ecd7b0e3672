/*
 * Menu listener that reports its action under the id encriptMenuItem, then creates and shows a new
 * EncryptDialog on each click.
 */
package talberen.app.menu;

import talberen.EncryptDialog;
import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EncryptMenuItemListener implements ActionListener {
   final ApplicationMenuBar menuBar;

   EncryptMenuItemListener(ApplicationMenuBar menuBar) {
      this.menuBar = menuBar;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("encriptMenuItem", this);
      new EncryptDialog().setVisible(true);
   }
}
