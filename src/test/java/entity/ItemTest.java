/*
 * Unit tests of Item: the order of its save checks, applying due prices, and the highest receiving
 * mileage, each on an unsaved Item built in memory.
 */
package entity;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class ItemTest {
    /**
     * Milliseconds in a day, used to date a price one day ahead.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static Itemprice price(double price, Date effectivityDate) {
        Itemprice itemprice = new Itemprice();
        itemprice.setPrice(price);
        itemprice.setEffectivityDate(effectivityDate);
        return itemprice;
    }

    private static Receiving mileage(double currentMileage) {
        Receiving receiving = new Receiving();
        receiving.setCurrentMileage(currentMileage);
        return receiving;
    }

    @Test
    public void saveErrorReportsTheFirstMissingValueInOrder() {
        Item item = new Item();
        // Price is cleared and conversion set to zero up front, so each check fails when the loop
        // of fixes reaches it; conversion is the last one.
        item.setSellingPrice(null);
        item.setConversion(0f);
        assertEquals("Value required for Brand", item.getSaveError());

        item.setBrandCode(new Brand());
        assertEquals("Value required for Item Group", item.getSaveError());

        item.setItemGroupCode(new Itemgroup());
        assertEquals("Value required for Item Description", item.getSaveError());

        item.setItemDesc("paper");
        assertEquals("Value required for Buy Unit", item.getSaveError());

        item.setBuyUnit(new Unitofmeasure());
        // Use unit is cleared explicitly so its check fails once buy unit is set.
        item.setUseUnit(null);
        assertEquals("Value required for Use Unit", item.getSaveError());

        item.setUseUnit(new Unitofmeasure());
        assertEquals("Value required for Price", item.getSaveError());

        item.setSellingPrice(100.);
        assertEquals("Value for Conversion cannot be zero", item.getSaveError());

        item.setConversion(12f);
        assertEquals("OK", item.getSaveError());
    }

    @Test
    public void checkEffectivityAppliesOnlyDuePendingPrices() {
        Item item = new Item();
        Itemprice due = price(120., new Date());
        Itemprice future = price(150., new Date(System.currentTimeMillis() + DAY));
        item.setItempriceList(Arrays.asList(due, future));

        // A price dated now counts as due. It becomes the selling price of 120 and gets status
        // 'A', while the one dated tomorrow stays 'N'.
        item.checkEffectivity();

        assertEquals(120., item.getSellingPrice(), 0);
        assertEquals('A', due.getStatus());
        assertEquals('N', future.getStatus());
    }

    @Test
    public void lastMileageIsTheHighestReceivingMileage() {
        Item item = new Item();
        item.setReceivingList(new ArrayList<Receiving>());
        // With no receivings the mileage is 0.
        assertEquals(0., item.getLastMileage(), 0);

        item.setReceivingList(Arrays.asList(mileage(5.), mileage(9.), mileage(7.)));
        // The result is the maximum, 9, even though the last row holds 7.
        assertEquals(9., item.getLastMileage(), 0);
    }
}
