/*
 * Builds two rows, each a radio button, a path field and a Browse button. The radios share a
 * ButtonGroup, and their listeners call updateSelection to switch which row is enabled. getFile
 * reads the field of the chosen row.
 */
package talberen;

import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The file to write to: create a new one, or add to an existing one. Only the controls of the
 * chosen option are enabled.
 */
@SuppressWarnings("serial")
class SelectionPanel extends JPanel {
	final JRadioButton createNewRadio = new JRadioButton(Messages.getString("selection.CreateNew.text"), true);
	final JRadioButton addToExistingRadio = new JRadioButton(Messages.getString("selection.AddToExisting.text"));
	final JTextField newFileField = new JTextField(25);
	final JTextField existingFileField = new JTextField(25);
	/**
	 * Both Browse buttons keep their folder under the same "record.dir" key, so a folder chosen in
	 * one opens in the other; this one picks a file to save, the other a file to open.
	 */
	private final JButton newBrowseButton = SwingFactory.createBrowseButton(newFileField, "record.dir", true);
	private final JButton existingBrowseButton = SwingFactory.createBrowseButton(existingFileField, "record.dir", false);

	SelectionPanel() {
		super(new FormLayout("default, $lcgap, default:grow, $lcgap, default", "default, $lgap, default"));
		ButtonGroup group = new ButtonGroup();
		group.add(createNewRadio);
		group.add(addToExistingRadio);
		createNewRadio.addActionListener(new CreateNewRadioListener(this));
		addToExistingRadio.addActionListener(new AddToRadioListener(this));
		add(createNewRadio, CC.xy(1, 1));
		add(newFileField, CC.xy(3, 1));
		add(newBrowseButton, CC.xy(5, 1));
		add(addToExistingRadio, CC.xy(1, 3));
		add(existingFileField, CC.xy(3, 3));
		add(existingBrowseButton, CC.xy(5, 3));
		// Run once here so the starting state matches the preselected create-new radio, with the
		// existing-file row disabled.
		updateSelection();
	}

	/**
	 * Enables one row's field and button and disables the other's, driven only by whether
	 * create-new is selected.
	 */
	void updateSelection() {
		boolean createNew = createNewRadio.isSelected();
		newFileField.setEnabled(createNew);
		newBrowseButton.setEnabled(createNew);
		existingFileField.setEnabled(!createNew);
		existingBrowseButton.setEnabled(!createNew);
	}

	boolean isAddToExisting() {
		return addToExistingRadio.isSelected();
	}

	File getFile() {
		// The path is taken as typed, without trimming or checks; text left in the disabled field
		// is ignored.
		return new File(isAddToExisting() ? existingFileField.getText() : newFileField.getText());
	}
}
