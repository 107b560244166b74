/*
 * Unit tests of Withdrawal quantities and prices: the balance check across two lines on one
 * receiving, received quantity less returns, amount, chained discounts, and counting only applied
 * returns.
 */
package entity;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class WithdrawalTest {
    /**
     * Tolerance for comparing double results.
     */
    private static final double DELTA = 1e-6;

    /**
     * Builds a return detail of the given quantity whose parent return has the given status.
     */
    private static Withdrawalreturndetail returned(double quantity, char status) {
        Withdrawalreturn withdrawalreturn = new Withdrawalreturn();
        withdrawalreturn.setStatus(status);
        Withdrawalreturndetail detail = new Withdrawalreturndetail();
        detail.setReturnNo(withdrawalreturn);
        detail.setQuantity(quantity);
        return detail;
    }

    /**
     * Builds a withdrawal line on the given receiving with a fresh summary, conversion 1 and the
     * given released quantity.
     */
    private static Withdrawal line(Receiving receiving, double quantity) {
        Withdrawal withdrawal = new Withdrawal();
        withdrawal.setWithdrawalNo(new Withdrawalsummary());
        withdrawal.setReceivingID(receiving);
        withdrawal.setConversion(1.);
        withdrawal.setReleasedQuantity(quantity);
        return withdrawal;
    }

    @Test
    public void saveErrorCountsEachNewLineOnTheReceiving() {
        Item item = new Item();
        item.setConversion(1f);
        Receiving receiving = new Receiving();
        receiving.setItemCode(item);
        receiving.setReceivedQuantity(10.);
        Withdrawal first = line(receiving, 6.);
        Withdrawal second = line(receiving, 6.);

        // The first 6 of the 10 received passes, and its check adds 6 to the receiving's issued
        // quantity.
        assertEquals(first.msgNoError(), first.getSaveError());
        // The second line brings the receiving to 12 against 10 received, so it fails.
        assertEquals("Cannot deliver more than available balance.", second.getSaveError());
        // Both lines stay counted, so issued ends at 12 even though the second check failed.
        assertEquals(12., receiving.getIssuedQuantity(), DELTA);
    }

    @Test
    public void receivedIsReleasedLessReturned() {
        Withdrawal withdrawal = new Withdrawal();
        withdrawal.setReleasedQuantity(10.);
        // With no return quantity set, received equals released.
        assertEquals(10., withdrawal.getReceivedQuantity(), DELTA);

        withdrawal.setReturnQuantity(2.5);
        assertEquals(7.5, withdrawal.getReceivedQuantity(), DELTA);
    }

    @Test
    public void amountIsReceivedTimesPriceOrZero() {
        Withdrawal withdrawal = new Withdrawal();
        withdrawal.setPrice(4.);
        // With no released quantity the amount is 0.
        assertEquals(0., withdrawal.getAmount(), DELTA);

        withdrawal.setReleasedQuantity(7.5);
        // 7.5 received times a price of 4 gives 30.
        assertEquals(30., withdrawal.getAmount(), DELTA);

        withdrawal.setPrice(null);
        // A null price also gives 0.
        assertEquals(0., withdrawal.getAmount(), DELTA);
    }

    @Test
    public void discountedPriceAppliesFirstThreePercentagesInTurn() {
        Withdrawal withdrawal = new Withdrawal();
        withdrawal.setPrice(100.);
        withdrawal.setPercentage1(0.1f);
        withdrawal.setPercentage2(0.05f);
        withdrawal.setPercentage3(0.2f);
        withdrawal.setPercentage4(0.5f);
        withdrawal.setPercentage5(0.5f);
        // Only the first three percentages apply: 100 × 0.9 × 0.95 × 0.8 = 68.4, and the two 0.5
        // values are ignored. The wider tolerance covers the float percentages.
        assertEquals(100 * 0.9 * 0.95 * 0.8, withdrawal.getDiscountedPrice(), 1e-4);
    }

    @Test
    public void returnQuantityCountsOnlyAppliedReturns() {
        Withdrawal withdrawal = new Withdrawal();
        withdrawal.setReleasedQuantity(10.);
        withdrawal.setWithdrawalreturndetailList(Arrays.asList(returned(2., 'A'), returned(3., 'N')));

        // Only the return with status 'A' counts: the return quantity is 2 and received is 10 − 2
        // = 8, while the 3 under 'N' is ignored.
        withdrawal.recomputeReturnQuantity();

        assertEquals(2., withdrawal.getReturnQuantity(), DELTA);
        assertEquals(8., withdrawal.getReceivedQuantity(), DELTA);
    }
}
