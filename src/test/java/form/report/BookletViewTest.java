/*
 * Exercises the Booklets screen on a freshly reset database, opened anew before each test through
 * the main window's menu. addBooklet clicks add, picks a document type and a first number, then
 * saves while answering every option pane with OK and returning the pane messages, so an empty
 * list means the save raised none. The tests check the numbered booklet and its generated detail
 * rows in the database, the detail table of a selected booklet, duplicate refusal, validation,
 * cancel, filtering and deletion.
 */
package form.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.answering;
import static support.TestSupport.find;
import static support.TestSupport.fromEdt;
import static support.TestSupport.onEdt;
import static support.TestSupport.openScreen;
import static support.TestSupport.resetDatabase;
import static support.TestSupport.rows;
import static support.TestSupport.sql;

import control.ResultSetTable;

import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * The Booklets screen as the main window opens it, against the test database.
 */
public class BookletViewTest {
    /**
     * The screen under test, replaced in each setUp.
     */
    private BookletView view;

    @Before
    public void setUp() throws Exception {
        resetDatabase();
        view = openScreen("Booklets", BookletView.class);
    }

    private JButton button(String name) {
        return find(view, JButton.class, name);
    }

    /**
     * Field changes run on the event thread. The save runs separately through answering, so its
     * dialogs can be caught and answered.
     */
    private List<String> addBooklet(String type, int firstNum) throws Exception {
        onEdt(() -> {
            button("addButton").doClick();
            find(view, JComboBox.class, "documentTypeField").setSelectedItem(type);
            find(view, JFormattedTextField.class, "firstNumField").setValue(firstNum);
        });
        return answering(JOptionPane.OK_OPTION, () -> button("saveButton").doClick());
    }

    @Test
    public void addSavesNumberedBookletWithItsDocumentsAndRefusesADuplicate() throws Exception {
        sql("INSERT INTO customer VALUES ('C1', 'Carla')", "INSERT INTO site VALUES ('S1', 'Alpha')",
                "INSERT INTO withdrawalsummary (WithdrawalNo, DocumentNo, DocumentType, CustomerCode, SiteCode, DeliveryDate, Status) VALUES ('W-1', 1003, 'OR', 'C1', 'S1', '2026-03-01', 'A')");
        // The first booklet becomes BK-00001 and, starting at 1001, ends at 1050. That gives 50
        // documents, each with its own detail row.
        assertEquals(Collections.emptyList(), addBooklet("OR", 1001));
        assertEquals("[BK-00001, OR, 1001, 1050]", java.util.Arrays.toString(rows("SELECT BookletNo, DocumentType, FirstNum, LastNum FROM booklet").get(0)));
        assertEquals(50L, rows("SELECT COUNT(*) FROM bookletdetail WHERE BookletNo = 'BK-00001' AND DocumentNo BETWEEN 1001 AND 1050").get(0)[0]);

        // Links document 1003 to withdrawal W-1, whose customer, site and status the detail table
        // must then show.
        sql("UPDATE bookletdetail SET WithdrawalNo = 'W-1' WHERE DocumentNo = 1003");
        onEdt(() -> {
            JTable table = find(view, JTable.class, "bookletTable");
            // Clearing first makes selecting row 0 a real selection change, so the detail table
            // loads again after the SQL update.
            table.clearSelection();
            table.setRowSelectionInterval(0, 0);
        });
        ResultSetTable details = find(view, ResultSetTable.class, "detailTable");
        assertEquals(50, details.getRowCount());
        // Row 2 is document 1003 (1001, 1002, 1003). Column 5 is read through its renderer, which
        // must show the stored status A as APPROVED.
        assertEquals("1003 W-1 Carla Alpha APPROVED", details.getValueAt(2, 0) + " " + details.getValueAt(2, 1) + " " + details.getValueAt(2, 2)
                + " " + details.getValueAt(2, 3) + " " + fromEdt(() -> ((javax.swing.JLabel) details.prepareRenderer(details.getCellRenderer(2, 5), 2, 5)).getText()));

        // Adding OR 1001 again must be refused with this message, leave a single booklet and keep
        // save enabled.
        assertEquals(Collections.singletonList("Booklet 1001 for OR already exists."), addBooklet("OR", 1001));
        assertEquals(1L, rows("SELECT COUNT(*) FROM booklet").get(0)[0]);
        assertTrue(button("saveButton").isEnabled());
    }

    @Test
    public void savingAnEditedBookletWithItsOwnNumberKeepsItsDocuments() throws Exception {
        addBooklet("OR", 1001);
        // Moving the first number away and back to the booklet's own number must not count as a
        // duplicate of itself, and the save must keep all 50 detail rows.
        onEdt(() -> find(view, JFormattedTextField.class, "firstNumField").setValue(5000));
        onEdt(() -> find(view, JFormattedTextField.class, "firstNumField").setValue(1001));
        assertEquals(Collections.emptyList(), answering(JOptionPane.OK_OPTION, () -> button("saveButton").doClick()));
        assertEquals(50L, rows("SELECT COUNT(*) FROM bookletdetail WHERE BookletNo = 'BK-00001'").get(0)[0]);
    }

    @Test
    public void formStatesFilterAndDelete() throws Exception {
        addBooklet("OR", 1001);
        addBooklet("SI", 2001);
        JTable table = find(view, JTable.class, "bookletTable");
        onEdt(() -> {
            button("addButton").doClick();
            find(view, JComboBox.class, "documentTypeField").setSelectedItem("CSI");
        });
        // A new booklet with no first number fails validation. Cancel then drops it, so only the
        // two saved booklets stay listed.
        assertEquals(Collections.singletonList("Value required for First Number"), answering(JOptionPane.OK_OPTION, () -> button("saveButton").doClick()));
        onEdt(() -> button("cancelButton").doClick());
        assertEquals(2, table.getRowCount());

        // Editing the selected booklet enables save and cancel. Cancel must restore 1001 in both
        // the table and the field and disable save again.
        onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            find(view, JFormattedTextField.class, "firstNumField").setValue(5000);
        });
        assertTrue(button("saveButton").isEnabled() && button("cancelButton").isEnabled());
        onEdt(() -> button("cancelButton").doClick());
        assertEquals(1001, table.getValueAt(0, 2));
        assertEquals(1001, find(view, JFormattedTextField.class, "firstNumField").getValue());
        assertFalse(button("saveButton").isEnabled());

        onEdt(() -> {
            // Filtering by Type with lower-case si must match only the SI booklet, BK-00002.
            find(view, JComboBox.class, "filterComboBox").setSelectedItem("Type");
            find(view, JTextField.class, "filterField").setText("si");
            button("filterButton").doClick();
        });
        assertEquals(1, table.getRowCount());
        assertEquals("SI", table.getValueAt(0, 1));

        // Delete on the filtered row is confirmed with YES. It must remove BK-00002 and its detail
        // rows and leave BK-00001.
        answering(JOptionPane.YES_OPTION, () -> {
            table.setRowSelectionInterval(0, 0);
            button("deleteButton").doClick();
        });
        assertEquals("[[BK-00001]]", java.util.Arrays.deepToString(rows("SELECT BookletNo FROM booklet").toArray()));
        assertEquals(0L, rows("SELECT COUNT(*) FROM bookletdetail WHERE BookletNo = 'BK-00002'").get(0)[0]);
    }
}
