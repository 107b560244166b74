/*
 * Drives the Items screen, opened through the main window's menu, against a freshly reset test
 * database that holds item I1 in group SUPPLIES. Selecting a row in itemTable fills the per-site
 * stock table and the edit fields. The add button, the lookups and the fields build a new record
 * that saveButton validates and writes, and editing a selected row then saving updates it. Results
 * are checked both on screen and with direct SQL.
 */
package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.answering;
import static support.TestSupport.find;
import static support.TestSupport.item;
import static support.TestSupport.onEdt;
import static support.TestSupport.openScreen;
import static support.TestSupport.receiving;
import static support.TestSupport.resetDatabase;
import static support.TestSupport.rows;
import static support.TestSupport.sql;
import static support.TestSupport.withDialogs;
import static support.TestSupport.withdrawal;

import control.ResultSetTable;

import entity.Brand;
import entity.Unitofmeasure;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.Before;
import org.junit.Test;

/**
 * The Items screen (ItemView hosting ItemPanel) as the main window opens it.
 */
public class ItemViewTest {

    /**
     * Runs before each test, so every test starts from the schema's seed rows plus I1, which is
     * bought by the box with a conversion of 12.
     */
    @Before
    public void setUp() throws Exception {
        resetDatabase();
        sql(item("I1", "SUPPLIES", 12, null));
    }

    @Test
    public void showsStockBySiteAndAddsAnItemThroughItsLookups() throws Exception {
        // BREADS is a second group, so the group lookup below has a row it is expected to leave
        // out.
        sql("INSERT INTO site VALUES ('S1', 'Alpha'), ('S2', 'Beta')", "INSERT INTO itemgroup VALUES ('BREADS', 'Breads', 2)");
        receiving("R1", "S1", "2026-01-10", "I1", 5, 20, "NULL");
        receiving("R2", "S2", "2026-01-10", "I1", 2, 0, "NULL");
        withdrawal("W1", "S1", "2026-01-20", "I1", 3, 6, "NULL");
        ItemView view = openScreen("Items", ItemView.class);
        // The selection changes on the event thread, and the stock table is read only after
        // invokeAndWait has returned.
        onEdt(() -> find(view, JTable.class, "itemTable").setRowSelectionInterval(0, 0));
        ResultSetTable stock = find(view, ResultSetTable.class, "resultSetTable");
        // Stock rows are keyed by site name in column 0, so the check does not depend on row
        // order.
        Map<Object, Object> bySite = new HashMap<>();
        for (int row = 0; row < stock.getRowCount(); row++) {
            bySite.put(stock.getValueAt(row, 0), stock.getValueAt(row, 1));
        }
        // Alpha's lot is 5 × 12 = 60 less 20 issued, which is 40, and W1 then removes 3 × its
        // conversion of 6 = 18, leaving 22. Beta has 2 × 12 = 24, and the seeded Main Warehouse
        // site holds none.
        assertEquals(Arrays.asList(40.0 - 18, 24.0, 0.0), Arrays.asList(bySite.get("Alpha"), bySite.get("Beta"), bySite.get("Main Warehouse")));
        assertTrue(find(view, JTextField.class, "itemDescField").isEnabled());

        // Add starts a new item. The group lookup's button then opens its dialog, which the
        // handler reads and then closes by double-clicking the first row.
        onEdt(() -> find(view, JButton.class, "addButton").doClick());
        List<Object> groups = new ArrayList<>();
        BaseLookup groupField = find(view, BaseLookup.class, "itemGroupCodeField");
        withDialogs(() -> onEdt(() -> find(groupField, JButton.class).doClick()), dialog -> {
            ResultSetTable list = find(dialog, ResultSetTable.class);
            for (int row = 0; row < list.getRowCount(); row++) {
                groups.add(list.getValueAt(row, 0));
            }
            list.setRowSelectionInterval(0, 0);
            // A MOUSE_CLICKED event with a click count of 2 acts as a double-click that takes the
            // selected row. withDialogs needs the handler to close the dialog.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        // Only SUPPLIES may be offered, even though BREADS exists.
        assertEquals(Collections.singletonList("SUPPLIES"), groups);
        // Brand and buy unit are set straight from entities found through the screen's own
        // EntityManager instead of through their dialogs.
        EntityManager entityManager = view.getBaseEntityManager();
        onEdt(() -> {
            find(view, BaseLookup.class, "brandCodeField").setEntity(entityManager.find(Brand.class, "GENERIC"));
            find(view, BaseLookup.class, "buyUnitField").setEntity(entityManager.find(Unitofmeasure.class, "BOX"));
        });
        // Saving with an empty description must raise exactly this message and leave the item
        // table with its single row, I1.
        assertEquals(Collections.singletonList("Value required for Item Description"), answering(JOptionPane.OK_OPTION, () -> find(view, JButton.class, "saveButton").doClick()));
        assertEquals(1L, rows("SELECT COUNT(*) FROM item").get(0)[0]);

        onEdt(() -> find(view, JTextField.class, "itemDescField").setText("new widget"));
        // A valid save shows no option pane. The description comes back upper-cased.
        assertEquals(Collections.emptyList(), answering(JOptionPane.OK_OPTION, () -> find(view, JButton.class, "saveButton").doClick()));
        assertEquals("NEW WIDGET", find(view, JTextField.class, "itemDescField").getText());
        // The new code is IT-00001, UseUnit takes the buy unit BOX, and ADMIN, set by openScreen,
        // is the creator. The replace turns a numeric 1 from the IS NOT NULL check into true.
        assertEquals("[IT-00001, NEW WIDGET, SUPPLIES, GENERIC, BOX, BOX, ADMIN, true]", Arrays.toString(rows(
                "SELECT ItemCode, ItemDesc, ItemGroupCode, BrandCode, BuyUnit, UseUnit, CreatedID, CreatedDate IS NOT NULL FROM item WHERE ItemCode <> 'I1'").get(0)).replace("1]", "true]"));
    }

    @Test
    public void savingAnEditStampsTheUpdaterAndAppliesADuePendingPrice() throws Exception {
        // I1 gets two pending prices: 99 effective today and 150 five days ahead. Only the first
        // is due when the item is saved.
        sql("INSERT INTO itemprice (ItemCode, Price, EffectivityDate, Status) VALUES ('I1', 99, CURDATE(), 'N'), ('I1', 150, CURDATE() + INTERVAL 5 DAY, 'N')");
        ItemView view = openScreen("Items", ItemView.class);
        // Typing into the specs field of the selected item must be enough to enable save.
        onEdt(() -> {
            find(view, JTable.class, "itemTable").setRowSelectionInterval(0, 0);
            find(view, JTextField.class, "itemSpecsField").setText("cat-9");
        });
        assertTrue(find(view, JButton.class, "saveButton").isEnabled());
        assertEquals(Collections.emptyList(), answering(JOptionPane.OK_OPTION, () -> find(view, JButton.class, "saveButton").doClick()));
        // Specs are stored upper-cased, the due price of 99 becomes the selling price, and ADMIN
        // is stamped as updater.
        assertEquals("[CAT-9, 99.0, ADMIN, 1]", Arrays.toString(rows("SELECT ItemSpecs, SellingPrice, UpdatedID, UpdatedDate IS NOT NULL FROM item").get(0)));
        // The applied price turns to status A, while the future one stays N.
        assertEquals("[[99.0, A], [150.0, N]]", Arrays.deepToString(rows("SELECT Price, Status FROM itemprice ORDER BY Price").toArray()));
    }
}
