package SourceFile;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.talvano.zensus.gui.KlausMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The exam program as a user drives it for printing: started in demo mode on a new exam file, an exam
 * filled the way the editors fill it, and the print tile's buttons clicked by their texts. File choosers
 * are answered with a file in the output folder; every other dialog is noted with its texts and closed.
 */
final class ExamPrintSession {

    static final String[][] PARTICIPANTS = {{"Mustermann", "Erika", "1001"}, {"Schmidt", "Hans", "1002"}};

    static final String[] QUESTIONS = {"Hauptstadt Deutschlands", "Fluesse in Europa", "Erklaeren Sie Photosynthese"};

    static final String[][] ANSWERS = {{"Berlin", "Hamburg", "Muenchen"}, {"Rhein", "Donau", "Amazonas"}};

    final File home;

    final File out;

    Application main;

    /** Texts of the dialogs that came up (other than file choosers), oldest first. */
    final List<String> dialogs = Collections.synchronizedList(new ArrayList<>());

    private volatile String nextFile = "exam.pdf";

    private volatile boolean running = true;

    ExamPrintSession(File home) {
        this.home = home;
        this.out = new File(home, "out");
        out.mkdirs();
    }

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

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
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
                T b = find((Container) k, type, which);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static String texts(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && ((JLabel) k).getText() != null) {
                sb.append(((JLabel) k).getText()).append('\n');
            } else if (k instanceof JTextComponent) {
                sb.append(((JTextComponent) k).getText()).append('\n');
            } else if (k instanceof JOptionPane) {
                sb.append(((JOptionPane) k).getMessage()).append('\n');
            }
            if (k instanceof Container) {
                sb.append(texts((Container) k));
            }
        }
        return sb.toString();
    }

    /** Starts the program from the demo window to a new exam, saved to its file. */
    void start(String... args) throws Exception {
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> KlausMain.main(args), "start").start();
        Window demo = await(() -> window(DemoSelectionFrame.class));
        String startDemo = Messages.getDefaultMessage("demoselectionframe.bt.startdemo");
        onEdt(() -> find(demo, AbstractButton.class, b -> startDemo.equals(b.getText())).doClick());
        Window start = await(() -> window(SelectionDialog.class));
        String newExam = Messages.getDefaultMessage("klaustartup.tt.create.new");
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class, b -> newExam.equals(b.getToolTipText())).doClick());
        main = (Application) await(() -> window(Application.class));
        main.file = new File(home, "exam." + main.getFileExtension());
        new SaveTask(main).execute();
        Thread answering = new Thread(this::answerDialogs, "dialogs");
        answering.setDaemon(true);
        answering.start();
    }

    void stop() {
        running = false;
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    private void answerDialogs() {
        List<Window> seen = new ArrayList<>();
        while (running) {
            try {
                Thread.sleep(300);
                onEdt(() -> {
                    for (Window w : Window.getWindows()) {
                        if (!(w instanceof Dialog) || !w.isShowing() || seen.contains(w)) {
                            continue;
                        }
                        JFileChooser chooser = find(w, JFileChooser.class, c -> true);
                        if (chooser != null) {
                            chooser.setSelectedFile(new File(out, nextFile));
                            SwingUtilities.invokeLater(chooser::approveSelection);
                            continue;
                        }
                        seen.add(w);
                        dialogs.add(texts(w));
                        SwingUtilities.invokeLater(() -> {
                            AbstractButton close = ((JDialog) w).getRootPane().getDefaultButton();
                            if (close != null) {
                                close.doClick();
                            }
                            w.dispose();
                        });
                    }
                });
            } catch (Exception e) {
                // the program is going down
            }
        }
    }

    /**
     * Questions as the exam editors create them, in the exam's first part: two choice questions and,
     * when asked for, a free text question; then the participants, with their names.
     */
    void fillExam(boolean freeText) throws Exception {
        onEdt(() -> {
            QuestionCatalog2 catalog = Application.getExamDefinition();
            QuestionBlock part = catalog.getTopBlock().items.getElements().get(0).questionBlock;
            for (int i = 0; i < ANSWERS.length; i++) {
                Question3.createMultipleChoice(QUESTIONS[i], (i + 2) * 1000, part, 4 + i, Boolean.FALSE, Boolean.FALSE,
                        false, new Vector<>(Arrays.asList(ANSWERS[i])), new Vector<>(Arrays.asList(1, i, 0)), "", "");
            }
            if (freeText) {
                Question3.createFreeText(QUESTIONS[2], 4000, part, 6, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, 5);
            }
            catalog.dispose();
            for (String[] p : PARTICIPANTS) {
                KlausMain.createPermutation(p[0], p[1], p[2], "", new String[0]);
            }
        });
        resetExam();
    }

    /** Three variants with the answers in another order, as the permutations dialog makes them. */
    void makeVariants() throws Exception {
        onEdt(() -> {
            PermutationsDialog dialog = new PermutationsDialog();
            Container content = dialog.createContent();
            dialog.beforeShow();
            String answers = Messages.getDefaultMessage("klausoptionsdialog.cb.permutations.answers");
            for (Component k : content.getComponents()) {
                if (k instanceof AbstractButton && answers.equals(((AbstractButton) k).getText())) {
                    ((AbstractButton) k).doClick();
                }
            }
            dialog.validate3();
        });
        resetExam();
    }

    /** Waits until the program's background actions (prints, rebuilds of the window) are done. */
    static void awaitIdle() throws Exception {
        // clicks posted to the event thread run first, so the actions they queue are waited for too
        onEdt(() -> { });
        for (int quiet = 0, i = 0; quiet < 4 && i < 480; i++) {
            Thread.sleep(250);
            synchronized (de.talvano.common.actions.ActionRunner.getQueue()) {
                quiet = de.talvano.common.actions.ActionRunner.getQueue().isEmpty() ? quiet + 1 : 0;
            }
        }
        onEdt(() -> { });
    }

    /** The print tile, on the layout with the given index among its buttons. */
    PrintExamPanel showLayout(int layout) throws Exception {
        awaitIdle();
        onEdt(() -> AppContext.selectView(3));
        awaitIdle();
        PrintExamPanel panel = (PrintExamPanel) main.getMainPerspectives().get(3);
        onEdt(() -> panel.buttons[layout].doClick());
        awaitIdle();
        return panel;
    }

    /** Clicks the print tile's button with the text of the given message key; the PDF goes to fileName. */
    File print(String buttonKey, String fileName) throws Exception {
        File pdf = new File(out, fileName);
        pdf.delete();
        click(buttonKey, fileName);
        if (awaitPdf(pdf) == null) {
            throw new AssertionError("no " + fileName + "; dialogs: " + dialogs);
        }
        return pdf;
    }

    /** The name the next file chooser is answered with. */
    void saveAs(String fileName) {
        nextFile = fileName;
    }

    void click(String buttonKey, String fileName) throws Exception {
        awaitIdle();
        nextFile = fileName;
        String text = Messages.getDefaultMessage(buttonKey);
        SwingUtilities.invokeLater(() -> find(main, AbstractButton.class, b -> text.equals(b.getText())).doClick());
    }

    /** The texts of the dialogs that came up after the first given number of them. */
    String awaitDialogsAfter(int count) throws Exception {
        for (int i = 0; i < 120 && dialogs.size() <= count; i++) {
            Thread.sleep(250);
        }
        return dialogs.subList(count, dialogs.size()).toString();
    }

    /** Waits until the file is a whole PDF; null when none came. */
    static File awaitPdf(File pdf) throws Exception {
        for (int i = 0; i < 240; i++) {
            Thread.sleep(250);
            if (pdf.isFile()) {
                try {
                    new PdfReader(pdf.getAbsolutePath()).close();
                    return pdf;
                } catch (Exception notYetWhole) {
                    // still being written
                }
            }
        }
        return null;
    }

    static String text(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        try {
            PdfTextExtractor extractor = new PdfTextExtractor(reader);
            StringBuilder sb = new StringBuilder();
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                sb.append(extractor.getTextFromPage(page)).append('\n');
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }

    /** Prints are made again only after the printed sheets are reset, queued as the reset dialog does. */
    void resetPrinted() throws Exception {
        ResetExamAction reset = new ResetExamAction();
        reset.mode = "results and xml";
        awaitIdle();
        de.talvano.common.actions.ActionRunner.queueAction(reset);
        awaitIdle();
        resetExam();
    }

    /**
     * Resets the exam as its editors do after a change and waits until the reset has rebuilt every page (on the
     * action thread): a page shown before that is built anew under the user.
     */
    static void resetExam() throws Exception {
        onEdt(Application::resetExam);
        awaitIdle();
    }
}
