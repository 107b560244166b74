/*
 * Table cell renderer that right-aligns number cells and formats them with a DecimalFormat
 * pattern, #,##0.00 unless a subclass passes another pattern.
 */
package renderer;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a number cell right aligned as #,##0.00; an empty cell stays empty.
 */
public class AmountRenderer extends DefaultTableCellRenderer {
    private final DecimalFormat format;

    public AmountRenderer() {
        this("#,##0.00");
    }

    protected AmountRenderer(String pattern) {
        format = new DecimalFormat(pattern);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        // For example, 1234.5 shows as 1,234.50. A value that is not a number is shown through its
        // toString.
        setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
    }
}
