/*
 * Booklet is a persisted booklet record with bound properties. Each setter stores the new value
 * and then fires a property change through changeSupport, inherited from BaseEntity, so bound form
 * fields follow the entity. setFirstNum also drives lastNum, so a form only has to enter the first
 * number. getSaveError is the check run before saving, and getPrimarykey together with equals and
 * hashCode all rest on bookletNo.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Booklet of SIZE pre-numbered documents of one type, from firstNum to lastNum.
 */
@Entity
@Table(name = "booklet")
@NamedQueries({
    // Booklet.findAll loads every booklet without a filter or an order.
    @NamedQuery(name = "Booklet.findAll", query = "SELECT b FROM Booklet b")})
public class Booklet extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Documents in a booklet. */
    public static final int SIZE = 50;

    // The key is the booklet number, at most 20 characters in the column. getSaveError does not
    // check it, so it must be assigned before the booklet is persisted.
    @Id
    @Column(name = "BookletNo", length = 20)
    private String bookletNo;

    @Column(name = "DocumentType")
    private String documentType;

    @Column(name = "FirstNum")
    private Integer firstNum;

    @Column(name = "LastNum")
    private Integer lastNum;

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

    // create(), inherited from BaseEntity, runs every time this constructor builds a booklet.
    public Booklet() {
        create();
    }

    public String getBookletNo() {
        return bookletNo;
    }

    public void setBookletNo(String bookletNo) {
        String oldBookletNo = this.bookletNo;
        this.bookletNo = bookletNo;
        // The event carries the old and new values, so a listener can tell what changed. As with
        // the other setters, the field is assigned before the event fires, so listeners read the
        // new value.
        changeSupport.firePropertyChange("bookletNo", oldBookletNo, bookletNo);
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        String oldDocumentType = this.documentType;
        this.documentType = documentType;
        changeSupport.firePropertyChange("documentType", oldDocumentType, documentType);
    }

    public Integer getFirstNum() {
        return firstNum;
    }

    // The last number follows: first 101 gives last 150. A null first number clears the last.
    public void setFirstNum(Integer firstNum) {
        Integer oldFirstNum = this.firstNum;
        this.firstNum = firstNum;
        changeSupport.firePropertyChange("firstNum", oldFirstNum, firstNum);
        // The firstNum event fires before the lastNum event, so a listener on firstNum still sees
        // the old last number. Clearing works too: setFirstNum(null) fires a change of lastNum to
        // null.
        setLastNum(firstNum == null ? null : firstNum + SIZE - 1);
    }

    public Integer getLastNum() {
        return lastNum;
    }

    public void setLastNum(Integer lastNum) {
        Integer oldLastNum = this.lastNum;
        this.lastNum = lastNum;
        changeSupport.firePropertyChange("lastNum", oldLastNum, lastNum);
    }

    // The four audit properties override BaseEntity's accessors, which are how BaseEntity reads
    // and stamps the creator, the updater and their times on this entity.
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

    // The key is null until a booklet number is set.
    @Override
    public Object getPrimarykey() {
        return bookletNo;
    }

    // The checks run in order and return the first message found. A null or empty document type is
    // reported before a missing first number. lastNum is not checked, because setFirstNum derives
    // it.
    @Override
    public String getSaveError() {
        if (documentType == null || documentType.isEmpty()) {
            return msgValueRequired("Document Type");
        } else if (firstNum == null) {
            return msgValueRequired("First Number");
        }
        return msgNoError();
    }

    // Identity is the booklet number alone. Two booklets that both have a null number are equal
    // and share hash 0.
    @Override
    public int hashCode() {
        return bookletNo != null ? bookletNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Booklet)) {
            return false;
        }
        Booklet other = (Booklet) object;
        return bookletNo == null ? other.bookletNo == null : bookletNo.equals(other.bookletNo);
    }

    // A lookup shows the booklet number, which is null on a booklet that has no number yet.
    @Override
    public String toString() {
        return bookletNo;
    }
}
