/*
 * A lookup field. A read-only text box shows the chosen entity's toString, a "..." button picks
 * one and an "X" button clears it. The "..." button finds the entity manager of the nearest
 * enclosing BasePanel, or failing that the enclosing BaseForm, and builds an SQL list from the
 * LookupType's table and columns. It shows that list in a modal LookupDialog and takes the entity
 * the dialog finds. setLookupType must be called before the button is used, since lookup reads its
 * columns.
 */
package lookup;

import entity.Brand;
import entity.Itemgroup;
import entity.Site;
import entity.Unitofmeasure;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import panel.BasePanel;

/**
 * A field that shows an entity chosen from a lookup list of its type; the bound property is
 * `entity`. The list is read through the entity manager of the panel or form the field sits in,
 * so the chosen entity can be saved by that form. The clear button empties the field.
 */
public class BaseLookup extends JPanel {

    /**
     * Each constant names a table, its code and name columns, and the entity class whose primary
     * key the code column holds; the dialog finds the chosen entity by that code. The constant
     * name also becomes the dialog title, for example "Brand List".
     */
    public enum LookupType {
        Site("site", "SiteCode", "SiteName", Site.class),
        Itemgroup("itemgroup", "ItemGroupCode", "ItemGroupDesc", Itemgroup.class),
        Unitofmeasure("unitofmeasure", "UnitOfMeasureCode", "UnitOfMeasureDesc", Unitofmeasure.class),
        Brand("brand", "BrandCode", "BrandName", Brand.class);

        private final String table;
        private final String codeColumn;
        private final String nameColumn;
        private final Class entityClass;

        LookupType(String table, String codeColumn, String nameColumn, Class entityClass) {
            this.table = table;
            this.codeColumn = codeColumn;
            this.nameColumn = nameColumn;
            this.entityClass = entityClass;
        }
    }

    private final JTextField textField = new JTextField();
    private final JButton lookupButton = new JButton("...");
    private final JButton clearButton = new JButton("X");
    private LookupType lookupType;
    /**
     * Empty by default, so nothing is added between WHERE 1 = 1 and ORDER BY.
     */
    private String filter = "";
    private Object entity;

    public BaseLookup() {
        super(new BorderLayout());
        // Read-only, so the value changes only through the dialog or the clear button.
        textField.setEditable(false);
        lookupButton.setName("lookupButton");
        clearButton.setName("clearButton");
        lookupButton.setMargin(new Insets(0, 2, 0, 2));
        clearButton.setMargin(new Insets(0, 2, 0, 2));
        JPanel buttons = new JPanel(new BorderLayout());
        buttons.add(lookupButton, BorderLayout.WEST);
        buttons.add(clearButton, BorderLayout.EAST);
        add(textField, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
        lookupButton.addActionListener(evt -> lookup());
        clearButton.addActionListener(evt -> setEntity(null));
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    /**
     * An SQL fragment starting with AND that narrows the list.
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        Object oldEntity = this.entity;
        // The new value is stored before the event fires, so a listener that calls getEntity sees
        // it. No event fires when the old and new values are equal and non-null.
        this.entity = entity;
        textField.setText(entity == null ? "" : entity.toString());
        firePropertyChange("entity", oldEntity, entity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A panel does not pass setEnabled on to its children, so the two buttons are switched
        // here as well.
        super.setEnabled(enabled);
        lookupButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);
    }

    private void lookup() {
        // Uses the nearest enclosing BasePanel first, then the enclosing BaseForm. The field must
        // sit inside one of them, or the cast of null fails when getBaseEntityManager is called.
        BasePanel panel = (BasePanel) SwingUtilities.getAncestorOfClass(BasePanel.class, this);
        EntityManager entityManager = panel != null ? panel.getBaseEntityManager()
                : ((BaseForm) SwingUtilities.getAncestorOfClass(BaseForm.class, this)).getBaseEntityManager();
        LookupDialog dialog = new LookupDialog(JOptionPane.getFrameForComponent(this), entityManager);
        dialog.setTitle(lookupType.name() + " List");
        // For Brand with no filter this gives "SELECT BrandCode 'Code', BrandName 'Name' FROM
        // brand WHERE 1 = 1  ORDER BY 2". The list is sorted by name, the code lands in column 0,
        // and WHERE 1 = 1 lets the filter begin with AND.
        dialog.query.append("SELECT ").append(lookupType.codeColumn).append(" 'Code', ").append(lookupType.nameColumn).append(" 'Name' FROM ")
                .append(lookupType.table).append(" WHERE 1 = 1 ").append(filter).append(" ORDER BY 2");
        dialog.entityClass = lookupType.entityClass;
        dialog.loadData();
        // The dialog is modal, so this call blocks until a row is chosen or the dialog is closed.
        dialog.setVisible(true);
        // Closing without a choice keeps the current entity; only the clear button sets it to
        // null.
        if (dialog.getEntity() != null) {
            setEntity(dialog.getEntity());
        }
    }
}
