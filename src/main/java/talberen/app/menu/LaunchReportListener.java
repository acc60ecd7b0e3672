/*
 * Listener that flips the StudioModel launch-report setting on each click and has the menu bar
 * update the given item's icon to match.
 */
package talberen.app.menu;

import com.experitest.talberen.model.StudioModel;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class LaunchReportListener implements ActionListener {
   final JMenuItem menuItem;
   final ApplicationMenuBar menuBar;

   LaunchReportListener(ApplicationMenuBar menuBar, JMenuItem menuItem) {
      this.menuBar = menuBar;
      this.menuItem = menuItem;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("launchReport", this);
      // toggle the setting and reflect the new state on the item's icon
      boolean launchReport = StudioModel.getInstance().isLaunchReport();
      StudioModel.getInstance().setLaunchReport(!launchReport);
      // The negated local value is passed instead of re-reading the model, so the icon follows the
      // value just written. For example, if the setting was false, true is stored and shown.
      this.menuBar.updateLaunchIcon(this.menuItem, !launchReport);
   }
}
