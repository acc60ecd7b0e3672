package talberen.app.menu;

import com.experitest.logs.LogFiles;

import talberen.SwingFactory;
import talberen.actions.ActionUtils;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class LogsFolderListener implements ActionListener {
   final ApplicationMenuBar menuBar;

   LogsFolderListener(ApplicationMenuBar menubar) {
      this.menuBar = menubar;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      ActionUtils.externalActionPerformed("logsFolderItem", this);

      // Logs are prepared before the folder opens; an IOException from either call ends the click
      // without any message.
      try {
         SwingFactory.prepareLogs();
         Desktop.getDesktop().open(LogFiles.getFolder());
      } catch (IOException ioexception) {
      }
   }
}
