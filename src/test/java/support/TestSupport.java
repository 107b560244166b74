package support;

import common.LoginInfo;

import entity.User;

import form.MainForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.persistence.EntityManagerFactory;
import javax.persistence.spi.PersistenceProvider;
import javax.persistence.spi.PersistenceProviderResolver;
import javax.persistence.spi.PersistenceProviderResolverHolder;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The test database (inventory_test, built from schema.sql) and helpers to drive Swing forms.
 * Every "PU" factory the program creates is pointed at the test database.
 */
public class TestSupport {
    public static final String URL = "jdbc:mariadb://localhost:3306/inventory_test";
    /**
     * Set once the provider resolver is installed. The resolver lasts for the JVM, so later resets
     * skip installing it.
     */
    private static boolean redirected;

    public interface Action {
        void run() throws Exception;
    }

    /**
     * Drops the test database's tables and builds them again from schema.sql, with its seed rows.
     */
    public static void resetDatabase() throws Exception {
        if (!redirected) {
            // Installed before any factory is made, so the program's own "PU" factories reach the
            // test database.
            PersistenceProviderResolverHolder.setPersistenceProviderResolver(new PersistenceProviderResolver() {
                private final PersistenceProvider provider = new org.eclipse.persistence.jpa.PersistenceProvider() {
                    @Override
                    public EntityManagerFactory createEntityManagerFactory(String name, Map properties) {
                        // Copies the caller's properties, or starts empty on null, and replaces
                        // only the URL.
                        Map<Object, Object> map = properties == null ? new HashMap<>() : new HashMap<>(properties);
                        map.put("javax.persistence.jdbc.url", URL);
                        return super.createEntityManagerFactory(name, map);
                    }
                };

                @Override
                public List<PersistenceProvider> getPersistenceProviders() {
                    // The only provider offered, so no other provider on the classpath can serve
                    // the unit.
                    return Collections.singletonList(provider);
                }

                @Override
                public void clearCachedProviders() {
                }
            });
            redirected = true;
        }
        // Connects without a database because inventory_test may not exist yet. allowMultiQueries
        // lets schema.sql run as one statement.
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://localhost:3306/?allowMultiQueries=true", "root", "");
                Statement statement = connection.createStatement()) {
            statement.execute("CREATE DATABASE IF NOT EXISTS inventory_test");
            statement.execute("USE inventory_test");
            List<String> tables = new ArrayList<>();
            try (ResultSet rs = statement.executeQuery("SHOW TABLES")) {
                while (rs.next()) {
                    // Each name is quoted so that it is valid in DROP whatever it is.
                    tables.add("`" + rs.getString(1) + "`");
                }
            }
            // Foreign-key checks are off so the tables drop in one statement in any order. They
            // are turned back on before the schema loads.
            statement.execute("SET FOREIGN_KEY_CHECKS = 0");
            // An empty database has nothing to drop, and DROP TABLE with no names is an error.
            if (!tables.isEmpty()) {
                statement.execute("DROP TABLE " + String.join(", ", tables));
            }
            statement.execute("SET FOREIGN_KEY_CHECKS = 1");
            // Reads schema.sql from the test classpath as UTF-8. Its seed rows include the ADMIN
            // user.
            statement.execute(new String(TestSupport.class.getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Runs the statements in order on one connection. The first failure stops the rest.
     */
    public static void sql(String... statements) throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL, "root", ""); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    /**
     * The rows of a query, each an array of its column values.
     */
    public static List<Object[]> rows(String sql) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(URL, "root", "");
                Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                Object[] row = new Object[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // Values are kept as the driver returns them, so COUNT(*) comes back as a Long
                    // and compares to 1L.
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * An active GENERIC item of the group, bought by the BOX and used by the PC.
     */
    public static String item(String code, String group, double conversion, Integer minimum) {
        // Values are pasted in as they are: a conversion of 12 prints as 12.0, and a null minimum
        // becomes the SQL NULL. Every item gets selling price 10 and cost 5.
        return "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, BrandCode, Status, CreatedID, CreatedDate, UseUnit, ItemGroupCode, BuyUnit, Conversion, SellingPrice, Cost, Minimum) VALUES ('"
                + code + "', 'ITEM " + code + "', 'CAT-" + code + "', 'GENERIC', 'A', 'ADMIN', NOW(), 'PC', '" + group + "', 'BOX', " + conversion + ", 10, 5, " + minimum + ")";
    }

    /**
     * A line of an approved receiving at the site; expiry is an SQL value.
     */
    public static void receiving(String no, String site, String date, String item, double received, double issued, String expiry) throws SQLException {
        // INSERT IGNORE keeps the first summary of a number, so several lines can share one
        // receiving. Amount is 2 × received, so 5 gives 10.0.
        sql("INSERT IGNORE INTO receivingsummary (ReceivingNo, ReceiptNo, SupplierCode, SiteCode, Status, DeliveryDate, ActualReceivedDate) VALUES ('"
                + no + "', 'RC-" + no + "', 'SUP', '" + site + "', 'A', '" + date + "', '" + date + "')",
                "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, Price, Amount, ExpiryDate) VALUES ('"
                + no + "', '" + item + "', " + received + ", " + issued + ", 2, " + (2 * received) + ", " + expiry + ")");
    }

    /**
     * A line of an approved withdrawal at the site; receivingID is an SQL value.
     */
    public static void withdrawal(String no, String site, String date, String item, double quantity, double conversion, String receivingID) throws SQLException {
        // Every withdrawal is document 1 of type OR. Released and received both take the quantity,
        // and amount is 3 × quantity.
        sql("INSERT IGNORE INTO withdrawalsummary (WithdrawalNo, DocumentNo, DocumentType, SiteCode, DeliveryDate, Status) VALUES ('"
                + no + "', 1, 'OR', '" + site + "', '" + date + "', 'A')",
                "INSERT INTO withdrawal (WithdrawalNo, ItemCode, ReleasedQuantity, ReceivedQuantity, Conversion, Price, Amount, PaidAmount, CreatedID, CreatedDate, ReceivingID) VALUES ('"
                + no + "', '" + item + "', " + quantity + ", " + quantity + ", " + conversion + ", 3, " + (3 * quantity) + ", 0, 'ADMIN', NOW(), " + receivingID + ")");
    }

    public static void onEdt(Action action) throws Exception {
        Exception[] failure = new Exception[1];
        // Blocks until the action has run. It must not be called on the event thread, where
        // invokeAndWait refuses.
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception ex) {
                // Exceptions are carried back and rethrown on the caller's thread. Errors such as
                // failed assertions reach the caller wrapped by invokeAndWait.
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * The value computed on the event thread, where Swing must be read (renderers above all: made
     * elsewhere they can deadlock with painting).
     */
    public static <T> T fromEdt(Callable<T> call) throws Exception {
        // A list holds the result because the lambda cannot assign a local.
        List<T> value = new ArrayList<>();
        onEdt(() -> value.add(call.call()));
        return value.get(0);
    }

    /**
     * Runs the action and hands each dialog shown meanwhile to the handler, on the event thread;
     * the handler must close it.
     */
    public static void withDialogs(Action action, Consumer<JDialog> handler) throws Exception {
        // An identity set hands each dialog to the handler once, even though it stays showing
        // until the handler closes it.
        Set<Window> handled = Collections.newSetFromMap(new IdentityHashMap<>());
        Thread watcher = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && handled.add(window)) {
                        // The handler runs later on the event thread. A modal dialog shown by the
                        // action keeps pumping events, so the handler runs while the action is
                        // still blocked in it.
                        SwingUtilities.invokeLater(() -> handler.accept((JDialog) window));
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        watcher.start();
        try {
            action.run();
        } finally {
            // The watcher stops once the action returns or fails. Dialogs shown after that are not
            // handled.
            watcher.interrupt();
        }
    }

    /**
     * Runs the action on the event thread, answers every option pane it shows with the option,
     * and returns their messages.
     */
    public static List<String> answering(int option, Action action) throws Exception {
        // Synchronized because it is filled on the event thread and read on the test thread.
        List<String> messages = Collections.synchronizedList(new ArrayList<>());
        // Because the action runs through onEdt, this returns only once every modal pane it showed
        // has been answered.
        withDialogs(() -> onEdt(action), dialog -> {
            JOptionPane pane = find(dialog, JOptionPane.class);
            messages.add(String.valueOf(pane.getMessage()));
            pane.setValue(option);
        });
        return messages;
    }

    /**
     * Logs ADMIN (the schema's seeded user) in, shows a main window and opens its menu entry;
     * returns the form the entry opened.
     */
    public static <T extends JInternalFrame> T openScreen(String entry, Class<T> type) throws Exception {
        // ADMIN is set as logged in directly, so no login prompt appears.
        User user = new User();
        user.setUserCode("ADMIN");
        user.setUserName("Administrator");
        LoginInfo.setUser(user);
        Object[] form = new Object[1];
        onEdt(() -> {
            // Makes a fresh main window on each call, and earlier ones stay open.
            MainForm main = new MainForm();
            main.setVisible(true);
            JMenu menu = main.getJMenuBar().getMenu(0);
            for (int i = 0; i < menu.getItemCount(); i++) {
                // Every entry with the text is clicked, and the frame selected afterwards is the
                // one returned.
                if (menu.getItem(i).getText().equals(entry)) {
                    menu.getItem(i).doClick();
                }
            }
            form[0] = ((JDesktopPane) main.getContentPane()).getSelectedFrame();
        });
        // Throws ClassCastException if the selected frame is of another type.
        return type.cast(form[0]);
    }

    /**
     * The first component of the class, or with the name when one is given, below the container.
     */
    public static <T> T find(Container container, Class<T> type) {
        return find(container, type, null);
    }

    /**
     * Searches depth-first in component order, so the first match wins over any deeper one.
     * Returns null when nothing matches.
     */
    public static <T> T find(Container container, Class<T> type, String name) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && (name == null || name.equals(component.getName()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
