/*
 * Builds the SQL text for a lookup of active receiving lines in inventoried item groups that still
 * hold stock, optionally for one site, and sets date and quantity renderers on the result columns.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class ReceivingDialog extends LookupDialog {

    public ReceivingDialog(Frame parent, String siteCode, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        
        setTitle("Receiving List");
        
        query.append("SELECT ReceivingID 'ID'");
        query.append(",ItemGroupDesc 'Group' ");
        query.append(",BrandName 'Brand' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Catalog #' ");
        query.append(",UnitOfMeasureDesc 'Unit' ");
        query.append(",ExpiryDate 'Expiry' ");
        // Quantity is this line's ReceivedQuantity times Conversion minus IssuedQuantity, less all
        // active unlinked withdrawals of the item at the same site; a line with 50 remaining and
        // 20 pending shows 30.
        query.append(",(ReceivedQuantity * Conversion - IssuedQuantity) - IFNULL((SELECT SUM(ReceivedQuantity * withdrawal.Conversion) FROM withdrawalsummary JOIN withdrawal ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo WHERE withdrawal.ItemCode = item.ItemCode AND withdrawalsummary.Status = 'A' AND withdrawalsummary.SiteCode = receivingsummary.SiteCode AND withdrawal.ReceivingID IS NULL),0) 'Quantity' ");
        query.append("FROM receiving ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append("JOIN brand ");
        query.append("ON brand.BrandCode = item.BrandCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON item.ItemGroupCode = itemgroup.ItemGroupCode ");
        query.append("JOIN receivingsummary ");
        query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("LEFT JOIN customer ");
        query.append("ON customer.CustomerCode = receiving.CustomerCode ");
        query.append("WHERE receivingsummary.Status = 'A' ");
        query.append("AND itemgroup.Inventory > 0 ");
        // This test uses the line's own remainder before the withdrawal deduction, and a remainder
        // of 0.01 or less counts as used up.
        query.append("AND ReceivedQuantity * Conversion - IssuedQuantity > 0.01 ");
        // The filter sits between AND clauses, so it should start with AND; the site clause
        // supplies its own leading space.
        if (filter != null) {
            query.append(filter);
        }
        if (siteCode != null) {
            query.append(" AND receivingsummary.SiteCode = '").append(siteCode).append("' ");
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        
        entityClass = Receiving.class;
    }

    @Override
    protected void format() {
        
        // Indexes follow the select list: 0 is ID, 6 is Expiry and 7 is Quantity.
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        
        table.getColumnModel().getColumn(6).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new QuantityRenderer());
    }
}
