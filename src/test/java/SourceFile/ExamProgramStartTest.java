/*
 * Drives the whole program from its entry point on a fresh home directory, finds each window it
 * opens by type, and clicks its buttons on the Swing event thread. The helpers `await`, `window`,
 * `button` and `collect` poll the open windows and walk their component trees. `readable` and
 * `contrast` paint a window into an image and compare colours by their luminance ratio. The one
 * test must run its steps in order: demo window, then start page, then main window, then saving.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.talvano.zensus.gui.KlausMain;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's start as a new user meets it: no licence key, so the demo window comes first; the
 * start page creates a new exam, the main window opens on it, and saving writes the exam file.
 */
class ExamProgramStartTest {

    /**
     * Runs the probe on the event thread up to 240 times, 250 ms apart, so it waits about a minute
     * before giving up with null. The probe's first non-null result is returned at once.
     */
    private static <T> T await(java.util.function.Supplier<T> probe) throws Exception {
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

    /**
     * Returns the first showing window of the given type in `Window.getWindows()` order, or null
     * if none is showing.
     */
    private static Window window(Class<?> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && type.isInstance(w)) {
                return w;
            }
        }
        return null;
    }

    /**
     * Walks the component tree depth-first and returns the first showing button the predicate
     * accepts. Hidden buttons are never passed to the predicate, but their children are still
     * searched.
     */
    private static AbstractButton button(Container c, Predicate<AbstractButton> which) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && k.isShowing() && which.test((AbstractButton) k)) {
                return (AbstractButton) k;
            }
            if (k instanceof Container) {
                AbstractButton b = button((Container) k, which);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Adds every component of the type anywhere below the container, whether shown or not, in
     * depth-first order.
     */
    private static <T extends Component> void collect(Container c, Class<T> type, List<T> into) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                into.add(type.cast(k));
            }
            if (k instanceof Container) {
                collect((Container) k, type, into);
            }
        }
    }

    /** The main screen's tiles are as wide as their labels, its status panel holds all its labels. */
    private static void tilesAndStatusReadWhole(Application main) {
        List<ImageTextButton> tiles = new ArrayList<>();
        collect(main.getContentPane(), ImageTextButton.class, tiles);
        List<Object> views = new ArrayList<>(main.getMainPerspectives());
        views.addAll(main.getSubordinatePerspectives());
        // Main and subordinate perspectives together must account for every tile on the content
        // pane.
        assertEquals(views.size(), tiles.size(), "one tile per view");
        FontMetrics fm = main.getFontMetrics(UiConstants.BOLD_LARGE_FONT);
        for (Object view : views) {
            String label = ((NavigationItem) view).getTitle();
            // Each title, measured in the bold large font, is compared with the width of the first
            // tile found.
            assertTrue(fm.stringWidth(label) <= tiles.get(0).getWidth(), label + " fits its tile");
        }
        List<MainScreenPanel> screen = new ArrayList<>();
        collect(main.getContentPane(), MainScreenPanel.class, screen);
        Container status = screen.get(0).header.getComponent();
        for (Component label : status.getComponents()) {
            // Label bounds are relative to their parent, so a rectangle of the panel's size at
            // origin 0,0 is the area they must stay inside.
            assertTrue(new Rectangle(status.getSize()).contains(label.getBounds()), label.getBounds() + " inside its panel " + status.getSize());
            // A label narrower than its preferred width would show its text cut short.
            assertTrue(label.getPreferredSize().width <= label.getWidth(), ((JLabel) label).getText() + " fits its label of " + label.getWidth());
        }
        List<JLabel> texts = new ArrayList<>();
        collect(screen.get(0), JLabel.class, texts);
        // Labels without text are dropped because they paint nothing to contrast with.
        texts.removeIf(l -> l.getText() == null || l.getText().isEmpty());
        readable(main.getRootPane(), texts, Collections.emptyList());
        // the tiles' captions (ImageTextButton's dark blue) on what is painted beside them
        BufferedImage shown = new BufferedImage(main.getRootPane().getWidth(), main.getRootPane().getHeight(), BufferedImage.TYPE_INT_RGB);
        main.getRootPane().paint(shown.getGraphics());
        for (ImageTextButton tile : tiles) {
            // The sampled point is one pixel in from the tile's left edge and two above its
            // bottom, in root-pane coordinates.
            Point at = SwingUtilities.convertPoint(tile, 1, tile.getHeight() - 2, main.getRootPane());
            Color behind = new Color(shown.getRGB(at.x, at.y));
            assertTrue(contrast(new Color(0, 69, 124), behind) >= 4.5, tile.getToolTipText() + ": caption on " + behind);
        }
    }

    /**
     * Linearises each sRGB channel, weights the channels into a relative luminance and adds 0.05,
     * so that black comes out as 0.05 and white as 1.05.
     */
    private static double luminance(Color c) {
        double[] v = {c.getRed(), c.getGreen(), c.getBlue()};
        for (int i = 0; i < 3; i++) {
            v[i] /= 255;
            v[i] = v[i] <= 0.03928 ? v[i] / 12.92 : Math.pow((v[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * v[0] + 0.7152 * v[1] + 0.0722 * v[2] + 0.05;
    }

    /**
     * A ratio from 1 (same colour) to 21: black on white gives 1.05 / 0.05 = 21.
     */
    static double contrast(Color a, Color b) {
        return Math.max(luminance(a), luminance(b)) / Math.min(luminance(a), luminance(b));
    }

    /** Each label's colour stands out from what is painted beside its text, each button from what is beside it. */
    static void readable(JComponent root, List<JLabel> labels, List<AbstractButton> buttons) {
        BufferedImage shown = new BufferedImage(root.getWidth(), root.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = shown.createGraphics();
        root.paint(g);
        g.dispose();
        for (JLabel l : labels) {
            // A label is judged by the pixel at its top-left corner, which is taken as the
            // background behind its text.
            Point at = SwingUtilities.convertPoint(l, 0, 0, root);
            Color behind = new Color(shown.getRGB(at.x, at.y));
            assertTrue(contrast(l.getForeground(), behind) >= 4.5, l.getText() + ": " + l.getForeground() + " on " + behind);
        }
        for (AbstractButton b : buttons) {
            Point at = SwingUtilities.convertPoint(b, b.getWidth() / 2, b.getHeight() / 2, root);
            Color face = new Color(shown.getRGB(at.x, at.y));
            // The button's centre pixel is compared with the pixel three pixels left of its left
            // edge on the same row, requiring only a ratio of 1.5.
            Color beside = new Color(shown.getRGB(at.x - b.getWidth() / 2 - 3, at.y));
            assertTrue(contrast(face, beside) >= 1.5, b.getToolTipText() + ": " + face + " beside " + beside);
        }
    }

    @Test
    void aNewExamOpensInTheMainWindowAndIsSavedToItsFile(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // Pointing the home directory at an empty temporary folder makes the program start as on a
        // new machine.
        System.setProperty("user.home", home.getAbsolutePath());
        // The program runs on its own thread so that this thread stays free to poll for the
        // windows it opens.
        new Thread(() -> KlausMain.main(new String[0]), "start").start();

        Window demo = await(() -> window(DemoSelectionFrame.class));
        assertNotNull(demo, "demo window");
        assertEquals("Demoversion", ((java.awt.Frame) demo).getTitle(), "the demo window says what it is");
        String startDemo = Messages.getDefaultMessage("demoselectionframe.bt.startdemo");
        SwingUtilities.invokeAndWait(() -> button(demo, b -> startDemo.equals(b.getText())).doClick());

        Window start = await(() -> window(SelectionDialog.class));
        assertNotNull(start, "start page");
        assertTrue(ProgramDriver.all(start, javax.swing.JLabel.class).stream().anyMatch(l -> "Was m\u00f6chten Sie tun?".equals(l.getText())),
                "the start page asks in plain words");
        SwingUtilities.invokeAndWait(() -> readable(((JFrame) start).getRootPane(), ProgramDriver.all(start, JLabel.class).stream().filter(l -> l.getText() != null && !l.getText().isEmpty()).toList(),
                ProgramDriver.all(start, AbstractButton.class)));
        String newExam = Messages.getDefaultMessage("klaustartup.tt.create.new");
        // `invokeLater` is used because the click opens the main window; if that blocks the event,
        // `invokeAndWait` would not return.
        SwingUtilities.invokeLater(() -> button(start, b -> newExam.equals(b.getToolTipText())).doClick());

        Application main = (Application) await(() -> window(Application.class));
        assertNotNull(main, "main window");
        assertTrue(main.getTitle().startsWith(Messages.getDefaultMessage("klauswindow.title") + " - "), main.getTitle());
        SwingUtilities.invokeAndWait(() -> tilesAndStatusReadWhole(main));
        // Hilfe > Hilfe zur aktuellen Ansicht explains the start page: it names what each tile opens
        String help = main.perspective.getHelpHtml();
        for (Object view : main.getMainPerspectives()) {
            assertTrue(help.contains(((NavigationItem) view).getTitle()), help);
        }

        // The file takes the extension the main window reports and is set on it before `SaveTask`
        // runs. The check right after `execute()` expects the file to exist already.
        File examFile = new File(home, "exam." + main.getFileExtension());
        main.file = examFile;
        new SaveTask(main).execute();
        assertTrue(examFile.isFile(), "exam file written");
        // The exam file is read as a zip archive and must contain an entry ending in ".script".
        try (ZipFile zip = new ZipFile(examFile)) {
            assertTrue(Collections.list(zip.entries()).stream().anyMatch(e -> e.getName().endsWith(".script")),
                    "the exam file holds its database");
        }
    }
}
