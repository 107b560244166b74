/*
 * Maps table withdrawalsummary to a JPA entity that extends BaseEntity and owns its withdrawal
 * lines with cascade ALL, so persisting, merging or removing the header does the same to the lines
 * in its list. Each setter except setWithdrawalList fires a property change through the inherited
 * changeSupport, and a BaseForm showing this row switches from NORMAL to EDIT on the first one.
 * The status read at load time is kept beside the editable status so the two can be compared.
 * Totals, balance, original amount and credit are summed from the lines on every call rather than
 * stored.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.PostLoad;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Header of a delivery (withdrawal) to a customer from a site. Its totals are summed from its
 * lines. The table keeps only the preparer (PreparedBy), so the other audit fields are not stored.
 */
@Entity
@Table(name = "withdrawalsummary")
public class Withdrawalsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "WithdrawalNo")
    private String withdrawalNo;

    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;

    @Column(name = "SiteCode")
    private String siteCode;

    @Column(name = "DeliveryDate")
    @Temporal(TemporalType.DATE)
    private Date deliveryDate;

    /**
     * Withdrawal's withdrawalNo field owns the link, so a line added here must also point back to
     * this header for its key column to be saved.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "withdrawalNo")
    private List<Withdrawal> withdrawalList = new ArrayList<Withdrawal>();

    /**
     * The field named createdID is stored in column PreparedBy, so the created user is the one
     * audit value that reaches the database.
     */
    @Column(name = "PreparedBy")
    private String createdID;

    @Transient
    private Date createdDate;

    @Transient
    private String updatedID;

    @Transient
    private Date updatedDate;

    // The status as last read from the database; '\0' until the summary is loaded.
    @Transient
    private char originalStatus;

    @PostLoad
    private void keepOriginalStatus() {
        originalStatus = status;
    }

    /**
     * A difference from getStatus means the status was set to another value after the last load or
     * refresh.
     */
    public char getOriginalStatus() {
        return originalStatus;
    }

    public String getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(String withdrawalNo) {
        String oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        // Sends the old and new values in the change event; a BaseForm listening while NORMAL goes
        // to EDIT.
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        String oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        Date oldDeliveryDate = this.deliveryDate;
        this.deliveryDate = deliveryDate;
        changeSupport.firePropertyChange("deliveryDate", oldDeliveryDate, deliveryDate);
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        // Replaces the list without firing a change, so swapping the lines does not by itself put
        // a form into EDIT.
        this.withdrawalList = withdrawalList;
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
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        // Fires a change like the stored fields do, even though this value is not persisted and is
        // lost on reload.
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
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
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    // Sum of the line amounts, a null amount counted as 0.
    public Double getTotalAmount() {
        // Sums into a primitive, so an empty list gives 0.0 and the result is never null; for
        // example, amounts 100.0, null and 50.0 give 150.0.
        double total = 0;
        for (Withdrawal withdrawal : withdrawalList) {
            if (withdrawal.getAmount() != null) {
                total += withdrawal.getAmount();
            }
        }
        return total;
    }

    public Double getBalance() {
        // Adds each line's own balance with no null check; an empty list gives 0.0.
        double balance = 0;
        for (Withdrawal withdrawal : withdrawalList) {
            balance += withdrawal.getBalance();
        }
        return balance;
    }

    // What the lines came to before returns: released quantity times price, nulls counted as 0.
    public Double getOriginalAmount() {
        double total = 0;
        for (Withdrawal withdrawal : withdrawalList) {
            // Both factors must be present: a line of 10 released at 5.0 adds 50.0, while a line
            // with a null price adds nothing whatever its quantity.
            if (withdrawal.getReleasedQuantity() != null && withdrawal.getPrice() != null) {
                total += withdrawal.getReleasedQuantity() * withdrawal.getPrice();
            }
        }
        return total;
    }

    // What returns took off the original amount.
    public Double getCredit() {
        // Recomputes both sums on each call; for example, an original amount of 50.0 and a total
        // amount of 40.0 give a credit of 10.0.
        return getOriginalAmount() - getTotalAmount();
    }

    @Override
    public Object getPrimarykey() {
        // Returns the withdrawal number, the same String @Id that equals and hashCode use.
        return withdrawalNo;
    }

    @Override
    public String getSaveError() {
        // Passes the lines to the inherited getSaveError(List); BaseForm.saveRecord shows any
        // result other than msgNoError() and stops before its transaction begins.
        return getSaveError(withdrawalList);
    }

    @Override
    public int hashCode() {
        // The hash follows withdrawalNo only, so it changes when setWithdrawalNo is called.
        return withdrawalNo != null ? withdrawalNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawalsummary)) {
            return false;
        }
        Withdrawalsummary other = (Withdrawalsummary) object;
        return withdrawalNo == null ? other.withdrawalNo == null : withdrawalNo.equals(other.withdrawalNo);
    }

    @Override
    public String toString() {
        // The withdrawal number is the display text.
        return withdrawalNo;
    }
}
