/*
 * Zoom listener that sets the canvas to 1x and marks zoom1Menu with the menu bar's okIcon.
 */
package talberen.app.menu;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Zoom1xListener implements ActionListener {
   final ApplicationMenuBar menuBar;

   Zoom1xListener(ApplicationMenuBar menuBar) {
      this.menuBar = menuBar;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("zoom1x1", this);
      this.menuBar.canvasPanel.zoom(1.0D);
      // All three zoom items are set on every click, so the okIcon works as a single check mark
      // and any earlier 2x or 4x mark is cleared.
      this.menuBar.zoom1Menu.setIcon(this.menuBar.okIcon);
      this.menuBar.zoom2Menu.setIcon(null);
      this.menuBar.zoom4Menu.setIcon(null);
   }
}
