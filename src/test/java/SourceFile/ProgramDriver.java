package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the exam program the way a user does: start, demo window, start page, menus, buttons and
 * file choosers, found by their message texts.
 */
final class ProgramDriver {

    private ProgramDriver() {
    }

    static String msg(String key) {
        return Messages.getDefaultMessage(key);
    }

    /** Polls on the event thread until the probe gives a value; null after a minute. */
    static <T> T await(Supplier<T> probe) throws Exception {
        for (int i = 0; i < 240; i++) {
            AtomicReference<T> found = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> found.set(probe.get()));
            if (found.get() != null) {
                return found.get();
            }
            Thread.sleep(250);
        }
        return null;
    }

    static Window window(Class<?> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && type.isInstance(w)) {
                return w;
            }
        }
        return null;
    }

    /** A showing dialog with the title. */
    static Window dialog(String title) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
                return w;
            }
        }
        return null;
    }

    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing()) {
                found.add(type.cast(k));
            }
            if (k instanceof Container) {
                found.addAll(all((Container) k, type));
            }
        }
        return found;
    }

    static AbstractButton button(Container c, Predicate<AbstractButton> which) {
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (which.test(b)) {
                return b;
            }
        }
        return null;
    }

    static AbstractButton button(Container c, String text) {
        return button(c, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
    }

    /** Clicks later, so that a modal dialog the click opens does not block the caller. */
    static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Starts the program and goes through the demo window. */
    static void startDemo(String... args) throws Exception {
        new Thread(() -> KlausMain.main(args), "start").start();
        Window demo = await(() -> window(DemoSelectionFrame.class));
        String startDemo = msg("demoselectionframe.bt.startdemo");
        SwingUtilities.invokeAndWait(() -> button(demo, startDemo).doClick());
    }

    /** Starts the program, goes through the demo window and leaves the start page showing. */
    static Window start(String... args) throws Exception {
        startDemo(args);
        return await(() -> window(SelectionDialog.class));
    }

    /** Starts the program on a new exam and returns its main window. */
    static Application startNewExam(String... args) throws Exception {
        Window start = start(args);
        String newExam = msg("klaustartup.tt.create.new");
        SwingUtilities.invokeLater(() -> button(start, newExam).doClick());
        return (Application) await(() -> window(Application.class));
    }

    /** Clicks the item of the window's menu whose text starts with the item text. */
    static void menu(JFrame frame, String menu, String item) throws Exception {
        AtomicReference<JMenuItem> found = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            JMenuBar bar = frame.getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu m = bar.getMenu(i);
                for (int j = 0; m != null && menu.equals(m.getText()) && j < m.getItemCount(); j++) {
                    JMenuItem it = m.getItem(j);
                    if (it != null && it.getText() != null && it.getText().startsWith(item)) {
                        found.set(it);
                    }
                }
            }
        });
        if (found.get() == null) {
            throw new AssertionError("no menu item " + menu + " > " + item);
        }
        click(found.get());
    }

    /** Chooses the file in the file chooser that shows next and approves it. */
    static void choose(java.io.File file) throws Exception {
        JFileChooser chooser = await(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    List<JFileChooser> c = all((Container) w, JFileChooser.class);
                    if (!c.isEmpty()) {
                        return c.get(0);
                    }
                }
            }
            return null;
        });
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** The texts of the text components of a window, in order. */
    static List<String> texts(Window w) throws Exception {
        List<String> texts = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> all(w, JTextComponent.class).forEach(t -> texts.add(t.getText())));
        return texts;
    }

    static void dispose(Window w) throws Exception {
        if (w != null) {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }
}
