/*
 * Menu listener that prepares the log files through SwingFactory and then opens the log folder
 * with the desktop's default handler. On an IOException it passes the error to the ErrorHandler
 * singleton and shows an error dialog over the menu bar.
 */
package talberen.app.menu;

import com.experitest.logs.LogFiles;
import com.experitest.talberen.ErrorHandler;
import com.experitest.utils.Messages;

import talberen.ErrorDialog;
import talberen.SwingFactory;
import talberen.actions.ActionUtils;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class LogsFolderListener implements ActionListener {
   final ApplicationMenuBar menuBar;

   LogsFolderListener(ApplicationMenuBar menuBar) {
      this.menuBar = menuBar;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      ActionUtils.externalActionPerformed("logsFolderItem", this);

      // Logs are prepared before the folder opens; an IOException from either call is logged and
      // shown.
      try {
         SwingFactory.prepareLogs();
         // If prepareLogs throws, this open call is skipped and the folder is not shown.
         Desktop.getDesktop().open(LogFiles.getFolder());
      } catch (IOException ex) {
         ErrorHandler.getInstance().handleException(ex);
         // The exception message is the dialog's body and the localized logsFolder action text is
         // its title.
         ErrorDialog.showError(ex.getMessage(), Messages.getString("logsFolder.Action.text"), menuBar);
      }
   }
}
