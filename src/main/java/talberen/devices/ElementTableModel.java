/*
 * Swing table model over the elements of a LayoutTestData. Column names come from the static field
 * list, and row cells are cached as a String[][] that is reloaded whenever
 * fireTableStructureChanged runs. Edits, additions and deletions change the cache and the
 * LayoutTestData together, finding each element through its row's "id" column, then fire the
 * matching row events. Replacing the data with setLayoutTestData reloads the cache, and a null
 * data object gives an empty table.
 */
package talberen.devices;

import com.experitest.image.layoutTest.LayoutTestData;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class ElementTableModel  extends AbstractTableModel{

    private static final long serialVersionUID = 6597544003263675825L;
    /**
     * Row cache. It stays null until fireTableStructureChanged runs with data present, and the
     * table then reports zero rows.
     */
    private String[][] elementsData;
    private String[] allElementsFields;
    private LayoutTestData layoutTestData;

    public ElementTableModel(LayoutTestData layoutTestData) {
        this.layoutTestData=layoutTestData;
        allElementsFields=LayoutTestData.getAllElementsFields();
    }
    
    public void setLayoutTestData(LayoutTestData layoutTestData) {
        this.layoutTestData=layoutTestData;
        fireTableStructureChanged();
    }
    
    @Override
    public Class<?> getColumnClass(int colIndex){
        if ("zone".equalsIgnoreCase(allElementsFields[colIndex]))
            return String[].class;
        if ("element".equalsIgnoreCase(allElementsFields[colIndex]))
            return Collection.class;
        return String.class;
    }

    /**
     * Overridden so that every structure refresh reloads the cache before listeners are told.
     */
    @Override
    public void fireTableStructureChanged() {
        if (layoutTestData==null){
            elementsData=null;
        }
        else 
            elementsData=layoutTestData.getAllElementsData();
        super.fireTableStructureChanged();
    }

    @Override
    public String getColumnName(int col) {
        return allElementsFields[col];
    }

    @Override
    public int getColumnCount() {
        return allElementsFields.length;
    }

    @Override
    public int getRowCount() {
        if (elementsData==null)
            return 0;
        return elementsData.length;
    }
    
    @Override
    public Object getValueAt(int row, int col) {
        // Missing data, a negative index or a row past the end returns null instead of throwing.
        if (layoutTestData==null || elementsData==null || row>elementsData.length || row<0 || col<0)
            return null;
        if (row>=elementsData.length) return null;

        if ("zone".equals(allElementsFields[col])) {
            return elementsData[row][col];
        }
        return elementsData[row][col];
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
    	// The zone column is written only for a non-null value that differs from the current one,
    	// while other columns take the value as it is; the data object below is updated in every
    	// case.
    	if ("zone".equals(allElementsFields[col]))
        {
            if (value!= null && !value.equals(elementsData[row][col]))
            {
                elementsData[row][col] = (String) value;
            }
        }
        else if ("element".equals(allElementsFields[col]))
        {
            elementsData[row][col] = (String) value;
        }
        else
        {
            elementsData[row][col] = (String) value;
        }
        // The element is found by the id stored in this row, so the field list must contain a
        // column named exactly "id".
        layoutTestData.setElementsData(elementsData[row][Arrays.asList(allElementsFields).indexOf("id")],  getColumnName(col),  (String) value);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return !("id".equalsIgnoreCase(allElementsFields[col]));
    }



    public void addNew() {
        addNew(layoutTestData.addNewElement());
    }

    /**
     * Appends the element's data as a new last row. The cache must already be loaded, because
     * copyOf needs a non-null array.
     */
    public void addNew(String id) {
        String[] newRow = layoutTestData.getSingleElementData(id);
        elementsData=Arrays.copyOf(elementsData, elementsData.length+1);
        elementsData[elementsData.length-1]=newRow;
        fireTableRowsInserted(elementsData.length-1, elementsData.length-1);
    }
    public void deleteRow(int deleteRow) {
        String id=elementsData[deleteRow][Arrays.asList(allElementsFields).indexOf("id")];
        layoutTestData.removeElement(id);
        // Shifts the following rows up one place and drops the last slot. For 4 rows and deleteRow
        // 1, rows 2 and 3 move to 1 and 2, and the array shrinks to 3.
        System.arraycopy(elementsData, deleteRow+1, elementsData, deleteRow, elementsData.length-1-deleteRow);
        elementsData=Arrays.copyOf(elementsData, elementsData.length-1);
        fireTableRowsDeleted(deleteRow, deleteRow);
    }

    public Set<String> getReferenced(int[] deleteRows) {
        String[] ids=new String[deleteRows.length];
        for (int i=0;i<deleteRows.length;i++)
            ids[i]=elementsData[deleteRows[i]][Arrays.asList(allElementsFields).indexOf("id")];
                Set<String> result=layoutTestData.getElementsUsed(ids);
        return result;
    }

    /**
     * Rows must be sorted ascending: each deletion shifts the later rows up, so the counter
     * subtracts the number already removed. For rows {2, 5}, row 2 goes first and row 5 is then
     * found at index 4.
     */
    public void deleteRows(int[] deleteRows) {
        int i=0;
        for (int row:deleteRows){
            row-=i++;
            String id=elementsData[row][Arrays.asList(allElementsFields).indexOf("id")];
            layoutTestData.removeElement(id);
            System.arraycopy(elementsData, row+1, elementsData, row, elementsData.length-1-row);
            elementsData=Arrays.copyOf(elementsData, elementsData.length-1);
            fireTableRowsDeleted(row, row);
        }
    }

    /**
     * Returns the cached array itself, so writes to it change the cells without notifying
     * listeners or the data object.
     */
    public String[] getDataForRow(int i) {
        return elementsData[i];
    }

    /**
     * Adds a reason and fails when the table has no rows.
     */
    public boolean verify(List<String> reason) {
        if (elementsData==null || elementsData.length==0)
        {
            reason.add("There are no elements in the layout");
            return false;
        }
        return true;
    }


}
