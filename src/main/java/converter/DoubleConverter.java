package converter;

import org.jdesktop.beansbinding.Converter;

/**
 * Between a bean's Double and a formatted field's value, which may come back as any Number.
 * Null stays null.
 */
public class DoubleConverter extends Converter<Double, Object> {

    @Override
    public Object convertForward(Double value) {
        return value;
    }

    @Override
    public Double convertReverse(Object value) {
        // Any Number works; a Long 5 becomes 5.0. A value that is not a Number throws
        // ClassCastException.
        return value == null ? null : ((Number) value).doubleValue();
    }
}
