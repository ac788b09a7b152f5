package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Drives the exam program's windows the way a user does, for the GUI tests: the program started
 * from a clean home on a new exam, tiles, buttons found by their text or tool tip, mouse presses.
 */
final class ExamWindow {

    private ExamWindow() {
    }

    /** Starts the program in demo mode on a new exam and returns its main window. */
    static Application startNewExam(File home) throws Exception {
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> KlausMain.main(new String[0]), "start").start();
        Window demo = await(() -> window(DemoSelectionFrame.class));
        click(demo, Messages.getDefaultMessage("demoselectionframe.bt.startdemo"));
        Window start = await(() -> window(SelectionDialog.class));
        click(start, Messages.getDefaultMessage("klaustartup.tt.create.new"));
        return (Application) await(() -> window(Application.class));
    }

    /** Questions worth the given points in the exam's first block, as the exam editor stores them. */
    static void addQuestions(int... points) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            QuestionCatalog2 exam = QuestionCatalog2.loadById(1);
            QuestionBlock block = exam.getTopBlock().items.getElements().get(0).questionBlock;
            for (int i = 0; i < points.length; i++) {
                Question3.createMultipleChoice("Frage " + (i + 1), Integer.valueOf(points[i] * 1000), block,
                        Integer.valueOf(4 + i), Boolean.FALSE, Boolean.FALSE, false,
                        new Vector(Arrays.asList("a", "b", "c")), new Vector(Arrays.asList(1, 0, 0)), "", "");
            }
            exam.dispose();
        });
    }

    static <T> T await(Supplier<T> probe) throws Exception {
        for (int i = 0; i < 240; i++) {
            AtomicReference<T> found = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> found.set(probe.get()));
            if (found.get() != null && !Boolean.FALSE.equals(found.get())) {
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

    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> which) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing() && which.test(type.cast(k))) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T found = find((Container) k, type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button with this text or tool tip, as a user does (the click returns at once). */
    static void click(Container c, String textOrTip) throws Exception {
        AbstractButton b = await(() -> find(c, AbstractButton.class,
                k -> textOrTip.equals(k.getText()) || textOrTip.equals(k.getToolTipText())));
        if (b == null) {
            throw new AssertionError("no button " + textOrTip);
        }
        SwingUtilities.invokeLater(b::doClick);
        Thread.sleep(500);
    }

    /** Opens the tile of the main screen with this title. */
    static void tile(Application main, String title) throws Exception {
        home(main);
        AbstractButton b = await(() -> find(main, ImageTextButton.class, k -> title.equals(label(k))));
        SwingUtilities.invokeLater(b::doClick);
        Thread.sleep(1500);
    }

    /** Back to the main screen: the open view is left (and saves what it holds). */
    static void home(Container main) throws Exception {
        AbstractButton back = find(main, AbstractButton.class,
                k -> Arrays.stream(k.getActionListeners()).anyMatch(l -> l instanceof PerspectiveActionListener));
        if (back != null) {
            SwingUtilities.invokeLater(back::doClick);
            Thread.sleep(1500);
        }
    }

    private static String label(ImageTextButton b) {
        try {
            Field f = ImageTextButton.class.getDeclaredField("label");
            f.setAccessible(true);
            return (String) f.get(b);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A mouse press (and release) at x, y of the component. */
    static void press(Component c, int x, int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (MouseListener l : c.getMouseListeners()) {
                l.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0L, 0, x, y, 1, false));
                l.mouseReleased(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, 1, false));
            }
        });
    }

    static void disposeAll() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
