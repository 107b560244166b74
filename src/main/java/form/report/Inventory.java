/*
 * Shows stock on hand for inventory items in a Swing report window, from a SQL query built by
 * hand. A Summary radio gives one row per item, and Detail gives one row per item and expiry date.
 * The inherited filter hook and the Summary radio both run loadData and then refreshTotal.
 * loadData records which column holds Quantity in totalColIndex, and refreshTotal reads it, so the
 * two must run in that order. The print buttons pass the table's filtered model to ReportLoader,
 * and View Stock Card opens a StockCardDialog for the selected row with the site and date range
 * chosen here.
 */
package form.report;

import common.ReportLoader;

import entity.Site;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JOptionPane;

import lookup.StockCardDialog;

import net.sf.jasperreports.engine.JRException;

/**
 * Report form built on BaseReport, which is given this form's table, entity manager, filter button
 * and search field in the constructor.
 */
public class Inventory extends BaseReport {
    /**
     * Column whose values refreshTotal adds up. It stays -1 until the first loadData sets it to 5
     * (Summary layout) or 6 (Detail layout), so refreshTotal is only valid after a load.
     */
    int totalColIndex = -1;

    public Inventory() {
        // The generated components must exist before they are handed to the base class below,
        // because every field passed on is null until initComponents assigns it.
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(filterButton);
        setBaseFilterField(searchField);
        // Both date choosers get the base class's field setup; their dates are not used in the
        // query, only passed to the stock card dialog.
        setFieldProperties(startDateField);
        setFieldProperties(endDateField);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // At design time no persistence is opened and the manager stays null. Otherwise a new
        // factory for the persistence unit "PU" is created for each form instance.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        buttonGroup = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        resultTable = new control.ResultSetTable();
        copyButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        searchField = new javax.swing.JTextField();
        filterButton = new javax.swing.JButton();
        totalField = new javax.swing.JFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        viewStockCardButton = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        siteCodeField = new lookup.BaseLookup();
        jLabel6 = new javax.swing.JLabel();
        startDateField = new com.toedter.calendar.JDateChooser();
        endDateField = new com.toedter.calendar.JDateChooser();
        jLabel7 = new javax.swing.JLabel();
        summaryField = new javax.swing.JRadioButton();
        detailField = new javax.swing.JRadioButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        printBelowMinimumButton = new javax.swing.JButton();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        resultTable.setAutoCreateRowSorter(true);
        // Starts with an empty model with no columns; the real columns and rows arrive from
        // loadResultSet in loadData.
        resultTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {

                },
                new String [] {

                }
        ));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        searchField.setName("searchField"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        totalField.setEditable(false);
        // The total shows two decimals with grouping, e.g. 1234.5 is shown as "1,234.50".
        totalField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        totalField.setName("totalField"); // NOI18N

        jLabel1.setText("Total Quantity:");
        jLabel1.setName("jLabel1"); // NOI18N

        viewStockCardButton.setMnemonic('V');
        viewStockCardButton.setText("View Stock Card");
        viewStockCardButton.setName("viewStockCardButton"); // NOI18N
        viewStockCardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewStockCardButtonActionPerformed(evt);
            }
        });

        jLabel3.setText("Fitler:");
        jLabel3.setName("jLabel3"); // NOI18N

        siteCodeField.setLookupType(lookup.BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        jLabel6.setText("Site:");
        jLabel6.setName("jLabel6"); // NOI18N

        // dateFormat is inherited, so both choosers show dates the same way as the rest of the
        // base report.
        startDateField.setDateFormatString(dateFormat);
        startDateField.setName("startDateField"); // NOI18N

        endDateField.setDateFormatString(dateFormat);
        endDateField.setName("endDateField"); // NOI18N

        jLabel7.setText("to");
        jLabel7.setName("jLabel7"); // NOI18N

        // Summary and Detail share one ButtonGroup, so exactly one is selected; Summary starts
        // selected, so the first load uses the per-item query.
        buttonGroup.add(summaryField);
        summaryField.setSelected(true);
        summaryField.setText("Summary");
        summaryField.setName("summaryField"); // NOI18N
        summaryField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                summaryFieldActionPerformed(evt);
            }
        });

        buttonGroup.add(detailField);
        detailField.setText("Detail");
        detailField.setName("detailField"); // NOI18N

        jLabel2.setForeground(java.awt.Color.red);
        jLabel2.setText("EXPIRED");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel4.setForeground(java.awt.Color.magenta);
        jLabel4.setText("EXPIRY LESS THAN 1 MONTH");
        jLabel4.setName("jLabel4"); // NOI18N

        printBelowMinimumButton.setText("Print Below Minimum");
        printBelowMinimumButton.setName("printBelowMinimumButton"); // NOI18N
        printBelowMinimumButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printBelowMinimumButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(viewStockCardButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(startDateField, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel7)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(endDateField, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(totalField, javax.swing.GroupLayout.PREFERRED_SIZE, 122, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel6))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(filterButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(copyButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(printButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(printBelowMinimumButton)
                                .addGap(146, 146, 146)
                                .addComponent(summaryField)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(detailField))
                            .addComponent(searchField)
                            .addComponent(siteCodeField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(jScrollPane1))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(siteCodeField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(searchField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(printButton)
                    .addComponent(copyButton)
                    .addComponent(filterButton)
                    .addComponent(summaryField)
                    .addComponent(detailField)
                    .addComponent(printBelowMinimumButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(totalField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1)
                        .addComponent(viewStockCardButton))
                    .addComponent(startDateField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(endDateField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel7, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Keeps the Site label and the site lookup at the same height.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel6, siteCodeField});

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void copyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_copyButtonActionPerformed
        copyToClipboard();
    }//GEN-LAST:event_copyButtonActionPerformed

    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        try {
            // Prints the "Inventory" report from the model returned by getFilteredModel, so it
            // uses the table rows as currently filtered. A JasperReports failure is shown to the
            // user instead of being thrown.
            ReportLoader.loadReport("Inventory", resultTable.getFilteredModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }//GEN-LAST:event_printButtonActionPerformed

    private void viewStockCardButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_viewStockCardButtonActionPerformed
        // With no row selected the button does nothing.
        if (resultTable.getSelectedRow() != -1) {
            // Column 0 is Code in both the Summary and Detail layouts, so the item code is found
            // the same way in either mode.
            String itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString();
            Date expiry = null;
            // Column 5 is Expiry only in the Detail layout. In Summary it holds Quantity, a
            // number, so the instanceof test fails and expiry stays null, which opens the stock
            // card without an expiry.
            if (resultTable.getValueAt(resultTable.getSelectedRow(), 5) instanceof Date) {
                expiry = (Date) resultTable.getValueAt(resultTable.getSelectedRow(), 5);
            }
            String site = null;
            // With no site chosen, site stays null and is passed on as such.
            if (siteCodeField.getEntity() != null) {
                site = ((Site) siteCodeField.getEntity()).getSiteCode();
            }
            // The dialog gets no parent frame. It shares this form's entity manager and receives
            // the chooser dates, which may be null if unset.
            StockCardDialog dialog = new StockCardDialog(null, site, itemCode
                    , startDateField.getDate(), endDateField.getDate()
                    , expiry, entityManager);
            Point p = viewStockCardButton.getLocationOnScreen();
            // Places the dialog so its bottom edge sits 5 pixels above the button. For example, a
            // button at screen y=700 and a 400-pixel dialog give y = 700 - 400 - 5 = 295.
            p.move(p.x, p.y - dialog.getHeight() - 5);
            dialog.setLocation(p);
            // Data is loaded before the dialog is shown, so it opens already filled.
            dialog.loadData();
            dialog.setVisible(true);
        }
    }//GEN-LAST:event_viewStockCardButtonActionPerformed

    private void summaryFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_summaryFieldActionPerformed
        // Changing the Summary radio reloads the rows and their quantity total.
        loadData();
        // Must follow loadData, which may have moved Quantity between columns 5 and 6.
        refreshTotal();
    }//GEN-LAST:event_summaryFieldActionPerformed

    private void printBelowMinimumButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printBelowMinimumButtonActionPerformed
        try {
            // Sends the same filtered rows as Print to the "Restock" report. No rows are dropped
            // here, and the Minimum column travels with each row for the report to use.
            ReportLoader.loadReport("Restock", resultTable.getFilteredModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }//GEN-LAST:event_printBelowMinimumButtonActionPerformed

    /**
     * Adds up the totalColIndex column over every row the table reports and shows the sum in
     * totalField. Each cell is cast to Double, so the loaded Quantity values must arrive as
     * Double. For example, rows of 70 and 12.5 give 82.5, shown as "82.50"; an empty table gives
     * 0, shown as "0.00".
     */
    private void refreshTotal() {
        double total = 0;
        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                total += (Double) resultTable.getValueAt(i, totalColIndex);
            }
        }
        totalField.setValue(total);
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        loadData();
        refreshTotal();
    }

    // Escapes a value for use inside a single-quoted SQL string literal.
    private static String escapeSql(String value) {
        // Backslashes are doubled and single quotes doubled, so the value cannot end the quoted
        // literal, e.g. O'Neil\x becomes O''Neil\\x. Null is returned as null. LIKE wildcards %
        // and _ are left as they are.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    private void loadData() {
        // Builds one SQL text for the selected mode, loads its result into the table, then sets
        // renderers and totalColIndex to match that mode's column order.
        StringBuilder sb = new StringBuilder();
        if (summaryField.isSelected()) {
            // Summary column order: 0 Code, 1 Group, 2 Brand, 3 Description, 4 Catalogue #, 5
            // Quantity, 6 Unit, 7 Cost, 8 Expiry, 9 Minimum. The renderer indices and
            // totalColIndex below depend on it.
            sb.append("   SELECT item.ItemCode 'Code' ");
            sb.append("         ,ItemGroupDesc 'Group' ");
            sb.append("         ,BrandName 'Brand' ");
            sb.append("         ,ItemDesc 'Description' ");
            sb.append("         ,ItemSpecs 'Catalogue #' ");
            // Stock on hand is the received quantity, scaled by the item's conversion, minus the
            // issued quantity, less any approved withdrawals at the chosen site, or at any site
            // when none is chosen, that are not tied to a receiving line. For example, 10 received
            // at conversion 12 with 30 issued and 20 unlinked withdrawn gives 10*12-30-20 = 70.
            sb.append("         ,IFNULL(SUM(ReceivedQuantity * item.Conversion - IssuedQuantity),0) - IFNULL((SELECT SUM(ReceivedQuantity * withdrawal.Conversion) ");
            sb.append("FROM withdrawalsummary ");
            sb.append("JOIN withdrawal ");
            sb.append("ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
            sb.append("WHERE withdrawal.ItemCode = item.ItemCode ");
            sb.append("AND withdrawalsummary.Status = 'A' ");
            // With a site chosen, the correlated subquery links to receivingsummary.SiteCode from
            // the outer row, which is that site; with none, the rows of one item span several
            // sites, so withdrawals at every site are counted.
            if (siteCodeField.getEntity() != null) {
                sb.append("AND withdrawalsummary.SiteCode = receivingsummary.SiteCode ");
            }
            sb.append("AND withdrawal.ReceivingID IS NULL),0) 'Quantity' ");
            sb.append("         ,UnitOfMeasureDesc 'Unit' ");
            sb.append("         ,Cost 'Cost' ");
            // With rows grouped per item, this shows the earliest expiry date among the item's
            // receipts.
            sb.append("         ,MIN(ExpiryDate) 'Expiry' ");
            sb.append("         ,item.Minimum 'Minimum' ");
            sb.append("     FROM item ");
            sb.append("     JOIN itemgroup ");
            sb.append("       ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
            sb.append("     JOIN unitofmeasure ");
            sb.append("       ON unitofmeasure.UnitOfMeasureCode = item.UseUnit ");
            sb.append("LEFT JOIN receiving ");
            sb.append("       ON receiving.ItemCode = item.ItemCode ");
            sb.append("LEFT JOIN receivingsummary ");
            sb.append("       ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
            sb.append("     JOIN brand ");
            sb.append("       ON brand.BrandCode = item.BrandCode ");
            sb.append("    WHERE Inventory = 2 ");
            if (siteCodeField.getEntity() != null) {
                // The site code is escaped before being placed in the quoted literal.
                sb.append("  AND receivingsummary.SiteCode = '").append(escapeSql(((Site) siteCodeField.getEntity()).getSiteCode())).append("' ");
            }
            if (!searchField.getText().isEmpty()) {
                // The same escaped search text is matched as a substring against code, group,
                // brand, description and catalogue number, and a match in any one keeps the row.
                // Because % and _ are not escaped, a search for "a_c" also matches "abc".
                sb.append("  AND (item.ItemCode LIKE '%").append(escapeSql(searchField.getText())).append("%' ").append("OR ItemGroupDesc LIKE '%").append(escapeSql(searchField.getText())).append("%' ").append("OR BrandName LIKE '%").append(escapeSql(searchField.getText())).append("%' ").append("OR ItemDesc LIKE '%").append(escapeSql(searchField.getText())).append("%' ").append("OR ItemSpecs LIKE '%").append(escapeSql(searchField.getText())).append("%')");
            }
            // Testing receivingsummary.Status in WHERE keeps only rows joined to an approved
            // receiving summary. An item therefore appears only when it has at least one approved
            // receipt, at the chosen site if one is set.
            sb.append("      AND receivingsummary.Status = 'A' ");
            // One row per item; received and issued quantities from all of its matching receipts
            // are summed together.
            sb.append("GROUP BY item.ItemCode ");
            // Sorts by Group, then Brand.
            sb.append("ORDER BY 2, 3 ");
            // getResultSet from the base class runs the text, and loadResultSet replaces the
            // table's contents with its rows.
            resultTable.loadResultSet(this.getResultSet(sb.toString()));
            // Quantity at 5, Cost at 7 and Expiry at 8 get their renderers; a change to the SELECT
            // order must be matched here.
            resultTable.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
            resultTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
            resultTable.getColumnModel().getColumn(8).setCellRenderer(dateRenderer);
            // Quantity is column 5 in this layout.
            totalColIndex = 5;
        } else {
            // Detail column order: 0 Code, 1 Group, 2 Description, 3 Catalogue #, 4 Brand, 5
            // Expiry, 6 Quantity, 7 Unit, 8 Cost, 9 Minimum. Brand and Expiry sit in different
            // places than in Summary.
            sb.append("   SELECT item.ItemCode 'Code' ");
            sb.append("         ,ItemGroupDesc 'Group' ");
            sb.append("         ,ItemDesc 'Description' ");
            sb.append("         ,ItemSpecs 'Catalogue #' ");
            sb.append("         ,BrandName 'Brand' ");
            sb.append("         ,ExpiryDate AS 'Expiry' ");
            // Withdrawals not tied to a receiving line belong to no batch, so they are subtracted
            // once, from the item's earliest expiry row, the one they would be matched to first.
            sb.append("         ,IFNULL(SUM((ReceivedQuantity * item.Conversion) - IssuedQuantity),0) - IF(ROW_NUMBER() OVER (PARTITION BY item.ItemCode ORDER BY ExpiryDate) = 1, IFNULL((SELECT SUM(ReceivedQuantity * withdrawal.Conversion) ");
            sb.append("FROM withdrawalsummary ");
            sb.append("JOIN withdrawal ");
            sb.append("ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
            sb.append("WHERE withdrawal.ItemCode = item.ItemCode ");
            sb.append("AND withdrawalsummary.Status = 'A' ");
            if (siteCodeField.getEntity() != null) {
                // As in Summary, the withdrawal subquery is tied to the outer row's site only when
                // a site is chosen.
                sb.append("AND withdrawalsummary.SiteCode = receivingsummary.SiteCode ");
            }
            sb.append("AND withdrawal.ReceivingID IS NULL),0), 0) 'Quantity' ");
            sb.append("         ,UnitOfMeasureDesc 'Unit' ");
            // In this mode the Cost column shows the item's SellingPrice; Summary shows Cost.
            sb.append("         ,SellingPrice 'Cost' ");
            sb.append("         ,item.Minimum 'Minimum' ");
            sb.append("     FROM item ");
            sb.append("     JOIN itemgroup ");
            sb.append("       ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
            sb.append("     JOIN unitofmeasure ");
            sb.append("       ON unitofmeasure.UnitOfMeasureCode = item.UseUnit ");
            // Inner joins here drop any item with no receiving row, and the Status test below
            // drops those with no approved one.
            sb.append("     JOIN receiving ");
            sb.append("       ON receiving.ItemCode = item.ItemCode ");
            sb.append("     JOIN receivingsummary ");
            sb.append("       ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
            sb.append("     JOIN brand ");
            sb.append("       ON brand.BrandCode = item.BrandCode ");
            sb.append("    WHERE Inventory = 2 ");
            if (siteCodeField.getEntity() != null) {
                sb.append("  AND receivingsummary.SiteCode = '").append(escapeSql(((Site) siteCodeField.getEntity()).getSiteCode())).append("' ");
            }
            if (!searchField.getText().isEmpty()) {
                sb.append("  AND (item.ItemCode LIKE '%").append(escapeSql(searchField.getText())).append("%' ").append("OR ItemGroupDesc LIKE '%").append(escapeSql(searchField.getText())).append("%' ").append("OR BrandName LIKE '%").append(escapeSql(searchField.getText())).append("%' ").append("OR ItemDesc LIKE '%").append(escapeSql(searchField.getText())).append("%' ").append("OR ItemSpecs LIKE '%").append(escapeSql(searchField.getText())).append("%')");
            }
            sb.append("      AND receivingsummary.Status = 'A' ");
            // One row per item and expiry date; receipts sharing an expiry are summed into one
            // row.
            sb.append("GROUP BY item.ItemCode, ExpiryDate ");
            // Sorts by Group, then Description, since column 3 in this layout is Description.
            sb.append("ORDER BY 2, 3 ");
            resultTable.loadResultSet(this.getResultSet(sb.toString()));
            // Expiry at 5, Quantity at 6 and Cost at 8 get their renderers, matching this mode's
            // SELECT order.
            resultTable.getColumnModel().getColumn(5).setCellRenderer(dateRenderer);
            resultTable.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
            resultTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
            // Quantity is column 6 in this layout.
            totalColIndex = 6;
        }
        // Cleared after each reload, so the inherited sorter from an earlier load is not kept for
        // the new columns.
        baseSorter = null;
    }

    @Override
    protected void formLoad() {
        super.formLoad();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JButton copyButton;
    private javax.swing.JRadioButton detailField;
    private com.toedter.calendar.JDateChooser endDateField;
    /**
     * Created in initComponents and shared with the base class and each StockCardDialog opened
     * from this form.
     */
    private javax.persistence.EntityManager entityManager;
    private javax.swing.JButton filterButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton printBelowMinimumButton;
    private javax.swing.JButton printButton;
    private control.ResultSetTable resultTable;
    private javax.swing.JTextField searchField;
    /**
     * Holds the chosen Site entity, or null when no site is chosen, which widens both queries to
     * every site.
     */
    private lookup.BaseLookup siteCodeField;
    private com.toedter.calendar.JDateChooser startDateField;
    private javax.swing.JRadioButton summaryField;
    private javax.swing.JFormattedTextField totalField;
    private javax.swing.JButton viewStockCardButton;
    // End of variables declaration//GEN-END:variables
}
