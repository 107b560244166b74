/*
 * Maps table unitofmeasure to a JPA entity keyed by a unit code with a description. Identity rests
 * on the code: hashCode and equals read only it, so two objects with the same code and different
 * descriptions are equal.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Unit of measure, used as an item's buy and use unit.
 */
@Entity
@Table(name = "unitofmeasure")
public class Unitofmeasure implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "UnitOfMeasureCode")
    private String unitOfMeasureCode;

    @Column(name = "UnitOfMeasureDesc")
    private String unitOfMeasureDesc;

    public String getUnitOfMeasureCode() {
        return unitOfMeasureCode;
    }

    public void setUnitOfMeasureCode(String unitOfMeasureCode) {
        this.unitOfMeasureCode = unitOfMeasureCode;
    }

    public String getUnitOfMeasureDesc() {
        return unitOfMeasureDesc;
    }

    public void setUnitOfMeasureDesc(String unitOfMeasureDesc) {
        this.unitOfMeasureDesc = unitOfMeasureDesc;
    }

    @Override
    public int hashCode() {
        return unitOfMeasureCode != null ? unitOfMeasureCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Unitofmeasure)) {
            return false;
        }
        Unitofmeasure other = (Unitofmeasure) object;
        return unitOfMeasureCode == null ? other.unitOfMeasureCode == null : unitOfMeasureCode.equals(other.unitOfMeasureCode);
    }

    @Override
    public String toString() {
        // The description rather than the code is the display text, so units with the same
        // description look alike on screen even when their codes differ.
        return unitOfMeasureDesc;
    }
}
