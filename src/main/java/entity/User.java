/*
 * Maps table user to a JPA entity keyed by a user code, with a display name.
 */
package entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Program user. Its code stamps the audit fields of the records it saves.
 */
@Entity
@Table(name = "user")
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "UserCode")
    private String userCode;

    @Column(name = "UserName")
    private String userName;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int hashCode() {
        return userCode != null ? userCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof User)) {
            return false;
        }
        User other = (User) object;
        // Matches on userCode alone, so two users with equal codes are equal whatever their names.
        return userCode == null ? other.userCode == null : userCode.equals(other.userCode);
    }

    @Override
    public String toString() {
        // Displays the name; the code is not shown.
        return userName;
    }
}
