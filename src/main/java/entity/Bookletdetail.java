/*
 * Bookletdetail is a plain persisted row with a generated key and a link to its booklet. It
 * neither extends BaseEntity nor fires change events, so nothing stamps audit fields on it and
 * bound fields are not told when it changes.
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
 * One document number of a booklet. The withdrawal that used it (column WithdrawalNo) is read by
 * SQL only.
 */
@Entity
@Table(name = "bookletdetail")
public class Bookletdetail implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the ID on insert (identity column), so the ID is null until the row is
     * written and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "BookletDetailID")
    private Integer bookletDetailID;

    /**
     * The link is stored as the BookletNo column, which refers to the booklet's key.
     */
    @JoinColumn(name = "BookletNo", referencedColumnName = "BookletNo")
    @ManyToOne
    private Booklet bookletNo;

    @Column(name = "DocumentNo")
    private Integer documentNo;

    public Integer getBookletDetailID() {
        return bookletDetailID;
    }

    public void setBookletDetailID(Integer bookletDetailID) {
        this.bookletDetailID = bookletDetailID;
    }

    public Booklet getBookletNo() {
        return bookletNo;
    }

    public void setBookletNo(Booklet bookletNo) {
        this.bookletNo = bookletNo;
    }

    public Integer getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(Integer documentNo) {
        this.documentNo = documentNo;
    }

    /**
     * Equality and the hash use only the generated ID. Two details that are not yet inserted both
     * have a null ID, so they count as equal.
     */
    @Override
    public int hashCode() {
        return bookletDetailID != null ? bookletDetailID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Bookletdetail)) {
            return false;
        }
        Bookletdetail other = (Bookletdetail) object;
        return bookletDetailID == null ? other.bookletDetailID == null : bookletDetailID.equals(other.bookletDetailID);
    }
}
