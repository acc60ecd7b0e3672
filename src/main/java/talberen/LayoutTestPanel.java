/*
 * Loads LayoutTestData from the given file and shows it through two table models, one for elements
 * and one for rules, each with add and delete buttons. A rule's ELEMENTS and RELATIONS fields are
 * strings of space-separated element ids and relation names. loadRule parses the selected rule
 * into the lower list and the relation strip, and clicks there are written straight back through
 * writeRule. Deleting and saving first commit any open cell edit.
 */
package talberen;

import com.experitest.image.layoutTest.LayoutRelation;
import com.experitest.image.layoutTest.LayoutTestData;
import com.experitest.image.layoutTest.TestField;
import com.experitest.talberen.model.StudioModel;
import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.actions.ActionUtils;
import talberen.devices.ElementTableModel;
import talberen.devices.RuleTableModel;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Edits the layout test of the open project: its elements, its rules, and for the selected rule
 * the elements it relates and the relations between them (toggled by a press). The test is kept
 * in the project's layout-test file; it is saved only when it has elements.
 */
@SuppressWarnings("serial")
public class LayoutTestPanel extends JPanel {
	private static Logger _log = Logger.getLogger(LayoutTestPanel.class);
	static final String[] ZONES = { "NATIVE", "WEB" };
	/**
	 * Column names of an element row; the position of "id" among them picks the id out of each row
	 * in loadRule.
	 */
	String[] allElementsFields = LayoutTestData.getAllElementsFields();
	RelationsListModel relationsListModel = new RelationsListModel(this);
	final File file;
	final ElementTableModel elementModel;
	final RuleTableModel ruleModel;
	final JTable elementsTable;
	final JTable rulesTable;
	final DefaultListModel<String> ruleElementsModel = new DefaultListModel<String>();
	final JList<String> ruleElementsList = new JList<String>(ruleElementsModel);
	final JList<LayoutRelation> relationsList = new JList<LayoutRelation>(relationsListModel);
	private final LayoutTestData data;
	/**
	 * True while loadRule fills and selects the rule's elements, so the selection listener does
	 * not write those programmatic changes back into the rule.
	 */
	private boolean loading;

