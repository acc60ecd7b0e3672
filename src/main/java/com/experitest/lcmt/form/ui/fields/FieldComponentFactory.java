/*
 * Builds the Swing component that edits one form field, chosen by the field's type: a check box, a
 * combo box of the field's options, or a text or password field for every other type. The given
 * value is shown first and is not reported. Each later edit calls the field's listener with the
 * event type, the field, the new value and the component. Every kind of component is enabled or
 * disabled as the field says.
 */
package com.experitest.lcmt.form.ui.fields;

import com.experitest.lcmt.ui.form.FieldValue;
import com.experitest.lcmt.ui.form.FieldValueType;
import com.experitest.lcmt.ui.form.FormEventType;
import com.experitest.lcmt.ui.form.FormField;
import com.experitest.lcmt.ui.form.SelectionOption;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Builds the component for a field showing a value (null shows it empty). The user's edits go to
 * the field's listener: a text as COMPLETE, or REMOVE once emptied; a check or a chosen option as
 * COMPLETE.
 */
public class FieldComponentFactory {

	public static FieldComponent create(FormField field, FieldValue value) {
		JComponent component;
		if (field.fieldType == FieldValueType.CHECKBOX) {
			JCheckBox box = new JCheckBox(field.text, value != null && value.checked);
			// Fires on both checking and unchecking, and each time sends COMPLETE with the box's
			// new state.
			box.addItemListener(e -> field.listener.valueChanged(FormEventType.COMPLETE, field, FieldValue.ofChecked(box.isSelected()), box));
			component = box;
		} else if (field.fieldType == FieldValueType.SINGLE_SELECTION) {
			JComboBox<SelectionOption> combo = new JComboBox<>(new Vector<>(field.options));
			// With no option chosen, a null value or one with no matching key leaves the combo
			// empty. The renderer then shows the field's text in its place.
			combo.setSelectedIndex(-1);
			for (SelectionOption option : field.options) {
				if (value != null && option.key.equals(value.string)) {
					combo.setSelectedItem(option);
				}
			}
			combo.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList<?> list, Object item, int index, boolean selected, boolean focused) {
					return super.getListCellRendererComponent(list, item == null ? field.text : item, index, selected, focused);
				}
			});
			// Added after the initial selection, so showing the given value is not reported as an
			// edit.
			combo.addActionListener(e -> {
				SelectionOption option = (SelectionOption) combo.getSelectedItem();
				// The selection is null while nothing is chosen. Nothing is reported then.
				if (option != null) {
					field.listener.valueChanged(FormEventType.COMPLETE, field, new FieldValue(option.key, false, option), combo);
				}
			});
			component = combo;
		} else {
			JTextField text = field.fieldType == FieldValueType.PASSWORD ? new JPasswordField() : new JTextField();
			// Set before the document listener is attached, so the initial text is not reported.
			text.setText(value == null ? null : value.string);
			text.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					changed();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					changed();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					changed();
				}

				private void changed() {
					String typed = text.getText();
					// Every change reports the whole text. Deleting the last character, for
					// example, sends REMOVE with an empty text value.
					field.listener.valueChanged(typed.isEmpty() ? FormEventType.REMOVE : FormEventType.COMPLETE, field, FieldValue.ofText(typed), text);
				}
			});
			component = text;
		}
		component.setEnabled(field.enabled);
		return new FieldComponent(component);
	}
}
