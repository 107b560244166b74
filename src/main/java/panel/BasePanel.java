package panel;

import common.Database;

import converter.FloatConverter;
import converter.StatusConverter;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that shows one entity inside a form. Enabling the panel enables the inputs it
 * registered as always editable, so a form can hand the whole panel to its own list.
 */
public abstract class BasePanel extends JPanel {
    protected FloatConverter floatConverter = new FloatConverter();
    protected StatusConverter statusConverter = new StatusConverter();
    private EntityManager baseEntityManager;
    /**
     * These inputs follow the panel's enabled state.
     */
    private final List<JComponent> baseEditableAlways = new ArrayList<>();

    public abstract Object getEntity();

    public abstract void setEntity(Object entity);

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    /**
     * A lookup inside the panel and getResultSet read through this, so set it before either is
     * used.
     */
    public void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    public void addBaseEditableAlways(JComponent component) {
        baseEditableAlways.add(component);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // JPanel does not pass enabling on to its children. The registered inputs get it here.
        super.setEnabled(enabled);
        for (JComponent component : baseEditableAlways) {
            component.setEnabled(enabled);
        }
    }

    protected ResultSet getResultSet(String sql) {
        return Database.getResultSet(baseEntityManager, sql);
    }
}
