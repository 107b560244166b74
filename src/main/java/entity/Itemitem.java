/*
 * Itemitem is a persisted component row tied to an item through the ItemCode column. Its key is
 * generated by the database, and its setters fire no change events.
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
 * Component line of an item (the item lists its components).
 */
@Entity
@Table(name = "itemitem")
public class Itemitem implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ItemItemID")
    private Integer itemItemID;

    /**
     * The field is named item1, and the column ItemCode refers to the item's key.
     */
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item item1;

    public Integer getItemItemID() {
        return itemItemID;
    }

    public void setItemItemID(Integer itemItemID) {
        this.itemItemID = itemItemID;
    }

    public Item getItem1() {
        return item1;
    }

    public void setItem1(Item item1) {
        this.item1 = item1;
    }

    /**
     * Equality uses only the generated ID. Before insert the ID is null, so any two new rows are
     * equal.
     */
    @Override
    public int hashCode() {
        return itemItemID != null ? itemItemID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemitem)) {
            return false;
        }
        Itemitem other = (Itemitem) object;
        return itemItemID == null ? other.itemItemID == null : itemItemID.equals(other.itemItemID);
    }
}
