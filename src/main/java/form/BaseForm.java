package form;

import com.toedter.calendar.JDateChooser;

import common.Database;

import entity.BaseEntity;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;
import renderer.TransactStatusRenderer;

/**
 * A screen of the main window's desktop. A form hands in its table, entity list and class,
 * entity manager, filter and action controls, each optional; this class runs the list's add,
 * save, cancel, delete and filter. The form is NORMAL, or in ADD or EDIT while a row has unsaved
 * changes: a change to the selected entity while NORMAL puts it in EDIT.
 */
public class BaseForm extends JInternalFrame {

    /**
     * NORMAL means nothing is pending. ADD means the selected row is a new entity not yet
     * persisted. EDIT means a stored entity has unsaved changes.
     */
    public enum FormState {
        NORMAL, ADD, EDIT
    }

    protected FormState formState = FormState.NORMAL;
    protected TableRowSorter<TableModel> baseSorter;
    protected String dateFormat = DateRenderer.DATE_FORMAT;
    protected DateRenderer dateRenderer = new DateRenderer();
    protected QuantityRenderer quantityRenderer = new QuantityRenderer();
    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected TransactStatusRenderer transactStatusRenderer = new TransactStatusRenderer();

    private JTable baseTable;
    private List baseList;
    private Class baseClass;
    private EntityManager baseEntityManager;
    private JComboBox baseFilterCombo;
    private JTextField baseFilterField;
    private JButton baseAddButton;
    private JButton baseDeleteButton;
    private JButton baseSaveButton;
    private JButton baseCancelButton;
    private final List<JComponent> baseEditableAlways = new ArrayList<>();
    private BaseEntity selectedEntity;
    /**
     * Only the first change leaves NORMAL. In ADD the state stays ADD, so a new entity is
     * persisted rather than merged.
     */
    private final PropertyChangeListener editListener = evt -> {
        if (formState == FormState.NORMAL) {
            setFormState(FormState.EDIT);
        }
    };

