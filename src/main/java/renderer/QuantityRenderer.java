package renderer;

/**
 * Shows a quantity cell right aligned with up to three decimals.
 */
public class QuantityRenderer extends AmountRenderer {

    public QuantityRenderer() {
        // 1234 shows as 1,234, 2.5 as 2.5, and 0.0004 as 0.
        super("#,##0.###");
    }
}
