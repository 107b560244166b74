package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * Between an item's status code ('A' active, 'I' inactive) and the word a combo box shows.
 * getModel gives the combo the same words, so the model and the binding agree.
 */
public class StatusConverter extends Converter<Character, Object> {
    private static final String ACTIVE = "ACTIVE";
    private static final String INACTIVE = "INACTIVE";

    @Override
    public Object convertForward(Character value) {
        if (value == null) {
            return null;
        }
        // Any code other than 'A' shows as INACTIVE.
        return value == 'A' ? ACTIVE : INACTIVE;
    }

    @Override
    public Character convertReverse(Object value) {
        if (value == null) {
            return null;
        }
        // Anything but the exact word ACTIVE maps back to 'I'.
        return ACTIVE.equals(value) ? 'A' : 'I';
    }

    public ComboBoxModel getModel() {
        // Each call builds a new model, listing the same words that convertForward returns.
        return new DefaultComboBoxModel<>(new String[] { ACTIVE, INACTIVE });
    }
}
