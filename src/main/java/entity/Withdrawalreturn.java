/*
 * Maps table withdrawalreturn to a JPA entity keyed by a return number, with a required
 * one-character status.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Header of goods returned from deliveries. Only status 'A' returns reduce what a line delivered.
 */
@Entity
@Table(name = "withdrawalreturn")
public class Withdrawalreturn implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ReturnNo")
    private String returnNo;

    /**
     * Primitive char: a new return holds '\0' until a status is set, which is not 'A'.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;

    public String getReturnNo() {
        return returnNo;
    }

    public void setReturnNo(String returnNo) {
        this.returnNo = returnNo;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        this.status = status;
    }

    @Override
    public int hashCode() {
        return returnNo != null ? returnNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawalreturn)) {
            return false;
        }
        Withdrawalreturn other = (Withdrawalreturn) object;
        // Equality rests on the return number; returns whose numbers are both null equal each
        // other.
        return returnNo == null ? other.returnNo == null : returnNo.equals(other.returnNo);
    }
}
