package panel;

import entity.Item;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Holds the item a panel shows; its bindings read ${item...}, so a new item refreshes them all.
 */
public class EntityContainer {
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private Item item;

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        Item oldItem = this.item;
        this.item = item;
        // Nothing fires when an equal non-null item is set, so the bindings are not refreshed
        // then.
        changeSupport.firePropertyChange("item", oldItem, item);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
