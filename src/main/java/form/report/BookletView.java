/*
 * Maintains booklets, each a document type plus a first and last document number, in a table bound
 * to a list loaded through JPA, and lists the selected booklet's detail rows in a second table.
 * The constructor builds the widgets and passes them, the list, the entity class and the entity
 * manager to the base class through its setters. A selection change reloads the lower table with a
 * native SQL query built from the booklet's range and type. canSave rejects a second booklet with
 * the same first number and type. customSave assigns a series number on add and persists one
 * detail row for each number in the range that lacks one. A single entity manager serves the list
 * query, the duplicate check and the persisted details.
 */
package form.report;

import control.ResultSetTable;

import converter.IntegerConverter;

import entity.Booklet;
import entity.Bookletdetail;

import form.BaseForm;

import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

public class BookletView extends BaseReport {

    /**
     * Created once in initComponents and shared by the booklet list, the duplicate check in
     * canSave and the detail rows persisted in customSave.
     */
    private EntityManager entityManager;
    private Query bookletQuery;
    /**
     * Observable wrapper over the query result, so rows added to or removed from it show in
     * bookletTable through the table binding; the same list is given to the base class.
     */
    private List<Booklet> bookletList;
    private BindingGroup bindingGroup;
    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JTextField filterField;
    private JComboBox filterComboBox;
    private JButton filterButton;
    /**
     * Filled from a raw result set on each selection change rather than through a binding.
     */
    private ResultSetTable detailTable;
    private JButton saveButton;
    private JComboBox documentTypeField;
    private JFormattedTextField firstNumField;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTable bookletTable;

    /**
     * initComponents must run first, because every setter below receives a component or list that
     * it creates.
     */
    public BookletView() {
        initComponents();
        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(bookletTable);
        setBaseList(bookletList);
        setBaseClass(Booklet.class);
        setBaseEntityManager(entityManager);
        setBaseDeleteButton(deleteButton);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        
        // These two fields start disabled in initComponents; registering them here keeps them
        // editable for existing rows, which is the only way firstNum and documentType change,
        // since the table columns are read-only.
        addBaseEditableAlways(firstNumField);
        addBaseEditableAlways(documentTypeField);
    }

