/*
 * Zoom listener that sets the canvas to 4x and marks zoom4Menu with the menu bar's okIcon.
 */
package talberen.app.menu;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Zoom4xListener implements ActionListener {
   final ApplicationMenuBar menuBar;

   Zoom4xListener(ApplicationMenuBar menuBar) {
      this.menuBar = menuBar;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("zoom1x4", this);
      this.menuBar.canvasPanel.zoom(4.0D);
      // All three zoom items are set on every click, so the okIcon works as a single check mark
      // and any earlier 1x or 2x mark is cleared.
      this.menuBar.zoom1Menu.setIcon(null);
      this.menuBar.zoom2Menu.setIcon(null);
      this.menuBar.zoom4Menu.setIcon(this.menuBar.okIcon);
   }
}
