/*
 * Rebuilds, for one item, the links between withdrawals and the receivings they draw stock from.
 * resetItem first runs resetReceiving, which zeroes over-issued receivings and unlinks their
 * withdrawals. It then runs match, which tries to link each active unlinked withdrawal to the
 * receiving with the earliest expiry, splitting it where one receiving cannot cover it. Each step
 * clears the EntityManager and runs in its own transaction, so the caller must not hold an open
 * transaction on the same EntityManager.
 */
package common;

import entity.BaseEntity;
import entity.Item;
import entity.Receiving;
import entity.Withdrawal;
import entity.Withdrawalreturndetail;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class InventoryFunctions {
  /**
   * A null item does nothing. The order matters: withdrawals unlinked by resetReceiving have a
   * null receiving, so match's query picks them up.
   */
  public static void resetItem(Item item, EntityManager em) {
    if (item != null) {
      resetReceiving(item, em);
      match(item, em);
      System.out.println(item.getItemCode());
    }
  }

  private static void resetReceiving(Item item, EntityManager em) {
    // Clearing detaches every managed entity, so the query returns fresh instances; with the
    // EclipseLink refresh hint their values come from the database rather than the cache.
    em.clear();
    em.getTransaction().begin();
    // Over-issued receivings: issued quantity above received quantity times the item's conversion,
    // under an active header.
    Query query = em.createQuery("SELECT r FROM Receiving r WHERE r.itemCode = :item AND r.receivingNo.status = 'A' AND r.issuedQuantity > r.receivedQuantity * r.itemCode.conversion");
    query.setParameter("item", item);
    query.setHint("eclipselink.refresh", "True");
    List<Receiving> list = query.getResultList();

    for (Receiving receiving : list) {
      // setReceivingID(null) takes each withdrawal out of the receiving's own list, so the loop
      // walks a copy of it.
      receiving.setIssuedQuantity(0.);
      for (Withdrawal withdrawal : new ArrayList<>(receiving.getWithdrawalList())) {
        em.merge(withdrawal).setReceivingID(null);
      }
    }

    em.getTransaction().commit();
  }

  /**
   * Unlinks each matched withdrawal of the item and folds rows sharing a withdrawal number into
   * the first. The ORDER BY keeps such rows adjacent, which the single previous-row check relies
   * on. Example: rows released 3 and 2 under one number leave one row released 5, with paid
   * amounts summed and return details moved before the second row is removed.
   */
  private static void resetWithdrawal(Item item, EntityManager em) {
    em.clear();
    em.getTransaction().begin();
    Query query = em.createQuery("SELECT w FROM Withdrawal w WHERE w.receivingID IS NOT NULL AND w.itemCode = :item ORDER BY w.withdrawalNo");
    query.setParameter("item", item);
    query.setHint("eclipselink.refresh", "True");
    List<Withdrawal> list = query.getResultList();
    Withdrawal previousWithdrawal = null;
    double previousReleased = 0;

    for (Withdrawal withdrawal : list) {
      withdrawal.setReceivingID(null);
      
      if (previousWithdrawal != null && withdrawal.getWithdrawalNo().equals(previousWithdrawal.getWithdrawalNo())) {
        System.out.println(previousWithdrawal.getWithdrawalID() + " and " + withdrawal.getWithdrawalID() + " = " + previousReleased + " + " +withdrawal.getReleasedQuantity());
        previousReleased += withdrawal.getReleasedQuantity();
        previousWithdrawal.setReleasedQuantity(previousReleased);
        previousWithdrawal.setPaidAmount(previousWithdrawal.getPaidAmount() + withdrawal.getPaidAmount());
        
        for (Withdrawalreturndetail wrd : withdrawal.getWithdrawalreturndetailList()) {
          wrd.setWithdrawalID(previousWithdrawal);
          previousWithdrawal.getWithdrawalreturndetailList().add(wrd);
          wrd.setQuantity(wrd.getQuantity());          
        }
        
        em.remove(withdrawal);
      }
      else {
        previousWithdrawal = withdrawal;
        previousReleased = withdrawal.getReleasedQuantity();        
      }
    }
    
    em.getTransaction().commit();
  }

  private static void match(Item item, EntityManager em) {
    em.clear();
    em.getTransaction().begin();
    // Oldest delivery date first, then withdrawal number, so earlier deliveries claim stock first.
    Query query = em.createQuery("SELECT w FROM Withdrawal w WHERE w.itemCode = :item AND w.withdrawalNo.status = 'A' AND w.receivingID IS NULL ORDER BY w.withdrawalNo.deliveryDate, w.withdrawalNo.withdrawalNo");
    query.setHint("eclipselink.refresh", "True");
    query.setParameter("item", item);
    java.util.List<Withdrawal> withdrawalList = query.getResultList();
    // Receivings with stock left at the withdrawal's site, earliest expiry first; parameters are
    // set on each pass because the site comes from each withdrawal's header.
    query = em.createQuery("SELECT r FROM Receiving r WHERE r.itemCode = :item AND r.receivedQuantity * r.itemCode.conversion - r.issuedQuantity > 0 AND r.receivingNo.siteCode = :site AND r.receivingNo.status = 'A' ORDER BY r.expiryDate, r.receivingID");

    // An index loop over a growing list, so split rows appended below are reached by later passes.
    for (int i = 0; i < withdrawalList.size(); i++) {
      Withdrawal withdrawal = withdrawalList.get(i);

      query.setParameter("item", withdrawal.getItemCode());
      query.setParameter("site", withdrawal.getWithdrawalNo().getSiteCode());

      List<Receiving> receivingList = query.getResultList();
      // Needed amount in base units; comparisons use round2 so that 3.9999999 and 4.0 count as
      // equal.
      Double quantity = withdrawal.getReceivedQuantity() * withdrawal.getConversion();
      Withdrawal temp = withdrawal;

      for (Receiving receiving : receivingList) {
        if (BaseEntity.round2(quantity) > 0 && BaseEntity.round2(receiving.getAvailable()) > 0) {

          // Example with conversion 2 and quantity 10: a receiving with 4 available gives this row
          // a released quantity of 2, leaving 6, so a new row is created with released quantity 3.
          if (!(BaseEntity.round2(receiving.getAvailable()) >= BaseEntity.round2(quantity))) {
            // Receiving cannot cover the whole quantity: the row takes what it has and is linked to
            // it, and the remainder is split into a new withdrawal
            quantity = BaseEntity.round2(quantity - BaseEntity.round2(receiving.getAvailable()));
            temp.setReleasedQuantity(BaseEntity.round2(receiving.getAvailable()) / withdrawal.getConversion());
            temp.setReceivingID(receiving);
            receiving.getWithdrawalList().add(temp);

            // A remainder below one hundredth is dropped instead of split off.
            if (BaseEntity.round2(quantity) >= 0.01) {
              temp = new Withdrawal();

              em.persist(temp);

              temp.setItemCode(withdrawal.getItemCode());
              temp.setConvertedUnit(withdrawal.isConvertedUnit());
              temp.setReleasedQuantity(quantity / withdrawal.getConversion());
              withdrawal.getWithdrawalNo().getWithdrawalList().add(temp);
              temp.setWithdrawalNo(withdrawal.getWithdrawalNo());
              temp.setPrice(withdrawal.getPrice());

              temp.setPercentage1(withdrawal.getPercentage1());
              temp.setPercentage2(withdrawal.getPercentage2());
              temp.setPercentage3(withdrawal.getPercentage3());
              temp.setPercentage4(withdrawal.getPercentage4());
              temp.setPercentage5(withdrawal.getPercentage5());

              temp.setConversion(withdrawal.getConversion());
              temp.setSeq(withdrawal.getSeq());

              withdrawalList.add(temp);
            }

            receiving.recomputeIssuedQuantity();
            // The split row is matched on its own pass, against the receivings left.
            break;
          } else {
            // The row fits completely into the receiving: the original withdrawal, or a split
            // row on its own pass.
            temp.setReceivingID(receiving);
            receiving.getWithdrawalList().add(temp);
            receiving.recomputeIssuedQuantity();
           
            quantity = 0.;

            break;
          }
        }
      }
    }

    // Links, new rows and changed quantities are all written by this single commit.
    em.getTransaction().commit();
  }
}
