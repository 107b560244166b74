/*
 * Models one withdrawal line as a persisted entity that ties a summary header, a receiving, an
 * item, a sales order and an optional memo together. Its setters fire property-change events and
 * set off recalculations. Setting the released or returned quantity sets the received quantity to
 * released minus returned. Setting the received quantity or the price recomputes the amount as
 * their product, and each amount change re-announces the header's balance, credit, original amount
 * and total amount. A change to the received quantity also asks the linked receiving to recompute
 * its issued quantity. getSaveError adds the line to that receiving's withdrawal list before it
 * checks the available balance.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Persisted to the withdrawal table; lines sort by seq through compareTo and report validation
 * problems through getSaveError.
 */
@Entity
@Table(name = "withdrawal")
@NamedQueries({
    @NamedQuery(name = "Withdrawal.findAll", query = "SELECT w FROM Withdrawal w")})
public class Withdrawal extends BaseEntity implements Serializable, Comparable {
    private static final long serialVersionUID = 1L;

    // With IDENTITY generation the database assigns the ID on insert, so a new line has a null ID
    // until it is persisted; equals, hashCode and getPrimarykey all read it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalID", nullable = false)
    private Long withdrawalID;

    @Column(name = "Seq")
    private Integer seq;

    // Setting this recomputes receivedQuantity as this value minus returnQuantity.
    @Basic(optional = false)
    @Column(name = "ReleasedQuantity", nullable = false)
    private Double releasedQuantity;

    // Derived from released minus returned by the quantity setters, and used as the basis of
    // amount.
    @Column(name = "ReceivedQuantity", precision = 22)
    private Double receivedQuantity;

    // Normally set by recomputeReturnQuantity from the linked return details.
    @Column(name = "ReturnQuantity", precision = 22)
    private Double returnQuantity;

    // Chooses the unit that quantities are in: true means the item's use unit and false means its
    // buy unit, as getUnit shows.
    @Column(name = "ConvertedUnit")
    private boolean convertedUnit;

    // Set to 1 when convertedUnit is true; otherwise setConvertedUnit copies the item's conversion
    // into it.
    @Basic(optional = false)
    @Column(name = "Conversion", nullable = false)
    private Double conversion;

    @Column(name = "VariancePercent")
    private Float variancePercent;

    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private Double price;

    // The percentages are fractions, because getDiscountedPrice multiplies the price by one minus
    // each of the first three.
    @Basic(optional = false)
    @Column(name = "Percentage1")
    private Float percentage1;

    @Basic(optional = false)
    @Column(name = "Percentage2")
    private Float percentage2;

    @Basic(optional = false)
    @Column(name = "Percentage3")
    private Float percentage3;

    @Basic(optional = false)
    @Column(name = "Percentage4")
    private Float percentage4;

    @Basic(optional = false)
    @Column(name = "Percentage5")
    private Float percentage5;

    // A primitive, so it is never null; getBalance subtracts it from amount.
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;

    // recomputeAmount keeps this equal to receivedQuantity times price; no percentage is applied.
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;

    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;

    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;

    @Column(name = "UpdatedID", length = 15)
    private String updatedID;

    @Column(name = "Remarks", length = 100)
    private String remarks;

    @Column(name = "Memo", length = 100)
    private String memo;

