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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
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
 * pass mark, grading schemes in percent with their rounding, and the grade that follows from the
 * points.
 */
@TestMethodOrder(OrderAnnotation.class)
class ExamGradesTest {

    @TempDir
    static File home;

    private static Application main;

    private static Application main() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        if (main == null) {
            main = ExamWindow.startNewExam(home);
            assertNotNull(main, "main window");
            ExamWindow.addQuestions(10, 30);
        }
        return main;
    }

    @AfterAll
    static void closeWindows() throws Exception {
        ExamWindow.disposeAll();
    }

    /** The x position of a value on the bar of the scoring widget (value of total, scale as drawn). */
    private static int x(ScoringWidget w, int value) {
        return w.leftMargin + (int) Math.round(value * (double) (w.lastWidth - 2 * w.leftMargin) / w.getScale());
    }

    /** Types a name into the open edit field of the widget and presses enter. */
    private static boolean name(ScoringWidget w, String text) throws Exception {
        ExamWindow.await(() -> w.getComponent(0).isVisible());
        boolean[] taken = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) w.getComponent(0)).setText(text);
            taken[0] = w.commitEdit();
        });
        return taken[0];
    }

    /** Adds a grade step with the new button at the value and names it. */
    static void addStep(Window where, ScoringWidget w, int value, String label) throws Exception {
        ExamWindow.click(where, Messages.getDefaultMessage("klausgrading.bt.new"));
        ExamWindow.press(w, x(w, value), 80);
        assertTrue(name(w, label));
    }

    private static GradingSchema selectedSchema(JComboBox box) {
        return (GradingSchema) box.getSelectedItem();
    }

    @Test
    @Order(1)
    void gradeStepsAndPassMarkAreSavedAndTheGradeFollowsFromThePoints() throws Exception {
        Application main = main();
        ExamWindow.tile(main, Messages.getDefaultMessage("klausgrades.bt.perspective"));
        ScoringWidget w = ExamWindow.await(() -> ExamWindow.find(main, ScoringWidget.class, k -> k.lastWidth > 0));

        // a new step at 20 of 40 points; an empty name is refused and the step keeps its name
        ExamWindow.click(main, Messages.getDefaultMessage("klausgrading.bt.new"));
        ExamWindow.press(w, x(w, 20000), 80);
        assertFalse(name(w, " "), "an empty grade name is refused");
        assertEquals(List.of(20000), w.getValues());
        assertTrue(name(w, "4,0"));

        // a second step at the same points is not added
        ExamWindow.click(main, Messages.getDefaultMessage("klausgrading.bt.new"));
        ExamWindow.press(w, x(w, 20000), 80);
        assertEquals(List.of(20000), w.getValues());
        SwingUtilities.invokeAndWait(w::cancelModes);

        addStep(main, w, 35000, "1,0");
        // a step added by mistake goes again with the delete button and a click on it
        addStep(main, w, 30000, "2,0");
        ExamWindow.click(main, Messages.getDefaultMessage("klausgrading.bt.delete"));
        Rectangle mistake = w.nameBounds.get(w.getNames().indexOf("2,0"));
        ExamWindow.press(w, mistake.x + 2, mistake.y + 2);
        assertEquals(List.of(20000, 35000), w.getValues());
        // the lowest grade gets its name by a click on it
        Rectangle lowest = w.nameBounds.get(0);
        ExamWindow.press(w, lowest.x + 2, lowest.y + 2);
        ExamWindow.press(w, lowest.x + 2, lowest.y + 2);
        assertTrue(name(w, "5,0"));
        SwingUtilities.invokeAndWait(() -> w.getCombo().setSelectedItem("4,0"));
        assertEquals(List.of("5,0", "4,0", "1,0"), w.getNames());

        ExamWindow.home(main);
        QuestionCatalog2 exam = Application.getExamDefinition();
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < exam.blocks.size(); i++) {
            saved.add(exam.getEntry(i).label + "=" + exam.getEntry(i).getPoints());
        }
        // each grade keeps its highest score
        assertEquals(List.of("5,0=19999", "4,0=34999", "1,0=40000"), saved);
        assertEquals(20000, Theme.getMinPassPoints());
        assertNull(Theme.validateGrades(), "no gap, no overlap");

        assertEquals("5,0", exam.blocks.findEntryFor(Integer.valueOf(19999)).label);
        assertEquals("4,0", exam.blocks.findEntryFor(Integer.valueOf(20000)).label);
        assertEquals("1,0", exam.blocks.findEntryFor(Integer.valueOf(40000)).label);

        // a participant without results has 0 points: the lowest grade
        Course2[] participant = new Course2[1];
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
        ExamWindow.click(dialog, Messages.getDefaultMessage("editgradingschemas.bt.copyschema"));
        ScoringWidget flags = dialog.flagEditor;
        ExamWindow.await(() -> flags.lastWidth > 0);
        addStep(dialog, flags, 4900, "4,0");
        addStep(dialog, flags, 8400, "1,0");
        SwingUtilities.invokeAndWait(() -> dialog.nameField.setText("Meine Noten"));
        // and one whose steps at 49 % and 50 % meet at the same points of this exam
        ExamWindow.click(dialog, Messages.getDefaultMessage("editgradingschemas.bt.copyschema"));
        addStep(dialog, flags, 4900, "4,0");
        addStep(dialog, flags, 5000, "3,0");
        SwingUtilities.invokeAndWait(() -> dialog.nameField.setText("Eng"));
        ExamWindow.click(dialog, Messages.getDefaultMessage("dia.bt.ok"));
        ExamWindow.await(() -> ExamWindow.window(EditGradingSchemasDialog.class) == null);

        Theme grades = ExamWindow.find(main, Theme.class, k -> true);
        ScoringWidget w = grades.gradeTable;
        SwingUtilities.invokeAndWait(() -> {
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
        assertEquals(List.of(19000, 33000), w.getValues());

        SwingUtilities.invokeLater(() -> {
            for (int i = 0; i < grades.schemaCombo.getItemCount(); i++) {
                if (String.valueOf(grades.schemaCombo.getItemAt(i)).equals("Eng")) {
                    grades.schemaCombo.setSelectedIndex(i);
                }
            }
        });
        JDialog report = ExamWindow.await(() -> {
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
        assertEquals(2, w.getNames().size(), "one of the two steps at the same points is dropped");
    }

    @Test
    @Order(3)
    void anExamPartWithAPassMarkFailsTheParticipantBelowIt() throws Exception {
        Application main = main();
        // a second exam part of 20 points
        SwingUtilities.invokeAndWait(() -> {
            QuestionCatalog2 exam = QuestionCatalog2.loadById(1);
            QuestionBlock part = QuestionBlock.findByData(new QuestionBlockData("Teil 2", exam.getTopBlock(), 2,
                    false, false, RepeatMode.DOZENT));
            part.setSetting(QuestionBlockAttribute.KLAUS_TYPE, "exampart");
            part.save();
            QuestionBlock first = ((ChildElement) exam.getTopBlock().items.getElements().get(0)).questionBlock;
            first.setSetting(QuestionBlockAttribute.KLAUS_TYPE, "exampart");
            first.save();
            Question3.createMultipleChoice("Frage 3", Integer.valueOf(20000), part, Integer.valueOf(1), Boolean.FALSE,
                    Boolean.FALSE, false, new java.util.Vector(List.of("a", "b")), new java.util.Vector(List.of(1, 0)), "", "");
            exam.dispose();
        });
        ExamWindow.tile(main, Messages.getDefaultMessage("klausgrades.bt.perspective"));
        javax.swing.JTable parts = ExamWindow.await(() -> ExamWindow.find(main, javax.swing.JTable.class, t -> t.getRowCount() == 2));
        String failed = String.valueOf(parts.getValueAt(1, 5));
        // the second part passes from 15 of its 20 points (75 %), then from 12
        for (double limit : new double[] {15.0, 12.0}) {
            SwingUtilities.invokeAndWait(() -> {
                parts.setValueAt(PassThresholdType.ABSOLUTE, 1, 2);
                parts.setValueAt(limit, 1, 3);
            });
            assertEquals(limit * 5, ((Number) parts.getValueAt(1, 4)).doubleValue(), 0.001);
        }
        ExamWindow.home(main);

        Course2[] participant = new Course2[1];
        SwingUtilities.invokeAndWait(() -> participant[0] = de.talvano.zensus.gui.KlausMain.createPermutation(
                "Cramer", "Bea", "1002", "", new String[0]));
        assertEquals(failed, Application.getExamDefinition().getGradeFor(participant[0]).label,
                "the part's fail grade, as often as it was saved");
        assertFalse(ResultCalculator.isPassed(participant[0]));
    }
}
