/*
 * Brand is a persisted lookup value keyed by its brand code, with plain setters that fire no
 * change events.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Item brand, shown by its name in lookups.
 */
@Entity
@Table(name = "brand")
public class Brand implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "BrandCode")
    private String brandCode;

    @Column(name = "BrandName")
    private String brandName;

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * Equality goes by brand code alone; brands whose codes are both null are equal.
     */
    @Override
    public int hashCode() {
        return brandCode != null ? brandCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Brand)) {
            return false;
        }
        Brand other = (Brand) object;
        return brandCode == null ? other.brandCode == null : brandCode.equals(other.brandCode);
    }

    /**
     * A combo box or lookup shows the brand name, not the code, and a brand with no name shows as
     * null.
     */
    @Override
    public String toString() {
        return brandName;
    }
}
