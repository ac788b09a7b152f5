/*
 * Drives the grades tile of one new exam through ordered GUI tests that build on each other's
 * results. The first call to main() opens the single window that all tests share. Points are kept
 * in thousandths, so 20000 is 20 of the 40 points. Test 1 sets grade steps on the points bar and
 * checks the grade table that is saved. Test 2 adds percent schemes. Test 3 adds a second exam
 * part with a pass mark. Test 4 builds the grading-clause reference group from participants
 * created here and in earlier tests.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The grades tile of a new exam of 40 points (demo mode): grade steps set on the points bar, the
 * pass mark, grading schemes in percent with their rounding, the grade that follows from the
 * points, and the reference group of the grading clause ("Gleitklausel").
 */
@TestMethodOrder(OrderAnnotation.class)
class ExamGradesTest {

    /**
     * Static, so JUnit creates one directory before the first test and all tests share it; the
     * exam, CSV files and other output are written there.
     */
    @TempDir
    static File home;

    /**
     * Stays null until the first call to main(), then holds the window that every later test goes
     * on working in.
     */
    private static Application main;

    private static Application main() throws Exception {
        // A headless run skips the tests instead of failing them.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // The exam is started and filled only once, so each test sees the state the tests with
        // lower Order values left behind.
        if (main == null) {
            main = ExamWindow.startNewExam(home);
            assertNotNull(main, "main window");
            ExamWindow.addQuestions(10, 30);
        }
        return main;
    }

    @AfterAll
    static void closeWindows() throws Exception {
        // Closes every window the tests opened, including any dialog that a failed assertion left
        // showing.
        ExamWindow.disposeAll();
    }

    /** The x position of a value on the bar of the scoring widget (value of total, scale as drawn). */
    private static int x(ScoringWidget w, int value) {
        // The bar spans lastWidth minus a margin on each side, and a value takes its share of that
        // span. For example, with margin 10, lastWidth 410 and scale 40000, the value 20000 lands
        // at 10 + round(20000 * 390 / 40000) = 205. The double cast keeps the division from
        // truncating to an int, and a widget not yet laid out (lastWidth 0) would give wrong
        // positions.
        return w.leftMargin + (int) Math.round(value * (double) (w.lastWidth - 2 * w.leftMargin) / w.getScale());
    }

