/*
 * Builds lookup dialogs directly with an EntityManager from the PU unit, loads each one on the
 * event thread and compares every row with expected text. It then picks a row by double-click or
 * through the table's Enter binding and checks the entity the dialog hands back. Item, receiving
 * and payment dialogs are all covered over one set of items, receivings and withdrawals.
 */
package lookup;

import static org.junit.Assert.assertEquals;
import static support.TestSupport.find;
import static support.TestSupport.item;
import static support.TestSupport.onEdt;
import static support.TestSupport.receiving;
import static support.TestSupport.resetDatabase;
import static support.TestSupport.sql;
import static support.TestSupport.withdrawal;

import control.ResultSetTable;

import entity.Item;
import entity.Receiving;
import entity.Receivingsummary;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * The lookup dialogs on the test database: their rows, and the entity a choice hands back.
 */
public class LookupDialogTest {

    /**
     * Runs loadData on the event thread, then turns each table row into the list text of all its
     * column values.
     */
    private static List<String> loaded(LookupDialog dialog) throws Exception {
        onEdt(dialog::loadData);
        ResultSetTable table = find(dialog, ResultSetTable.class);
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            List<Object> values = new ArrayList<>();
            for (int column = 0; column < table.getColumnCount(); column++) {
                values.add(table.getValueAt(row, column));
            }
            rows.add(values.toString());
        }
        return rows;
    }

    @Test
    public void dialogsListTheirRowsAndHandBackTheChosenEntity() throws Exception {
        resetDatabase();
        // SERVICE is a second group that holds I3. I1 is bought by 12, and I2 and I3 by 1.
        sql("INSERT INTO itemgroup VALUES ('SERVICE', 'Service', 0)", item("I1", "SUPPLIES", 12, null), item("I2", "SUPPLIES", 1, null),
                item("I3", "SERVICE", 1, null));
        receiving("R1", "S1", "2026-01-10", "I1", 5, 0, "'2027-01-01'");
        withdrawal("W1", "S1", "2026-01-20", "I1", 3, 12, "NULL");
        receiving("R2", "S2", "2026-01-10", "I2", 4, 4, "NULL");
        receiving("R3", "S1", "2026-01-10", "I3", 4, 0, "NULL");
        // R3 is marked paid in full, so the payment dialog below must leave it out.
        sql("UPDATE receiving SET PaidAmount = Amount WHERE ReceivingNo = 'R3'");
        EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();

        // For site S1, I1 has 5 × 12 = 60 less W1's 3 × 12 = 36, which is 24, with R1's expiry,
        // and I3 has 4. I2, received only at S2, is not listed.
        ItemDialog items = new ItemDialog(null, "S1", null, entityManager);
        assertEquals(Arrays.asList("[I1, Supplies, Generic, ITEM I1, CAT-I1, 24.0, 2027-01-01]", "[I3, Service, Generic, ITEM I3, CAT-I3, 4.0, null]"), loaded(items));
        ResultSetTable table = find(items, ResultSetTable.class);
        onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            // A click event with a count of 2 acts as a double-click that chooses the selected
            // row.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        assertEquals(entityManager.find(Item.class, "I1"), items.getEntity());
        // This constructor takes a clause text. With one that is never true, the list must be
        // empty yet still show six columns.
        ItemDialog none = new ItemDialog(null, "AND 1 = 0 ", entityManager);
        assertEquals(Arrays.asList(), loaded(none));
        assertEquals(6, find(none, ResultSetTable.class).getColumnCount());

        // Only R1 may be listed among the receivings for S1, and its 24.0 matches the item
        // dialog's stock.
        ReceivingDialog receivings = new ReceivingDialog(null, "S1", null, null, entityManager);
        List<String> rows = loaded(receivings);
        assertEquals(1, rows.size());
        // The row text is compared from just after its first space, which leaves out the leading
        // column value.
        assertEquals("Supplies, Generic, ITEM I1, CAT-I1, Box, 2027-01-01, 24.0]", rows.get(0).substring(rows.get(0).indexOf(' ') + 1));
        ResultSetTable receivingTable = find(receivings, ResultSetTable.class);
        onEdt(() -> {
            receivingTable.setRowSelectionInterval(0, 0);
            // The Enter key's binding is looked up in the table's maps and run directly, so no key
            // event or focus is needed.
            Object enter = receivingTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            receivingTable.getActionMap().get(enter).actionPerformed(null);
        });
        // The chosen entity is a Receiving line whose ReceivingNo refers to the summary numbered
        // R1.
        assertEquals("R1", ((Receiving) receivings.getEntity()).getReceivingNo().getReceivingNo());

        ReceivingsummaryDialogForPayment payments = new ReceivingsummaryDialogForPayment(null, "SUP", null, entityManager);
        // Supplier SUP's receivings: R1 for 5 × 2 = 10 and R2 for 4 × 2 = 8. R3, paid in full, is
        // absent.
        assertEquals(Arrays.asList("[R1, RC-R1, 2026-01-10, 10.0]", "[R2, RC-R2, 2026-01-10, 8.0]"), loaded(payments));
        ResultSetTable paymentTable = find(payments, ResultSetTable.class);
        onEdt(() -> {
            paymentTable.setRowSelectionInterval(1, 1);
            paymentTable.dispatchEvent(new MouseEvent(paymentTable, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        assertEquals(entityManager.find(Receivingsummary.class, "R2"), payments.getEntity());
    }
}
