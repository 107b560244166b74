package control;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A read-only table filled from an SQL result. A row whose Expiry cell is past shows red, one
 * that expires within a month magenta (the legend on the Inventory form).
 */
public class ResultSetTable extends JTable {

    /**
     * Replaces the model with the result's column labels and rows, then closes the result.
     */
    public void loadResultSet(ResultSet resultSet) {
        // The result set is closed on every path, whether reading succeeds or throws.
        try (resultSet) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            Vector<String> columns = new Vector<>();
            // JDBC columns count from 1. Labels are used, so an SQL alias such as Expiry becomes
            // the column name that prepareRenderer looks for.
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                columns.add(metaData.getColumnLabel(i));
            }
            Vector<Vector<Object>> rows = new Vector<>();
            while (resultSet.next()) {
                Vector<Object> row = new Vector<>();
                for (int i = 1; i <= columns.size(); i++) {
                    // Values keep their JDBC types. A DATE column arrives as java.sql.Date, which
                    // is a java.util.Date, so the expiry check sees it.
                    row.add(resultSet.getObject(i));
                }
                rows.add(row);
            }
            // A new model replaces any earlier rows and columns.
            setModel(new DefaultTableModel(rows, columns));
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /**
     * The rows as the view shows them, filtered and sorted, under the model's column names.
     */
    public TableModel getFilteredModel() {
        Vector<String> columns = new Vector<>();
        for (int column = 0; column < getModel().getColumnCount(); column++) {
            columns.add(getModel().getColumnName(column));
        }
        DefaultTableModel filtered = new DefaultTableModel(columns, 0);
        // getRowCount counts view rows. Rows hidden by a filter are left out, and the rows come in
        // sorted order.
        for (int row = 0; row < getRowCount(); row++) {
            Vector<Object> values = new Vector<>();
            for (int column = 0; column < columns.size(); column++) {
                values.add(getModel().getValueAt(convertRowIndexToModel(row), column));
            }
            filtered.addRow(values);
        }
        return filtered;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell can be edited, whatever the model allows.
        return false;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        // Only a DefaultTableModel is searched. findColumn gives -1 when no column is named
        // Expiry, and then rows keep the renderer's colours.
        int expiryColumn = getModel() instanceof DefaultTableModel ? ((DefaultTableModel) getModel()).findColumn("Expiry") : -1;
        // Selected rows keep the selection colours.
        if (expiryColumn != -1 && !isRowSelected(row)) {
            // A renderer keeps the colour it is given for later cells, so every row sets its own.
            Color color = getForeground();
            Object expiry = getModel().getValueAt(convertRowIndexToModel(row), expiryColumn);
            if (expiry instanceof Date) {
                Calendar monthAhead = Calendar.getInstance();
                // This adds one calendar month, not a fixed number of days.
                monthAhead.add(Calendar.MONTH, 1);
                // This is tested first because an expired date is also before monthAhead, and
                // expired rows must show red, not magenta.
                if (((Date) expiry).before(new Date())) {
                    color = Color.RED;
                } else if (((Date) expiry).before(monthAhead.getTime())) {
                    color = Color.MAGENTA;
                }
            }
            component.setForeground(color);
        }
        return component;
    }
}