    // Header this line belongs to; whenever amount changes, its balance, credit, original amount
    // and total amount are re-announced.
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo", nullable = false)
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE}, optional = false)
    private Withdrawalsummary withdrawalNo;

    // Receiving the quantity is drawn from; it is told to recompute its issued quantity whenever
    // receivedQuantity changes.
    @JoinColumn(name = "ReceivingID", referencedColumnName = "ReceivingID", nullable = false)
    @ManyToOne(optional = false, cascade = {CascadeType.MERGE, CascadeType.REFRESH})
    private Receiving receivingID;

    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;

    @JoinColumn(name = "SalesOrderID", referencedColumnName = "SalesOrderID", nullable = false)
    @ManyToOne(optional = false)
    private Salesorder salesOrderID;

    // Inverse side, owned by the withdrawalID field of Withdrawalreturndetail;
    // recomputeReturnQuantity iterates it, so it must be non-null there.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "withdrawalID")
    private List<Withdrawalreturndetail> withdrawalreturndetailList;

    @JoinColumn(name = "MemoNo", referencedColumnName = "MemoNo")
    @ManyToOne
    private Memo memoNo;

    // create() runs first; the defaults that follow are plain assignments, so they fire no change
    // events.
    public Withdrawal() {
        create();
        this.amount = 0.;
        this.paidAmount = 0.;
        this.price = 0.;
        this.percentage1 = 0f;
        this.percentage2 = 0f;
        this.percentage3 = 0f;
        this.percentage4 = 0f;
        this.percentage5 = 0f;
        this.convertedUnit = false;
        this.conversion = 1.;
    }

    // Skips create() and every default, so price, amount, the percentages and conversion stay
    // null.
    public Withdrawal(Long withdrawalID) {
        this.withdrawalID = withdrawalID;
    }

    // Skips create(); the percentages and conversion stay null.
    public Withdrawal(Long withdrawalID, Double releasedQuantity, Double price, Double amount) {
        this.withdrawalID = withdrawalID;
        this.releasedQuantity = releasedQuantity;
        this.price = price;
        this.amount = amount;
    }

    public Long getWithdrawalID() {
        return withdrawalID;
    }

    public void setWithdrawalID(Long withdrawalID) {
        Long oldWithdrawalID = this.withdrawalID;
        this.withdrawalID = withdrawalID;
        changeSupport.firePropertyChange("withdrawalID", oldWithdrawalID, withdrawalID);
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        Integer oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public Double getReleasedQuantity() {
        return releasedQuantity;
    }

    public void setReleasedQuantity(Double releasedQuantity) {
        Double oldReleasedQuantity = this.releasedQuantity;
        this.releasedQuantity = releasedQuantity;
        changeSupport.firePropertyChange("releasedQuantity", oldReleasedQuantity, releasedQuantity);
        // A null released quantity leaves receivedQuantity as it was. Example: released 10 with
        // return 3 gives received 7, and a null return counts as 0, giving 10.
        if (releasedQuantity != null) {
            setReceivedQuantity(releasedQuantity - (returnQuantity == null ? 0. : returnQuantity));
        }
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(Double receivedQuantity) {
        Double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
        // The field is stored before recomputeAmount reads it and before the receiving recomputes
        // from its lines.
        recomputeAmount();
        if (receivingID != null) {
            receivingID.recomputeIssuedQuantity();
        }
    }

    public Double getReturnQuantity() {
        return returnQuantity;
    }

    public void setReturnQuantity(Double returnQuantity) {
        Double oldReturnQuantity = this.returnQuantity;
        this.returnQuantity = returnQuantity;
        changeSupport.firePropertyChange("returnQuantity", oldReturnQuantity, returnQuantity);
        // Uses the same derivation as setReleasedQuantity, so whichever of the two runs last keeps
        // received equal to released minus returned.
        if (releasedQuantity != null) {
            setReceivedQuantity(releasedQuantity - (returnQuantity == null ? 0. : returnQuantity));
        }
    }

    public boolean isConvertedUnit() {
        return convertedUnit;
    }

    public void setConvertedUnit(boolean convertedUnit) {
        boolean oldConvertedUnit = this.convertedUnit;
        // The unit is read before the flag changes because getUnit derives it from the flag; the
        // second event then reports the switch between the item's buy unit and use unit.
        Unitofmeasure oldUnit = getUnit();

        this.convertedUnit = convertedUnit;
        changeSupport.firePropertyChange("convertedUnit", oldConvertedUnit, convertedUnit);

        changeSupport.firePropertyChange("unit", oldUnit, getUnit());

        // Conversion is set before the price step below reads it. The false branch reads itemCode,
        // so the item must be set first.
        if (convertedUnit) {
            setConversion(1.);
        } else {
            setConversion(itemCode.getConversion().doubleValue());
        }

        // The price is reset from the item's selling price only when the flag actually flips, and
        // each setPrice call also recomputes the amount.
        if (oldConvertedUnit != convertedUnit) {
            if (price != null && price > 0 && convertedUnit) {
                setPrice(itemCode.getSellingPrice() / conversion);
            } else {
                setPrice(itemCode.getSellingPrice());
            }
        }
    }

    // Returns null when no item is set.
    public Unitofmeasure getUnit() {
        if (itemCode != null) {
            if (isConvertedUnit()) {
                return itemCode.getUseUnit();
            } else {
                return itemCode.getBuyUnit();
            }
        }
        return null;
    }

    public Double getConversion() {
        return conversion;
    }

    public void setConversion(Double conversion) {
        Double oldConversion = this.conversion;
        this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
    }

    public Salesorder getSalesOrderID() {
        return salesOrderID;
    }

    public void setSalesOrderID(Salesorder salesOrderID) {
        Salesorder oldSalesOrderID = this.salesOrderID;
        this.salesOrderID = salesOrderID;
        changeSupport.firePropertyChange("salesOrderID", oldSalesOrderID, salesOrderID);
        // Only the order being left is asked to recompute its received quantity; the new order is
        // not notified here.
        if (oldSalesOrderID != null) {
            oldSalesOrderID.recomputeReceivedQuantity();
        }
    }

    public Float getVariancePercent() {
        return variancePercent;
    }

    public void setVariancePercent(Float variancePercent) {
        Float oldVariancePercent = this.variancePercent;
        this.variancePercent = variancePercent;
        changeSupport.firePropertyChange("variancePercent", oldVariancePercent, variancePercent);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        recomputeAmount();
    }

    public Float getPercentage1() {
        return percentage1;
    }

    public void setPercentage1(Float percentage1) {
        Float oldPercentage1 = this.percentage1;
        this.percentage1 = percentage1;
        changeSupport.firePropertyChange("percentage1", oldPercentage1, percentage1);
        recomputeAmount();
    }

    public Float getPercentage2() {
        return percentage2;
    }

    public void setPercentage2(Float percentage2) {
        Float oldPercentage2 = this.percentage2;
        this.percentage2 = percentage2;
        changeSupport.firePropertyChange("percentage2", oldPercentage2, percentage2);
        recomputeAmount();
    }

    public Float getPercentage3() {
        return percentage3;
    }

    public void setPercentage3(Float percentage3) {
        Float oldPercentage3 = this.percentage3;
        this.percentage3 = percentage3;
        changeSupport.firePropertyChange("percentage3", oldPercentage3, percentage3);
        recomputeAmount();
    }

    public Float getPercentage4() {
        return percentage4;
    }

    public void setPercentage4(Float percentage4) {
        Float oldPercentage4 = this.percentage4;
        this.percentage4 = percentage4;
        changeSupport.firePropertyChange("percentage4", oldPercentage4, percentage4);
        recomputeAmount();
    }

    public Float getPercentage5() {
        return percentage5;
    }

    public void setPercentage5(Float percentage5) {
        Float oldPercentage5 = this.percentage5;
        this.percentage5 = percentage5;
        changeSupport.firePropertyChange("percentage5", oldPercentage5, percentage5);
        recomputeAmount();
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
    }

    // The unpaid part of this line. Example: an amount of 30 with 12 paid gives 18.
    public Double getBalance() {
        return amount - paidAmount;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        // The header's balance and credit are read before the amount changes, so their events
        // carry the real old values; originalAmount is fired with null as its old value.
        Double oldBalance = null;
        Double oldCredit = null;
        if (withdrawalNo != null) {
            oldBalance = withdrawalNo.getBalance();
            oldCredit = withdrawalNo.getCredit();
        }
        Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);

        if (withdrawalNo != null) {
            withdrawalNo.firePropertyChange("balance", oldBalance, withdrawalNo.getBalance());
            withdrawalNo.firePropertyChange("credit", oldCredit, withdrawalNo.getCredit());
            withdrawalNo.firePropertyChange("originalAmount", null, withdrawalNo.getOriginalAmount());
        }
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public Memo getMemoNo() {
        return memoNo;
    }

    public void setMemoNo(Memo memoNo) {
        Memo oldMemoNo = this.memoNo;
        this.memoNo = memoNo;
        changeSupport.firePropertyChange("memoNo", oldMemoNo, memoNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        // The description is read before the item changes, because getItemDesc derives it from the
        // item.
        String oldItemDesc = getItemDesc();

        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);

        changeSupport.firePropertyChange("itemDesc", oldItemDesc, getItemDesc());
    }

    public String getItemDesc() {
        if (itemCode != null) {
            // For items in group MEMO, the free-text remarks stand in for the item description.
            // This needs the item's group to be set.
            if (itemCode.getItemGroupCode().getItemGroupCode().equals("MEMO")) {
                return remarks;
            } else {
                return itemCode.getItemDesc();
            }
        } else {
            return null;
        }
    }

    public Receiving getReceivingID() {
        return receivingID;
    }

    public void setReceivingID(Receiving receivingID) {
        Receiving oldReceivingID = this.receivingID;
        this.receivingID = receivingID;
        changeSupport.firePropertyChange("receivingID", oldReceivingID, receivingID);
        // The old receiving drops this line and recomputes. The new receiving's list is not
        // changed here; getSaveError adds the line to it.
        if (oldReceivingID != null) {
            oldReceivingID.getWithdrawalList().remove(this);
            oldReceivingID.recomputeIssuedQuantity();
        }
    }

    public List<Withdrawalreturndetail> getWithdrawalreturndetailList() {
        return withdrawalreturndetailList;
    }

    public void setWithdrawalreturndetailList(List<Withdrawalreturndetail> withdrawalreturndetailList) {
        this.withdrawalreturndetailList = withdrawalreturndetailList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Lines that are not yet saved all hash to 0, because their ID is null.
        hash += (withdrawalID != null ? withdrawalID.hashCode() : 0);
        return hash;
    }

    // Two lines are equal only when both the ID and the receiving match; a line with no ID yet
    // equals only itself, and a null receiving matches a null. hashCode uses the ID alone, which
    // stays consistent because equal objects share an ID.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawal)) {
            return false;
        }
        Withdrawal other = (Withdrawal) object;
        if ((this.withdrawalID == null && other != this) || (this.withdrawalID != null && !this.withdrawalID.equals(other.withdrawalID))) {
            return false;
        }
        if ((this.receivingID == null && other.receivingID != null) || (this.receivingID != null && !this.receivingID.equals(other.receivingID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the header, so every line of one withdrawal prints the same text; returns null
        // when there is no header.
        return withdrawalNo == null ? null : withdrawalNo.toString();
    }

    public void recomputeAmount() {
        // The header's total is read first, so the totalAmount event carries the value from before
        // this line changed. Example: received 12 at price 2.5 gives an amount of 30, and a null
        // quantity or price gives 0.
        Double oldTotalAmount = null;
        if (withdrawalNo != null) {
            oldTotalAmount = withdrawalNo.getTotalAmount();
        }

        if (receivedQuantity == null || price == null) {
            setAmount(0.);
        } else {
            setAmount(receivedQuantity * price);
        }

        if (withdrawalNo != null) {
            withdrawalNo.firePropertyChange("totalAmount", oldTotalAmount, withdrawalNo.getTotalAmount());
        }
    }

    // Compounds only percentage1 to percentage3. Example: price 100 with 0.1, 0.05 and 0 gives 100
    // × 0.9 × 0.95 × 1 = 85.5. recomputeAmount does not use this value.
    public double getDiscountedPrice() {
        if (price == null) {
            return 0;
        } else {
            return price * (1 - percentage1) * (1 - percentage2) * (1 - percentage3);
        }
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalID;
    }

    @Override
    public String getSaveError() {
        // The over-delivery check runs only when a receiving is set, and it then reads the header,
        // which must be present. It is skipped when the header's original status is 'A'.
        if (receivingID != null) {
            if (withdrawalNo.getOriginalStatus() != 'A') {
                // The line is added before the recompute so that the receiving counts this line's
                // quantity, and the contains check stops it being added twice. The receiving's
                // list keeps the line even if validation fails.
                if (!receivingID.getWithdrawalList().contains(this)) {
                    receivingID.getWithdrawalList().add(this);
                }
                receivingID.recomputeIssuedQuantity();
                if (receivingID.getAvailable() < 0.) {
                    return "Cannot deliver more than available balance.";
                }
            }
        }

        // The required-field checks come after the balance check, so the over-delivery message is
        // returned when both problems apply.
        if (releasedQuantity == null) {
            return msgValueRequired("Quantity");
        }

        if (price == null) {
            return msgValueRequired("Price");
        }

        return msgNoError();
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        String oldMemo = this.memo;
        this.memo = memo;
        changeSupport.firePropertyChange("memo", oldMemo, memo);
    }

    // Only details whose return has status 'A' are counted. Example: details of 2 with status 'A'
    // and 5 with another status give 2. An empty list gives 0, which makes received equal to
    // released.
    public void recomputeReturnQuantity() {
        Double returnTotal = 0.;
        for (int i = 0; i < withdrawalreturndetailList.size(); i++) {
            if (withdrawalreturndetailList.get(i).getReturnNo().getStatus() == 'A') {
                returnTotal += withdrawalreturndetailList.get(i).getQuantity();
            }
        }
        setReturnQuantity(returnTotal);
    }

    @Override
    public int compareTo(Object t) {
        // Sorts ascending by seq. A line without a seq compares equal to any other line, and the
        // cast throws for an argument that is not a Withdrawal.
        if (this.seq == null || ((Withdrawal) t).getSeq() == null) {
            return 0;
        } else {
            return this.seq.compareTo(((Withdrawal) t).getSeq());
        }
    }
}
