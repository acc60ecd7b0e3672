package talberen.app.widget.infra;

import javax.swing.JToolBar;

/**
 * The tool bar above the device table.
 */
public class DeviceToolBar extends JToolBar {
}
