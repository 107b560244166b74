/*
 * Shows one Item in a form panel and lists that item's net stock per site in a table. Each detail
 * field is bound read-write through Beans Binding to a property of the item held in an
 * EntityContainer. setEntity is the entry point: it swaps the container's item, which refreshes
 * every bound field, refills the panel's itemitem and itemprice lists in place, and reloads the
 * stock table from a per-site SQL query or empties it. The constructor taking an EntityManager
 * must hand it to the base panel before building components, because initComponents reads it back
 * to create its queries. All editors are created disabled and are then passed to
 * addBaseEditableAlways.
 */
package panel;

import control.ResultSetTable;

import converter.DoubleConverter;
import converter.IntegerConverter;

import entity.Item;
import entity.Itemitem;
import entity.Itemprice;

import java.awt.Component;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.observablecollections.ObservableCollections;

import renderer.QuantityRenderer;

/**
 * Item detail form on top of BasePanel. Only the one-argument constructor sets an entity manager
 * and registers the editors; the no-argument one just builds the components.
 */
public class ItemPanel extends BasePanel {
    private BaseLookup brandCodeField;
    private BaseLookup buyUnitField;
    private JFormattedTextField conversionField;
    private JFormattedTextField costPriceField;
    /**
     * Holds the Item being shown. Every binding in initComponents uses it as the source, with
     * paths such as ${item.cost}, so replacing its item refreshes all bound fields at once.
     */
    private EntityContainer entityContainer;
    private EntityManager entityManager;
    private JCheckBox isExpiryField;
    private JTextField itemDescField;
    private BaseLookup itemGroupCodeField;
    private JTextField itemSpecsField;
    /**
     * Observable list created once in initComponents and refilled in place by setEntity with the
     * shown item's Itemitem rows.
     */
    private List<Itemitem> itemitemList;
    private Query itemitemQuery;
    /**
     * Observable list created once in initComponents and refilled in place by setEntity with the
     * shown item's Itemprice rows.
     */
    private List<Itemprice> itempriceList;
    private Query itempriceQuery;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JFormattedTextField minimumField;
    /**
     * Stock table. It starts with four empty placeholder rows, and setEntity then loads it with
     * one row per site or clears it.
     */
    private ResultSetTable resultSetTable;
    private JFormattedTextField sellingPriceField;
    private JComboBox statusField;
    private BaseLookup useUnitField;
    /**
     * Collects every field binding built in initComponents; bind() is called on it once, after the
     * last binding is added.
     */
    private BindingGroup bindingGroup;

    /**
     * Builds the components only. No entity manager is set before initComponents runs, and no
     * field is passed to addBaseEditableAlways.
     */
    public ItemPanel() {
        initComponents();
    }

    public ItemPanel(EntityManager entityManager) {
        // Must come before initComponents, which reads getBaseEntityManager() to create the
        // Itemitem and Itemprice queries.
        setBaseEntityManager(entityManager);
        initComponents();

        // These calls follow initComponents because the fields are created there; before it, every
        // one of these references is still null.
        addBaseEditableAlways(brandCodeField);
        addBaseEditableAlways(itemGroupCodeField);
        addBaseEditableAlways(itemDescField);
        addBaseEditableAlways(itemSpecsField);
        addBaseEditableAlways(buyUnitField);
        addBaseEditableAlways(useUnitField);
        addBaseEditableAlways(conversionField);
        addBaseEditableAlways(costPriceField);
        addBaseEditableAlways(sellingPriceField);
        addBaseEditableAlways(statusField);
        addBaseEditableAlways(isExpiryField);
        addBaseEditableAlways(minimumField);
    }

    @Override
    public Object getEntity() {
        // Returns the container's current item, which holds any edits the READ_WRITE bindings have
        // written back from the fields.
        return entityContainer.getItem();
    }

