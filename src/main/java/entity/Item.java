/*
 * JPA entity for one stock item, keyed by its code, holding description, units, group, brand,
 * prices and the conversion factor that InventoryFunctions multiplies received quantities by. Most
 * setters fire a property change through BaseEntity's support so listeners can follow edits;
 * setCreatedDate, setUpdatedDate and the list setters do not. getSaveError checks required fields
 * in a fixed order, and once they pass it applies any price whose effectivity date has come before
 * checking the price. Equality and hashing use the item code alone.
 */
package entity;

import converter.ItemTypeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "item")
@NamedQueries({
  @NamedQuery(name = "Item.findAll", query = "SELECT i FROM Item i")})
public class Item extends BaseEntity implements Serializable {
  @Basic(optional = false)
  @Column(name = "CreatedDate", nullable = false)
  @Temporal(TemporalType.TIMESTAMP)
  private Date createdDate;
  @Column(name = "UpdatedDate")
  @Temporal(TemporalType.TIMESTAMP)
  private Date updatedDate;
  // In InventoryFunctions' queries, receivedQuantity is multiplied by this before being compared
  // with issuedQuantity. It defaults to 1, and getSaveError rejects 0.
  @Basic(optional = false)
  @Column(name = "Conversion", nullable = false)
  private Float conversion;

  public Float getConversion() {
    return conversion;
  }

  public void setConversion(Float conversion) {
        Float oldConversion = this.conversion;
    this.conversion = conversion;
        changeSupport.firePropertyChange("conversion", oldConversion, conversion);
  }

  public Double getSellingPrice() {
    return sellingPrice;
  }

  public void setSellingPrice(Double sellingPrice) {
    Double oldSellingPrice = this.sellingPrice;
    this.sellingPrice = sellingPrice;
    changeSupport.firePropertyChange("sellingPrice", oldSellingPrice, sellingPrice);    
  }
  
   public Double getCost() {
    return cost;
  }

  public void setCost(Double cost) {
    Double oldCost = this.cost;
    this.cost = cost;
    changeSupport.firePropertyChange("cost", oldCost, cost);    
  }

  public Integer getMinimum() {
    return minimum;
  }

  public void setMinimum(Integer minimum) {
    Integer oldMinimum = this.minimum;
    this.minimum = minimum;
    changeSupport.firePropertyChange("minimum", oldMinimum, minimum);    
  }
  
  @Column(name = "SellingPrice")
  private Double sellingPrice;
  
  @Column(name = "Cost")
  private Double cost;
  
  @Column(name = "Minimum")
  private Integer minimum;

