/*
 * Memo is a persisted memo keyed by its memo number. It holds no other columns and fires no change
 * events.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Memo document that withdrawal lines can be issued under.
 */
@Entity
@Table(name = "memo")
public class Memo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "MemoNo")
    private String memoNo;

    public String getMemoNo() {
        return memoNo;
    }

    public void setMemoNo(String memoNo) {
        this.memoNo = memoNo;
    }

    /**
     * Equality goes by memo number alone; two memos whose numbers are both null are equal.
     */
    @Override
    public int hashCode() {
        return memoNo != null ? memoNo.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Memo)) {
            return false;
        }
        Memo other = (Memo) object;
        return memoNo == null ? other.memoNo == null : memoNo.equals(other.memoNo);
    }
}
