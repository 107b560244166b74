package common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.persistence.EntityManager;

/**
 * Runs plain SQL for the forms, panels and lookup dialogs. EclipseLink hands out its connection
 * only inside a transaction, so one JDBC connection is made from the persistence unit's settings
 * and kept for the session.
 */
public class Database {
    /**
     * One connection is shared by every caller for the whole session. It is replaced only when it
     * is missing or no longer valid.
     */
    private static Connection connection;

    /**
     * The statement closes itself once the result set is closed, as ResultSetTable does after
     * reading it.
     */
    public static ResultSet getResultSet(EntityManager entityManager, String sql) {
        try {
            // isValid waits up to 5 seconds. A dropped connection is reopened here, so the query
            // still runs instead of failing.
            if (connection == null || !connection.isValid(5)) {
                Map<String, Object> properties = entityManager.getEntityManagerFactory().getProperties();
                connection = DriverManager.getConnection((String) properties.get("javax.persistence.jdbc.url"),
                        (String) properties.get("javax.persistence.jdbc.user"), (String) properties.get("javax.persistence.jdbc.password"));
            }
            Statement statement = connection.createStatement();
            statement.closeOnCompletion();
            return statement.executeQuery(sql);
        } catch (SQLException ex) {
            // Callers get an unchecked exception that carries the SQL error's message and cause.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }
}
