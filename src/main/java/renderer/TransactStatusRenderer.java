package renderer;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a transaction's status code as a word: N new, A approved, C cancelled. Another code is
 * shown as it is.
 */
public class TransactStatusRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        // null is turned into text first, because a switch on a null String throws.
        String code = value == null ? "" : value.toString();
        switch (code) {
            case "N":
                setText("NEW");
                break;
            case "A":
                setText("APPROVED");
                break;
            case "C":
                setText("CANCELLED");
                break;
            default:
                // An unknown code is shown as it is.
                setText(code);
        }
    }
}
