/*
 * Menu item for cloud support that attaches its own CloudSupportListener and sets mnemonic C, a
 * localized label and an icon.
 */
package talberen.app.menu;

import com.experitest.utils.Messages;

import talberen.actions.ActionUtils;

import javax.swing.JMenuItem;

class CloudSupportMenuItem extends JMenuItem {
   final ApplicationMenuBar menuBar;

   CloudSupportMenuItem(ApplicationMenuBar menuBar) {
      // menuBar is assigned before the listener is attached, because the listener reaches the menu
      // bar through this field.
      this.menuBar = menuBar;
      this.addActionListener(new CloudSupportListener(this));
      this.setMnemonic('C');
      this.setName("cloudSupport");
      this.setText(Messages.getString("cloudSupport.Action.text"));
      this.setIcon(ActionUtils.createImageIcon("/talberen/resources/ShowRemoteDevicesDialogAction"));
   }
}
