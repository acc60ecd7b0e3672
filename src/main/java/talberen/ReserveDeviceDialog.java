/*
 * Builds a modal dialog with start and end date spinners and an open checkbox, and answers
 * ReservationDetails from them. OK clears isCancel before it disposes; Cancel only disposes.
 * Callers read isCancel first and then the getters, which read the spinners as they stand when
 * called.
 */
package talberen;

import com.experitest.image.agent.cloudserver.CloudServerSettings;
import com.experitest.image.agent.remote.RemoteDeviceInfo;
import com.experitest.utils.Messages;

import talberen.actions.ActionUtils;

import java.awt.Frame;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import org.joda.time.DateTime;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

/**
 * Asks when to reserve a cloud device (from now, for the server's default length, unless the user
 * changes it) and whether to open it once reserved.
 */
public class ReserveDeviceDialog extends BaseDialog implements ReservationDetails {
	/**
	 * The editors show minutes at the finest, so the seconds of the start time are kept but not
	 * shown.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	final JSpinner startSpinner = new JSpinner(new SpinnerDateModel());
	final JSpinner endSpinner = new JSpinner(new SpinnerDateModel());
	final JCheckBox openCheckBox = new JCheckBox(Messages.getString("reserveDevice.Open.text"), true);

	public ReserveDeviceDialog(Frame owner, RemoteDeviceInfo device) {
		super(owner, true);
		setTitle(Messages.getString("reserveDevice.Dialog.title", device.getDeviceName()));
		// One instant fills both spinners, so end minus start is exactly the default length: 10:00
		// with 60 minutes gives 11:00.
		DateTime now = new DateTime();
		startSpinner.setEditor(new JSpinner.DateEditor(startSpinner, FORMAT));
		startSpinner.setValue(now.toDate());
		endSpinner.setEditor(new JSpinner.DateEditor(endSpinner, FORMAT));
		endSpinner.setValue(now.plusMinutes(CloudServerSettings.defaultReservationMinutes).toDate());
		// Not opaque, so the panel's content background shows through.
		openCheckBox.setOpaque(false);
		JButton cancelButton = new JButton(Messages.getString("cancel.Action.text"));
		okButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("reserveOkButton", this);
			// Only OK clears isCancel; Cancel and the close box leave it as it was.
			isCancel = false;
			dispose();
		});
		cancelButton.addActionListener(e -> {
			ActionUtils.externalActionPerformed("reserveCancelButton", this);
			dispose();
		});
		// The two label and spinner pairs share the first row. On the second, the checkbox spans
		// the left pair's columns and the buttons the right pair's.
		JPanel content = new JPanel(new FormLayout("right:pref, $lcgap, pref:grow, $ugap, right:pref, $lcgap, pref:grow",
				"pref, $ugap, pref"));
		content.setBorder(DIALOG_BORDER);
		content.setBackground(CONTENT_BACKGROUND);
		content.add(new JLabel(Messages.getString("reserveDevice.Start.text")), CC.xy(1, 1));
		content.add(startSpinner, CC.xy(3, 1));
		content.add(new JLabel(Messages.getString("reserveDevice.End.text")), CC.xy(5, 1));
		content.add(endSpinner, CC.xy(7, 1));
		content.add(openCheckBox, CC.xyw(1, 3, 3));
		JPanel buttons = new JPanel(new FormLayout("pref, $rgap, pref", "pref"));
		buttons.setOpaque(false);
		buttons.add(okButton, CC.xy(1, 1));
		buttons.add(cancelButton, CC.xy(3, 1));
		// The buttons are aligned right and centered vertically within columns 5 to 7.
		content.add(buttons, CC.xyw(5, 3, 3, "right, center"));
		setContentPane(content);
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	@Override
	public DateTime getStartReservationDateTime() {
		// Wraps the spinner's Date as a joda DateTime in the default time zone.
		return new DateTime((Date) startSpinner.getValue());
	}

	@Override
	public DateTime getEndReservationDateTime() {
		return new DateTime((Date) endSpinner.getValue());
	}

	@Override
	public boolean shouldDeviceBeOpened() {
		// Ticked by default, so the device is opened unless the user unticks it.
		return openCheckBox.isSelected();
	}

	/**
	 * The window the reservation was asked from closes once the device is reserved.
	 */
	@Override
	public boolean shouldCloseDialog() {
		return true;
	}
}