    @Override
    public void setEntity(Object entity) {
        // Setting the item first refreshes every bound field. With null, the fields fall back to
        // the null or unreadable source values set in initComponents: empty text, null lookups and
        // selections, and an unchecked box.
        entityContainer.setItem((Item) entity);

        // Both lists are emptied before any refill, so a null entity leaves them empty and a new
        // item never keeps the previous item's rows.
        itemitemList.clear();
        itempriceList.clear();
        // With a null entity the stock table is not queried; it is emptied instead.
        if (entity != null) {
            // The item's collections are copied into the panel's own observable lists instead of
            // replacing them, so the list objects created in initComponents stay the ones the
            // panel holds.
            itemitemList.addAll(entityContainer.getItem().getItemitemList());
            itempriceList.addAll(entityContainer.getItem().getItempriceList());

            // escape the item code before placing it inside the SQL string literals
            String itemCode = String.valueOf(((Item) entity).getItemCode()).replace("\\", "\\\\").replace("'", "''");

            // Builds a query that returns one row per site: Site is the site name and Quantity is
            // this item's net stock there. Quantity is the receipts term minus the withdrawals
            // term below.
            StringBuilder sb = new StringBuilder();
            sb.append("   SELECT SiteName 'Site' ");
            // Receipts term: over this item's receiving rows under active ('A') receiving
            // summaries at the site, it sums ReceivedQuantity times Conversion minus
            // IssuedQuantity. IFNULL turns a sum with no rows into 0, so a site with no receipts
            // still yields a number.
            sb.append("         ,IFNULL((SELECT SUM(ReceivedQuantity * Conversion - IssuedQuantity) ");
            sb.append("                    FROM receivingsummary ");
            sb.append("                    JOIN receiving ");
            sb.append("                      ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
            sb.append("                    JOIN item ");
            sb.append("                      ON item.ItemCode = receiving.ItemCode ");
            sb.append("                   WHERE receiving.ItemCode = '").append(itemCode).append("' ");
            sb.append("                     AND receivingsummary.Status = 'A' ");
            // site.SiteCode refers to the outer query's current site row, which makes this
            // subquery correlated: it is evaluated separately for each site.
            sb.append("                     AND receivingsummary.SiteCode = site.SiteCode), 0) "); 
            // Withdrawals term: it sums ReceivedQuantity times the withdrawal's own Conversion for
            // active withdrawals of this item at the site, counting only rows whose ReceivingID is
            // null. Example: a receipt of 10 at conversion 12 with 20 issued gives 100, a
            // withdrawal of 2 at conversion 12 gives 24, so Quantity is 76.
            sb.append("         - IFNULL((SELECT SUM(ReceivedQuantity * withdrawal.Conversion) ");
            sb.append("                     FROM withdrawalsummary ");
            sb.append("                     JOIN withdrawal ");
            sb.append("                       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
            sb.append("                    WHERE withdrawal.ItemCode = '").append(itemCode).append("' ");
            sb.append("                    AND withdrawalsummary.Status = 'A' ");
            sb.append("                    AND withdrawalsummary.SiteCode = site.SiteCode ");
            sb.append("                    AND withdrawal.ReceivingID IS NULL),0) 'Quantity' ");
            // The outer query reads from the site table, so every site gets a row even when its
            // Quantity is 0. ORDER BY 1 sorts on the first selected column, the site name.
            sb.append("     FROM site ");
            sb.append(" ORDER BY 1 ");
            
            // Runs the assembled text through getResultSet and hands the result to the table. The
            // renderer below is set afterwards on column index 1, the second selected column,
            // Quantity.
            resultSetTable.loadResultSet(getResultSet(sb.toString()));
            //set renderer
            resultSetTable.getColumnModel().getColumn(1).setCellRenderer(new QuantityRenderer());
        } else {
            ((DefaultTableModel) resultSetTable.getModel()).setRowCount(0);
        }
    }

    /**
     * Gives callers direct access to the item group lookup component itself, not just its value.
     */
    public BaseLookup getItemGroupCodeField() { return itemGroupCodeField; }


    /**
     * Creates the binding group and the container first, then the lists, components and bindings,
     * then the layout, and binds the whole group at the very end. Each binding joins a property
     * path on the container's item to a component property.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Both objects are created before everything else because every binding below names
        // entityContainer as its source and is added to bindingGroup.
        bindingGroup = new BindingGroup();
        entityContainer = new EntityContainer();
        // At this point the field holds whatever entity manager the base panel has; the
        // one-argument constructor has already set it.
        entityManager = getBaseEntityManager();
        // The condition 0 = 1 is always false, so the query returns no rows and serves only to
        // produce an empty result list to wrap. At design time no query is created at all.
        itemitemQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Itemitem i WHERE 0 = 1");
        // The empty result list is wrapped as an observable list, which setEntity clears and
        // refills. At design time a plain empty list is used instead.
        itemitemList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(itemitemQuery.getResultList());
        itempriceQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Itemprice i WHERE 0 = 1");
        itempriceList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(itempriceQuery.getResultList());
        itemDescField = new JTextField();
        itemSpecsField = new JTextField();
        statusField = new JComboBox();
        jLabel1 = new JLabel();
        jLabel4 = new JLabel();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        itemGroupCodeField = new BaseLookup();
        jLabel2 = new JLabel();
        costPriceField = new JFormattedTextField();
        jLabel5 = new JLabel();
        buyUnitField = new BaseLookup();
        useUnitField = new BaseLookup();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        conversionField = new JFormattedTextField();
        jLabel9 = new JLabel();
        brandCodeField = new BaseLookup();
        jScrollPane1 = new JScrollPane();
        resultSetTable = new ResultSetTable();
        isExpiryField = new JCheckBox();
        jLabel10 = new JLabel();
        sellingPriceField = new JFormattedTextField();
        minimumField = new JFormattedTextField();
        jLabel11 = new JLabel();

        // Every editor in this method is created disabled.
        itemDescField.setEnabled(false);
        itemDescField.setName("itemDescField"); // NOI18N

        // READ_WRITE means typing in the field writes back to item.itemDesc, and a change to the
        // item or the property updates the field. The last argument is just the binding's name.
        org.jdesktop.beansbinding.Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.itemDesc}"), itemDescField, org.jdesktop.beansbinding.BeanProperty.create("text"), "itemDescFieldText");
        // A null description, or a path that cannot be read, shows as empty text instead of
        // leaving the old text in place.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        itemSpecsField.setEnabled(false);
        itemSpecsField.setName("itemSpecsField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.itemSpecs}"), itemSpecsField, org.jdesktop.beansbinding.BeanProperty.create("text"), "itemSpecsFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // The same statusConverter object supplies the combo's choices and the binding's
        // converter, so the selectable entries and the converted values come from one source.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N

        // Binds the combo's selected entry to item.status; the converter set below maps between
        // the stored status and the displayed entry.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.status}"), statusField, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        jLabel1.setText("Brand:");
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel4.setText("Catalogue #:");
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel3.setText("Description:");
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6"); // NOI18N

        // The filter is an SQL condition fragment that starts with AND and excludes the BREADS and
        // CAKES item groups. The other lookups in this method use an empty filter.
        itemGroupCodeField.setEnabled(false);
        itemGroupCodeField.setFilter("AND ItemGroupCode NOT IN ('BREADS', 'CAKES')");
        itemGroupCodeField.setLookupType(BaseLookup.LookupType.Itemgroup);
        itemGroupCodeField.setName("itemGroupCodeField"); // NOI18N

        // Lookup components are bound through their entity property, so the item's itemGroupCode
        // property and the lookup exchange a whole object rather than text.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.itemGroupCode}"), itemGroupCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "itemGroupCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel2.setText("Item Group:");
        jLabel2.setName("jLabel2"); // NOI18N

        // The pattern shows grouping and exactly two decimals: for example, 1234.5 is shown as
        // 1,234.50 and 0 as 0.00.
        costPriceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        costPriceField.setEnabled(false);
        costPriceField.setName("costPriceField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.cost}"), costPriceField, org.jdesktop.beansbinding.BeanProperty.create("value"), "costPriceFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        // Converts between the item's cost value and the formatted field's value.
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel5.setText("Cost:");
        jLabel5.setName("jLabel5"); // NOI18N

        buyUnitField.setEnabled(false);
        buyUnitField.setFilter("");
        buyUnitField.setLookupType(BaseLookup.LookupType.Unitofmeasure);
        buyUnitField.setName("buyUnitField"); // NOI18N

        // Binds the buy unit lookup to item.buyUnit; null or unreadable source values clear the
        // lookup.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.buyUnit}"), buyUnitField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "buyUnitFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        useUnitField.setEnabled(false);
        useUnitField.setFilter("");
        useUnitField.setLookupType(BaseLookup.LookupType.Unitofmeasure);
        useUnitField.setName("useUnitField"); // NOI18N

        // Binds the use unit lookup to item.useUnit; null or unreadable source values clear the
        // lookup.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.useUnit}"), useUnitField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "useUnitFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel7.setText("Buy Unit:");
        jLabel7.setName("jLabel7"); // NOI18N

        jLabel8.setText("Use Unit:");
        jLabel8.setName("jLabel8"); // NOI18N

        conversionField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        conversionField.setEnabled(false);
        conversionField.setName("conversionField"); // NOI18N

        // Binds the conversion field to item.conversion, using the same two-decimal format as the
        // price fields.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.conversion}"), conversionField, org.jdesktop.beansbinding.BeanProperty.create("value"), "conversionFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        // Unlike the price fields, this binding uses the shared floatConverter rather than a new
        // DoubleConverter.
        binding.setConverter(floatConverter);
        bindingGroup.addBinding(binding);

        jLabel9.setText("Conversion:");
        jLabel9.setName("jLabel9"); // NOI18N

        brandCodeField.setEnabled(false);
        brandCodeField.setFilter("");
        brandCodeField.setLookupType(BaseLookup.LookupType.Brand);
        brandCodeField.setName("brandCodeField"); // NOI18N

        // Binds the brand lookup to item.brandCode as an entity.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.brandCode}"), brandCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "brandCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Placeholder model with four empty rows and no columns. It stays in place until setEntity
        // loads data or clears the rows; the clearing step casts the model to DefaultTableModel.
        resultSetTable.setModel(new DefaultTableModel(
            new Object[][] {
                new Object [0],
                new Object [0],
                new Object [0],
                new Object [0]
            },
            new String [] {

            }
        ));
        resultSetTable.setName("resultSetTable"); // NOI18N
        jScrollPane1.setViewportView(resultSetTable);

        isExpiryField.setText("Expiry");
        isExpiryField.setEnabled(false);
        isExpiryField.setName("isExpiryField"); // NOI18N

        // A null expiry flag or an unreadable path shows as an unchecked box.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.expiry}"), isExpiryField, org.jdesktop.beansbinding.BeanProperty.create("selected"), "isExpiryFieldSelected");
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);

        jLabel10.setText("Price:");
        jLabel10.setName("jLabel10"); // NOI18N

        sellingPriceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        sellingPriceField.setEnabled(false);
        sellingPriceField.setName("sellingPriceField"); // NOI18N

        // Binds the selling price to item.sellingPrice through a DoubleConverter, in the same way
        // as cost.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.sellingPrice}"), sellingPriceField, org.jdesktop.beansbinding.BeanProperty.create("value"), "sellingPriceFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        minimumField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        minimumField.setEnabled(false);
        minimumField.setName("minimumField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${item.minimum}"), minimumField, org.jdesktop.beansbinding.BeanProperty.create("value"), "minimumFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        // Minimum is converted as an integer, while the field still displays it with the
        // two-decimal pattern.
        binding.setConverter(new IntegerConverter());
        bindingGroup.addBinding(binding);

        jLabel11.setText("Minimum:");
        jLabel11.setName("jLabel11"); // NOI18N

        // Four columns: left labels, then brand, description, catalogue, expiry and the stock
        // table, then right labels, then group, units, conversion, cost, price, minimum and
        // status.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The second column stretches, so the stock table and text fields take any extra width.
        // The specs field stays fixed at 310 with the Expiry box beside it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(itemSpecsField, GroupLayout.PREFERRED_SIZE, 310, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(isExpiryField)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(itemDescField, GroupLayout.Alignment.LEADING)
                    .addComponent(brandCodeField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel6)
                    .addComponent(jLabel7)
                    .addComponent(jLabel8)
                    .addComponent(jLabel9)
                    .addComponent(jLabel5)
                    .addComponent(jLabel10)
                    .addComponent(jLabel11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(minimumField)
                    .addComponent(sellingPriceField)
                    .addComponent(costPriceField)
                    .addComponent(statusField, GroupLayout.Alignment.TRAILING, 0, 124, Short.MAX_VALUE)
                    .addComponent(itemGroupCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
                    .addComponent(useUnitField, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(buyUnitField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
                    .addComponent(conversionField, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // Rows are mostly 26 pixels high. The stock table sits under the left fields and grows to
        // fill the height, while status is pushed down to the bottom of the right column.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(itemGroupCodeField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buyUnitField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(useUnitField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(itemSpecsField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel8)
                                .addComponent(isExpiryField))))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                            .addComponent(brandCodeField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(itemDescField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(conversionField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel9))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addComponent(costPriceField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(sellingPriceField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(minimumField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(statusField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Each linkSize call gives the listed components the same height, so labels and fields
        // line up in a row.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {itemDescField, jLabel3});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {itemSpecsField, jLabel4});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {itemGroupCodeField, jLabel1, jLabel2});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel5, jLabel6, statusField});

        // Called last so that every binding added above is active. From here on, changes to the
        // container's item reach the fields.
        bindingGroup.bind();
    }

}