	public LayoutTestPanel(File file) throws IOException {
		super(new FormLayout("default:grow, $lcgap, default:grow",
				"default, $lgap, fill:60dlu:grow, $lgap, default, $pgap, default, $lgap, fill:60dlu:grow, $lgap, default, $pgap, default, $lgap, fill:50dlu"));
		this.file = file;
		data = LayoutTestData.load(file);
		elementModel = new ElementTableModel(data);
		elementModel.fireTableStructureChanged();
		ruleModel = new RuleTableModel(data);
		ruleModel.fireTableStructureChanged();
		elementsTable = new JTable(elementModel);
		rulesTable = new JTable(ruleModel);
		// The zone and element columns hold Strings under other column classes.
		elementsTable.setDefaultEditor(String[].class, new DefaultCellEditor(new JComboBox<String>(ZONES)));
		elementsTable.setDefaultEditor(Collection.class, new DefaultCellEditor(new JTextField()));
		// A new rule selection and any element change, such as an add, delete or edit, both
		// rebuild the lower lists.
		rulesTable.getSelectionModel().addListSelectionListener(e -> loadRule());
		elementModel.addTableModelListener(e -> loadRule());

		relationsList.setCellRenderer(new RelationCellRenderer(this));
		// Horizontal wrap with one visible row lays the relations out side by side in a single
		// row.
		relationsList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		relationsList.setVisibleRowCount(1);
		relationsList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Presses on the disabled list, when no rule is selected, are ignored; otherwise
				// the pressed relation is toggled and the full set of checked relations is stored
				// in the rule.
				if (relationsList.isEnabled()) {
					relationsListModel.check(relationsList.locationToIndex(e.getPoint()));
					writeRule(TestField.RELATIONS, relationsListModel.getIDArray());
				}
			}
		});
		ruleElementsList.addListSelectionListener(e -> {
			// Skips the intermediate events of a drag and the selections loadRule makes. The
			// stored value is the selected ids in list order joined by single spaces, for example
			// "a c".
			if (!e.getValueIsAdjusting() && !loading) {
				writeRule(TestField.ELEMENTS, String.join(" ", ruleElementsList.getSelectedValuesList()));
			}
		});

		setBorder(BaseDialog.CONTENT_BORDER);
		add(new JLabel(Messages.getString("layoutTest.Elements.text")), CC.xyw(1, 1, 3));
		add(new JScrollPane(elementsTable), CC.xyw(1, 3, 3));
		add(buttons(button("layoutTest.AddElement.text", "addElementButton", elementModel::addNew),
				button("layoutTest.DeleteElement.text", "deleteElementButton", this::deleteElements)), CC.xyw(1, 5, 3));
		add(new JLabel(Messages.getString("layoutTest.Rules.text")), CC.xyw(1, 7, 3));
		add(new JScrollPane(rulesTable), CC.xyw(1, 9, 3));
		add(buttons(button("layoutTest.AddRule.text", "addRuleButton", ruleModel::addNew),
				button("layoutTest.DeleteRule.text", "deleteRuleButton", this::deleteRule)), CC.xyw(1, 11, 3));
		add(new JLabel(Messages.getString("layoutTest.RuleElements.text")), CC.xy(1, 13));
		add(new JLabel(Messages.getString("layoutTest.Relations.text")), CC.xy(3, 13));
		add(new JScrollPane(ruleElementsList), CC.xy(1, 15));
		add(relationsList, CC.xy(3, 15, CC.DEFAULT, CC.TOP));
		loadRule();
	}

	/**
	 * Each button reports its press under id through ActionUtils before running its job.
	 */
	private static JButton button(String key, String id, Runnable job) {
		JButton button = new JButton(Messages.getString(key));
		button.addActionListener(e -> {
			ActionUtils.externalActionPerformed(id, button);
			job.run();
		});
		return button;
	}

	private static JPanel buttons(JButton... buttons) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		for (JButton button : buttons) {
			panel.add(button);
		}
		return panel;
	}

	/**
	 * Null or blank gives an empty list; otherwise the text is trimmed and split on runs of
	 * whitespace, so " a  b " gives [a, b]. The result is fixed-size.
	 */
	private static List<String> split(String ids) {
		return ids == null || ids.isBlank() ? Collections.<String>emptyList() : Arrays.asList(ids.trim().split("\\s+"));
	}

	/**
	 * Shows the selected rule: all elements, the rule's selected and placed last in its order,
	 * and its relations pressed.
	 */
	void loadRule() {
		// row is -1 when no rule is selected; the elements are then sorted with isSelected false
		// and both lower lists are disabled.
		int row = rulesTable.getSelectedRow();
		String[] rule = ruleModel.getRuleData(row);
		List<String> order = split(rule[TestField.ELEMENTS.ordinal()]);
		EnumSet<LayoutRelation> relations = EnumSet.noneOf(LayoutRelation.class);
		for (String name : split(rule[TestField.RELATIONS.ordinal()])) {
			// Each stored name must match a LayoutRelation constant exactly, or valueOf throws
			// IllegalArgumentException.
			relations.add(LayoutRelation.valueOf(name));
		}
		relationsListModel.setSelected(relations);
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < elementModel.getRowCount(); i++) {
			rows.add(elementModel.getDataForRow(i));
		}
		int idColumn = Arrays.asList(allElementsFields).indexOf("id");
		loading = true;
		ruleElementsModel.clear();
		for (String[] element : new ElementSorter(this, order).sort(rows, row >= 0)) {
			ruleElementsModel.addElement(element[idColumn]);
		}
		// Intervals are added one by one so every id of the rule ends up selected, not just the
		// last.
		for (String id : order) {
			int i = ruleElementsModel.indexOf(id);
			ruleElementsList.addSelectionInterval(i, i);
		}
		loading = false;
		ruleElementsList.setEnabled(row >= 0);
		relationsList.setEnabled(row >= 0);
	}

	/**
	 * The field's ordinal indexes the rule's array; the changed array is stored back and the row
	 * is announced as updated so the rules table repaints it.
	 */
	private void writeRule(TestField field, String value) {
		int row = rulesTable.getSelectedRow();
		String[] rule = ruleModel.getRuleData(row);
		rule[field.ordinal()] = value;
		ruleModel.setRuleData(row, rule);
		ruleModel.fireTableRowsUpdated(row, row);
	}

	/**
	 * Deletes the selected elements; when a rule uses one, only after the user agrees.
	 */
	void deleteElements() {
		int[] rows = elementsTable.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		// Ids of the selected elements that rules still use; the question is asked only when there
		// is at least one, listing them joined by ", ".
		Set<String> used = elementModel.getReferenced(rows);
		if (!used.isEmpty() && JOptionPane.showConfirmDialog(this, Messages.getString("layoutTest.DeleteUsed.message", String.join(", ", used)),
				Messages.getString("layoutTest.Dialog.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		// Open edits are committed before rows are removed, so no editor is left on a removed or
		// shifted row.
		stopEditing();
		elementModel.deleteRows(rows);
		// The rules no longer name the deleted elements.
		ruleModel.fireTableStructureChanged();
	}

	void deleteRule() {
		int row = rulesTable.getSelectedRow();
		if (row >= 0) {
			stopEditing();
			ruleModel.deleteRow(row);
		}
	}

	/**
	 * Commits any open cell edit in either table so the models hold what is being typed.
	 */
	private void stopEditing() {
		for (JTable table : new JTable[] { elementsTable, rulesTable }) {
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
		}
	}

	/**
	 * Saves the test when it verifies, else tells why not.
	 */
	boolean save() {
		// Edits are committed first so verify and save see the text still in an editor; verify
		// gathers one reason per problem, shown one per line.
		stopEditing();
		List<String> reasons = new ArrayList<String>();
		if (!elementModel.verify(reasons)) {
			ErrorDialog.showError(String.join("\n", reasons), Messages.getString("layoutTest.Dialog.title"), this);
			return false;
		}
		try {
			data.save(file);
			return true;
		} catch (IOException e) {
			_log.error("Failed to save " + file, e);
			ErrorDialog.showError(e.getMessage(), Messages.getString("layoutTest.Dialog.title"), this);
			return false;
		}
	}

	/**
	 * Opens the layout test of the open project in a dialog with Save and Close.
	 */
	public static void showDialog(Frame owner) {
		File file = StudioModel.getInstance().getProject().getLayoutTestFile();
		LayoutTestPanel panel;
		// If the file cannot be read, the error is shown and no dialog opens.
		try {
			panel = new LayoutTestPanel(file);
		} catch (IOException e) {
			_log.error("Failed to read " + file, e);
			ErrorDialog.showError(e.getMessage(), Messages.getString("layoutTest.Dialog.title"), owner);
			return;
		}
		BaseDialog dialog = new BaseDialog(owner, false);
		dialog.setTitle(Messages.getString("layoutTest.Dialog.title"));
		JButton closeButton = new JButton(Messages.getString("close.Action.text"));
		closeButton.addActionListener(e -> dialog.dispose());
		// Save runs through the button helper, which drops save's result, so the dialog stays open
		// after any save; only Close disposes it.
		dialog.setContent(panel, button("layoutTest.Save.text", "saveButton", panel::save), closeButton);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}
}
