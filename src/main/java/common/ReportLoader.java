package common;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Prints a table model through a report shipped as the class path resource
 * {@code /report/<name>.jrxml}. The report is compiled on each call and filled from the model's
 * rows; the model's column names are the report's field names, so a field's class must accept
 * what the model holds in that column (numbers as java.lang.Number, dates as java.util.Date).
 */
public class ReportLoader {

    /**
     * Only static methods, so it is never instantiated.
     */
    private ReportLoader() {
    }

    /**
     * Fills the named report from the model and shows it in a JasperViewer window; closing the
     * viewer does not end the program.
     */
    public static void loadReport(String name, TableModel model) throws JRException {
        JasperViewer.viewReport(fillReport(name, model), false);
    }

    /**
     * Compiles {@code /report/<name>.jrxml} and fills it from the model, without showing it.
     */
    public static JasperPrint fillReport(String name, TableModel model) throws JRException {
        String resource = "/report/" + name + ".jrxml";
        JasperReport report;
        // The stream is closed once the report is compiled, and also when compiling throws.
        try (InputStream in = ReportLoader.class.getResourceAsStream(resource)) {
            // A missing resource gives a null stream. This turns it into a JRException that names
            // the path looked for.
            if (in == null) {
                throw new JRException("Report not found: " + resource);
            }
            report = JasperCompileManager.compileReport(in);
        } catch (IOException ex) {
            throw new JRException("Cannot read report " + resource, ex);
        }
        // No report parameters are passed, so every field value comes from the model's columns.
        return JasperFillManager.fillReport(report, new HashMap<>(), new JRTableModelDataSource(model));
    }
}