  private static final long serialVersionUID = 1L;
  @Id
  @Basic(optional = false)
  @Column(name = "ItemCode", nullable = false, length = 45)
  private String itemCode;
  @Basic(optional = false)
  @Column(name = "ItemDesc", nullable = false, length = 100)
  private String itemDesc;
  @Basic
  @Column(name = "ItemSpecs", length = 100)
  private String itemSpecs;
  // Only refresh cascades here, so persisting or removing the item leaves these purchasings
  // untouched.
  @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "itemCode")
  private List<Purchasing> purchasingList;
  @JoinColumn(name = "BrandCode", referencedColumnName = "BrandCode")
  @ManyToOne
  private Brand brandCode;
  @Basic(optional = false)
  @Column(name = "Status", nullable = false)
  private char status;
  @Basic(optional = false)
  @Column(name = "CreatedID", nullable = false, length = 15)
  private String createdID;
  @Column(name = "UpdatedID", length = 15)
  private String updatedID;
  @JoinColumn(name = "UseUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
  @ManyToOne(optional = false)
  private Unitofmeasure useUnit;
  @JoinColumn(name = "ItemGroupCode", referencedColumnName = "ItemGroupCode", nullable = false)
  @ManyToOne(optional = false)
  private Itemgroup itemGroupCode;
  // Receivings read by getLastMileage; as with purchasingList, only refresh cascades.
  @OneToMany(cascade = CascadeType.REFRESH, mappedBy = "itemCode")
  private List<Receiving> receivingList;
  @JoinColumn(name = "BuyUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
  @ManyToOne(optional = false)
  private Unitofmeasure buyUnit;
  // Not persisted; each instance creates its own converter.
  @Transient
  private ItemTypeConverter converter = new ItemTypeConverter();
  // Full cascade: persisting, merging or removing the item does the same to its item links (joined
  // on item1), prices and customer items.
  @OneToMany(cascade = CascadeType.ALL, mappedBy = "item1")
  private List<Itemitem> itemitemList;
  @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode")
  private List<Itemprice> itempriceList;
  @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode")
  private List<Customeritem> customeritemList;
    @Column(name = "Expiry")
    private boolean expiry;
    
  // Defaults for a new item: creator stamped through create() when a user is logged in, conversion
  // 1, status 'A', selling price 0, and empty item-link and price lists. The other lists start out
  // null.
  public Item() {
    create();
    conversion = 1f;
    status = 'A';
    itemitemList = new ArrayList<Itemitem>();
    itempriceList = new ArrayList<Itemprice>();
    sellingPrice = 0.;
  }

  public String getItemCode() {
    return itemCode;
  }

  public void setItemCode(String itemCode) {
    String oldItemCode = this.itemCode;
    this.itemCode = itemCode;
    changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
  }

  public String getItemDesc() {
    return itemDesc;
  }

  // Stores and reports the upper-cased text; a null argument throws NullPointerException.
  public void setItemDesc(String itemDesc) {
        itemDesc = itemDesc.toUpperCase();
    String oldItemDesc = this.itemDesc;
    this.itemDesc = itemDesc;
    changeSupport.firePropertyChange("itemDesc", oldItemDesc, itemDesc);
  }

  public String getItemSpecs() {
    return itemSpecs;
  }

  // Upper-cases the same way as setItemDesc.
  public void setItemSpecs(String itemSpecs) {
        itemSpecs = itemSpecs.toUpperCase();
    String oldItemSpecs = this.itemSpecs;
    this.itemSpecs = itemSpecs;
    changeSupport.firePropertyChange("itemSpecs", oldItemSpecs, itemSpecs);
  }

  public Brand getBrandCode() {
    return brandCode;
  }

  public void setBrandCode(Brand brandCode) {
    Brand oldBrandCode = this.brandCode;
    this.brandCode = brandCode;
    changeSupport.firePropertyChange("brandCode", oldBrandCode, brandCode);
  }

  public char getStatus() {
    return status;
  }

  public void setStatus(char status) {
    char oldStatus = this.status;
    this.status = status;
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
  public String getUpdatedID() {
    return updatedID;
  }

  @Override
  public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
    this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
  }

  public Unitofmeasure getUseUnit() {
    return useUnit;
  }

  public void setUseUnit(Unitofmeasure useUnit) {
    Unitofmeasure oldUseUnit = this.useUnit;
    this.useUnit = useUnit;
    changeSupport.firePropertyChange("useUnit", oldUseUnit, useUnit);
  }

  public Itemgroup getItemGroupCode() {
    return itemGroupCode;
  }

  public void setItemGroupCode(Itemgroup itemGroupCode) {
    Itemgroup oldItemGroupCode = this.itemGroupCode;
    this.itemGroupCode = itemGroupCode;
    changeSupport.firePropertyChange("itemGroupCode", oldItemGroupCode, itemGroupCode);
  }

  public Unitofmeasure getBuyUnit() {
    return buyUnit;
  }

  // Also sets the use unit to the same value, which fires a second event; a different use unit
  // must be set after this call.
  public void setBuyUnit(Unitofmeasure buyUnit) {
    Unitofmeasure oldBuyUnit = this.buyUnit;
    this.buyUnit = buyUnit;
    changeSupport.firePropertyChange("buyUnit", oldBuyUnit, buyUnit);
    
        setUseUnit(buyUnit);
  }

  public List<Itemitem> getItemitemList() {
    return itemitemList;
  }

  public void setItemitemList(List<Itemitem> itemitemList) {
    this.itemitemList = itemitemList;
  }
    
    public boolean isExpiry() {
        return expiry;
    }

    public void setExpiry(boolean expiry) {
        boolean oldExpiry = this.expiry;
        this.expiry = expiry;
        changeSupport.firePropertyChange("expiry", oldExpiry, expiry);
    }

  // Consistent with equals: items with the same code hash alike, and a null code hashes to 0.
  @Override
  public int hashCode() {
    int hash = 0;
    hash += (itemCode != null ? itemCode.hashCode() : 0);
    return hash;
  }

  // Items are equal when their codes are equal or both null.
  @Override
  public boolean equals(Object object) {
    if (!(object instanceof Item)) {
      return false;
    }
    Item other = (Item) object;
    if ((this.itemCode == null && other.itemCode != null) || (this.itemCode != null && !this.itemCode.equals(other.itemCode))) {
      return false;
    }
    return true;
  }

  // The item shows as its description wherever it is turned into text, or null before one is set.
  @Override
  public String toString() {
    return itemDesc;
  }

  @Override
  public Object getPrimarykey() {
    return itemCode;
  }

  // The first missing value is reported, in this order: brand, item group, description, buy unit,
  // use unit. So an item with neither brand nor group reports only "Value required for Brand".
  // Only when all five are present does checkEffectivity run. That call can change the selling
  // price and stamp updates before price and conversion are checked, so calling this method has
  // side effects.
  @Override
  public String getSaveError() {
    if (brandCode == null) {
      return msgValueRequired("Brand");
    } else if (itemGroupCode == null) {
      return msgValueRequired("Item Group");
    } else if (itemDesc == null || itemDesc.isEmpty()) {
      return msgValueRequired("Item Description");
    } else if (buyUnit == null) {
      return msgValueRequired("Buy Unit");
    } else if (useUnit == null) {
      return msgValueRequired("Use Unit");
    } else {
        checkEffectivity();
      if(sellingPrice == null){
          return msgValueRequired("Price");
      }
      else if (conversion == 0) {
        return msgValueCannotBeZero("Conversion");
      }

      return msgNoError();
    }
  }
  
  // Activates pending prices: each price with status 'N' and an effectivity date not after now
  // becomes the selling price, and both item and price are stamped as updated. When several prices
  // are due, the last in list order sets the final selling price. Prices without a date stay
  // pending.
  public void checkEffectivity(){
      for(Itemprice itemprice : itempriceList){
          if(itemprice.getStatus() == 'N' && itemprice.getEffectivityDate() != null && !itemprice.getEffectivityDate().after(new Date())){
              setSellingPrice(itemprice.getPrice());
              update();
              itemprice.setStatus('A');
              itemprice.update();
          }
      }
  }

  public List<Receiving> getReceivingList() {
    return receivingList;
  }

  public void setReceivingList(List<Receiving> receivingList) {
    this.receivingList = receivingList;
  }

  public List<Purchasing> getPurchasingList() {
    return purchasingList;
  }

  public void setPurchasingList(List<Purchasing> purchasingList) {
    this.purchasingList = purchasingList;
  }

  public List<Itemprice> getItempriceList() {
    return itempriceList;
  }

  public void setItempriceList(List<Itemprice> itempriceList) {
    this.itempriceList = itempriceList;
  }

  @Override
  public Date getCreatedDate() {
    return createdDate;
  }

  @Override
  public void setCreatedDate(Date createdDate) {
    this.createdDate = createdDate;
  }

  @Override
  public Date getUpdatedDate() {
    return updatedDate;
  }

  @Override
  public void setUpdatedDate(Date updatedDate) {
    this.updatedDate = updatedDate;
    
  }
  
  // Highest currentMileage among the receivings, starting from 0, so an empty list or only
  // non-positive mileages give 0.0. For example, mileages 120, 80 and 150 give 150.
  public Double getLastMileage(){
      Double mileage = 0.0;
      for(int i = 0; i < receivingList.size(); i++){
          if(receivingList.get(i).getCurrentMileage() > mileage){
              mileage = receivingList.get(i).getCurrentMileage();
          }
      }
      return mileage;
  }
}
