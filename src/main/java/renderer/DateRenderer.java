package renderer;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a date cell in the program's date format; an empty cell stays empty.
 */
public class DateRenderer extends DefaultTableCellRenderer {
    /**
     * Month first, day second, four-digit year.
     */
    public static final String DATE_FORMAT = "MM/dd/yyyy";

    @Override
    protected void setValue(Object value) {
        // A new formatter on each call shares no SimpleDateFormat state between calls. null shows
        // blank.
        setText(value instanceof Date ? new SimpleDateFormat(DATE_FORMAT).format((Date) value) : value == null ? "" : value.toString());
    }
}
