package talberen.app.widget.infra;

import javax.swing.JMenu;

/**
 * The base of the menu bar's submenus that style themselves.
 */
public class BaseMenuItem extends JMenu {
}
