/*
 * Maps table salesorder to a JPA entity with a database-generated key and a received quantity that
 * recomputeReceivedQuantity rebuilds from its withdrawals. The withdrawal list is the inverse
 * side, mapped by Withdrawal's salesOrderID field, so adding a withdrawal here does not by itself
 * write the link column. The list starts empty, so the sum is 0 before any withdrawal is attached.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Customer order filled by withdrawals. Received quantity is what its withdrawals delivered.
 */
@Entity
@Table(name = "salesorder")
public class Salesorder implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY leaves the key null until the row is inserted, so unsaved orders all hash to 0 and
     * equal one another.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SalesOrderID")
    private Integer salesOrderID;

    @Column(name = "ReceivedQuantity")
    private Double receivedQuantity;

    @OneToMany(mappedBy = "salesOrderID")
    private List<Withdrawal> withdrawalList = new ArrayList<Withdrawal>();

    public Integer getSalesOrderID() {
        return salesOrderID;
    }

    public void setSalesOrderID(Integer salesOrderID) {
        this.salesOrderID = salesOrderID;
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(Double receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }

    // Sum of the withdrawals' received quantity, a null counted as 0.
    public void recomputeReceivedQuantity() {
        // Sums into a primitive, so the stored value is never null afterwards; for example,
        // withdrawals receiving 4.0, null and 2.5 give 6.5, and no withdrawals give 0.0.
        double received = 0;
        for (Withdrawal withdrawal : withdrawalList) {
            if (withdrawal.getReceivedQuantity() != null) {
                received += withdrawal.getReceivedQuantity();
            }
        }
        setReceivedQuantity(received);
    }

    @Override
    public int hashCode() {
        return salesOrderID != null ? salesOrderID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Salesorder)) {
            return false;
        }
        Salesorder other = (Salesorder) object;
        return salesOrderID == null ? other.salesOrderID == null : salesOrderID.equals(other.salesOrderID);
    }
}
