/*
 * Builds the main window's menus in the constructor, in the order Devices, Tools, View and Help.
 * Each top menu is made by menu, using a no-op action that carries its text and logged id. Most
 * items get listener classes that receive this bar, so through its fields they reach the zoom
 * items, the canvas, the main panel and the shared check icon. The log level items act on the root
 * logger directly and start with its current level selected.
 */
package talberen.app.menu;

import com.experitest.config.AppConfig;
import com.experitest.talberen.model.StudioModel;
import com.experitest.utils.Messages;

import talberen.AgentsConfigDialog;
import talberen.ErrorDialog;
import talberen.EventDialog;
import talberen.IosSignConfigAction;
import talberen.LayoutTestPanel;
import talberen.LicenseAction;
import talberen.actions.ActionUtils;
import talberen.actions.AddDeviceAction;
import talberen.app.controller.ApplicationController;
import talberen.app.gui.CanvasPanel;
import talberen.app.gui.MainPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The main window's menu bar: Devices (add a device, agents, iOS signing), Tools (launch report,
 * log level, logs folder, Android signing, encrypt, record, Comunit, layout test, iOS signing), View
 * (zoom, view and script mode) and Help (getting started, cloud support, licence, about).
 */
public class ApplicationMenuBar extends JMenuBar {
   /**
    * These stylers receive the bar during field initialization, before the constructor assigns
    * mainPanel and canvasPanel, so they must not read those fields while being built.
    */
   final JMenu addDeviceMenu = new AddDeviceMenuStyler(this);
   final JMenu logLevel = new LogLevelMenuStyler(this);
   final MainPanel mainPanel;
   final CanvasPanel canvasPanel;
   /**
    * Loaded once and shared by the zoom items and the launch-report item. It is null when the
    * image is missing, which leaves those items without an icon.
    */
   final Icon okIcon = ActionUtils.createImageIcon("/talberen/resources/ok");
   /**
    * Only the 1x item starts with the check, matching the canvas's initial zoom of 1.
    */
   final JMenuItem zoom1Menu = new JMenuItem(Messages.getString("zoom1x.Action.text"), okIcon);
   final JMenuItem zoom2Menu = new JMenuItem(Messages.getString("zoom2x.Action.text"));
   final JMenuItem zoom4Menu = new JMenuItem(Messages.getString("zoom4x.Action.text"));
   /** The Record dialog, one at a time. */
   EventDialog eventDialog;

