/*
 * Item maintenance screen. The constructor hands the table, filter controls, buttons, item list,
 * entity class and entity manager to BaseForm through its setters, and BaseForm then drives
 * filtering, add, delete, save and cancel. The entity manager comes from persistence unit "PU".
 * The table, the ItemPanel and the list share that entity manager, so they work in one persistence
 * context. The three overrides hook into BaseForm: a row selection loads the item into the panel,
 * a return to NORMAL re-reads the row, and an ADD save first gives the new item its code.
 */
package form;

import entity.Item;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.ItemPanel;

/**
 * The Items screen: lists the items and shows the selected one in an ItemPanel. A new item gets
 * its code from generateSeries when it is first saved.
 */
public class ItemView extends BaseForm {
    /**
     * Each ItemView builds its own factory and entity manager, so two open item screens keep
     * separate persistence contexts.
     */
    private final EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    /**
     * Field initialisers run in declaration order, so the entity manager exists before this query.
     * The rows are read once, when the form is built, and the observable wrapper lets the table
     * binding follow later additions and removals.
     */
    private final List<Item> itemList = ObservableCollections.observableList(entityManager.createNamedQuery("Item.findAll", Item.class).getResultList());
    private final JTable itemTable = new JTable();
    /**
     * The panel gets the same entity manager, so an item it edits is the same managed object the
     * list holds.
     */
    private final ItemPanel itemPanel = new ItemPanel(entityManager);
    private final JComboBox filterComboBox = new JComboBox<>();
    private final JTextField filterField = new JTextField();
    private final JButton filterButton = new JButton("Filter");
    private final JButton addButton = new JButton("Add");
    private final JButton deleteButton = new JButton("Delete");
    private final JButton saveButton = new JButton("Save");
    private final JButton cancelButton = new JButton("Cancel");

    public ItemView() {
        // Binding and layout come first; the setters below then register the already-bound
        // components with BaseForm.
        initComponents();
        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(itemTable);
        setBaseList(itemList);
        setBaseClass(Item.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseDeleteButton(deleteButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        // Enabling the panel enables the inputs it registered.
        addBaseEditableAlways(itemPanel);
        // The panel starts disabled because no row is selected yet.
        itemPanel.setEnabled(false);
    }

    @Override
    protected void rowSelectionChanged() {
        // BaseForm handles the selection first; only then is the entity for the new row read and
        // pushed into the panel.
        super.rowSelectionChanged();
        itemPanel.setEntity(fetchEntityFromList());
    }

    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        // As in BookletView, returning to NORMAL reads the row again, so the panel shows the
        // stored item and a later save sees its current prices.
        if (formState == FormState.NORMAL) {
            refreshRow();
        }
    }

    @Override
    protected void customSave() {
        // Only a brand-new record gets a code; saving an edited item keeps the code it already
        // has.
        if (formState == FormState.ADD) {
            ((Item) fetchEntityFromList()).setItemCode(generateSeries("IT-"));
        }
    }

    private void initComponents() {
        // Clicking a header sorts the rows, so the order on screen can differ from the order of
        // itemList.
        itemTable.setAutoCreateRowSorter(true);
        itemTable.setName("itemTable");
        itemPanel.setName("itemPanel");
        filterField.setName("filterField");
        addButton.setName("addButton");
        deleteButton.setName("deleteButton");
        saveButton.setName("saveButton");
        cancelButton.setName("cancelButton");

        // With READ, changes in the list and the entities show in the table, but nothing typed in
        // the table is written back; each column is also made non-editable below.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, itemList, itemTable);
        // Each pair is an EL path on Item and its column header. For example, itemSpecs is shown
        // under "Catalogue #".
        String[][] columns = {{"${itemCode}", "Code"}, {"${itemDesc}", "Description"}, {"${itemSpecs}", "Catalogue #"},
            {"${brandCode}", "Brand"}, {"${itemGroupCode}", "Group"}};
        for (String[] column : columns) {
            tableBinding.addColumnBinding(ELProperty.create(column[0])).setColumnName(column[1]).setEditable(false);
        }
        // Binding runs only after all five columns are defined.
        tableBinding.bind();
        JScrollPane scrollPane = new JScrollPane(itemTable);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Horizontally, the filter row sits on top with the combo fixed at 200 pixels, the table
        // and the panel span the width, and the buttons are right-aligned.
        layout.setHorizontalGroup(layout.createParallelGroup()
            .addGroup(layout.createSequentialGroup()
                .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addComponent(filterField)
                .addComponent(filterButton))
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
            .addComponent(itemPanel)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(addButton)
                .addComponent(deleteButton)
                .addComponent(saveButton)
                .addComponent(cancelButton)));
        // Vertically, only the table's scroll pane can grow (preferred 200, no upper limit); the
        // filter row, the panel and the button row keep their preferred heights.
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(filterButton))
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(itemPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(addButton)
                .addComponent(deleteButton)
                .addComponent(saveButton)
                .addComponent(cancelButton)));
        // Sizes the frame to the preferred sizes, so the table starts about 760 by 200.
        pack();
    }
}
