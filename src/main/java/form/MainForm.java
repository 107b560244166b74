/*
 * Startup and the main window. main runs on the Swing event thread and asks for a user code until
 * User finds a row by that key. It then stores the user in LoginInfo and only after that builds
 * MainForm, whose title reads that user. Each menu entry holds a constructor reference. A click
 * builds a new form, titles it, adds it to the desktop pane and selects it.
 */
package form;

import common.LoginInfo;

import entity.User;

import form.report.BookletView;
import form.report.Inventory;

import java.beans.PropertyVetoException;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The main window: a desktop with one menu entry a screen, each opening a new instance of that
 * form. main logs a user in first.
 */
public class MainForm extends JFrame {
    private final JDesktopPane desktop = new JDesktopPane();

    public MainForm() {
        // Reads the logged-in user, so LoginInfo must be set before this constructor runs.
        super("Inventory - " + LoginInfo.getUser().getUserName());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JMenu menu = new JMenu("Screens");
        menu.setMnemonic('S');
        addEntry(menu, "Items", ItemView::new);
        addEntry(menu, "Booklets", BookletView::new);
        addEntry(menu, "Inventory", Inventory::new);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);
        setContentPane(desktop);
        setSize(1100, 750);
        // A null reference centres the window on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * A Supplier rather than a form instance, so each click builds a fresh screen; clicking twice
     * opens two copies.
     */
    private void addEntry(JMenu menu, String title, Supplier<BaseForm> form) {
        JMenuItem item = new JMenuItem(title);
        item.setName(title);
        item.addActionListener(evt -> {
            BaseForm frame = form.get();
            // The menu text becomes the frame title, replacing any title the form set itself.
            frame.setTitle(title);
            desktop.add(frame);
            frame.setVisible(true);
            try {
                // The frame is selected after it is shown so it comes to the front with focus. A
                // veto leaves it open but unselected.
                frame.setSelected(true);
            } catch (PropertyVetoException ex) {
                // the frame stays unselected
            }
        });
        menu.add(item);
    }

    /**
     * Asks for a user code until one in table user is given, then opens the main window.
     * Cancelling the prompt ends the program.
     */
    public static void main(String[] args) {
        // The dialogs and the window are all created on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
            User user = null;
            while (user == null) {
                String userCode = JOptionPane.showInputDialog(null, "User code:", "Log in", JOptionPane.QUESTION_MESSAGE);
                // null means the prompt was cancelled or closed. Exiting here keeps the trim below
                // from running on null.
                if (userCode == null) {
                    System.exit(0);
                }
                // Looks the user up by primary key after trimming, so " ADMIN " finds ADMIN; the
                // error message below shows the untrimmed text.
                user = entityManager.find(User.class, userCode.trim());
                if (user == null) {
                    JOptionPane.showMessageDialog(null, "Unknown user code: " + userCode, "Log in", JOptionPane.ERROR_MESSAGE);
                }
            }
            // This entity manager serves only the login lookup, and the forms open their own.
            entityManager.close();
            LoginInfo.setUser(user);
            new MainForm().setVisible(true);
        });
    }
}
