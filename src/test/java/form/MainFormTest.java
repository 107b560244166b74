/*
 * Starts the program through MainForm.main with no user logged in and answers its login prompts
 * from a fixed list: an unknown code first, then ADMIN. Option panes that ask for input receive
 * the next answer, and other panes have their message recorded. Once the new main window shows,
 * every entry of its first menu is clicked in turn and the internal frame each one selects is
 * checked.
 */
package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.onEdt;
import static support.TestSupport.resetDatabase;
import static support.TestSupport.withDialogs;

import common.LoginInfo;

import form.report.BookletView;
import form.report.Inventory;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.junit.Test;

import support.TestSupport;

/**
 * The start: logging in through main and opening every screen of the main window.
 */
public class MainFormTest {

    @Test
    public void loginRefusesAnUnknownUserThenOpensEveryScreen() throws Exception {
        resetDatabase();
        // openScreen in other tests sets ADMIN as the user. Clearing it means the ADMIN asserted
        // below can only come from this login.
        LoginInfo.setUser(null);
        Iterator<String> answers = Arrays.asList("NOBODY", "ADMIN").iterator();
        List<String> messages = new ArrayList<>();
        // Frames already open, such as main windows left by other tests, are excluded when looking
        // for the one main creates.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        withDialogs(() -> {
            MainForm.main(new String[0]);
            // Polls up to 200 times at 50 ms, about ten seconds, for the new main window, while
            // the dialog watcher keeps answering prompts.
            for (int i = 0; i < 200 && mainForm(before) == null; i++) {
                Thread.sleep(50);
            }
        }, dialog -> {
            JOptionPane pane = TestSupport.find(dialog, JOptionPane.class);
            if (pane.getWantsInput()) {
                pane.setInputValue(answers.next());
            } else {
                messages.add(String.valueOf(pane.getMessage()));
            }
            // Every pane is closed with OK, both after an answer and after a message.
            pane.setValue(JOptionPane.OK_OPTION);
        });
        assertEquals(Arrays.asList("Unknown user code: NOBODY"), messages);
        assertEquals("ADMIN", LoginInfo.getUser().getUserCode());

        MainForm main = mainForm(before);
        List<Class<?>> opened = new ArrayList<>();
        onEdt(() -> {
            JMenu menu = main.getJMenuBar().getMenu(0);
            for (int i = 0; i < menu.getItemCount(); i++) {
                menu.getItem(i).doClick();
                JInternalFrame frame = ((JDesktopPane) main.getContentPane()).getSelectedFrame();
                assertTrue(frame.isShowing());
                opened.add(frame.getClass());
            }
        });
        // The first menu must hold exactly these three entries, in this order.
        assertEquals(Arrays.asList(ItemView.class, BookletView.class, Inventory.class), opened);
    }

    /**
     * Returns a showing MainForm that is not in the snapshot, or null while none has appeared yet.
     */
    private static MainForm mainForm(List<Frame> before) {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof MainForm && frame.isShowing() && !before.contains(frame)) {
                return (MainForm) frame;
            }
        }
        return null;
    }
}