    /**
     * Runs the base handling first so fetchEntityFromList returns the newly selected booklet.
     * While adding, the query is skipped, so the lower table keeps its previous rows.
     */
    @Override
    protected void rowSelectionChanged() {
        super.rowSelectionChanged();
        Booklet booklet = (Booklet) fetchEntityFromList();
        if (booklet != null && formState != BaseForm.FormState.ADD) {
            StringBuilder sb = new StringBuilder();
            sb.append("    SELECT bookletdetail.DocumentNo ");
            sb.append("          ,withdrawalsummary.WithdrawalNo ");                   
            sb.append("          ,customerName 'Customer' ");
            sb.append("          ,siteName 'Site' ");
            sb.append("          ,deliveryDate 'Date' ");
            sb.append("          ,withdrawalsummary.Status 'Status' ");
            sb.append("      FROM booklet ");
            sb.append("      JOIN bookletdetail ");
            sb.append("        ON bookletdetail.BookletNo = booklet.BookletNo ");
            // Left joins keep detail numbers that have no withdrawal yet; those rows show null
            // withdrawal, customer, site, date and status.
            sb.append(" LEFT JOIN withdrawalsummary ");
            sb.append("        ON withdrawalsummary.WithdrawalNo = bookletdetail.WithdrawalNo ");
            // A withdrawal matches only when its number and its document type both equal the
            // detail's number and the booklet's type.
            sb.append("       AND withdrawalsummary.DocumentType = booklet.DocumentType ");
            sb.append(" LEFT JOIN customer ");
            sb.append("        ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
            sb.append(" LEFT JOIN site ");
            sb.append("        ON site.SiteCode = withdrawalsummary.SiteCode ");
            // BETWEEN is inclusive, so first 101 and last 150 with type OR give "DocumentNo
            // BETWEEN 101 AND 150 AND booklet.DocumentType = 'OR'", covering all 50 numbers. The
            // filter uses the range and type, not the booklet number, so details of any booklet of
            // that type whose numbers fall in the range are listed.
            sb.append("     WHERE bookletdetail.DocumentNo BETWEEN ").append(booklet.getFirstNum().toString()).append(" AND ").append(booklet.getLastNum().toString());
            sb.append("       AND booklet.DocumentType = '").append(booklet.getDocumentType()).append("' ");
            // Sorts on the first selected column, the document number.
            sb.append("  ORDER BY 1 ");
            detailTable.loadResultSet(getResultSet(sb.toString()));
            // In select order DocumentNo is column 0, so index 4 is Date and index 5 is Status;
            // reordering the select list must move these indexes too.
            detailTable.getColumnModel().getColumn(4).setCellRenderer(dateRenderer);
            detailTable.getColumnModel().getColumn(5).setCellRenderer(transactStatusRenderer);
        }
    }    

    /**
     * Only the first number and the type form the key here, so booklets whose ranges overlap but
     * start on different numbers pass. Returns false after showing a message when a match is
     * found.
     */
    @Override
    protected boolean canSave() {
        Booklet booklet = (Booklet) fetchEntityFromList();
        Query query = entityManager.createQuery("SELECT b FROM Booklet b WHERE b.firstNum = :firstNum AND b.documentType = :documentType");
        query.setParameter("firstNum", booklet.getFirstNum());
        query.setParameter("documentType", booklet.getDocumentType());
        // The query runs against the same entity manager, so the booklet being edited may itself
        // match; only another booklet counts as a duplicate.
        if (query.getResultList().stream().anyMatch(found -> found != booklet)){
            JOptionPane.showMessageDialog(this, "Booklet " + booklet.getFirstNum() + " for " + booklet.getDocumentType() + " already exists.");
            return false;
        }
        return true;
    }

    /**
     * Works on the booklet selected in the list; writes go through the shared entity manager.
     */
    @Override
    protected void customSave() {
        Booklet booklet = (Booklet) fetchEntityFromList();
        // The series number is assigned before the detail query, since that query and each new
        // detail are keyed on it.
        if (formState == BaseForm.FormState.ADD){
            booklet.setBookletNo(generateSeries("BK-"));
        }
        // one detail row per document number in the booklet's range; a number that already has
        // its row keeps it, so saving an edit does not add it again
        Query query = entityManager.createQuery("SELECT d.documentNo FROM Bookletdetail d WHERE d.bookletNo.bookletNo = :bookletNo");
        query.setParameter("bookletNo", booklet.getBookletNo());
        List existing = query.getResultList();
        // A lastNum below firstNum runs the loop zero times. Example: a saved booklet 1–50 edited
        // to 1–60 finds 1..50 in existing and persists only 51..60. Rows are only ever added here,
        // never removed.
        for (int count = booklet.getFirstNum(); count <= booklet.getLastNum(); count++) {
            if (existing.contains(count)) {
                continue;
            }
            Bookletdetail detail = new Bookletdetail();
            detail.setBookletNo(booklet);
            detail.setDocumentNo(count);
            entityManager.persist(detail);
        }
    }

    /**
     * After the base class changes state, a return to NORMAL calls refreshRow for the selected
     * row.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        if (formState == BaseForm.FormState.NORMAL) {
            refreshRow();
        }
    }

    /**
     * Builds the widgets, the bindings and the layout. The JPA objects are created first because
     * the table binding needs bookletList.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // In a GUI designer nothing is queried: the entity manager and query stay null and the
        // list is empty. At run time the entity manager comes from the persistence unit named
        // "PU".
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        bookletQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT b FROM Booklet b");
        bookletList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(bookletQuery.getResultList());
        saveButton = new JButton();
        jScrollPane1 = new JScrollPane();
        bookletTable = new JTable();
        filterField = new JTextField();
        filterComboBox = new JComboBox<>();
        deleteButton = new JButton();
        filterButton = new JButton();
        cancelButton = new JButton();
        jScrollPane2 = new JScrollPane();
        detailTable = new ResultSetTable();
        addButton = new JButton();
        firstNumField = new JFormattedTextField();
        documentTypeField = new JComboBox<>();

        setResizable(true);

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        bookletTable.setAutoCreateRowSorter(true);
        bookletTable.setName("bookletTable"); // NOI18N

        // READ_WRITE binding of the observable list to the table, with one column per bean
        // property; every column is set not editable, so cells cannot be changed in place.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, bookletList, bookletTable, "bookletTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${bookletNo}"));
        columnBinding.setColumnName("Booklet #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${documentType}"));
        columnBinding.setColumnName("Type");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${firstNum}"));
        columnBinding.setColumnName("First");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${lastNum}"));
        columnBinding.setColumnName("Last");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(bookletTable);

        filterField.setName("filterField"); // NOI18N

        filterComboBox.setName("filterComboBox"); // NOI18N

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Placeholder of four empty rows and no columns, shown until the first selection loads a
        // result set.
        detailTable.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        detailTable.setName("detailTable"); // NOI18N
        jScrollPane2.setViewportView(detailTable);

        addButton.setMnemonic('a');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        // The "#0" pattern shows whole numbers without grouping, so 1500 appears as "1500" rather
        // than "1,500".
        firstNumField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        firstNumField.setEnabled(false);
        firstNumField.setName("firstNumField"); // NOI18N

        // Follows the table's selected element. With no selection the source reads as null, which
        // the two settings below pass to the field as null. IntegerConverter converts between the
        // field's value and the Integer firstNum.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, bookletTable, ELProperty.create("${selectedElement.firstNum}"), firstNumField, BeanProperty.create("value"), "firstNumFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new IntegerConverter());
        bindingGroup.addBinding(binding);

        // The document type can take only these four values, and the stored value is what the
        // detail query compares against.
        documentTypeField.setModel(new DefaultComboBoxModel<>(new String[] { "OR", "SI", "CSI", "MEMO" }));
        documentTypeField.setEnabled(false);
        documentTypeField.setName("documentTypeField"); // NOI18N

        // Same pattern as the first-number binding, but the combo's selectedItem is bound
        // directly, with no converter.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, bookletTable, ELProperty.create("${selectedElement.documentType}"), documentTypeField, BeanProperty.create("selectedItem"), "documentTypeFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Filters across the top, then the booklet table at a fixed 157 pixels, then the detail
        // table taking the spare height, then a bottom row with the two edit fields and the four
        // buttons.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterField)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterButton)
                        .addGap(6, 6, 6))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 654, Short.MAX_VALUE)
                            .addComponent(jScrollPane2))
                        .addContainerGap())))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(documentTypeField, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(firstNumField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton)
                    .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(deleteButton)
                    .addComponent(cancelButton)
                    .addComponent(addButton)
                    .addComponent(firstNumField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(documentTypeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Activates the two field bindings added to the group; the table binding was already bound
        // when it was created.
        bindingGroup.bind();

        pack();
    }

}
