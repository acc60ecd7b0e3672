/*
 * Menu listener that reports the androidSignMenuItem action through ActionUtils, then creates and
 * shows a new AndroidSignDialog on every click rather than reusing one.
 */
package talberen.app.menu;

import talberen.AndroidSignDialog;
import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AndroidSignListener implements ActionListener {
   final ApplicationMenuBar menuBar;

   AndroidSignListener(ApplicationMenuBar menuBar) {
      this.menuBar = menuBar;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("androidSignMenuItem", this);
      new AndroidSignDialog().setVisible(true);
   }
}
