/*
 * Drives the exam program's designer through its GUI, from the demo start through saving to
 * reloading and importing an exam, and checks the tree, the dialogs, the stored file and the
 * in-memory exam definition. Small helpers find showing components by type, text or tooltip, and
 * they read the tree's rows as elements. await polls until a probe run on the event thread returns
 * non-null. The long test depends on the order of its steps, because each step selects rows by the
 * positions that the steps before it leave. A second test calls PdfFormatter's formula check
 * directly.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.talvano.zensus.gui.KlausMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The design tile of a new exam as a user works it: questions of each type the toolbar offers (a
 * vignette with its image), a question dragged to another place, an exam part with a formula in its
 * intro and its preview, a page break, duplicating and deleting, points for several questions at
 * once, the scoring dialog's schemes, the scoring check and its change, and the variants; saved from
 * the design tile, the exam file holds it all, a second run shows it and the designer loads it again.
 */
class ExamDesignTest {

    /**
     * Polls up to 240 times with 250 ms pauses, so a probe gets about 60 seconds. Each probe runs
     * on the event thread through invokeAndWait, so Swing state is read there, and the first
     * non-null result is returned. A null after the last try lets the caller's assertNotNull name
     * the step that timed out.
     */
    private static <T> T await(Supplier<T> probe) throws Exception {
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
     * Returns the first showing window of the type in the order Window.getWindows gives; a hidden
     * or disposed window of the same type is passed over.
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
     * Walks the component tree depth first and recurses into every container, showing or not, but
     * collects only showing components of the type that pass the predicate, each parent before its
     * children.
     */
    private static <T extends Component> List<T> all(Container c, Class<T> type, Predicate<T> which) {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing() && which.test(type.cast(k))) {
                found.add(type.cast(k));
            }
            if (k instanceof Container) {
                found.addAll(all((Container) k, type, which));
            }
        }
        return found;
    }

    /**
     * A button matches by its text or by its tooltip, so toolbar buttons that have only a tooltip
     * are found too; the first match in depth-first order wins.
     */
    private static AbstractButton button(Container c, String text) {
        List<AbstractButton> b = all(c, AbstractButton.class,
                k -> text.equals(k.getText()) || text.equals(k.getToolTipText()));
        return b.isEmpty() ? null : b.get(0);
    }

    /**
     * Waits for the button instead of failing at once, then clicks it with invokeLater, because a
     * click that opens a modal dialog would block invokeAndWait until the dialog closed.
     */
    private static void click(Container c, String text) throws Exception {
        AbstractButton b = await(() -> button(c, text));
        assertNotNull(b, text);
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Without this wait, a selection could be made while the previous action is still rebuilding
     * the tree, and it could be lost or land on the wrong row.
     */
    private static void selectRows(Application main, int... rows) throws Exception {
        // select once the background actions that the last change started are done
        ExamPrintSession.awaitIdle();
        SwingUtilities.invokeAndWait(() -> tree(main).setSelectionRows(rows));
    }

    /**
     * Takes the first showing LabelTreeModel, which throws IndexOutOfBoundsException when none is
     * shown, so a missing designer shows up at once.
     */
    private static JTree tree(Container main) {
        return all(main, LabelTreeModel.class, k -> true).get(0);
    }

    /**
     * Reads every visible row on the event thread, so rows inside collapsed nodes are left out;
     * the row numbers given to selectRows index into this list.
     */
    private static List<Object> elements(Application main) throws Exception {
        List<Object> rows = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            JTree t = tree(main);
            for (int r = 0; r < t.getRowCount(); r++) {
                rows.add(TreeController.elementOf(t.getPathForRow(r)));
            }
        });
        return rows;
    }

    /** Clicks a toolbar button with the given tooltip and confirms the dialog it opens. */
    private static Window create(Application main, String key) throws Exception {
        // Row 0 is the exam's top node, so each new element is created from there. The dialog is
        // returned, or null after the wait, for the caller to fill before passing it to confirm.
        selectRows(main, 0);
        click(main, Messages.getDefaultMessage(key));
        return await(() -> window(EditQuestionDialog.class));
    }

    /** The disabled button whose tooltip holds the check's refusal, once shown. */
    private static AbstractButton refused(Application main, String text) throws Exception {
        // Only a disabled button whose tooltip contains the text counts, so the probe waits until
        // the check has run for the new selection; the first such button is returned.
        return await(() -> all(main, AbstractButton.class, k -> !k.isEnabled() && k.getToolTipText() != null
                && k.getToolTipText().contains(text)).stream().findFirst().orElse(null));
    }

    /** Confirms the dialog and waits until the tree shows the new element. */
    private static void confirm(Window dialog) throws Exception {
        Application main = (Application) window(Application.class);
        // The row count before the click is the baseline: the probe returns null while the dialog
        // still shows or while the tree has no more rows than before. The result of await is not
        // asserted, so a timeout here shows only in later checks.
        int before = elements(main).size();
        click(dialog, "OK");
        await(() -> dialog.isShowing() || tree(main).getRowCount() <= before ? null : dialog);
    }

    /**
     * The saved exam is a zip archive; the first entry whose name ends in .script is read as UTF-8
     * text, and the asserts search its SQL lines.
     */
    private static String script(File exam) throws Exception {
        try (ZipFile zip = new ZipFile(exam)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                if (e.getName().endsWith(".script")) {
                    try (InputStream in = zip.getInputStream(e)) {
                        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
        }
        // An empty string when no script entry exists makes each later contains check fail with
        // its own message.
        return "";
    }

    @Test
    void questionsPartsScoringAndVariantsAreDesignedAndSaved(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        // main runs on its own thread so the test can poll for the windows it opens.
        new Thread(() -> KlausMain.main(new String[0]), "start").start();

        Window demo = await(() -> window(DemoSelectionFrame.class));
        assertNotNull(demo, "demo window");
        click(demo, Messages.getDefaultMessage("demoselectionframe.bt.startdemo"));
        Window start = await(() -> window(SelectionDialog.class));
        assertNotNull(start, "start page");
        click(start, Messages.getDefaultMessage("klaustartup.tt.create.new"));
        Application main = (Application) await(() -> window(Application.class));
        assertNotNull(main, "main window");
        try {
            // the design tile, once the new exam is set up behind the main window
            Thread.sleep(3000);
            // The first main perspective is taken as the design tile; it is shown again near the
            // end to make the designer reload.
            Object design = main.getMainPerspectives().get(0);
            SwingUtilities.invokeLater(() -> main.showItem((NavigationItem) design, false));
            // More than one row in the tree means the new exam's catalog is loaded.
            assertNotNull(await(() -> all(main, LabelTreeModel.class, k -> k.getRowCount() > 1).isEmpty() ? null : main),
                    "the exam's catalog in the designer");
            assertNotNull(await(() -> de.talvano.common.actions.ActionRunner.getQueue().isEmpty() ? main : null));
            Thread.sleep(1000);

            confirm(create(main, "klausurview.tt.newmcbutt"));
            // The second choice question has its multiple selection option ticked in the editor
            // before it is confirmed.
            Window multiple = create(main, "klausurview.tt.newmcbutt");
            SwingUtilities.invokeAndWait(() -> button(multiple,
                    Messages.getDefaultMessage("exammceditor.multipleselection")).setSelected(true));
            confirm(multiple);
            confirm(create(main, "klausurview.tt.newfreetext"));
            // the free text question, first in the tree, dragged below the last question
            assertTrue(elements(main).get(1) instanceof FreeTextQuestion);
            // Each element is created with row 0 selected, so the newest one stands at row 1.
            // Dropping row 1 on the lower edge of row 3 puts the free text question at row 3,
            // behind both choice questions, and the tree keeps five rows, as the next probe
            // checks.
            drag(tree(main), 1, 3);
            // elementsNow is used and not elements, because the probe already runs on the event
            // thread.
            assertNotNull(await(() -> elementsNow(main).get(3) instanceof FreeTextQuestion && elementsNow(main).size() == 5 ? main : null),
                    "moved: " + elements(main));
            // the tile's header counts the three questions
            String three = Messages.getDefaultMessage("klausstate.questions", 3);
            assertNotNull(await(() -> all(main, javax.swing.JLabel.class, l -> three.equals(l.getText())).isEmpty() ? null : main), "header: " + three);
            // the demo offers no ILIAS import (a licensed feature)
            assertNull(button(main, Messages.getDefaultMessage("klausurview.tt.importiliastest")), "ILIAS import in the demo");

            // a vignette with its heading and an image picked from a file
            Window vignette = create(main, "klausurview.tt.newvignette");
            File png = new File(home, "bild.png");
            // A new TYPE_INT_RGB image is all zero, so every one of its pixels is black.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            SwingUtilities.invokeAndWait(() -> all(vignette, CommentTextArea.class, k -> true).get(0).setText("Fallbeispiel"));
            click(vignette, Messages.getDefaultMessage("imageeditor.bt.choosefile"));
            // ProgramDriver.choose is given the file to pick in the chooser that the click opens.
            ProgramDriver.choose(png);
            assertNotNull(await(() -> all(vignette, ImagePreview.class, k -> k.file != null).isEmpty() ? null : vignette), "image");
            // the preview draws the black 40 x 20 image enlarged, its aspect ratio kept
            int[] dark = new int[1];
            SwingUtilities.invokeAndWait(() -> {
                ImagePreview preview = all(vignette, ImagePreview.class, k -> k.file != null).get(0);
                java.awt.image.BufferedImage shown = new java.awt.image.BufferedImage(preview.getWidth(), preview.getHeight(),
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = shown.createGraphics();
                g.setColor(java.awt.Color.WHITE);
                g.fillRect(0, 0, shown.getWidth(), shown.getHeight());
                preview.paint(g);
                g.dispose();
                for (int x = 0; x < shown.getWidth(); x++) {
                    for (int y = 0; y < shown.getHeight(); y++) {
                        // With the alpha byte masked off, a pixel counts only when its colour is
                        // pure black, which the white background never is.
                        dark[0] += (shown.getRGB(x, y) & 0xffffff) == 0 ? 1 : 0;
                    }
                }
            });
            // The image alone has 40 × 20 = 800 pixels, so a higher count means it was drawn
            // enlarged; at twice the size it would give 3200.
            assertTrue(dark[0] > 40 * 20, "pixels of the image preview: " + dark[0]);
            confirm(vignette);

            // an exam part; a formula with an error in its intro shows where the error is
            Window part = create(main, "klausurview.tt.newexampart");
            // The dialog's text areas in order: index 0 is the heading, 1 the intro and 2 the
            // closing text, matching the introText and outroText that the reloaded part is checked
            // against.
            List<JTextComponent> texts = all(part, CommentTextArea.class, k -> true).stream()
                    .map(JTextComponent.class::cast).collect(java.util.stream.Collectors.toList());
            SwingUtilities.invokeAndWait(() -> texts.get(0).setText("Teil A"));
            SwingUtilities.invokeAndWait(() -> {
                // The braces after ^ are not closed. Moving the caret runs the check, whose
                // message is expected to contain 8, the same position the second test asserts.
                texts.get(1).setText("Fehler [math]x^{2 + \\frac{1}[/math]");
                texts.get(1).setCaretPosition(3);
            });
            assertTrue(KlausurView.filterState.errorMessage.contains("8"), KlausurView.filterState.errorMessage);
            // the preview of a good formula renders on the event thread; its failures stay there
            SwingUtilities.invokeLater(() -> texts.get(1).setText("Berechne [math]\\frac{1}{2}[/math]"));
            await(() -> texts.get(1).getText().startsWith("Berechne") ? texts : null);
            // the preview window paints the formula
            click(part, Messages.getDefaultMessage("mathmldialog.button.preview"));
            // The probe renders the preview view into a white image and returns at the first pixel
            // that is not white. It returns null while the view is not shown, has no size or has
            // painted nothing.
            assertNotNull(await(() -> {
                JComponent view = KlausurView.filterState.mathView;
                if (!view.isShowing() || view.getWidth() == 0 || view.getHeight() == 0) {
                    return null;
                }
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = image.createGraphics();
                g.setColor(java.awt.Color.WHITE);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                view.paint(g);
                g.dispose();
                for (int x = 0; x < image.getWidth(); x++) {
                    for (int y = 0; y < image.getHeight(); y++) {
                        if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
                            return image;
                        }
                    }
                }
                return null;
            }), "the formula preview paints");
            // The preview is closed on the event thread before the part is confirmed.
            SwingUtilities.invokeAndWait(KlausurView.filterState::close);
            SwingUtilities.invokeAndWait(() -> texts.get(2).setText("Ende Teil A"));
            confirm(part);

            // the tree shows the confirmed part once the designer has reloaded
            await(() -> elementsNow(main).stream().filter(e -> e instanceof MultipleChoiceQuestion || e instanceof FreeTextQuestion).count() == 3 ? "" : null);
            List<Object> rows = elements(main);
            assertEquals(3, rows.stream().filter(e -> e instanceof MultipleChoiceQuestion || e instanceof FreeTextQuestion).count(),
                    rows.toString());
            // The one part created must show as two ExamPart rows.
            assertEquals(2, rows.stream().filter(e -> e instanceof ExamPart).count(), rows.toString());

            // page break after the first question, duplicate the second, delete the copy
            int first = rows.indexOf(rows.stream().filter(e -> e instanceof Question2).findFirst().get());
            selectRows(main, first);
            click(main, Messages.getDefaultMessage("klausurview.tt.insertpagebreak"));
            assertNotNull(await(() -> all(main, LabelTreeModel.class, k -> k.getRowCount() == rows.size() + 1).isEmpty() ? null : main));
            selectRows(main, first + 2);
            click(main, Messages.getDefaultMessage("klausurview.tt.duplicateelements"));
            assertNotNull(await(() -> all(main, LabelTreeModel.class, k -> k.getRowCount() == rows.size() + 2).isEmpty() ? null : main));
            selectRows(main, first + 3);
            click(main, Messages.getDefaultMessage("klausurview.tt.deleteelements"));
            // The deletion asks in a JOptionPane inside a JDialog, and setting its value to
            // YES_OPTION answers it as the Yes button would.
            javax.swing.JOptionPane question = await(() -> {
                Window w = window(javax.swing.JDialog.class);
                return w == null || all(w, javax.swing.JOptionPane.class, k -> true).isEmpty() ? null
                        : all(w, javax.swing.JOptionPane.class, k -> true).get(0);
            });
            SwingUtilities.invokeAndWait(() -> question.setValue(javax.swing.JOptionPane.YES_OPTION));
            assertNotNull(await(() -> all(main, LabelTreeModel.class, k -> k.getRowCount() == rows.size() + 1).isEmpty() ? null : main),
                    "the copy is deleted");
            // each toolbar button asks its check on a selection change and says why it refuses: the
            // top node is not deleted nor duplicated, takes no page break first and no more questions
            selectRows(main, 0);
            // These are the refusal texts for delete, duplicate, page break and new question;
            // refused waits for each disabled button in turn.
            for (String key : new String[] { "questioncatalog.er.notdelete.assignevatype", "generic.er.elementcannotbeduplicated",
                    "abstractqb.er.firstelementmustnotbepagebreak", "klausurview.er.questions.only.in.vignette.or.exam.part" }) {
                assertNotNull(refused(main, Messages.getDefaultMessage(key)), key + " at the top node");
            }
            // the end-of-block row is no element to duplicate or to add to
            selectRows(main, tree(main).getRowCount() - 1);
            assertNotNull(refused(main, "Dieses Element kann nicht dupliziert werden"), "duplicate at the end row");
            assertNotNull(refused(main, Messages.getDefaultMessage("generic.er.noelementselected")), "new question at the end row");
            // a question row takes a new question after it
            selectRows(main, elements(main).indexOf(elements(main).stream().filter(e -> e instanceof FreeTextQuestion).findFirst().get()));
            click(main, Messages.getDefaultMessage("klausurview.tt.newfreetext"));
            confirm(await(() -> window(EditQuestionDialog.class)));

            // points for both multiple choice questions at once
            List<Object> now = elements(main);
            int[] mc = java.util.stream.IntStream.range(0, now.size())
                    .filter(i -> now.get(i) instanceof MultipleChoiceQuestion).toArray();
            assertEquals(2, mc.length);
            // half points for the exam, 2.5 points typed into the field, as a user does; shown again
            // for both questions and left as they are, they stay; then 4 points and whole points again
            selectRows(main, 0);
            // The points interval combo box is the one that offers PointsInterval.HALF; each await
            // evaluates the supplier afresh.
            Supplier<javax.swing.JComboBox<?>> intervals = () -> all(main, javax.swing.JComboBox.class,
                    k -> java.util.stream.IntStream.range(0, k.getItemCount()).anyMatch(i -> k.getItemAt(i) == PointsInterval.HALF)).stream().findFirst().orElse(null);
            javax.swing.JComboBox<?> interval = await(intervals);
            SwingUtilities.invokeAndWait(() -> interval.setSelectedItem(PointsInterval.HALF));
            // NumberFormat.getInstance formats 2.5 for the default locale, giving "2,5" under a
            // German locale, so the text is what a user of that locale would type.
            typePoints(main, mc, java.text.NumberFormat.getInstance().format(2.5));
            // Selecting both questions shows the shared field again, and moving on to the top node
            // without editing it must leave the stored points as they are.
            selectRows(main, mc);
            selectRows(main, 0);
            // Points are held in sortOrder as thousandths: 2.5 points are 2500, and the 4 points
            // typed below are 4000.
            assertEquals(2500, ((MultipleChoiceQuestion) now.get(mc[1])).sortOrder.intValue(), "2.5 points");
            typePoints(main, mc, "4");
            javax.swing.JComboBox<?> whole = await(intervals);
            SwingUtilities.invokeAndWait(() -> whole.setSelectedItem(PointsInterval.ONE));
            // The whole-points interval is read back from the current catalog's parentFolder.
            assertEquals(PointsInterval.ONE, SingleCatalogDesigner.getCurrentCatalog().parentFolder, "whole points again");
            int weight = 4000;
            assertEquals(weight, ((MultipleChoiceQuestion) now.get(mc[0])).sortOrder.intValue(), "points");
            // the exam's own editor: its scoring help is titled without a message placeholder
            String single = Messages.getDefaultMessage("klausoptionsdialog.title.help.scoring.scheme.single");
            AbstractButton help = await(() -> all(main, AbstractButton.class, b -> single.equals(b.getToolTipText())).stream().findFirst().orElse(null));
            // A tooltip that still held {0} would mean the message was taken without its argument.
            assertTrue(help != null && !help.getToolTipText().contains("{0}"), single);

            // the scoring schemes, the scoring check and three variants
            click(main, Messages.getDefaultMessage("klausoptionsdialog.tt.scorings"));
            Window scorings = await(() -> window(ScoringSchemeDialog.class));
            assertNotNull(scorings, "scoring schemes");
            // its test area under four schemes: the right answer A ticked, then also the wrong answer B
            String[][] expected = {{"all.or.nothing", "1", "1000"}, {"half.points.if.only.one.answer.wrong", "2", "500"},
                    {"each.right.answer.one.point", "2", "4000"}, {"any.wrong.full.malus.points", "2", "-1000"}};
            for (String[] scheme : expected) {
                SwingUtilities.invokeAndWait(() -> {
                    javax.swing.JList list = ((ScoringSchemeDialog) scorings).builtInSchemeList;
                    for (int i = 0; i < list.getModel().getSize(); i++) {
                        // The built-in list is searched by each scheme's display name from the
                        // messages, and the matching entry is selected.
                        if (Messages.getDefaultMessage("scoringscheme.ti." + scheme[0]).equals(((ScoringRecord) list.getModel().getElementAt(i)).getName())) {
                            list.setSelectedIndex(i);
                        }
                    }
                });
                // Waits until the test area shows at least two answer boxes, then clicks as many
                // of the first ones as the row gives.
                List<TruncatedTextItem> boxes = await(() -> all(scorings, TruncatedTextItem.class, k -> true).size() > 1
                        ? all(scorings, TruncatedTextItem.class, k -> true) : null);
                SwingUtilities.invokeAndWait(() -> boxes.subList(0, Integer.parseInt(scheme[1])).forEach(AbstractButton::doClick));
                String result = Messages.getDefaultMessage("scoringscheme.points", Question3.formatPoints(Integer.parseInt(scheme[2])));
                assertNotNull(await(() -> all(scorings, javax.swing.JLabel.class, l -> result.equals(l.getText())).isEmpty() ? null : scorings),
                        scheme[0] + ": " + result);
            }
            // a scheme of one's own: the last built-in one copied, changed and tried in the test area
            ScoringSchemeDialog own = (ScoringSchemeDialog) scorings;
            // Copying the selected scheme adds the single custom scheme and leaves the dialog
            // dirty until it is saved.
            click(scorings, Messages.getDefaultMessage("klausoptionsdialog.bt.copyscoring"));
            assertNotNull(await(() -> own.customSchemes.getSize() == 1 && own.dirty ? own : null), "a copy of the built-in scheme");
            // The rules with an unclosed bracket are refused. Of the others, a rule ending in 3
            // must give 3000, one starting with CX 1000 and the rest 2000: "P * 3" gives 3000, "CX
            // >= 0" 1000 and "P * 2" 2000.
            String[] rules = {"P * 3", "P * (3", "CX >= 0", "P * 2"};
            for (String rule : rules) {
                SwingUtilities.invokeAndWait(() -> {
                    all(scorings, TextField2.class, k -> true).get(0).setText("Eigene");
                    all(scorings, CommentTextArea.class, JTextComponent::isEditable).get(0).setText(rule);
                });
                click(scorings, Messages.getDefaultMessage("klausoptionsdialog.bt.save"));
                // A refused rule is answered in its error dialog and skips the change click, so
                // the next rule is typed into the same unsaved scheme.
                if (rule.contains("(")) {
                    Window error = await(() -> ProgramDriver.dialog(Messages.getDefaultMessage("klausscoringdialog.er.calculation.error.title")));
                    assertNotNull(error, "a broken rule is refused");
                    click(error, "OK");
                    continue;
                }
                String result = Messages.getDefaultMessage("scoringscheme.points", Question3.formatPoints(rule.endsWith("3") ? 3000 : rule.startsWith("CX") ? 1000 : 2000));
                // Saved means not dirty, with the typed rule as the current scheme's expression
                // and its result shown in a label of the test area.
                assertNotNull(await(() -> !own.dirty && rule.equals(own.currentScheme().getExpression())
                        && !all(scorings, javax.swing.JLabel.class, l -> result.equals(l.getText())).isEmpty() ? own : null), rule + ": " + result);
                click(scorings, Messages.getDefaultMessage("generic.change"));
            }
            click(scorings, "OK");
            await(() -> scorings.isShowing() ? null : scorings);
            // the multiple choice scheme "one point per right answer" cannot reach the points set
            ScoringRecord perAnswer = (ScoringRecord) ScoringRecord.getMultipleChoiceRules().get(3);
            DefaultValueComboBox schemes = await(() -> all(main, DefaultValueComboBox.class,
                    k -> k.getItemCount() == 4 && perAnswer.equals(k.getItemAt(3))).stream().findFirst().orElse(null));
            SwingUtilities.invokeAndWait(() -> schemes.setSelectedItem(perAnswer));
            // The choice is stored in the current catalog's header.
            assertEquals(perAnswer, SingleCatalogDesigner.getCurrentCatalog().header, "scheme of the multiple choice questions");
            click(main, Messages.getDefaultMessage("klausoptionsdialog.tt.check.scorings"));
            Window check = await(() -> window(PointsCoherenceDialog.class));
            assertNotNull(check, "scoring check");
            // The scheme's getName16 must appear in one of the check's labels.
            assertTrue(all(check, javax.swing.JLabel.class, l -> l.getText() != null && l.getText().contains(perAnswer.getName16())).size() > 0,
                    "the check names the scheme whose points differ");
            // the check sets the points the scheme gives; checked again, all is well
            click(check, Messages.getDefaultMessage("generic.change"));
            await(() -> check.isShowing() ? null : check);
            click(main, Messages.getDefaultMessage("klausoptionsdialog.tt.check.scorings"));
            String ok = Messages.getDefaultMessage("klausurview.points.coherence.all.ok");
            Window checked = await(() -> {
                Window w = window(PointsCoherenceDialog.class);
                return w == null || all(w, javax.swing.JLabel.class, l -> ok.equals(l.getText())).isEmpty() ? null : w;
            });
            assertNotNull(checked, "no differing points after the change");
            SwingUtilities.invokeAndWait(checked::dispose);
            click(main, Messages.getDefaultMessage("klausoptionsdialog.tt.permutations"));
            Window variants = await(() -> window(PermutationsDialog.class));
            assertNotNull(variants, "variants");
            // Ticking the answer permutations and confirming must give three variants, so
            // getPermutation(2), the third counting from 0, becomes non-empty.
            SwingUtilities.invokeAndWait(() -> button(variants,
                    Messages.getDefaultMessage("klausoptionsdialog.cb.permutations.answers")).doClick());
            click(variants, "OK");
            assertNotNull(await(() -> Application.getExamDefinition().getPermutation(2).length > 0 ? main : null),
                    "three variants");
            assertNotNull(await(() -> de.talvano.common.actions.ActionRunner.getQueue().isEmpty() ? main : null));
            // opened again, "+" makes four variants in place of the three
            click(main, Messages.getDefaultMessage("klausoptionsdialog.tt.permutations"));
            Window more = await(() -> window(PermutationsDialog.class));
            // "+" raises the count from three to four before OK.
            click(more, "+");
            click(more, "OK");
            assertNotNull(await(() -> more.isShowing() ? null : more));
            assertEquals(4, Application.getExamDefinition().permutations.getPermutationCount(), "variants after \"+\"");
            assertNotNull(await(() -> de.talvano.common.actions.ActionRunner.getQueue().isEmpty() ? main : null));
            Thread.sleep(1000);

            // Datei > Speichern while the design tile shows
            File exam = new File(home, "exam." + main.getFileExtension());
            javax.swing.JMenu file = main.getJMenuBar().getMenu(0);
            // The Save item is found by its text in the first menu and clicked later on the event
            // thread, because it opens a modal chooser.
            SwingUtilities.invokeLater(() -> java.util.stream.IntStream.range(0, file.getItemCount()).mapToObj(file::getItem)
                    .filter(i -> i != null && ProgramDriver.msg("filedb.mi.save").equals(i.getText())).findFirst().get().doClick());
            ProgramDriver.choose(exam);
            // Saving counts as done once the file exists and no action is queued.
            assertNotNull(await(() -> exam.isFile() && de.talvano.common.actions.ActionRunner.getQueue().isEmpty() ? main : null));
            Thread.sleep(1000);
            String db = script(exam);
            assertTrue(db.contains("'Teil A'"), "exam part");
            assertTrue(db.contains("Berechne [math]\\frac{1}{2}[/math]"), "intro with its formula");
            assertTrue(db.contains("panswers.3"), "answer orders of the variants");
            assertEquals(Application.getExamDefinition().getPermutation(2).length,
                    Application.getExamDefinition().getQuestionsForPermutation(Integer.valueOf(2)).size(),
                    "the third variant finds all its questions");
            assertTrue(db.contains("'paperbreaks'"), "page break");
            assertTrue(db.contains("Fallbeispiel"), "vignette");
            // The points of the multiple choice questions must appear as 4000 right after two NULL
            // columns.
            assertTrue(db.contains("NULL,NULL," + weight + ","), "points of the multiple choice questions");
            // The setting row with the key scoring.muldi must end with the id of the chosen
            // scheme.
            assertTrue(db.lines().anyMatch(l -> l.matches("INSERT INTO FRAGENKATALOGATT VALUES\\(1,'scoring.muldi',.*,'" + perAnswer.getId() + "'\\)")),
                    "scheme of the multiple choice questions");
            assertEquals(1, images(db), "the vignette's image");
            // after saving, the variants keep the exam's elements as they are: a question is refused
            // with the check's text, and the header counts the stored questions
            selectRows(main, elements(main).indexOf(elements(main).stream().filter(e -> e instanceof FreeTextQuestion).findFirst().get()));
            assertNotNull(refused(main, Messages.getDefaultMessage("questioncatalog.er.cannoteditpermutations")), "no question added to variants");
            long questions = elements(main).stream().filter(e -> e instanceof MultipleChoiceQuestion || e instanceof FreeTextQuestion).count();
            List<String> order = kinds(elements(main));
            String counted = Messages.getDefaultMessage("klausstate.questions", questions);
            assertNotNull(await(() -> all(main, javax.swing.JLabel.class, l -> counted.equals(l.getText())).isEmpty() ? null : main), "header: " + counted);
            // saved once more, the vignette keeps its one image
            SwingUtilities.invokeLater(() -> java.util.stream.IntStream.range(0, file.getItemCount()).mapToObj(file::getItem)
                    .filter(i -> i != null && ProgramDriver.msg("filedb.mi.save").equals(i.getText())).findFirst().get().doClick());
            Thread.sleep(1000);
            assertNotNull(await(() -> de.talvano.common.actions.ActionRunner.getQueue().isEmpty() ? main : null));
            assertEquals(1, images(script(exam)), "the vignette's image after a second save");

            // a second run on the file (with the own scheme in the preferences) shows them all
            String shown = ExamFileTest.probe(home, exam.getAbsolutePath());
            assertTrue(shown.startsWith("main=true") && shown.contains(" questions=" + questions + " "), shown);

            // the designer reads it all back from the database
            SwingUtilities.invokeAndWait(() -> AppContext.activateMainPanel(false));
            assertNotNull(await(() -> AppContext.getCurrentView() instanceof BasePluginPanel ? main : null));
            SwingUtilities.invokeLater(() -> main.showItem((NavigationItem) design, false));
            // The probe waits for more than five rows, then for the exam part whose closing text
            // is "Ende Teil A".
            ExamPart loaded = await(() -> {
                for (Object e : all(main, LabelTreeModel.class, k -> k.getRowCount() > 5).isEmpty()
                        ? new ArrayList<>() : elementsNow(main)) {
                    if (e instanceof ExamPart && "Ende Teil A".equals(((ExamPart) e).outroText)) {
                        return (ExamPart) e;
                    }
                }
                return null;
            });
            assertNotNull(loaded, "exam part with its texts loaded again");
            assertEquals("Berechne [math]\\frac{1}{2}[/math]", loaded.introText);
            // The class names, row by row, must match those recorded before the reload.
            assertEquals(order, kinds(elements(main)), "the order of the elements");
            assertEquals(1, elementsNow(main).stream().filter(e -> e instanceof PaperPageBreak).count(), "one page break");
            assertTrue(elementsNow(main).stream().anyMatch(e -> e instanceof Vignette && ((Vignette) e).imageFile != null), "vignette with its image");

            // while variants exist the exam's elements stay as they are: no import either
            selectRows(main, 0);
            assertNotNull(refused(main, Messages.getDefaultMessage("questioncatalog.er.cannoteditpermutations")), "no import into variants");
            // the variants switched off in their dialog, the exam takes elements again: the saved exam imported
            // into it (2 exam parts and 1 multiple selection question before) brings its two parts and its own along
            click(main, Messages.getDefaultMessage("klausoptionsdialog.tt.permutations"));
            Window off = await(() -> window(PermutationsDialog.class));
            click(off, Messages.getDefaultMessage("klausoptionsdialog.cb.permutations.answers"));
            Window reset = await(() -> ProgramDriver.dialog(Messages.getDefaultMessage("klaus.permudialog.obno.title")));
            assertNotNull(reset, "the variants' names are reset");
            click(reset, "OK");
            assertNotNull(await(() -> reset.isShowing() ? null : reset));
            click(off, "OK");
            assertNotNull(await(() -> Application.getExamDefinition().permutations.hasPermutations() ? null : main), "variants deleted");
            // Before the import there are 2 ExamPart rows and 1 multiple selection question. The
            // file brings 2 more rows and 1 more question, so the counts become 4 and 2.
            importFile(main, exam);
            assertNotNull(await(() -> elementsNow(main).stream().filter(e -> e instanceof ExamPart).count() == 4 ? main : null),
                    "imported exam parts");
            assertNotNull(await(() -> elementsNow(main).stream().filter(e -> e instanceof MultipleChoiceQuestion && ((MultipleChoiceQuestion) e).exclusive).count() == 2 ? main : null),
                    "multiple selection questions, the imported one among them");
            // a file without questions is refused with the program's message
            File other = new File(home, "other.klaus");
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(other))) {
                zip.putNextEntry(new ZipEntry("readme.txt"));
                zip.write("no exam".getBytes(StandardCharsets.UTF_8));
            }
            importFile(main, other);
            String refused = Messages.getDefaultMessage("klausurview.er.noklaus4file");
            // The refusal is looked for as a label text in any showing window.
            assertNotNull(await(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && !all(w, javax.swing.JLabel.class, l -> refused.equals(l.getText())).isEmpty()) {
                        return w;
                    }
                }
                return null;
            }), "message for a file that is no exam");
        } finally {
            // Disposing every window in finally leaves none open for the next test, even when a
            // step failed.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    /** Selects the rows, types the points into the field of the multiple selection, selects the top node. */
    private static void typePoints(Application main, int[] rows, String text) throws Exception {
        // The spinner is the points field of the designer's questionnaire; the wait holds until it
        // is shown for the selection.
        selectRows(main, rows);
        JSpinner points = await(() -> {
            JSpinner s = KlausurView.getInstance().questionnaire.pointsSpinner.spinner;
            return s.isShowing() ? s : null;
        });
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JFormattedTextField field = ((JSpinner.DefaultEditor) points.getEditor()).getTextField();
            field.setText(text);
            try {
                // commitEdit parses the text and sets the spinner's value as leaving the field
                // would. Its checked ParseException is rethrown unchecked because the lambda may
                // not throw it.
                field.commitEdit();
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
        });
        // Selecting the top node moves the selection off the questions once the value is set.
        selectRows(main, 0);
    }

    /** The toolbar's import from another exam file, with the file picked in the chooser. */
    private static void importFile(Application main, File file) throws Exception {
        // The import starts from the top node. The first showing file chooser in any window gets
        // the file and is approved.
        selectRows(main, 0);
        click(main, Messages.getDefaultMessage("klausurview.tt.importfromklausfile"));
        javax.swing.JFileChooser chooser = await(() -> {
            for (Window w : Window.getWindows()) {
                List<javax.swing.JFileChooser> c = w.isShowing() ? all(w, javax.swing.JFileChooser.class, k -> true) : List.of();
                if (!c.isEmpty()) {
                    return c.get(0);
                }
            }
            return null;
        });
        assertNotNull(chooser, "file chooser");
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Drags a row of the tree with the mouse and drops it on the lower edge of another row. */
    private static void drag(JTree tree, int from, int to) throws Exception {
        // The row bounds and the tree's screen position are read on the event thread into arrays,
        // because the lambda cannot assign locals.
        java.awt.Rectangle[] rows = new java.awt.Rectangle[2];
        java.awt.Point[] origin = new java.awt.Point[1];
        SwingUtilities.invokeAndWait(() -> {
            rows[0] = tree.getRowBounds(from);
            rows[1] = tree.getRowBounds(to);
            origin[0] = tree.getLocationOnScreen();
        });
        java.awt.Robot robot = new java.awt.Robot();
        robot.setAutoDelay(20);
        // Robot works in screen coordinates, so the row bounds are shifted by the tree's position.
        // The press is at the middle of the source row, and the drop is 2 pixels above the lower
        // edge of the target row.
        int x = origin[0].x + rows[0].x + rows[0].width / 2;
        int y = origin[0].y + rows[0].y + rows[0].height / 2;
        int y2 = origin[0].y + rows[1].y + rows[1].height - 2;
        robot.mouseMove(x, y);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        // Twenty steps, each also one pixel further right, give Swing motion to recognise as a
        // drag. The pause before the release lets the drop target show its place.
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(x + i, y + (y2 - y) * i / 20);
        }
        robot.delay(300);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
    }

    /** Rows of image questions (type 6) in the exam file's script. */
    private static long images(String db) {
        // The pattern takes the FRAGE insert lines whose second-to-last value is 6 and whose last
        // value is a number or NULL.
        return db.lines().filter(l -> l.matches("INSERT INTO FRAGE VALUES\\(.*,6,(\\d+|NULL)\\)")).count();
    }

    /**
     * Simple class names per row, compared before and after the reload to check the order.
     */
    private static List<String> kinds(List<Object> elements) {
        return elements.stream().map(e -> e.getClass().getSimpleName()).collect(java.util.stream.Collectors.toList());
    }

    /**
     * Returns the same rows as elements but reads them directly, for probes that already run on
     * the event thread, where invokeAndWait would throw.
     */
    private static List<Object> elementsNow(Application main) {
        List<Object> rows = new ArrayList<>();
        JTree t = tree(main);
        for (int r = 0; r < t.getRowCount(); r++) {
            rows.add(TreeController.elementOf(t.getPathForRow(r)));
        }
        return rows;
    }

    @Test
    void aFormulaErrorIsReportedWithItsPosition() {
        // A formula with balanced braces gives no message, so the result is null.
        assertNull(PdfFormatter.latexErrorMessage("x^2 + \\frac{1}{2}", true, false, 0));
        // Unclosed braces give a message that must quote the broken fragment and contain the
        // position 8.
        String error = PdfFormatter.latexErrorMessage("x^{2 + \\frac{1}", true, false, 0);
        assertNotNull(error);
        assertTrue(error.contains("\\frac{1}") && error.contains("8"), error);
    }
}
