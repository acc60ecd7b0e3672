package talberen.panels.ios.account;

import com.experitest.lcmt.ui.form.FieldSize;
import com.experitest.lcmt.ui.form.FormField;
import com.experitest.utils.Messages;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

/**
 * The wizard page of the iOS developer account: the login form (Apple Id, password, keep me logged
 * in; Login or Logout) above the registration form (the team; Register and Remove). It loads the
 * registered account when it is built; its listener does the operations and sets the wizard's Next
 * and Back buttons, when the wizard gives them.
 */
public class DeveloperAccountPanel extends JPanel {
	static Logger _log = Logger.getLogger(DeveloperAccountPanel.class);
	final AccountFormListener formContext = new AccountFormListener(this);
	final JComponent container = new JPanel(new BorderLayout());
	final FormView loginForm = new FormView(this);
	final FormView registrationForm = new FormView(this);
	FormField appleIdField;
	FormField passwordField;
	FormField keepLoggedInField;
	FormField teamsField;
	JButton nextButton;
	JButton backButton;
	final JProgressBar progress = new JProgressBar();
	String msg;
	boolean accountRegistered;

	public DeveloperAccountPanel(JButton nextButton, JButton backButton) {
		super(new BorderLayout());
		this.nextButton = nextButton;
		this.backButton = backButton;
		appleIdField = FormField.create(formContext, "Apple Id:", "user", true, null, null, null, null, true);
		passwordField = FormField.create(formContext, "Password:", "pass", true, null, null, null, null, FieldSize.EXTRA_LARGE, true);
		keepLoggedInField = FormField.create(formContext, "keep", null, "Keep me logged in", false, true);
		teamsField = FormField.create(formContext, "Select Team:", "teams", true, "Select a team", false, new Vector<>(), null, false);
		loginForm.view(new HeaderSection(this));
		registrationForm.view(new FooterSection(this));
		loginForm.update(new LoginFieldValues(this));
		registrationForm.update(new TeamFieldDefaults(this));

		JLabel title = new JLabel(getTitle());
		title.setFont(title.getFont().deriveFont(title.getFont().getSize2D() + 2f));
		title.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
		progress.setIndeterminate(true);
		progress.setVisible(false);
		add(title, BorderLayout.NORTH);
		add(container, BorderLayout.CENTER);
		add(progress, BorderLayout.SOUTH);
		new AccountLoadWorker(this).execute();
	}

	public String getTitle() {
		return Messages.getString("iosAccount.Page.title");
	}

	/**
	 * What the last operation did, or null when nothing was done or loaded.
	 */
	public String getMessage() {
		return msg;
	}
}
