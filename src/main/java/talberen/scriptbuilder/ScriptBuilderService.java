package talberen.scriptbuilder;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

import talberen.scriptbuilder.codegen.TranslatorRegistry;

/**
 * Shows the script's code: update() writes the active translator's code of the script into the
 * script view's code area.
 */
public class ScriptBuilderService {
	private static Logger _log = Logger.getLogger(ScriptBuilderService.class);
	private static final ScriptBuilderService instance = new ScriptBuilderService();
	private JTextComponent codeArea;

	public static ScriptBuilderService getInstance() {
		return instance;
	}

	public void setCodeArea(JTextComponent codeArea) {
		this.codeArea = codeArea;
	}

	/**
	 * The script's code in the language chosen.
	 */
	public String generate() {
		return TranslatorRegistry.getInstance().getActiveTranslator().generate(ScriptModel.getInstance().getScenario());
	}

	/**
	 * Shows the code again, on the event thread; a script the translator fails on shows the
	 * failure instead.
	 */
	public void update() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this::update);
			return;
		}
		if (codeArea != null) {
			try {
				codeArea.setText(generate());
			} catch (RuntimeException e) {
				_log.error("Failed to export the script", e);
				codeArea.setText(e.toString());
			}
			codeArea.setCaretPosition(0);
		}
	}
}
