package converter;

import org.jdesktop.beansbinding.Converter;

/**
 * Between a bean's Integer and a formatted field's value, which may come back as any Number.
 * Null stays null.
 */
public class IntegerConverter extends Converter<Integer, Object> {

    @Override
    public Object convertForward(Integer value) {
        return value;
    }

    @Override
    public Integer convertReverse(Object value) {
        // intValue drops the fraction, so 2.9 becomes 2. A non-Number throws ClassCastException.
        return value == null ? null : ((Number) value).intValue();
    }
}
