/*
 * Receiving is a persisted receiving line that belongs to a receiving summary and an item, and it
 * keeps the withdrawals that draw from it. recomputeIssuedQuantity rebuilds the stored issued
 * total from those withdrawals, and getAvailable turns received minus issued into the stock that
 * is left. The stored issued value is correct only after a recompute that follows the last change
 * to withdrawalList. The setters fire no change events.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Received line of an item. Received quantity is in the item's buy unit; issued quantity is in the
 * use unit (received x the item's conversion), as the withdrawals linked to it take it out.
 */
@Entity
@Table(name = "receiving")
public class Receiving implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ReceivingID")
    private Integer receivingID;

    /**
     * The parent summary is joined through the ReceivingNo column.
     */
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo")
    @ManyToOne
    private Receivingsummary receivingNo;

    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;

    @Column(name = "ReceivedQuantity")
    private Double receivedQuantity;

    /**
     * This stored total is overwritten by each recompute, so a value set by hand lasts only until
     * the next recompute.
     */
    @Column(name = "IssuedQuantity")
    private Double issuedQuantity;

    @Column(name = "ExpiryDate")
    @Temporal(TemporalType.DATE)
    private Date expiryDate;

    @Column(name = "CurrentMileage")
    private Double currentMileage;

    /**
     * Withdrawal owns this relation through its receivingID field, so changing this list alone
     * does not change the stored links. The list starts empty, so a recompute on a new line gives
     * 0.
     */
    @OneToMany(mappedBy = "receivingID")
    private List<Withdrawal> withdrawalList = new ArrayList<Withdrawal>();

    public Integer getReceivingID() {
        return receivingID;
    }

    public void setReceivingID(Integer receivingID) {
        this.receivingID = receivingID;
    }

    public Receivingsummary getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(Receivingsummary receivingNo) {
        this.receivingNo = receivingNo;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        this.itemCode = itemCode;
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(Double receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public Double getIssuedQuantity() {
        return issuedQuantity;
    }

    public void setIssuedQuantity(Double issuedQuantity) {
        this.issuedQuantity = issuedQuantity;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Double getCurrentMileage() {
        return currentMileage;
    }

    public void setCurrentMileage(Double currentMileage) {
        this.currentMileage = currentMileage;
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }

    // Issued is the sum of the linked withdrawals' received quantity times their conversion, with
    // a null received quantity counted as 0.
    public void recomputeIssuedQuantity() {
        double issued = 0;
        for (Withdrawal withdrawal : withdrawalList) {
            // Example: withdrawals of 2 at conversion 12, of 1 at conversion 6 and of null give
            // 2*12 + 1*6 + 0 = 30.
            if (withdrawal.getReceivedQuantity() != null) {
                issued += withdrawal.getReceivedQuantity() * withdrawal.getConversion();
            }
        }
        setIssuedQuantity(issued);
    }

    // Stock left in the use unit: received times the item's conversion, minus issued (nulls as 0).
    // Example: 10 received at conversion 12 with 30 issued leaves 90.
    public Double getAvailable() {
        double received = receivedQuantity == null ? 0 : receivedQuantity;
        double issued = issuedQuantity == null ? 0 : issuedQuantity;
        // itemCode must be set before this is called, or the call throws a NullPointerException. A
        // line with nothing received and 5 issued returns -5, because the result is not clamped at
        // zero.
        return received * itemCode.getConversion() - issued;
    }

    /**
     * Equality uses only the generated ID, so two unsaved lines, both with a null ID, count as
     * equal.
     */
    @Override
    public int hashCode() {
        return receivingID != null ? receivingID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receiving)) {
            return false;
        }
        Receiving other = (Receiving) object;
        return receivingID == null ? other.receivingID == null : receivingID.equals(other.receivingID);
    }
}
