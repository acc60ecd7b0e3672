/*
 * Handles clicks on the cloud support menu item. After reporting the action, it reads the current
 * support message from the CloudServerMonitor singleton and hands it to the owning item's menu bar
 * to display.
 */
package talberen.app.menu;

import com.experitest.image.agent.cloudserver.CloudServerMonitor;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloudSupportListener implements ActionListener {
   final CloudSupportMenuItem menuItem;

   CloudSupportListener(CloudSupportMenuItem menuItem) {
      this.menuItem = menuItem;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("cloudSupport", this);
      this.menuItem
         .menuBar
         .showCloudSupportBox(CloudServerMonitor.MONITOR.getSupportMessage());
   }
}
