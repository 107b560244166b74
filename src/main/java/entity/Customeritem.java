/*
 * Customeritem is a persisted row that links a customer item record to an item by its item code.
 * Its key is generated by the database, and its setters fire no change events.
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
 * Item as carried for a customer (the item lists them).
 */
@Entity
@Table(name = "customeritem")
public class Customeritem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The database generates the ID on insert, so the ID stays null before the row is written.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CustomerItemID")
    private Integer customerItemID;

    /**
     * The link is stored in the ItemCode column, which refers to the item's key.
     */
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;

    public Integer getCustomerItemID() {
        return customerItemID;
    }

    public void setCustomerItemID(Integer customerItemID) {
        this.customerItemID = customerItemID;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * Equality uses only the generated ID, so any two unsaved rows, whose IDs are both null, are
     * equal.
     */
    @Override
    public int hashCode() {
        return customerItemID != null ? customerItemID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Customeritem)) {
            return false;
        }
        Customeritem other = (Customeritem) object;
        return customerItemID == null ? other.customerItemID == null : customerItemID.equals(other.customerItemID);
    }
}
