/*
 * Itemprice is a persisted price schedule entry with bound properties and audit fields. Each
 * setter fires a property change through changeSupport, inherited from BaseEntity, after it stores
 * the value. The constructor marks each new price as pending, getSaveError demands a price and a
 * date before saving, and the generated ID serves as both the primary key and the identity.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Scheduled selling price of an item. Status 'N' is pending; Item.checkEffectivity applies it once
 * its effectivity date has come and marks it 'A'.
 */
@Entity
@Table(name = "itemprice")
public class Itemprice extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The ID is an identity column, so it is null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ItemPriceID")
    private Integer itemPriceID;

    /**
     * The owning item is stored in the ItemCode column, which refers to the item's key.
     */
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;

    @Column(name = "Price")
    private Double price;

    /**
     * Only the date part is stored, so an effectivity date compares by day once it has been
     * reloaded.
     */
    @Column(name = "EffectivityDate")
    @Temporal(TemporalType.DATE)
    private Date effectivityDate;

    /**
     * Status is a primitive char on a non-null column, so it always holds a value. The constructor
     * sets 'N'.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;

    @Column(name = "CreatedID")
    private String createdID;

    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;

    @Column(name = "UpdatedID")
    private String updatedID;

    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    /**
     * create() from BaseEntity runs first, and then status is set to 'N', so each new price starts
     * pending whatever create() does.
     */
    public Itemprice() {
        create();
        status = 'N';
    }

    public Integer getItemPriceID() {
        return itemPriceID;
    }

    public void setItemPriceID(Integer itemPriceID) {
        Integer oldItemPriceID = this.itemPriceID;
        this.itemPriceID = itemPriceID;
        changeSupport.firePropertyChange("itemPriceID", oldItemPriceID, itemPriceID);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
    }

    public Date getEffectivityDate() {
        return effectivityDate;
    }

    public void setEffectivityDate(Date effectivityDate) {
        Date oldEffectivityDate = this.effectivityDate;
        this.effectivityDate = effectivityDate;
        changeSupport.firePropertyChange("effectivityDate", oldEffectivityDate, effectivityDate);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        // The char values are boxed for the event; a listener receives Character objects such as
        // 'N' and 'A'.
        changeSupport.firePropertyChange("status", oldStatus, status);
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

    /**
     * The key is the generated ID, which is null for a price that has not been saved yet.
     */
    @Override
    public Object getPrimarykey() {
        return itemPriceID;
    }

    /**
     * The price is checked before the date, and only the first problem is returned. The owning
     * item and the status are not checked here.
     */
    @Override
    public String getSaveError() {
        if (price == null) {
            return msgValueRequired("Price");
        } else if (effectivityDate == null) {
            return msgValueRequired("Effectivity Date");
        }
        return msgNoError();
    }

    /**
     * Equality uses only the generated ID, so two unsaved prices, both with a null ID, count as
     * equal.
     */
    @Override
    public int hashCode() {
        return itemPriceID != null ? itemPriceID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemprice)) {
            return false;
        }
        Itemprice other = (Itemprice) object;
        return itemPriceID == null ? other.itemPriceID == null : itemPriceID.equals(other.itemPriceID);
    }
}