    /** Types a name into the open edit field of the widget and presses enter. */
    private static boolean name(ScoringWidget w, String text) throws Exception {
        // The edit field at child 0 only becomes visible after the press on the bar, so the text
        // is typed only once it shows.
        ExamWindow.await(() -> w.getComponent(0).isVisible());
        // A one-element array carries the result out of the lambda, which cannot assign a local
        // variable.
        boolean[] taken = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) w.getComponent(0)).setText(text);
            // Setting the text and committing run together on the event thread. commitEdit reports
            // whether the widget took the name.
            taken[0] = w.commitEdit();
        });
        return taken[0];
    }

    /** Adds a grade step with the new button at the value and names it. */
    static void addStep(Window where, ScoringWidget w, int value, String label) throws Exception {
        // The button puts the widget into adding mode; the following press at the value's x
        // position places the step.
        ExamWindow.click(where, Messages.getDefaultMessage("klausgrading.bt.new"));
        ExamWindow.press(w, x(w, value), 80);
        // A refused name fails the test here, so callers only ever pass names the widget accepts.
        assertTrue(name(w, label));
    }

    private static GradingSchema selectedSchema(JComboBox box) {
        // The combo's items are the grading schemes, so the selected item is cast without a check.
        return (GradingSchema) box.getSelectedItem();
    }

    @Test
    @Order(0)
    void theLockedGradesTileCutsTheTypedPasswordToItsLength() throws Exception {
        Application main = main();
        // Locking the tile makes opening it show the unlock dialog instead of the grades.
        SwingUtilities.invokeAndWait(() -> DefaultProperty.setBoolean("grade.perspective.locked", true));
        ExamWindow.tile(main, Messages.getDefaultMessage("klausgrades.bt.perspective"));
        Window unlock = ExamWindow.await(() -> ExamWindow.window(UnlockDialog.class));
        ExtendedPasswordField field = ExamWindow.find(unlock, ExtendedPasswordField.class, f -> true);
        int[] length = new int[1];
        // The lock is lifted while the dialog is still open, so the tests after this one open the
        // tile unlocked in the shared window.
        SwingUtilities.invokeAndWait(() -> DefaultProperty.setBoolean("grade.perspective.locked", false));
        // Twenty-one characters are inserted one by one through replaceSelection, the path typed
        // input takes, so the length limit applies to each insertion.
        for (char c : "123456789012345678901".toCharArray()) {
            SwingUtilities.invokeAndWait(() -> field.replaceSelection(String.valueOf(c)));
        }
        SwingUtilities.invokeAndWait(() -> length[0] = field.getPassword().length);
        // The dialog is closed before the assertion, so a failure does not leave it in front of
        // the later tests.
        SwingUtilities.invokeAndWait(unlock::dispose);
        assertEquals(20, length[0], "the 21st character is cut off");
    }

    @Test
    @Order(1)
    void gradeStepsAndPassMarkAreSavedAndTheGradeFollowsFromThePoints() throws Exception {
        Application main = main();
        ExamWindow.tile(main, Messages.getDefaultMessage("klausgrades.bt.perspective"));
        // Waits until the widget has been laid out (lastWidth above 0), because x() needs its real
        // width.
        ScoringWidget w = ExamWindow.await(() -> ExamWindow.find(main, ScoringWidget.class, k -> k.lastWidth > 0));

        // a new step at 20 of 40 points; an empty name is refused and the step keeps its name
        ExamWindow.click(main, Messages.getDefaultMessage("klausgrading.bt.new"));
        ExamWindow.press(w, x(w, 20000), 80);
        // The blank name is refused, yet the step stays at 20000, as the next line shows; the
        // valid name is then committed on the same open field.
        assertFalse(name(w, " "), "an empty grade name is refused");
        assertEquals(List.of(20000), w.getValues());
        assertTrue(name(w, "4,0"));

        // a second step at the same points is not added
        ExamWindow.click(main, Messages.getDefaultMessage("klausgrading.bt.new"));
        ExamWindow.press(w, x(w, 20000), 80);
        assertEquals(List.of(20000), w.getValues());
        // The refused second step leaves the widget in its adding mode; this ends that mode so the
        // next press does not add a step.
        SwingUtilities.invokeAndWait(w::cancelModes);

        addStep(main, w, 35000, "1,0");
        // a step added by mistake goes again with the delete button and a click on it
        addStep(main, w, 30000, "2,0");
        ExamWindow.click(main, Messages.getDefaultMessage("klausgrading.bt.delete"));
        // the bounds are read on the event thread once the widget has painted its steps
        Rectangle mistake = ExamWindow.await(() -> w.nameBounds.size() == 4 ? w.nameBounds.get(w.getNames().indexOf("2,0")) : null);
        ExamWindow.press(w, mistake.x + 2, mistake.y + 2);
        assertEquals(List.of(20000, 35000), w.getValues());
        // the lowest grade gets its name by a click on it
        Rectangle lowest = ExamWindow.await(() -> w.nameBounds.size() == 3 ? w.nameBounds.get(0) : null);
        ExamWindow.press(w, lowest.x + 2, lowest.y + 2);
        ExamWindow.press(w, lowest.x + 2, lowest.y + 2);
        assertTrue(name(w, "5,0"));
        // Choosing 4,0 here makes the lower bound of that grade, 20000, the minimum points to
        // pass, as asserted below.
        SwingUtilities.invokeAndWait(() -> w.getCombo().setSelectedItem("4,0"));
        // The names run from the lowest points upward and include the lowest grade, so there is
        // always one more name than values.
        assertEquals(List.of("5,0", "4,0", "1,0"), w.getNames());

        ExamWindow.home(main);
        QuestionCatalog2 exam = Application.getExamDefinition();
        List<String> saved = new ArrayList<>();
        // Reads each saved grade entry as label=points, in the order the exam definition stores
        // them.
        for (int i = 0; i < exam.blocks.size(); i++) {
            saved.add(exam.getEntry(i).label + "=" + exam.getEntry(i).getPoints());
        }
        // each grade keeps its highest score
        assertEquals(List.of("5,0=19999", "4,0=34999", "1,0=40000"), saved);
        assertEquals(20000, Theme.getMinPassPoints());
        assertNull(Theme.validateGrades(), "no gap, no overlap");

        // These lookups check both sides of the pass boundary: 19999 still gives 5,0 and 20000
        // already gives 4,0.
        assertEquals("5,0", exam.blocks.findEntryFor(Integer.valueOf(19999)).label);
        assertEquals("4,0", exam.blocks.findEntryFor(Integer.valueOf(20000)).label);
        assertEquals("1,0", exam.blocks.findEntryFor(Integer.valueOf(40000)).label);

        // a participant without results has 0 points: the lowest grade
        Course2[] participant = new Course2[1];
        // The participant is created on the event thread and has no scans or answers.
        SwingUtilities.invokeAndWait(() -> participant[0] = de.talvano.zensus.gui.KlausMain.createPermutation(
                "Berg", "Anna", "1001", "", new String[0]));
        assertEquals(0, ResultCalculator.getTotalPoints(participant[0]));
        assertEquals("5,0", exam.getGradeFor(participant[0]).label);
    }

    @Test
    @Order(2)
    void aSchemeInPercentGivesItsPointsByTheRoundingAndCollapsingStepsAreReported() throws Exception {
        Application main = main();
        ExamWindow.tile(main, Messages.getDefaultMessage("klausgrades.bt.perspective"));

        // a scheme of its own: 49 % and 84 % of the points
        ExamWindow.click(main, Messages.getDefaultMessage("klausgrades.bt.editschemas"));
        EditGradingSchemasDialog dialog = (EditGradingSchemasDialog) ExamWindow.await(
                () -> ExamWindow.window(EditGradingSchemasDialog.class));
        // Copying a scheme gives a new one to edit; its steps are values of a percent bar, so 4900
        // is 49 %.
        ExamWindow.click(dialog, Messages.getDefaultMessage("editgradingschemas.bt.copyschema"));
        ScoringWidget flags = dialog.flagEditor;
        // The editor of the dialog must be laid out before x() can place steps on it.
        ExamWindow.await(() -> flags.lastWidth > 0);
        addStep(dialog, flags, 4900, "4,0");
        addStep(dialog, flags, 8400, "1,0");
        SwingUtilities.invokeAndWait(() -> dialog.nameField.setText("Meine Noten"));
        // and one whose steps at 49 % and 50 % meet at the same points of this exam
        ExamWindow.click(dialog, Messages.getDefaultMessage("editgradingschemas.bt.copyschema"));
        // The second copy receives its own steps, and the name field then names this second
        // scheme.
        addStep(dialog, flags, 4900, "4,0");
        addStep(dialog, flags, 5000, "3,0");
        SwingUtilities.invokeAndWait(() -> dialog.nameField.setText("Eng"));
        ExamWindow.click(dialog, Messages.getDefaultMessage("dia.bt.ok"));
        // Waits for the dialog to close, so the schemes are stored before the tile's combo is
        // searched.
        ExamWindow.await(() -> ExamWindow.window(EditGradingSchemasDialog.class) == null);

        Theme grades = ExamWindow.find(main, Theme.class, k -> true);
        ScoringWidget w = grades.gradeTable;
        SwingUtilities.invokeAndWait(() -> {
            // Schemes are matched by their string form, since the combo holds scheme objects.
            for (int i = 0; i < grades.schemaCombo.getItemCount(); i++) {
                if (String.valueOf(grades.schemaCombo.getItemAt(i)).equals("Meine Noten")) {
                    grades.schemaCombo.setSelectedIndex(i);
                }
            }
        });
        assertEquals("Meine Noten", selectedSchema(grades.schemaCombo).name);
        // 19.6 and 33.6 of 40 points
        assertEquals(List.of(20000, 34000), w.getValues());
        SwingUtilities.invokeAndWait(() -> grades.roundMethodCombo.setSelectedItem(GradingType.fromValue(2)));
        // With the rounding type chosen above, the same percentages give 19 and 33 points instead.
        assertEquals(List.of(19000, 33000), w.getValues());

        // invokeLater queues the selection without blocking the test thread, which then looks for
        // the report dialog that handling this selection brings up.
        SwingUtilities.invokeLater(() -> {
            for (int i = 0; i < grades.schemaCombo.getItemCount(); i++) {
                if (String.valueOf(grades.schemaCombo.getItemAt(i)).equals("Eng")) {
                    grades.schemaCombo.setSelectedIndex(i);
                }
            }
        });
        JDialog report = ExamWindow.await(() -> {
            // The report is found by its title among all showing windows, since its class is not
            // used here.
            for (Window x : Window.getWindows()) {
                if (x.isShowing() && x instanceof JDialog && Messages.getDefaultMessage(
                        "graphgradespersp.info.droppedkeys.title").equals(((JDialog) x).getTitle())) {
                    return (JDialog) x;
                }
            }
            return null;
        });
        assertNotNull(report, "the dropped step is reported");
        SwingUtilities.invokeAndWait(report::dispose);
        // There is one name more than there are steps, so two names means that only one of the two
        // colliding steps remains.
        assertEquals(2, w.getNames().size(), "one of the two steps at the same points is dropped");
    }

    @Test
    @Order(3)
    void anExamPartWithAPassMarkFailsTheParticipantBelowIt() throws Exception {
        Application main = main();
        // a second exam part of 20 points
        SwingUtilities.invokeAndWait(() -> {
            // The exam is loaded as its own object, changed and saved on the event thread, then
            // disposed; the tile reads the saved state when it opens.
            QuestionCatalog2 exam = QuestionCatalog2.loadById(1);
            QuestionBlock part = QuestionBlock.findByData(new QuestionBlockData("Teil 2", exam.getTopBlock(), 2,
                    false, false, RepeatMode.DOZENT));
            part.setSetting(QuestionBlockAttribute.KLAUS_TYPE, "exampart");
            part.save();
            QuestionBlock first = exam.getTopBlock().items.getElements().get(0).questionBlock;
            // The existing first block is marked as an exam part as well, so the parts table shows
            // two rows.
            first.setSetting(QuestionBlockAttribute.KLAUS_TYPE, "exampart");
            first.save();
            // The new part gets one multiple-choice question worth 20000, that is 20 points.
            Question3.createMultipleChoice("Frage 3", Integer.valueOf(20000), part, Integer.valueOf(1), Boolean.FALSE,
                    Boolean.FALSE, false, new java.util.Vector(List.of("a", "b")), new java.util.Vector(List.of(1, 0)), "", "");
            exam.dispose();
        });
        ExamWindow.tile(main, Messages.getDefaultMessage("klausgrades.bt.perspective"));
        javax.swing.JTable parts = ExamWindow.await(() -> ExamWindow.find(main, javax.swing.JTable.class, t -> t.getRowCount() == 2));
        // Column 5 of the second row is read before any change and is used later as the grade a
        // failed part gives.
        String failed = String.valueOf(parts.getValueAt(1, 5));
        // the second part passes from 15 of its 20 points (75 %), then from 12
        for (double limit : new double[] {15.0, 12.0}) {
            SwingUtilities.invokeAndWait(() -> {
                // Column 2 takes the threshold type and column 3 the points. Column 4 then shows
                // the percent of the part's 20 points: 15 gives 75, 12 gives 60, which is limit *
                // 5. The second pass overwrites the first.
                parts.setValueAt(PassThresholdType.ABSOLUTE, 1, 2);
                parts.setValueAt(limit, 1, 3);
            });
            assertEquals(limit * 5, ((Number) parts.getValueAt(1, 4)).doubleValue(), 0.001);
        }
        ExamWindow.home(main);

        Course2[] participant = new Course2[1];
        // A new participant without answers has 0 points, below the part's 12, so the part's fail
        // grade decides the grade.
        SwingUtilities.invokeAndWait(() -> participant[0] = de.talvano.zensus.gui.KlausMain.createPermutation(
                "Cramer", "Bea", "1002", "", new String[0]));
        assertEquals(failed, Application.getExamDefinition().getGradeFor(participant[0]).label,
                "the part's fail grade, as often as it was saved");
        assertFalse(ResultCalculator.isPassed(participant[0]));
    }

    /** The matriculation numbers ticked in the reference group dialog. */
    private static List<String> ticked(Window dialog) {
        // Column 0 holds the tick and column 3 the matriculation number.
        JTable table = ExamWindow.find(dialog, JTable.class, t -> true);
        List<String> ticked = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            if (Boolean.TRUE.equals(table.getValueAt(r, 0))) {
                ticked.add((String) table.getValueAt(r, 3));
            }
        }
        return ticked;
    }

    /** Opens the dialog of "Gruppe bilden", ticks (+) and unticks (-) the matriculation numbers and reads the ticks. */
    private static List<String> referenceGroup(Application main, String... ticks) throws Exception {
        ExamWindow.click(main, Messages.getDefaultMessage("aagradingclausecomponent.bt.creategroup"));
        Window dialog = ExamWindow.await(() -> ExamWindow.window(ReferenceGroupDialog.class));
        assertNotNull(dialog, "the reference group dialog opens");
        // Ten rows are awaited: the two participants from test 1 and the eight created in test 4.
        JTable table = ExamWindow.await(() -> ExamWindow.find(dialog, JTable.class, t -> t.getRowCount() == 10));
        // Each entry is a sign followed by a number: '+' ticks the row and '-' unticks it. The
        // entries are applied in order, so a later entry overrides an earlier one for the same
        // number.
        for (String tick : ticks) {
            SwingUtilities.invokeAndWait(() -> {
                for (int r = 0; r < table.getRowCount(); r++) {
                    if (tick.substring(1).equals(table.getValueAt(r, 3))) {
                        table.setValueAt(tick.charAt(0) == '+', r, 0);
                    }
                }
            });
        }
        return ExamWindow.await(() -> ticked(dialog));
    }

    @Test
    @Order(4)
    void theReferenceGroupOfTheGradingClauseIsStoredAndSetsItsAverage() throws Exception {
        Application main = main();
        // ten participants, 2000 with every answer right (60 points)
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 8; i++) {
                // Eight participants with numbers 2000 to 2007 are created; only the first, Dorn
                // with 2000, gets answers.
                Course2 c = de.talvano.zensus.gui.KlausMain.createPermutation(i == 0 ? "Dorn" : "Name" + i, "Vor", "200" + i, "", new String[0]);
                if (i == 0) {
                    List ratings = new ArrayList();
                    // Every available question is answered with "a"; the rating list is saved as
                    // one scan of this participant.
                    for (Object q : ExamPerspective.getAvailableQuestions()) {
                        ratings.add(new Rating(c, c.getLecturer(), (Question3) q, "a"));
                    }
                    c.addScan(Rating.saveRatings(ratings, new LinkedList(), new ArrayList(0), null, c, -1, false,
                            de.talvano.common.Language.getDefaultLanguage()), 1, "", new java.util.Date(), null, null);
                    c.dispose();
                    // The participant is disposed before its scan files are saved.
                    c.scanFiles.save();
                }
            }
        });
        ExamWindow.tile(main, Messages.getDefaultMessage("klausgrades.bt.perspective"));
        JTabbedPane tabs = ExamWindow.await(() -> ExamWindow.find(main, JTabbedPane.class, t -> true));
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(Messages.getDefaultMessage("importparticipant.aaclause"))));
        // Switches the clause on, which makes its group button available.
        ExamWindow.click(main, Messages.getDefaultMessage("aagradingclausecomponent.lb.useaac"));

        // 1001 and 2000 are ticked, 1002 ticked and unticked again
        assertEquals(List.of("1001", "2000"), referenceGroup(main, "+2000", "+1001", "+1002", "-1002"));
        ExamWindow.click(ExamWindow.window(ReferenceGroupDialog.class), Messages.getDefaultMessage("dia.bt.ok"));
        // the group of two, 60 and 0 points, gives the average
        for (String shown : new String[] {"2 " + Messages.getDefaultMessage("generic.of") + " 2", "30,00 (50,00%)"}) {
            assertNotNull(ExamWindow.await(() -> ExamWindow.find(main, JLabel.class, l -> shown.equals(l.getText()))), shown);
        }
        // Counts the rows in the participant attribute table where the attribute numbered 15 is
        // stored as 'true'.
        ResultSetWrapper rs = de.talvano.zensus.Initializer.getDbmsHolder().runQuery2("SELECT COUNT(*) FROM vaatt WHERE attid=15 AND att='true'");
        rs.next();
        assertEquals(2, rs.getInt(1), "two participants stored as the reference group");

        // shown again on reopening; the CSV import ticks 1002 by the matriculation number
        assertEquals(List.of("1001", "2000"), referenceGroup(main));
        Window dialog = ExamWindow.window(ReferenceGroupDialog.class);
        File csv = new File(home, "gruppe.csv");
        // The file holds one matriculation number and no header.
        Files.writeString(csv.toPath(), "1002\n");
        ExamWindow.click(dialog, "Gleitklausel-Matrikel-Import");
        // the toolbar button names the import and asks to go on
        ExamWindow.click(ExamWindow.await(() -> ExamWindow.window(ActionItem.class)), Messages.getDefaultMessage("dia.bt.ok"));
        Window wizard = ExamWindow.await(() -> ExamWindow.window(MatrikelImportClause.class));
        ExamWindow.click(wizard, Messages.getDefaultMessage("filelocator.bt.choose"));
        ProgramDriver.choose(csv);
        ExamWindow.click(wizard, Messages.getDefaultMessage("wizard.bt.next"));
        ExamWindow.click(wizard, Messages.getDefaultMessage("generic.bt.finish"));
        // Waits until the import has ticked a third row: 1002 is added and the two earlier ticks
        // stay.
        assertEquals(List.of("1001", "1002", "2000"), ExamWindow.await(() -> ticked(dialog).size() == 3 ? ticked(dialog) : null));
    }
}
