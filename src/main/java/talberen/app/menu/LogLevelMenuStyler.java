/*
 * Styles the menu bar's log-level menu as its selection changes. When selected it gets a matte
 * border, colored on top, bottom and right from the look-and-feel's menu selection background.
 * Otherwise it gets an empty border with the same insets 4, 0, 4, 2, so the menu keeps its size.
 */
package talberen.app.menu;

import talberen.app.widget.infra.BaseMenuItem;
import talberen.app.widget.infra.PaintUtils;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

class LogLevelMenuStyler extends BaseMenuItem {
   private final MatteBorder SELECTED_BORDER = BorderFactory.createMatteBorder(
      4, 0, 4, 2, UIManager.getColor("Menu.selectionBackground")
   );
   private final Border NOT_SELECTED_BORDER = BorderFactory.createEmptyBorder(4, 0, 4, 2);
   final ApplicationMenuBar menuBar;

   LogLevelMenuStyler(ApplicationMenuBar menuBar) {
      this.menuBar = menuBar;
   }

   @Override
   public void menuSelectionChanged(boolean selected) {
      // The borders go on the menu bar's logLevel menu, not on this item, and are set before the
      // superclass processes the selection change.
      if (selected) {
         this.menuBar.logLevel.setBorderPainted(true);
         this.menuBar.logLevel.setBorder(this.SELECTED_BORDER);
      } else {
         this.menuBar.logLevel.setBorderPainted(false);
         this.menuBar.logLevel.setBorder(this.NOT_SELECTED_BORDER);
      }

      super.menuSelectionChanged(selected);
   }

   @Override
   protected void paintComponent(Graphics graphics) {
      // PaintUtils prepares the graphics context before the inherited painting, so each repaint of
      // this item gets that setup.
      PaintUtils.prepareGraphics(graphics);
      super.paintComponent(graphics);
   }
}
