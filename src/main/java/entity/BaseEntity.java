/*
 * Common base for persisted entities. Subclasses supply audit fields, a primary key and a save
 * check. In return they get audit stamping from the logged-in user, property-change support for
 * their setters, validation message text and the rounding helpers used by inventory matching.
 */
package entity;

import common.LoginInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.List;

public abstract class BaseEntity {
    /**
     * Events use this entity as their source; PropertyChangeSupport skips an event when the old
     * and new values are equal and non-null.
     */
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public abstract Object getPrimarykey();

    public abstract String getSaveError();

    public abstract String getCreatedID();

    public abstract void setCreatedID(String createdID);

    public abstract Date getCreatedDate();

    public abstract void setCreatedDate(Date createdDate);

    public abstract String getUpdatedID();

    public abstract void setUpdatedID(String updatedID);

    public abstract Date getUpdatedDate();

    public abstract void setUpdatedDate(Date updatedDate);

    /**
     * Stamps creator and time only when a user is logged in; otherwise both stay unset.
     */
    public final void create() {
        if(LoginInfo.getUser() != null) {
            setCreatedID(LoginInfo.getUser().getUserCode());
            setCreatedDate(new Date());
        }
    }

    public void update() {
        if(LoginInfo.getUser() != null) {
            setUpdatedID(LoginInfo.getUser().getUserCode());
            setUpdatedDate(new Date());
        }
    }
    
    /**
     * On any property change the entity is stamped as updated. The name check keeps the listener's
     * own setUpdatedID event from setting the ID again.
     */
    public void addUpdateListener(){
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pce) {
                if (!pce.getPropertyName().equals("updatedDate") && !pce.getPropertyName().equals("updatedID")) {
                    setUpdatedID(LoginInfo.getUser().getUserCode());
                }
                setUpdatedDate(new Date());
            }
        });
    }

    public String msgNoError() {
        return "OK";
    }

    public String msgValueRequired(String fieldname) {
        return "Value required for " + fieldname;
    }

    public String msgValueCannotBeZero(String fieldname) {
        return "Value for " + fieldname + " cannot be zero";
    }

    public String msgValueCannotBeNegative(String fieldname) {
        return "Value for " + fieldname + " cannot be negative";
    }
    
    public String msgValueCannotBeLater(String firstDate, String secondDate) {
        return firstDate + " cannot be later than " + secondDate;
    }
    
    public String msgValueCannotBeMoreThan(String firstValue, String secondValue) {
        return firstValue + " cannot be more than " + secondValue;
    }
    
    public String msgStringMustBeAtLeast(String field, String numOfCharacters) {
        return field + " must be at least " + numOfCharacters + " characters long";
    }
    
    public String msgStringMustBeExactly(String field, String numOfCharacters) {
        return field + " must be exactly " + numOfCharacters + " characters long";
    }
    
    public String msgStringMustBeLessThan(String field, String numOfCharacters) {
        return field + " must be less than " + numOfCharacters + " characters long";
    }

    /**
     * Reports the first failing detail, numbered from one; for example, a third detail whose check
     * fails gives "Detail row # 3: " followed by its message. Elements must be BaseEntity, and
     * success is detected by equality with msgNoError's text.
     */
    public String getSaveError(List list) {
        if (list.isEmpty()) {
      return "Record must have at least one detail.";
        }

        String noError = msgNoError();

        for (int i = 0; i < list.size(); i++) {
            String value = ((BaseEntity) list.get(i)).getSaveError();

            if (!value.equals(noError)) {
                return "Detail row # " + Integer.toString(i + 1) + ": " + value;
            }
        }

        return msgNoError();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String property, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(property, oldValue, newValue);
    }

  /**
   * Uses Math.round, so halves go toward positive infinity: 1.006 becomes 1.01 and -0.125 becomes
   * -0.12. Null gives null.
   */
  public static Double round2(Double num) {
    if (num == null) return null;
    
    double result = num * 100;
    
    result = Math.round(result);
    result = result / 100;
    return result;
  }
    
    /**
     * Rounds up at the given places: 1.231 with 2 places gives 1.24, and -1.239 gives -1.23.
     */
    public static double ceil(double num, int places){
        double result = num * Math.pow(10, places);
        result = Math.ceil(result);
        result = result / Math.pow(10, places);
        return result;
    }

}
