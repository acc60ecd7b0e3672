/*
 * Listener for the getting-started menu item that reports the gettingStarted action. It then asks
 * the StudioModel singleton to open the "Getting Started" help topic, passing "SA" as the second
 * argument.
 */
package talberen.app.menu;

import com.experitest.talberen.model.StudioModel;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GettingStartedListener implements ActionListener {
   final GettingStartedMenuItem menuItem;

   GettingStartedListener(GettingStartedMenuItem menuItem) {
      this.menuItem = menuItem;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("gettingStarted", this);
      StudioModel.getInstance().openHelpTopic("Getting Started", "SA");
   }
}
