/*
 * Maps table withdrawalreturndetail to a JPA entity that ties one return header to one withdrawal
 * line and records the quantity given back. Both links are many-to-one join columns, so many
 * detail rows may share a header or a withdrawal. The key is generated by the database on insert.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Quantity of one withdrawal line given back under a return.
 */
@Entity
@Table(name = "withdrawalreturndetail")
public class Withdrawalreturndetail implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "WithdrawalReturnDetailID")
    private Integer withdrawalReturnDetailID;

    /**
     * Holds the whole Withdrawalreturn entity, joined on column ReturnNo; that header's status
     * decides whether this quantity counts.
     */
    @JoinColumn(name = "ReturnNo", referencedColumnName = "ReturnNo")
    @ManyToOne
    private Withdrawalreturn returnNo;

    /**
     * Holds the Withdrawal entity, joined on column WithdrawalID; this side owns the link, so
     * setting it is what writes the column.
     */
    @JoinColumn(name = "WithdrawalID", referencedColumnName = "WithdrawalID")
    @ManyToOne
    private Withdrawal withdrawalID;

    /**
     * Boxed Double, so an unset quantity stays null rather than 0.
     */
    @Column(name = "Quantity")
    private Double quantity;

    public Integer getWithdrawalReturnDetailID() {
        return withdrawalReturnDetailID;
    }

    public void setWithdrawalReturnDetailID(Integer withdrawalReturnDetailID) {
        this.withdrawalReturnDetailID = withdrawalReturnDetailID;
    }

    public Withdrawalreturn getReturnNo() {
        return returnNo;
    }

    public void setReturnNo(Withdrawalreturn returnNo) {
        this.returnNo = returnNo;
    }

    public Withdrawal getWithdrawalID() {
        return withdrawalID;
    }

    public void setWithdrawalID(Withdrawal withdrawalID) {
        this.withdrawalID = withdrawalID;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    @Override
    public int hashCode() {
        // Unsaved details all hash to 0 and equal one another until the database assigns the key.
        return withdrawalReturnDetailID != null ? withdrawalReturnDetailID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawalreturndetail)) {
            return false;
        }
        Withdrawalreturndetail other = (Withdrawalreturndetail) object;
        return withdrawalReturnDetailID == null ? other.withdrawalReturnDetailID == null : withdrawalReturnDetailID.equals(other.withdrawalReturnDetailID);
    }
}
