/*
 * Itemgroup is a persisted item group keyed by its group code. Its description is what lookups
 * show, and its Inventory number is read by report queries. The setters fire no change events.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Item group. Inventory tells which reports list the group's items (the Inventory report takes
 * groups with 2, the receiving lookup those above 0).
 */
@Entity
@Table(name = "itemgroup")
public class Itemgroup implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ItemGroupCode")
    private String itemGroupCode;

    @Column(name = "ItemGroupDesc")
    private String itemGroupDesc;

    /**
     * Inventory is a primitive int mapped to a non-null column, so a new group starts at 0 and is
     * then listed by neither report named above.
     */
    @Basic(optional = false)
    @Column(name = "Inventory", nullable = false)
    private int inventory;

    public String getItemGroupCode() {
        return itemGroupCode;
    }

    public void setItemGroupCode(String itemGroupCode) {
        this.itemGroupCode = itemGroupCode;
    }

    public String getItemGroupDesc() {
        return itemGroupDesc;
    }

    public void setItemGroupDesc(String itemGroupDesc) {
        this.itemGroupDesc = itemGroupDesc;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    /**
     * Equality goes by group code alone; groups whose codes are both null are equal.
     */
    @Override
    public int hashCode() {
        return itemGroupCode != null ? itemGroupCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemgroup)) {
            return false;
        }
        Itemgroup other = (Itemgroup) object;
        return itemGroupCode == null ? other.itemGroupCode == null : itemGroupCode.equals(other.itemGroupCode);
    }

    /**
     * A combo box or lookup shows the description, or null when no description is set.
     */
    @Override
    public String toString() {
        return itemGroupDesc;
    }
}
