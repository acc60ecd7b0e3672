package talberen.actions;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Base of the application's actions: each user action is logged under its id before it runs.
 */
public abstract class ActionUtils extends AbstractAction {
	private static Logger _log = Logger.getLogger(ActionUtils.class);
	private final String actionId;

	public ActionUtils(String name, String actionId) {
		super(name);
		this.actionId = actionId;
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	public abstract void act(ActionEvent e);

	@Override
	public void actionPerformed(ActionEvent e) {
		externalActionPerformed(actionId, e == null ? null : e.getSource());
		act(e);
	}

	/**
	 * Records a user action by name.
	 */
	public static void externalActionPerformed(String actionName, Object source) {
		_log.info("User action: " + actionName + (source == null ? "" : " (" + source.getClass().getSimpleName() + ")"));
	}

	/**
	 * Loads an image from the class path; the path is given without its extension. Returns null
	 * when there is no such image.
	 */
	public static ImageIcon createImageIcon(String path) {
		for (String extension : new String[] {".png", ".gif", ""}) {
			URL url = ActionUtils.class.getResource(path + extension);
			if (url != null) {
				return new ImageIcon(url);
			}
		}
		_log.warn("Missing image " + path);
		return null;
	}
}
