/*
 * Table model over the key list copied by InfoPanel. Column 0 shows each key upper-cased, column 1
 * looks the value up in the panel's Properties on every call, and any other column is empty. The
 * column count and headers follow the given name array.
 */
package talberen.license.wizard;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class PropertyTableModel extends AbstractTableModel {

    final ArrayList keys;
    final String[] columnNames;
    final InfoPanel infoPanel;


    PropertyTableModel(InfoPanel infoPanel, ArrayList keys, String[] columnNames) {
        this.infoPanel = infoPanel;
        this.keys = keys;
        this.columnNames = columnNames;
    }

    public int getRowCount() {
        return keys.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public Object getValueAt(int row, int col) {
        if (col == 0) {
            return ((String) keys.get(row)).toUpperCase();
        } else if (col == 1) {
            return infoPanel.prop.get(keys.get(row));
        } else {
            return null;
        }
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

}
