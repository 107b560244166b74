package lookup;

import common.Database;

import control.ResultSetTable;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.persistence.EntityManager;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * A modal list to choose a row from. A dialog builds its SQL in query and names the entity
 * class whose key is in column 0; loadData fills the table and calls format. Choosing a row
 * (double click or Enter) finds that entity, hands it to getEntity and closes the dialog.
 */
public class LookupDialog extends JDialog {
    /**
     * The query is appended to, so it must be built once, before loadData.
     */
    protected StringBuilder query = new StringBuilder();
    protected ResultSetTable table = new ResultSetTable();
    protected Class entityClass;
    /**
     * While true, a dialog that is opened again keeps the rows it has read once.
     */
    protected boolean bCache = true;
    private final EntityManager entityManager;
    private boolean loaded;
    private Object entity;

    public LookupDialog(Frame parent, EntityManager entityManager) {
        // Modal, so setVisible(true) blocks the caller until the dialog is hidden.
        super(parent, true);
        this.entityManager = entityManager;
        table.setAutoCreateRowSorter(true);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    choose();
                }
            }
        });
        // This replaces the table's default Enter binding, which moves to the next row, with
        // choosing the row.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "choose");
        table.getActionMap().put("choose", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                choose();
            }
        });
        getContentPane().add(new JScrollPane(table));
        setSize(800, 400);
        setLocationRelativeTo(parent);
    }

    public void loadData() {
        // Clears any earlier choice so a reopened dialog does not return it again.
        entity = null;
        // Cached rows skip both the query and format. format runs only after a fresh read.
        if (!bCache || !loaded) {
            table.loadResultSet(Database.getResultSet(entityManager, query.toString()));
            format();
            loaded = true;
        }
    }

    /**
     * Sets the renderers and widths of the loaded columns.
     */
    protected void format() {
    }

    private void choose() {
        // With no row selected or no entity class, nothing happens and the dialog stays open.
        if (table.getSelectedRow() != -1 && entityClass != null) {
            // JTable's getValueAt takes view indices, so this stays right when the rows are
            // sorted. Column 0 must hold the key in the type find expects.
            entity = entityManager.find(entityClass, table.getValueAt(table.getSelectedRow(), 0));
            // Hidden, not disposed, so the same dialog can be shown again with its rows.
            setVisible(false);
        }
    }

    /**
     * The entity of the chosen row, or null when the dialog was closed without a choice.
     */
    public Object getEntity() {
        return entity;
    }
}
