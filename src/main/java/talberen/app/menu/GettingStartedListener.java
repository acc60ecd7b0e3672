package talberen.app.menu;

import com.experitest.talberen.model.StudioModel;

import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GettingStartedListener implements ActionListener {
   final GettingStartedMenuItem menuItem;

   GettingStartedListener(GettingStartedMenuItem menuitem) {
      this.menuItem = menuitem;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      ActionUtils.externalActionPerformed("gettingStarted", this);
      // The topic is passed by this exact title, so a renamed help topic must be renamed here too.
      StudioModel.getInstance().openHelpTopic("Getting Started", "SA");
   }
}
