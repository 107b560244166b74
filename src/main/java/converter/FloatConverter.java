package converter;

import org.jdesktop.beansbinding.Converter;

/**
 * Between a bean's Float and a formatted field's value, which may come back as any Number.
 * Null stays null.
 */
public class FloatConverter extends Converter<Float, Object> {

    @Override
    public Object convertForward(Float value) {
        return value;
    }

    @Override
    public Float convertReverse(Object value) {
        // Any Number is narrowed to float, so a Double may lose precision. A non-Number throws
        // ClassCastException.
        return value == null ? null : ((Number) value).floatValue();
    }
}