   public ApplicationMenuBar(MainPanel mainPanel, CanvasPanel canvasPanel) {
      this.mainPanel = mainPanel;
      this.canvasPanel = canvasPanel;

      JMenu devices = menu("devices.Menu.text", "devicesMenu");
      addDeviceMenu.setText(Messages.getString("addDevice.Action.text"));
      AddDeviceAction.addSubmenuItems(addDeviceMenu);
      devices.add(addDeviceMenu);
      devices.add(item("agents.Action.text", e -> {
         ActionUtils.externalActionPerformed("agentsMenuItem", this);
         new AgentsConfigDialog(ApplicationController.getInstance().getFrame(), true).setVisible(true);
      }));
      devices.add(new JMenuItem(IosSignConfigAction.getInstance()));

      JMenu tools = menu("tools.Menu.text", "toolsMenu");
      JMenuItem launchReport = item("launchReport.Action.text", null);
      launchReport.addActionListener(new LaunchReportListener(this, launchReport));
      // The icon reflects the stored setting from the start. The listener is given the item so
      // that it can change that icon later.
      updateLaunchIcon(launchReport, StudioModel.getInstance().isLaunchReport());
      tools.add(launchReport);
      logLevel.setText(Messages.getString("logLevel.Menu.text"));
      ButtonGroup levels = new ButtonGroup();
      for (String level : new String[] { "DEBUG", "INFO", "WARN", "ERROR" }) {
         // An item is selected only when its name equals the root level's text; any other level,
         // such as TRACE, leaves none selected.
         JRadioButtonMenuItem levelItem = new JRadioButtonMenuItem(level, level.equals(Logger.getRootLogger().getLevel().toString()));
         levelItem.addActionListener(e -> {
            ActionUtils.externalActionPerformed("logLevel", this);
            // Sets the root level, which every logger without its own level inherits.
            Logger.getRootLogger().setLevel(Level.toLevel(level));
         });
         levels.add(levelItem);
         logLevel.add(levelItem);
      }
      tools.add(logLevel);
      tools.add(item("logsFolder.Action.text", new LogsFolderListener(this)));
      tools.addSeparator();
      tools.add(item("androidSign.Action.text", new AndroidSignListener(this)));
      tools.add(item("encrypt.Action.text", new EncryptMenuItemListener(this)));
      tools.add(item("record.Action.text", new RecordActionListener(this)));
      // The check box starts from the model's stored flag.
      JCheckBoxMenuItem comunit = new JCheckBoxMenuItem(Messages.getString("comunit.Action.text"), StudioModel.getInstance().isComunitEnabled());
      comunit.addActionListener(new ComunitToggleListener(this));
      tools.add(comunit);
      tools.add(item("layoutTest.Action.text", e -> {
         ActionUtils.externalActionPerformed("layoutTestMenuItem", this);
         LayoutTestPanel.showDialog(ApplicationController.getInstance().getFrame());
      }));
      // iOS signing: both items open the iOS signing configuration dialog
      tools.add(new JMenuItem(new ShowDialogAction(this, Messages.getString("iosSigning.Action.text"), "iosSigningMenuItem")));

      JMenu view = menu("view.Menu.text", "viewMenu");
      zoom1Menu.addActionListener(new Zoom1xListener(this));
      zoom2Menu.addActionListener(new Zoom2xListener(this));
      zoom4Menu.addActionListener(new Zoom4xListener(this));
      view.add(zoom1Menu);
      view.add(zoom2Menu);
      view.add(zoom4Menu);
      view.addSeparator();
      // The action command is set to the MainPanel card name, the string that showView accepts.
      view.add(item("viewMode.Action.text", new ViewModeListener(this))).setActionCommand(MainPanel.VIEW);
      view.add(item("scriptMode.Action.text", new ScriptModeListener(this))).setActionCommand(MainPanel.SCRIPT);

      JMenu help = menu("help.Menu.text", "helpMenu");
      help.add(new GettingStartedMenuItem(this));
      help.add(new CloudSupportMenuItem(this));
      help.add(new JMenuItem(LicenseAction.getInstance()));
      help.add(item("about.Action.text", new AboutListener(this)));
   }

   /**
    * JMenuBar.add returns its argument, so the new menu is placed on the bar and returned in one
    * step.
    */
   private JMenu menu(String key, String id) {
      return add(new JMenu(new NoOpAction(this, Messages.getString(key), id)));
   }

   /**
    * Static helper. A null listener leaves the item bare, for callers such as the launch-report
    * item that attach their own listener afterwards.
    */
   private static JMenuItem item(String key, ActionListener listener) {
      JMenuItem item = new JMenuItem(Messages.getString(key));
      if (listener != null) {
         item.addActionListener(listener);
      }
      return item;
   }

   /**
    * The message is filled with the version from AppConfig.
    */
   void showAboutBox() {
      ErrorDialog.showInfo(Messages.getString("about.Dialog.message", AppConfig.getVersion()), Messages.getString("about.Dialog.title"));
   }

   /**
    * The check icon marks an item that is on.
    */
   void updateLaunchIcon(JMenuItem item, boolean on) {
      item.setIcon(on ? okIcon : null);
   }

   /**
    * The window of the event's source, else the main window.
    */
   Window getParent(ActionEvent e) {
      // A source that is itself a window is used as is. A component maps to its enclosing window,
      // which is null when it is not inside one, and then the main frame is used instead.
      Window window = null;
      if (e != null && e.getSource() instanceof Window) {
         window = (Window) e.getSource();
      } else if (e != null && e.getSource() instanceof Component) {
         window = SwingUtilities.windowForComponent((Component) e.getSource());
      }
      return window != null ? window : ApplicationController.getInstance().getFrame();
   }

   /**
    * The cloud server's message about its support.
    */
   void showCloudSupportBox(String message) {
      // The dialog title reuses the cloud support item's text.
      ErrorDialog.showInfo(message, Messages.getString("cloudSupport.Action.text"));
   }
}
