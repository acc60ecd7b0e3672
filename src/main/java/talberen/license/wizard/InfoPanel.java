/*
 * Read-only page showing a status text above a two-column table of license properties. The
 * Properties object stays in a package-visible field so PropertyTableModel can look values up by
 * key at render time, while the key list is copied once when the table is built. Components are
 * created before the layout places them, and the status text is set last because the editor pane
 * exists only after initComponents.
 */
package talberen.license.wizard;

import com.experitest.utils.Messages;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import talberen.BaseDialog;
import talberen.SwingFactory;
import talberen.app.widget.infra.CustomTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class InfoPanel extends JPanel {

    private JEditorPane statusLabel;
    private JTable propTable;
    Properties prop;

    public InfoPanel(Properties prop, String status) {
        this.prop = prop;
        initComponents();
        buildLayout();
        statusLabel.setText(status);
    }

    private void initComponents() {
        statusLabel = SwingFactory.createEditorPane();
        propTable = new CustomTable();
        propTable.setFillsViewportHeight(true);
        propTable.setBackground(BaseDialog.CONTENT_BACKGROUND);
        propTable.getTableHeader().setBackground(BaseDialog.CONTENT_BACKGROUND);
        // Registering one renderer for Object gives every column the CustomTable text and border
        // styling, since the model reports no more specific column class.
        propTable.setDefaultRenderer(Object.class, CustomTable.TextAndBorderRenderer);
        propTable.setFocusable(false);
        initTableFromProp();
        propTable.setVisible(true);
    }

    private void buildLayout() {
        setBorder(BaseDialog.DIALOG_BORDER);
        setLayout(new BorderLayout());
        // Columns are a 7px margin, the growing content column and a gap. The rows hold the status
        // area, at least 30dlu tall, and then the table, and both grow. The table spans all three
        // columns, while the status text uses only the middle one.
        FormLayout centerLayout = new FormLayout("7px, default:grow, $ugap", "$ugap, fill:[30dlu,default]:grow, $rgap, fill:pref:grow, $ugap");
        JPanel centerPanel = new JPanel(centerLayout);
        centerPanel.setBorder(BaseDialog.LINE_BORDER);
        centerPanel.setBackground(BaseDialog.CONTENT_BACKGROUND);

        JScrollPane scroller = new JScrollPane(statusLabel);
        scroller.setBorder(BaseDialog.EMPTY_BORDER);
        scroller.setViewportBorder(BaseDialog.EMPTY_BORDER);

        centerPanel.add(scroller, CC.xy(2, 2));

        propTable.setPreferredScrollableViewportSize(new Dimension(280, 220));
        JScrollPane tableScroller = new JScrollPane(propTable);

        tableScroller.setOpaque(false);
        tableScroller.setBorder(BaseDialog.EMPTY_BORDER);
        tableScroller.setViewportBorder(BaseDialog.EMPTY_BORDER);
        centerPanel.add(tableScroller, CC.xywh(1, 4, 3, 1));
        add(centerPanel, "Center");

    }

    private void initTableFromProp() {
        String[] columnNames = Messages.getStringArray("parameterValue.ColumnNames[]");
        // Keys are collected in the Properties keySet iteration order, which is unsorted, and
        // turned into strings for the model.
        Iterator<Object> it = prop.keySet().iterator();
        ArrayList<String> keys = new ArrayList<>();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            keys.add(it.next().toString());
        }
        propTable.setModel(new PropertyTableModel(this, keys, columnNames));
    }
}