    public BaseForm() {
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameOpened(InternalFrameEvent e) {
                formLoad();
            }

            // Each form makes its own factory and entity manager; both are released with the form.
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                // A form that never set an entity manager has nothing to close. The manager is
                // closed before its factory.
                if (baseEntityManager != null) {
                    EntityManagerFactory factory = baseEntityManager.getEntityManagerFactory();
                    baseEntityManager.close();
                    factory.close();
                }
            }
        });
    }

    public void setBaseTable(JTable baseTable) {
        this.baseTable = baseTable;
        baseTable.getSelectionModel().addListSelectionListener(evt -> {
            // Only the final selection counts, so a mouse drag does not rebind the selected entity
            // at each step.
            if (!evt.getValueIsAdjusting()) {
                rowSelectionChanged();
            }
        });
    }

    public void setBaseList(List baseList) {
        this.baseList = baseList;
    }

    public void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    public void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    public void setBaseFilterCombo(JComboBox baseFilterCombo) {
        this.baseFilterCombo = baseFilterCombo;
    }

    public void setBaseFilterField(JTextField baseFilterField) {
        this.baseFilterField = baseFilterField;
    }

    public void setBaseFilterButton(JButton baseFilterButton) {
        baseFilterButton.addActionListener(this::performFilter);
    }

    public void setBaseAddButton(JButton baseAddButton) {
        this.baseAddButton = baseAddButton;
        baseAddButton.addActionListener(evt -> addRecord());
    }

    public void setBaseDeleteButton(JButton baseDeleteButton) {
        this.baseDeleteButton = baseDeleteButton;
        baseDeleteButton.addActionListener(evt -> deleteRecord());
    }

    public void setBaseSaveButton(JButton baseSaveButton) {
        this.baseSaveButton = baseSaveButton;
        baseSaveButton.addActionListener(evt -> saveRecord());
    }

    public void setBaseCancelButton(JButton baseCancelButton) {
        this.baseCancelButton = baseCancelButton;
        baseCancelButton.addActionListener(evt -> cancelRecord());
    }

    /**
     * The input is enabled whenever a row is selected, whatever the form state.
     */
    public void addBaseEditableAlways(JComponent component) {
        baseEditableAlways.add(component);
    }

    /**
     * Runs when the form is first shown, once every base control has been handed in: the filter
     * combo gets the table's column names and the form starts NORMAL.
     */
    protected void formLoad() {
        if (baseFilterCombo != null && baseTable != null) {
            // Item i is the name of column i, so the combo's selected index serves as the filter
            // column.
            for (int i = 0; i < baseTable.getColumnCount(); i++) {
                baseFilterCombo.addItem(baseTable.getColumnName(i));
            }
        }
        setFormState(FormState.NORMAL);
    }

    protected void setFormState(FormState formState) {
        this.formState = formState;
        if (baseTable != null) {
            // The table is locked outside NORMAL, so no other row can be chosen while one has
            // unsaved changes.
            baseTable.setEnabled(formState == FormState.NORMAL);
        }
        updateButtons();
    }

    private void updateButtons() {
        boolean normal = formState == FormState.NORMAL;
        if (baseAddButton != null) {
            baseAddButton.setEnabled(normal);
        }
        if (baseDeleteButton != null) {
            baseDeleteButton.setEnabled(normal && fetchEntityFromList() != null);
        }
        if (baseSaveButton != null) {
            baseSaveButton.setEnabled(!normal);
        }
        if (baseCancelButton != null) {
            baseCancelButton.setEnabled(!normal);
        }
    }

    /**
     * Watches the newly selected entity for changes and enables the always editable inputs
     * while a row is selected.
     */
    protected void rowSelectionChanged() {
        Object entity = fetchEntityFromList();
        // The listener leaves the previous entity first. Otherwise edits to a row no longer
        // selected would still set the form to EDIT.
        if (selectedEntity != null) {
            selectedEntity.removePropertyChangeListener(editListener);
        }
        selectedEntity = entity instanceof BaseEntity ? (BaseEntity) entity : null;
        if (selectedEntity != null) {
            selectedEntity.addPropertyChangeListener(editListener);
        }
        for (JComponent component : baseEditableAlways) {
            component.setEnabled(baseTable.getSelectedRow() != -1);
        }
        updateButtons();
    }

    /**
     * The list entity of the selected row, or null.
     */
    protected Object fetchEntityFromList() {
        int index = selectedIndex();
        // The view row is converted to a model index because sorting and filtering reorder view
        // rows. The table's model rows must match baseList in order.
        return index == -1 ? null : baseList.get(index);
    }

    private int selectedIndex() {
        if (baseList == null || baseTable == null || baseTable.getSelectedRow() == -1) {
            return -1;
        }
        return baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
    }

    /**
     * Reads the selected entity again from the database and selects its row anew, so the table,
     * the bound fields and the form's own displays show the stored state.
     */
    protected void refreshRow() {
        int index = selectedIndex();
        if (index == -1) {
            return;
        }
        Object entity = baseList.get(index);
        // Only a managed entity can be refreshed, and refresh throws away its unsaved edits.
        if (baseEntityManager.contains(entity)) {
            baseEntityManager.refresh(entity);
        }
        baseList.set(index, entity);
        // Clearing and reselecting fires selection events, so rowSelectionChanged rebinds the
        // entity and the inputs.
        baseTable.clearSelection();
        int row = baseTable.convertRowIndexToView(index);
        baseTable.setRowSelectionInterval(row, row);
    }

    protected boolean canSave() {
        return true;
    }

    /**
     * Runs inside the save's transaction, before the entity is persisted or merged.
     */
    protected void customSave() {
    }

    protected void addRecord() {
        try {
            // The entity class needs an accessible no-argument constructor; a failure is rethrown
            // unchecked.
            Object entity = baseClass.getDeclaredConstructor().newInstance();
            if (baseSorter != null) {
                // The filter is dropped first, or the new row could be filtered out and have no
                // view row to select.
                baseSorter.setRowFilter(null);
            }
            // ADD is set before the row is selected, so the selection's button update and any
            // field changes see ADD and never switch to EDIT.
            setFormState(FormState.ADD);
            baseList.add(entity);
            int row = baseTable.convertRowIndexToView(baseList.size() - 1);
            baseTable.setRowSelectionInterval(row, row);
            baseTable.scrollRectToVisible(baseTable.getCellRect(row, 0, true));
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    protected void saveRecord() {
        BaseEntity entity = (BaseEntity) fetchEntityFromList();
        if (entity == null || !canSave()) {
            return;
        }
        String error = entity.getSaveError();
        // The save goes on only when getSaveError equals msgNoError, and it must not return null.
        if (!error.equals(entity.msgNoError())) {
            JOptionPane.showMessageDialog(this, error);
            return;
        }
        try {
            baseEntityManager.getTransaction().begin();
            // customSave runs inside the transaction, so what it sets, such as a generated number,
            // is committed or rolled back with the entity.
            customSave();
            if (formState == FormState.ADD) {
                baseEntityManager.persist(entity);
            } else {
                entity.update();
                baseEntityManager.merge(entity);
            }
            baseEntityManager.getTransaction().commit();
        } catch (RuntimeException ex) {
            // Rollback runs only while the transaction is active, because a failed commit may
            // already have ended it and rolling back then throws.
            if (baseEntityManager.getTransaction().isActive()) {
                baseEntityManager.getTransaction().rollback();
            }
            JOptionPane.showMessageDialog(this, ex.getMessage());
            // On failure the form stays in ADD or EDIT, so the user can correct the row and save
            // again or cancel.
            return;
        }
        setFormState(FormState.NORMAL);
    }

    protected void cancelRecord() {
        if (formState == FormState.ADD) {
            // In ADD the selected row is the unsaved new entity, so it is only dropped from the
            // list.
            baseList.remove(selectedIndex());
        } else {
            refreshRow();
        }
        setFormState(FormState.NORMAL);
    }

    protected void deleteRecord() {
        int index = selectedIndex();
        if (index == -1 || JOptionPane.showConfirmDialog(this, "Delete the selected record?", getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            baseEntityManager.getTransaction().begin();
            baseEntityManager.remove(baseList.get(index));
            baseEntityManager.getTransaction().commit();
        } catch (RuntimeException ex) {
            if (baseEntityManager.getTransaction().isActive()) {
                baseEntityManager.getTransaction().rollback();
            }
            JOptionPane.showMessageDialog(this, ex.getMessage());
            return;
        }
        // The row leaves the list only after the commit, so a failed delete keeps it shown.
        baseList.remove(index);
        setFormState(FormState.NORMAL);
    }

    /**
     * Narrows the table to the rows whose cell in the column chosen in the filter combo holds
     * the filter text, ignoring case; empty text shows every row.
     */
    protected void performFilter(ActionEvent evt) {
        if (baseSorter == null) {
            // The sorter is made at the first filter, and addRecord clears its filter later.
            baseSorter = new TableRowSorter<>(baseTable.getModel());
            baseTable.setRowSorter(baseSorter);
        }
        String text = baseFilterField.getText();
        int column = baseFilterCombo == null ? -1 : baseFilterCombo.getSelectedIndex();
        // Pattern.quote makes the text match literally and (?i) ignores case, so "a.b" matches
        // "A.B" but not "axb". Column -1, meaning no combo or no choice, searches every column.
        baseSorter.setRowFilter(text.isEmpty() ? null : column == -1
                ? RowFilter.regexFilter("(?i)" + Pattern.quote(text))
                : RowFilter.regexFilter("(?i)" + Pattern.quote(text), column));
    }

    protected ResultSet getResultSet(String sql) {
        return Database.getResultSet(baseEntityManager, sql);
    }

    /**
     * The next number for the prefix, such as BK-00001. It is kept in table series and read and
     * raised inside the save's transaction, so the row stays locked until the save ends.
     */
    protected String generateSeries(String prefix) {
        // This update needs an active transaction. The first use of a prefix inserts 1 and later
        // uses raise it, which relies on Prefix being a unique key.
        Query query = baseEntityManager.createNativeQuery("INSERT INTO series (Prefix, LastNumber) VALUES (?, 1) ON DUPLICATE KEY UPDATE LastNumber = LastNumber + 1");
        query.setParameter(1, prefix);
        query.executeUpdate();
        query = baseEntityManager.createNativeQuery("SELECT LastNumber FROM series WHERE Prefix = ?");
        query.setParameter(1, prefix);
        // Example: prefix BK- with number 42 gives BK-00042; past 99999 the number grows to six
        // digits.
        return prefix + String.format("%05d", ((Number) query.getSingleResult()).intValue());
    }

    /**
     * Puts the shown rows, with their headers, on the clipboard as tab-separated text.
     */
    protected void copyToClipboard() {
        StringBuilder sb = new StringBuilder();
        for (int column = 0; column < baseTable.getColumnCount(); column++) {
            sb.append(column == 0 ? "" : "\t").append(baseTable.getColumnName(column));
        }
        for (int row = 0; row < baseTable.getRowCount(); row++) {
            sb.append("\n");
            for (int column = 0; column < baseTable.getColumnCount(); column++) {
                // Reads view rows, so the copy keeps the shown sort and filter. Values are the raw
                // cell objects, not the renderers' text.
                Object value = baseTable.getValueAt(row, column);
                sb.append(column == 0 ? "" : "\t").append(value == null ? "" : value);
            }
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
    }

    protected void setFieldProperties(JDateChooser field) {
        field.setDateFormatString(dateFormat);
    }
}
