/*
 * Purchasing is a persisted purchase row linked to an item through the ItemCode column. The
 * database generates its key, and its setters fire no change events.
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
 * Purchase record of an item; the item lists them in its purchasing list.
 */
@Entity
@Table(name = "purchasing")
public class Purchasing implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The ID is generated on insert and stays null until the row is written.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PurchasingID")
    private Integer purchasingID;

    /**
     * The link refers to the item's key through the ItemCode column.
     */
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;

    public Integer getPurchasingID() {
        return purchasingID;
    }

    public void setPurchasingID(Integer purchasingID) {
        this.purchasingID = purchasingID;
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * Equality uses only the generated ID, so any two unsaved rows, with null IDs, are equal.
     */
    @Override
    public int hashCode() {
        return purchasingID != null ? purchasingID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Purchasing)) {
            return false;
        }
        Purchasing other = (Purchasing) object;
        return purchasingID == null ? other.purchasingID == null : purchasingID.equals(other.purchasingID);
    }
}
