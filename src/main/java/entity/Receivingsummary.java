/*
 * Maps one row of table receivingsummary to a JPA entity keyed by its receipt number, with a
 * one-character status and the site code held as plain text rather than as a link to Site.
 * Equality and hashing follow the key alone.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Header of a stock receipt at a site. Only status 'A' receipts count as stock.
 */
@Entity
@Table(name = "receivingsummary")
public class Receivingsummary implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ReceivingNo")
    private String receivingNo;

    /**
     * Primitive char with optional = false, so the column must hold a value; a new instance holds
     * '\0' until a status is set.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;

    @Column(name = "SiteCode")
    private String siteCode;

    public String getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(String receivingNo) {
        this.receivingNo = receivingNo;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        this.status = status;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    @Override
    public int hashCode() {
        // Only the key is hashed, so a null key gives 0 and unsaved receipts share that hash.
        return receivingNo != null ? receivingNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receivingsummary)) {
            return false;
        }
        Receivingsummary other = (Receivingsummary) object;
        return receivingNo == null ? other.receivingNo == null : receivingNo.equals(other.receivingNo);
    }

    @Override
    public String toString() {
        // The receipt number is the display text.
        return receivingNo;
    }
}
