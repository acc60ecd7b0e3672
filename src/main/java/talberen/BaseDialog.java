package talberen;

import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * Base of the product's dialogs: the shared borders and colours, the OK button and the result
 * flags. A dialog closed without OK or Cancel counts as cancelled.
 */
public class BaseDialog extends JDialog {
	public static final Border DIALOG_BORDER = new EmptyBorder(10, 10, 10, 10);
	public static final Border CONTENT_BORDER = new EmptyBorder(10, 10, 10, 10);
	public static final Border BUTTONS_BORDER = new EmptyBorder(10, 0, 0, 0);
	public static final Border EMPTY_BORDER = new EmptyBorder(0, 0, 0, 0);
	public static final LineBorder LINE_BORDER = new LineBorder(new Color(0xB4B4B4));
	public static final Color CONTENT_BACKGROUND = Color.WHITE;

	protected Logger _log = Logger.getLogger(getClass());
	protected JButton okButton;
	public boolean isCancel = true;
	public boolean isApproved = false;

	public BaseDialog(Window owner, boolean modal) {
		super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		okButton = new JButton(Messages.getString("ok.Action.text"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public boolean isCancel() {
		return isCancel;
	}

	/**
	 * Lays the panel above a right-aligned row of buttons of one width, and packs the dialog.
	 */
	protected void setContent(JComponent panel, JButton... buttons) {
		StringBuilder columns = new StringBuilder("$glue");
		int[] group = new int[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			columns.append(i == 0 ? ", $button" : ", $rgap, $button");
			group[i] = 2 * i + 2;
		}
		FormLayout layout = new FormLayout(columns.toString(), "pref");
		layout.setColumnGroups(new int[][] { group });
		JPanel buttonPane = new JPanel(layout);
		buttonPane.setBorder(BUTTONS_BORDER);
		for (int i = 0; i < buttons.length; i++) {
			buttonPane.add(buttons[i], CC.xy(group[i], 1));
		}
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setBorder(DIALOG_BORDER);
		contentPane.setLayout(new BorderLayout());
		contentPane.add(panel, BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.SOUTH);
		pack();
	}
}
