/*
 * Builds the SQL text for an item lookup, optionally limited to one site with an added
 * available-quantity column, and sets renderers and widths on the resulting columns in format().
 * Because the site argument changes the select list, format() tells the two column layouts apart
 * by counting columns.
 */
package lookup;

import entity.Item;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class ItemDialog extends LookupDialog {

    public ItemDialog(Frame parent, String filter, EntityManager entityManager) {
        this(parent, null, filter, entityManager);
    }
    
    public ItemDialog(Frame parent, String site, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        
        bCache = false;
        
        setTitle("Item List");
        
        query.append("SELECT item.ItemCode 'Code' ");
        query.append("      ,ItemGroupDesc 'Group' ");
        query.append("      ,BrandName 'Brand' ");
        query.append("      ,ItemDesc 'Description' ");
        query.append("      ,ItemSpecs 'Catalogue #' ");
        // Available sums ReceivedQuantity times item conversion minus IssuedQuantity over the
        // receiving rows, then subtracts active withdrawals at that site that are not tied to a
        // receiving; for example, 10 received at conversion 12 with 30 issued, less an unlinked
        // withdrawal of 2 at conversion 12, gives 120 - 30 - 24 = 66.
        if (site != null) {
            query.append("         ,IFNULL(SUM(ReceivedQuantity * item.Conversion - IssuedQuantity), 0) - IFNULL((SELECT SUM(ReceivedQuantity * withdrawal.Conversion) FROM withdrawalsummary JOIN withdrawal ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo WHERE withdrawal.ItemCode = item.ItemCode AND withdrawalsummary.Status = 'A' AND withdrawalsummary.SiteCode = receivingsummary.SiteCode AND withdrawal.ReceivingID IS NULL),0) 'Available' ");
        }
        query.append("      ,(SELECT MIN(ExpiryDate) FROM receiving WHERE item.ItemCode = receiving.ItemCode) 'Expiry' ");
        query.append("  FROM item ");
        query.append("  JOIN unitofmeasure ");
        query.append("    ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("  JOIN itemgroup ");
        query.append("    ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("  JOIN brand ");
        query.append("    ON brand.BrandCode = item.BrandCode ");
        // These joins supply the receivingsummary.SiteCode that the Available subquery refers to,
        // so they must stay under the same site condition as that column.
        if (site != null) {
            query.append("LEFT JOIN receiving ");
            query.append("  ON receiving.ItemCode = item.ItemCode ");
            query.append("LEFT JOIN receivingsummary ");
            query.append(" ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        }
        query.append("WHERE item.Status = 'A' ");
        // The filter follows the status test directly, so it must start with AND and end with a
        // space.
        if (filter != null) {
            query.append(filter);
        }
        // Left-joined NULL rows fail these tests, so items never received at this site drop out;
        // GROUP BY then folds the receiving rows into one row per item for the SUM.
        if (site != null) {
            query.append("AND receivingsummary.Status = 'A' AND receivingsummary.SiteCode = '").append(site).append("' ");
            query.append("GROUP BY item.ItemCode ");
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        
        entityClass = Item.class;
    }

    @Override
    protected void format() {
        
        table.getColumnModel().getColumn(0).setMaxWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(30);
        table.getColumnModel().getColumn(3).setPreferredWidth(200);
        // Seven columns means the site layout, with Available at 5 and Expiry at 6; with six
        // columns, Expiry sits at 5.
        if (table.getColumnModel().getColumnCount() == 7) {
            table.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());
            table.getColumnModel().getColumn(5).setMaxWidth(80);
            table.getColumnModel().getColumn(6).setCellRenderer(new DateRenderer());
        } else {
            table.getColumnModel().getColumn(5).setCellRenderer(new DateRenderer());
        }
    }

}
