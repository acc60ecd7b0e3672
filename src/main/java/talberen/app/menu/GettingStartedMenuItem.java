/*
 * Menu item for getting-started help that attaches its own GettingStartedListener when built and
 * sets mnemonic G, component name gettingStartedItem, a localized label and an icon.
 */
package talberen.app.menu;

import com.experitest.utils.Messages;

import talberen.actions.ActionUtils;

import javax.swing.JMenuItem;

class GettingStartedMenuItem extends JMenuItem {
   final ApplicationMenuBar menuBar;

   GettingStartedMenuItem(ApplicationMenuBar menuBar) {
      this.menuBar = menuBar;
      this.addActionListener(new GettingStartedListener(this));
      this.setMnemonic('G');
      this.setName("gettingStartedItem");
      this.setText(Messages.getString("getStarted.Action.text"));
      this.setIcon(ActionUtils.createImageIcon("/talberen/resources/getting-started"));
   }
}
