/*
 * Maps table site to a JPA entity keyed by its site code, with a display name. Equality and
 * hashing use the code alone, while toString returns the name, so a combo box or list that shows a
 * Site shows its name.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Warehouse or store where stock is received and withdrawn.
 */
@Entity
@Table(name = "site")
public class Site implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "SiteCode")
    private String siteCode;

    @Column(name = "SiteName")
    private String siteName;

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    @Override
    public int hashCode() {
        return siteCode != null ? siteCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Site)) {
            return false;
        }
        Site other = (Site) object;
        // Two sites with null codes compare equal.
        return siteCode == null ? other.siteCode == null : siteCode.equals(other.siteCode);
    }

    @Override
    public String toString() {
        return siteName;
    }
}
