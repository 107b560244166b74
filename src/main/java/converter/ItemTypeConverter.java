package converter;

/**
 * Item only constructs this converter (a transient field); nothing in this program calls it yet.
 */
public class ItemTypeConverter {
}
