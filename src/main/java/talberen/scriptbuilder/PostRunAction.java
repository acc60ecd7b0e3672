package talberen.scriptbuilder;

import com.experitest.talberen.model.StudioModel;
import com.experitest.talberen.web.BrowserLauncher;
import com.experitest.utils.Messages;

import talberen.ErrorDialog;
import talberen.actions.ActionUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * What follows a script run in a project: the run's report opens in the browser when Launch
 * Report is on; one that cannot be opened is told to the user.
 */
public class PostRunAction extends ActionUtils {
	private static final long serialVersionUID = 1L;
	private static Logger _log = Logger.getLogger(PostRunAction.class);
	private static final PostRunAction instance = new PostRunAction();

	private PostRunAction() {
		super(Messages.getString("postRun.Action.text"), "postRun");
	}

	public static PostRunAction getInstance() {
		return instance;
	}

	@Override
	public void act(ActionEvent e) {
		String report = ScriptExecutor.getInstance().getReportPath();
		if (StudioModel.getInstance().isLaunchReport() && report != null) {
			try {
				BrowserLauncher.openURL(new File(report).toURI().toString());
			} catch (Exception ex) {
				_log.error("Failed to open the report " + report, ex);
				new ErrorDialog().showError(Messages.getString("postRun.Report.error", report), Messages.getString("postRun.Action.text"));
			}
		}
	}
}
