/*
 * Unit tests of the BaseEntity helpers: half-up rounding, ceiling to a number of decimals, and the
 * list form of getSaveError, using Booklet rows with only a document type and first number set.
 */
package entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class BaseEntityTest {
    private static Booklet booklet(String documentType) {
        Booklet booklet = new Booklet();
        booklet.setDocumentType(documentType);
        booklet.setFirstNum(1);
        return booklet;
    }

    @Test
    public void round2RoundsHalfUpToTwoDecimals() {
        // 1.125 goes up to 1.13, while 1.124 goes down to 1.12.
        assertEquals(1.13, BaseEntity.round2(1.125), 0);
        assertEquals(1.12, BaseEntity.round2(1.124), 0);
        assertNull(BaseEntity.round2(null));
    }

    @Test
    public void ceilRoundsTowardPositiveInfinity() {
        assertEquals(1.24, BaseEntity.ceil(1.231, 2), 0);
        // Ceiling moves toward positive infinity, so -1.239 becomes -1.23, not -1.24.
        assertEquals(-1.23, BaseEntity.ceil(-1.239, 2), 0);
    }

    @Test
    public void listSaveErrorNeedsRowsAndReportsTheFirstFailingRow() {
        Booklet host = new Booklet();
        assertEquals("Record must have at least one detail.", host.getSaveError(Collections.emptyList()));
        // Rows are counted from 1, and only the first failing row is reported.
        assertEquals("Detail row # 2: Value required for Document Type",
                host.getSaveError(Arrays.asList(booklet("OR"), booklet(null), booklet(""))));
        assertEquals("OK", host.getSaveError(Arrays.asList(booklet("OR"), booklet("SI"))));
    }
}
