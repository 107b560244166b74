/*
 * Builds a stock card for one item as a date-ordered union of receipts, plain withdrawals,
 * withdrawal returns and memo releases, optionally for one site. format() fills the running
 * balance over every row and only afterwards removes rows outside dateStart and dateEnd, so the
 * first balance shown already carries all earlier movements. The date bounds are kept in fields
 * because the query itself is not limited by date.
 */
package lookup;

import java.awt.Frame;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.table.DefaultTableModel;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class StockCardDialog extends LookupDialog {

    /**
     * These are inclusive bounds read by format(); a null bound leaves that side open.
     */
    Date dateStart;
    Date dateEnd;
    
    public StockCardDialog(Frame parent, String siteCode, String itemCode, Date dateStart, Date dateEnd, Date expiryDate, EntityManager entityManager) {
        super(parent, entityManager);
        
        String expiryString = null;
        if (expiryDate != null) {
            expiryString = new SimpleDateFormat("yyyy-MM-dd").format(expiryDate);
        }
        
        // filter result according to date start and date end
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        
        setTitle("Stock Card");
        
        // Every branch must keep these ten columns in this order, because the union takes its
        // column names from this first select and format() addresses the columns by position.
        query.append("   SELECT receiving.ReceivingNo 'System #' ");
        query.append("         ,DeliveryDate 'Date' ");
        query.append("         ,SupplierName 'Supplier / Customer' ");
        query.append("         ,ReceiptNo 'Document #' ");
        // Receipts fill In (4) and leave Out NULL; Balance is a NULL placeholder that format()
        // overwrites.
        query.append("         ,SUM(ReceivedQuantity * Conversion) 'In' ");
        query.append("         ,NULL 'Out' ");
        query.append("         ,NULL 'Balance' ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy 'User' ");
        query.append("         ,ExpiryDate 'Expiry' ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = receiving.ItemCode ");
        query.append("LEFT JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("    WHERE receiving.ItemCode = '").append(itemCode).append("' ");
        if (siteCode != null) {
            query.append("      AND SiteCode = '").append(siteCode).append("' ");
        }
        query.append("      AND receivingsummary.Status = 'A' ");
        // Grouping by expiry as well gives one row per receipt and expiry date.
        query.append(" GROUP BY receiving.ReceivingNo, ExpiryDate ");
        query.append("    UNION ALL ");
        // Withdrawals fill Out (5) instead of In.
        query.append("   SELECT withdrawal.WithdrawalNo ");
        query.append("         ,DeliveryDate ");
        query.append("         ,CustomerName ");
        query.append("         ,DocumentNo ");
        query.append("         ,NULL ");
        // Every branch multiplies by Conversion, so In and Out are summed in the same converted
        // units.
        query.append("         ,SUM(ReleasedQuantity * Conversion) ");
        query.append("         ,NULL ");
        query.append("         ,withdrawal.Price ");
        query.append("         ,PreparedBy ");
        query.append("         ,ExpiryDate ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("LEFT JOIN receiving ");
        query.append("       ON receiving.ReceivingID = withdrawal.ReceivingID ");
        query.append("    WHERE withdrawal.ItemCode = '").append(itemCode).append("' ");
        if (siteCode != null) {
            query.append("      AND SiteCode = '").append(siteCode).append("' ");
        }
        // Withdrawal lines with zero quantity are left out.
        query.append("      AND ReleasedQuantity > 0 ");
        // Memo-linked withdrawals are skipped here because the memo branch reports them, so each
        // release is counted once.
        query.append("      AND withdrawal.MemoNo IS NULL ");
        query.append("      AND withdrawalsummary.Status = 'A' ");
        query.append(" GROUP BY withdrawal.WithdrawalNo, ExpiryDate ");
        query.append("    UNION ALL ");
        // Returns add back to In and show the return's remarks in the Document column; this branch
        // has no status test.
        query.append("   SELECT withdrawalreturn.ReturnNo ");
        query.append("         ,ReturnDate ");
        query.append("         ,CustomerName ");
        query.append("         ,withdrawalreturn.Remarks ");
        query.append("         ,SUM(withdrawalreturndetail.Quantity * Conversion) ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,withdrawal.Price ");
        query.append("         ,PreparedBy ");
        query.append("         ,ExpiryDate ");
        query.append("     FROM withdrawalreturn ");
        query.append("     JOIN withdrawalreturndetail ");
        query.append("       ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawalreturndetail.WithdrawalID = withdrawal.WithdrawalID ");
        query.append("LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalreturn.CustomerCode ");
        query.append("LEFT JOIN receiving ");
        query.append("       ON receiving.ReceivingID = withdrawal.ReceivingID ");
        query.append("    WHERE withdrawal.ItemCode = '").append(itemCode).append("' ");
        if (siteCode != null) {
            query.append("      AND SiteCode = '").append(siteCode).append("' ");
        }
        query.append(" GROUP BY withdrawalreturn.ReturnNo, ExpiryDate ");
        query.append("    UNION ALL ");
        // Memo releases count as Out and carry a NULL expiry.
        query.append("   SELECT memo.MemoNo ");
        query.append("         ,MemoDate ");
        query.append("         ,CustomerName ");
        query.append("         ,DocumentNo ");
        query.append("         ,NULL ");
        query.append("         ,SUM(ReleasedQuantity * Conversion) ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,memo.PreparedBy ");
        query.append("         ,NULL ");
        query.append("     FROM memo ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.MemoNo = memo.MemoNo ");
        query.append("     JOIN withdrawalsummary ");
        query.append("       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = memo.CustomerCode ");
        query.append("    WHERE withdrawal.ItemCode = '").append(itemCode).append("' ");
        if (siteCode != null) {
            query.append("      AND memo.SiteCode = '").append(siteCode).append("' ");
        }
        query.append("      AND ReleasedQuantity > 0 ");
        query.append("      AND withdrawalsummary.Status = 'A' ");
        query.append(" GROUP BY memo.MemoNo ");
        // Sorting by the second column, the date, gives the chronological order that the running
        // balance depends on.
        query.append(" ORDER BY 2 ");
    }

    @Override
    protected void format() {
        AmountRenderer amountRenderer = new AmountRenderer();
        QuantityRenderer quantityRenderer = new QuantityRenderer();
        
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        table.getColumnModel().getColumn(9).setCellRenderer(new DateRenderer());
        
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(80);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        
        // compute for balance
        double running = 0;
        // Adds In and subtracts Out row by row and writes the total into Balance; In 100, Out 30,
        // In 10 gives 100, 70, 80. Values go through toString, so any numeric type from the query
        // parses.
        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.getValueAt(i, 4) != null) {
                running += Double.valueOf(table.getValueAt(i, 4).toString());
            }
            if (table.getValueAt(i, 5) != null) {
                running -= Double.valueOf(table.getValueAt(i, 5).toString());
            }
            table.setValueAt(running, i, 6);
        }
        
        // filter result according to date start and date end
        for (int i = 0; i < table.getRowCount(); i++) {
            // This pass runs after the balance pass, so removed rows still count toward later
            // balances. Rows dated before dateStart or after dateEnd are removed, while rows on a
            // bound date or with a null date stay. The model must be a DefaultTableModel holding
            // Date values in column 1.
            if (table.getValueAt(i, 1) != null) {
                if (dateStart != null && dateStart.after((Date) table.getValueAt(i, 1))) {
                    ((DefaultTableModel) table.getModel()).removeRow(i);
                    // Removing a row shifts the next one into index i, so stepping back rechecks
                    // that slot instead of skipping it.
                    i--;
                } else if (dateEnd != null && dateEnd.before((Date) table.getValueAt(i, 1))) {
                    ((DefaultTableModel) table.getModel()).removeRow(i);
                    i--;
                }
            }
        }
        
        // Lays the table out again after the balance values were written and rows were removed.
        table.doLayout();
    }
}
