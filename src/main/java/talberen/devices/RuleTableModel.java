/*
 * Swing table model over the rules (tests) of a LayoutTestData. Their rows are cached as a
 * String[][] that is reloaded on each structure change, and each rule is identified by its "id"
 * column. Only the name column is editable, and each edit is written to the data object first and
 * then to the cache. Rows are added and removed in both places, followed by matching row events.
 */
package talberen.devices;

import com.experitest.image.layoutTest.LayoutElements;
import com.experitest.image.layoutTest.LayoutRelations;
import com.experitest.image.layoutTest.LayoutTestData;
import com.experitest.image.layoutTest.TestField;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

public class RuleTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -899670787876153694L;
    private String[][] rulesData;
    private String[] allTestFields;

    private LayoutTestData layoutTestData;

    public RuleTableModel(LayoutTestData layoutTestData) {
        this.layoutTestData=layoutTestData;
        allTestFields=LayoutTestData.getAllTestsFields();
    }

    @Override
    public Class<?> getColumnClass(int colIndex){
        // Assumes the TestField order matches the column order from getAllTestsFields.
        switch (TestField.values()[colIndex]) {
        case ELEMENTS:
            return LayoutElements.class;
        case RELATIONS:
            return LayoutRelations.class;
        default:
            return String.class;
        }
    }

    public void setLayoutTestData(LayoutTestData layoutTestData) {
        this.layoutTestData=layoutTestData;
        fireTableStructureChanged();
    }

    @Override
    public void fireTableStructureChanged() {
        if (layoutTestData==null){
            rulesData=null;
        }
        else 
            rulesData=layoutTestData.getAllRulesData();
        super.fireTableStructureChanged();
    }

    @Override
    public String getColumnName(int col) {
        return allTestFields[col];
    }

    @Override
    public int getColumnCount() {
        return allTestFields.length;
    }

    @Override
    public int getRowCount() {
        if (rulesData==null)
            return 0;
        return rulesData.length;
    }
    
    @Override
    public Object getValueAt(int row, int col) {
        if (layoutTestData==null || rulesData==null || row>rulesData.length)
            return null;
        if (row>=rulesData.length) return null;

        return rulesData[row][col];
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // The data object is updated before the cache, using the id taken from this row.
        layoutTestData.setTestsData(rulesData[row][Arrays.asList(allTestFields).indexOf("id")], getColumnName(col), (String) value);
        rulesData[row][col]=(String) value;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Editability is decided by the NAME constant's ordinal, so it relies on the same column
        // order as getColumnClass.
        return TestField.NAME.ordinal()==col;
    }

    public void addNew() {
        String id=layoutTestData.addNewTest();
        String[] newRow = layoutTestData.singleRuleData(id);
        // The cache must already be loaded, because copyOf needs a non-null array.
        rulesData=Arrays.copyOf(rulesData, rulesData.length+1);
        rulesData[rulesData.length-1]=newRow;
        fireTableRowsInserted(rulesData.length-1, rulesData.length-1);
    }

    /**
     * Removes the test from the data object, then shifts the later rows up one place and drops the
     * last slot.
     */
    public void deleteRow(int deleteRow) {
        String id=rulesData[deleteRow][Arrays.asList(allTestFields).indexOf("id")];
        layoutTestData.removeTest(id);
        System.arraycopy(rulesData, deleteRow+1, rulesData, deleteRow, rulesData.length-1-deleteRow);
        rulesData=Arrays.copyOf(rulesData, rulesData.length-1);
        fireTableRowsDeleted(deleteRow, deleteRow);
    }

    /**
     * Returns a copy, so callers cannot change the cache. A negative row gives an array of nulls
     * as long as the header list.
     */
    public String[] getRuleData(int row) {
        if (row>=0)
            return Arrays.copyOf(rulesData[row], rulesData[row].length);
        return new String[allTestFields.length];
    }

    public String[] getRuleHeaders() {
        return Arrays.copyOf(allTestFields, allTestFields.length);
    }

    /**
     * Writes each value through setValueAt, so every column, editable or not, is sent to the data
     * object. A null array or a negative row does nothing.
     */
    public void setRuleData(int row,  String[] value) {
        if (row>=0 && value!=null){
            for (int col=0;col<value.length;col++)
                setValueAt(value[col], row, col);
        }
    }
    
    
}
