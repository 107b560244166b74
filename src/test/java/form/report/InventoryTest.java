/*
 * Checks the Inventory report screen, opened through the main window's menu, against data built
 * with the receiving and withdrawal helpers. load clicks the filter button and returns each result
 * row as item code and quantity, followed by the total field's text. The screen is switched
 * between summary and detail with its radio buttons and narrowed by site lookup and search text.
 * Its copy, print and restock outputs and the stock card dialog for a selected row are checked
 * too.
 */
package form.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.find;
import static support.TestSupport.fromEdt;
import static support.TestSupport.item;
import static support.TestSupport.onEdt;
import static support.TestSupport.openScreen;
import static support.TestSupport.receiving;
import static support.TestSupport.resetDatabase;
import static support.TestSupport.sql;
import static support.TestSupport.withDialogs;
import static support.TestSupport.withdrawal;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Site;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import lookup.BaseLookup;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.Test;

/**
 * The Inventory report and its stock card, as the main window opens them.
 */
public class InventoryTest {
    /**
     * Set by each test after it resets the database, since load reads from it.
     */
    private Inventory view;

    private List<String> load() throws Exception {
        onEdt(() -> find(view, JButton.class, "filterButton").doClick());
        ResultSetTable table = find(view, ResultSetTable.class, "resultTable");
        List<String> rows = new ArrayList<>();
        // The Quantity column is found by its header name, so the helper does not depend on where
        // that column sits.
        int quantity = table.getColumnModel().getColumnIndex("Quantity");
        for (int row = 0; row < table.getRowCount(); row++) {
            rows.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, quantity));
        }
        // The total is read as formatted text, for example 18.00.
        rows.add("total " + find(view, JFormattedTextField.class, "totalField").getText());
        return rows;
    }

    @Test
    public void unlinkedWithdrawalsAreSubtractedOnceForEverySite() throws Exception {
        resetDatabase();
        sql(item("I1", "SUPPLIES", 1, null));
        // I1 has a conversion of 1, so quantities count as received: MAIN gets 10 and 5 and BRANCH
        // gets 8. Neither withdrawal names a receiving.
        receiving("R1", "MAIN", "2026-01-10", "I1", 10, 0, "'2027-01-01'");
        receiving("R2", "MAIN", "2026-01-11", "I1", 5, 0, "'2027-06-01'");
        receiving("R3", "BRANCH", "2026-01-12", "I1", 8, 0, "'2027-03-01'");
        withdrawal("W1", "MAIN", "2026-01-20", "I1", 3, 1, "NULL");
        withdrawal("W2", "BRANCH", "2026-01-20", "I1", 2, 1, "NULL");
        view = openScreen("Inventory", Inventory.class);

        // The summary is 10 + 5 + 8 less the 3 and 2 withdrawn, which is 18.
        assertEquals(Arrays.asList("I1 18.0", "total 18.00"), load());
        onEdt(() -> find(view, JRadioButton.class, "detailField").setSelected(true));
        // Detail rows are sorted so the check does not depend on row order, and the per-lot
        // quantities must still add up to 18.
        List<String> detail = load();
        detail.sort(null);
        assertEquals(Arrays.asList("I1 5.0", "I1 5.0", "I1 8.0", "total 18.00"), detail);
    }

    @Test
    public void loadsStockBySiteAndOpensTheStockCard() throws Exception {
        resetDatabase();
        // I1 is bought by 12 with a minimum of 100. I2, in group TOOLS, has a conversion of 1 and
        // no minimum, and its description holds an apostrophe for the search below.
        sql("INSERT INTO site VALUES ('S1', 'Alpha'), ('S2', 'Beta')", item("I1", "SUPPLIES", 12, 100), "INSERT INTO itemgroup VALUES ('TOOLS', 'Tools', 2)", item("I2", "TOOLS", 1, null),
                "UPDATE item SET ItemDesc = 'O''BRIEN TAPE' WHERE ItemCode = 'I2'");
        // R1's lot expired in 2020. W1 is linked to it through the subquery for its ReceivingID,
        // while W2 names no receiving.
        receiving("R1", "S1", "2026-01-10", "I1", 5, 20, "'2020-01-01'");
        receiving("R2", "S2", "2026-02-10", "I1", 2, 0, "NULL");
        withdrawal("W1", "S1", "2026-01-20", "I1", 20, 1, "(SELECT ReceivingID FROM receiving WHERE ReceivingNo = 'R1')");
        receiving("R3", "S2", "2026-01-15", "I2", 10, 0, "CURDATE() + INTERVAL 10 DAY");
        withdrawal("W2", "S2", "2026-01-20", "I2", 3, 1, "NULL");
        view = openScreen("Inventory", Inventory.class);
        BaseLookup site = find(view, BaseLookup.class, "siteCodeField");

        // I1 has 5 × 12 = 60 less 20 issued on R1, which is 40, plus 2 × 12 = 24 on R2, giving 64.
        // I2 has 10 less W2's 3, giving 7, and the total is 71.
        assertEquals(Arrays.asList("I1 64.0", "I2 7.0", "total 71.00"), load());
        ResultSetTable table = find(view, ResultSetTable.class, "resultTable");
        // I1 holds the expired lot and sits below its minimum of 100, while I2's only lot expires
        // ten days ahead. Their first cells must render red and magenta.
        assertEquals(Arrays.asList(Color.RED, Color.MAGENTA), fromEdt(() -> Arrays.asList(table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getForeground(),
                table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getForeground())));
        // Copy puts tab-separated text on the system clipboard: a header line, then one line per
        // row, which makes three lines for two items.
        onEdt(() -> find(view, JButton.class, "copyButton").doClick());
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(copied, copied.startsWith("Code\tGroup\tBrand\tDescription\tCatalogue #\tQuantity\tUnit\tCost\tExpiry\tMinimum\nI1\tSupplies\tGeneric\tITEM I1\t"));
        assertEquals(3, copied.split("\n").length);
        List<String> restock = new ArrayList<>();
        // Fills the Restock report from the table's filtered model and gathers every text element.
        // I1, under its minimum, must appear, and I2, which has none, must not.
        for (JRPrintPage page : ReportLoader.fillReport("Restock", table.getFilteredModel()).getPages()) {
            for (JRPrintElement element : page.getElements()) {
                if (element instanceof JRPrintText) {
                    restock.add(((JRPrintText) element).getFullText());
                }
            }
        }
        assertTrue(restock.toString(), restock.contains("I1") && !restock.contains("I2"));
        // Printing must open a JasperViewer, which is disposed here so it does not outlive the
        // test.
        onEdt(() -> find(view, JButton.class, "printButton").doClick());
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JasperViewer && frame.isShowing()) {
                frame.dispose();
                restock.add("viewer");
            }
        }
        assertTrue(restock.contains("viewer"));

        // Choosing site S1 through the lookup leaves only I1's R1 lot, 40.
        onEdt(() -> site.setEntity(view.getBaseEntityManager().find(Site.class, "S1")));
        assertEquals(Arrays.asList("I1 40.0", "total 40.00"), load());
        // After the site is cleared, a search in lower case with an apostrophe must still find
        // O'BRIEN TAPE.
        onEdt(() -> {
            find(site, JButton.class, "clearButton").doClick();
            find(view, JTextField.class, "searchField").setText("o'brien");
        });
        assertEquals(Arrays.asList("I2 7.0", "total 7.00"), load());
        onEdt(() -> {
            find(view, JTextField.class, "searchField").setText("");
            find(view, JRadioButton.class, "detailField").setSelected(true);
        });
        // Detail gives one row per lot: R1's 40, R2's 24 and R3's 10 less 3, which is 7.
        List<String> detail = load();
        detail.sort(null);
        assertEquals(Arrays.asList("I1 24.0", "I1 40.0", "I2 7.0", "total 71.00"), detail);
        assertEquals(10.0, table.getValueAt(0, table.getColumnModel().getColumnIndex("Cost")));
        int expired = 0;
        int noExpiry = 0;
        // Rows are located by the quantity in column 6, 40 for the expired R1 lot and 24 for R2
        // without expiry, so their positions need not be assumed.
        for (int row = 0; row < table.getRowCount(); row++) {
            expired = table.getValueAt(row, 6).equals(40.0) ? row : expired;
            noExpiry = table.getValueAt(row, 6).equals(24.0) ? row : noExpiry;
        }
        // Copied into effectively final locals for use inside the lambda.
        int red = expired;
        int plain = noExpiry;
        assertEquals(Arrays.asList(Color.RED, table.getForeground()), fromEdt(() -> Arrays.asList(table.prepareRenderer(table.getCellRenderer(red, 0), red, 0).getForeground(),
                table.prepareRenderer(table.getCellRenderer(plain, 0), plain, 0).getForeground())));

        List<String> card = new ArrayList<>();
        // Back in summary, the first row (I1) is selected, and the stock card starts on
        // 2026-01-15, after R1 was received on 2026-01-10.
        onEdt(() -> {
            find(view, JRadioButton.class, "summaryField").setSelected(true);
            find(view, JButton.class, "filterButton").doClick();
            table.setRowSelectionInterval(0, 0);
            find(view, JDateChooser.class, "startDateField").setDate(java.sql.Date.valueOf("2026-01-15"));
        });
        // The handler reads the stock card dialog and hides it. Columns 4, 5 and 6 are expected to
        // hold in, out and balance.
        withDialogs(() -> onEdt(() -> find(view, JButton.class, "viewStockCardButton").doClick()), dialog -> {
            ResultSetTable lines = find(dialog, ResultSetTable.class);
            for (int row = 0; row < lines.getRowCount(); row++) {
                card.add(lines.getValueAt(row, 0) + " " + lines.getValueAt(row, 4) + " " + lines.getValueAt(row, 5) + " " + lines.getValueAt(row, 6));
            }
            dialog.setVisible(false);
        });
        // The balance starts from R1's 60, dated before the start day. W1 takes 20 out, leaving
        // 40, and R2 brings 24 in, making 64.
        assertEquals(Arrays.asList("W1 null 20.0 40.0", "R2 24.0 null 64.0"), card);
    }
}
