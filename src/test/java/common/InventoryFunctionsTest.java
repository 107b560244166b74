/*
 * Integration test of InventoryFunctions.resetItem. It resets the test database, inserts three
 * items with receivings and withdrawals through TestSupport, sets a logged-in user, and runs
 * resetItem on each item in turn. After each run it compares that item's withdrawal-to-receiving
 * links, read back with SQL.
 */
package common;

import static org.junit.Assert.assertEquals;
import static support.TestSupport.item;
import static support.TestSupport.receiving;
import static support.TestSupport.resetDatabase;
import static support.TestSupport.rows;
import static support.TestSupport.sql;
import static support.TestSupport.withdrawal;

import entity.Item;
import entity.User;

import java.util.Arrays;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.junit.Test;

/**
 * resetItem against the test database, read back through SQL.
 */
public class InventoryFunctionsTest {

    private static String links(String item) throws Exception {
        // One row per withdrawal line: number, released quantity, linked receiving and that
        // receiving's issued quantity. The LEFT JOIN shows an unlinked line as nulls, and the
        // ordering keeps the string stable when one withdrawal is split into several rows.
        return Arrays.deepToString(rows("SELECT w.WithdrawalNo, w.ReleasedQuantity, r.ReceivingNo, r.IssuedQuantity FROM withdrawal w "
                + "LEFT JOIN receiving r ON r.ReceivingID = w.ReceivingID WHERE w.ItemCode = '" + item + "' ORDER BY w.WithdrawalNo, w.ReleasedQuantity").toArray());
    }

    @Test
    public void resetItemReleasesOverIssuedReceivingsAndMatchesWithSplits() throws Exception {
        // Starts from an empty database so rows from earlier tests cannot change the links.
        resetDatabase();
        sql(item("I1", "SUPPLIES", 1, null), item("I2", "SUPPLIES", 1, null));
        receiving("R1", "S1", "2026-01-01", "I1", 4, 0, "'2026-02-01'");
        receiving("R2", "S1", "2026-01-01", "I1", 10, 0, "'2026-06-01'");
        withdrawal("W1", "S1", "2026-01-10", "I1", 10, 1, "NULL");
        withdrawal("W2", "S2", "2026-01-10", "I1", 5, 1, "NULL");
        receiving("R3", "S1", "2026-01-01", "I2", 5, 8, "'2026-02-01'");
        receiving("R4", "S1", "2026-01-01", "I2", 10, 0, "'2026-06-01'");
        withdrawal("W3", "S1", "2026-01-10", "I2", 3, 1, "(SELECT ReceivingID FROM receiving WHERE ReceivingNo = 'R3')");
        withdrawal("W4", "S1", "2026-01-11", "I2", 4, 1, "(SELECT ReceivingID FROM receiving WHERE ReceivingNo = 'R3')");
        sql(item("I3", "SUPPLIES", 1, null));
        receiving("R5", "S1", "2026-01-01", "I3", 4, 0, "'2026-02-01'");
        receiving("R6", "S1", "2026-01-01", "I3", 3, 0, "'2026-03-01'");
        receiving("R7", "S1", "2026-01-01", "I3", 10, 0, "'2026-06-01'");
        withdrawal("W5", "S1", "2026-01-10", "I3", 9, 1, "NULL");
        User user = new User();
        user.setUserCode("ADMIN");
        // LoginInfo holds a user before resetItem runs.
        LoginInfo.setUser(user);
        EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();

        // A null item must return without throwing, since the test goes on.
        InventoryFunctions.resetItem(null, entityManager);
        InventoryFunctions.resetItem(entityManager.find(Item.class, "I1"), entityManager);
        // The 10 of W1 splits into 4 from R1 and 6 from R2, and each receiving's issued quantity
        // matches its share. W2's 5 ends up with no receiving.
        assertEquals("[[W1, 4.0, R1, 4.0], [W1, 6.0, R2, 6.0], [W2, 5.0, null, null]]", links("I1"));

        InventoryFunctions.resetItem(entityManager.find(Item.class, "I2"), entityManager);
        // R3 ends with 5 issued (3 for W3 plus 2 for W4). The other 2 of W4's 4 come from R4, and
        // both R3 rows show R3's total of 5.
        assertEquals("[[W3, 3.0, R3, 5.0], [W4, 2.0, R3, 5.0], [W4, 2.0, R4, 2.0]]", links("I2"));

        // Each row that takes a receiving's stock is linked to it, and each split row is matched once.
        InventoryFunctions.resetItem(entityManager.find(Item.class, "I3"), entityManager);
        // W5's 9 splits into 4 from R5, 3 from R6 and 2 from R7; ordering by released quantity
        // lists the R7 piece first.
        assertEquals("[[W5, 2.0, R7, 2.0], [W5, 3.0, R6, 3.0], [W5, 4.0, R5, 4.0]]", links("I3"));
    }
}
