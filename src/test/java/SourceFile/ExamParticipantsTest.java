/*
 * Drives the participants tile of one new exam through ordered GUI tests that share a single
 * window and build on each other's state. The first test creates three pseudo participants,
 * imports two of three CSV lines, mass-changes two participants into the reference group, deletes
 * one, and checks that the table model is only changed on the event thread. The later tests switch
 * to the anonymous and then the generic strategy. They save the exam and open it again in a
 * separate JVM that runs this class's main method. That run writes back the count, title and
 * instruction it finds, and the test compares them with what was set.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.talvano.zensus.gui.KlausMain;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The participants tile of a new exam (demo mode): pseudo participants, import from a CSV file,
 * mass change, delete, and the anonymous and generic strategies with their counts.
 */
@TestMethodOrder(OrderAnnotation.class)
class ExamParticipantsTest {

    /**
     * One static directory serves all tests, and the second runs get their own user homes inside
     * it.
     */
    @TempDir
    static File home;

    private static Application main;

    private static Application main() throws Exception {
        // A headless run skips the tests instead of failing them.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // The exam is started once, so later tests see the participants and strategy that earlier
        // tests left.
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

    /**
     * Sorting makes the comparisons independent of the order in which participants are stored.
     */
    private static List<String> names() {
        return ((List<Course2>) Course2.findAll(AppContext.getEvaluation())).stream()
                .map(Application::formatParticipantName).sorted().collect(Collectors.toList());
    }

    private static void selectRows(JTable table, String... names) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The old selection is cleared first, so rows selected for an earlier action are not
            // acted on again.
            table.clearSelection();
            for (int row = 0; row < table.getRowCount(); row++) {
                String name = String.valueOf(table.getValueAt(row, 0));
                for (String n : names) {
                    // Column 0 must equal a name exactly; a name matching several rows selects
                    // them all.
                    if (n.equals(name)) {
                        table.addRowSelectionInterval(row, row);
                    }
                }
            }
        });
    }

    /** The table takes its pane's width, no column narrower than the width its model gives it. */
    static void readsWhole(JTable t) {
        // Two pixels are allowed for the pane's border. Every column must then be at least as wide
        // as its preferred width.
        assertTrue(t.getColumnModel().getTotalColumnWidth() >= t.getParent().getWidth() - 2, "columns " + t.getColumnModel().getTotalColumnWidth() + " of " + t.getParent().getWidth());
        for (int c = 0; c < t.getColumnCount(); c++) {
            javax.swing.table.TableColumn col = t.getColumnModel().getColumn(c);
            assertTrue(col.getWidth() >= col.getPreferredWidth(), col.getHeaderValue() + ": " + col.getWidth() + " < " + col.getPreferredWidth());
        }
    }

    @Test
    @Order(1)
    void pseudoParticipantsImportMassChangeAndDelete() throws Exception {
        Application main = main();
        ExamWindow.tile(main, Messages.getDefaultMessage("klausparticipants.ti.participants"));
        // the table's rows are refilled on the event thread only, which paints them (created,
        // imported, changed, deleted participants)
        JTable shown = ExamWindow.await(() -> ExamWindow.find(main, JTable.class, t -> t.getModel() instanceof KlausParticipantsTableModel));
        // The listener may be called from any thread while the test thread reads the list, hence
        // the copy-on-write list.
        List<String> offEdt = new java.util.concurrent.CopyOnWriteArrayList<>();
        shown.getModel().addTableModelListener(e -> {
            if (!SwingUtilities.isEventDispatchThread()) {
                // The names of threads that change the model off the event thread are kept, and
                // asserted to be none after the deletion.
                offEdt.add(Thread.currentThread().getName());
            }
        });

        // three numbered pseudo participants with names
        ExamWindow.click(main, Messages.getDefaultMessage("genpseudoparticipantaction.name"));
        Window pseudo = ExamWindow.await(() -> ExamWindow.window(GeneratePseudoParticipantsDialog.class));
        SwingUtilities.invokeAndWait(() -> {
            ExamWindow.find(pseudo, JCheckBox.class, k -> true).setSelected(false);
            ExamWindow.find(pseudo, JSpinner.class, k -> true).setValue(3);
        });
        ExamWindow.click(pseudo, Messages.getDefaultMessage("dia.bt.ok"));
        // The await yields 3 only once exactly three participants exist.
        assertEquals(Integer.valueOf(3), ExamWindow.await(() -> names().size() == 3 ? 3 : null));
        String last = Messages.getDefaultMessage("genpsudoparticipant.de.last.name");
        String first = Messages.getDefaultMessage("genpseudoparticipant.de.firstname");
        // Each pseudo participant is numbered in both its last name and its registration number.
        assertEquals(List.of(last + " 1, " + first + " (1)", last + " 2, " + first + " (2)",
                last + " 3, " + first + " (3)"), names());

        // import: two good lines and one with a registration number that is not a number
        File csv = new File(home, "teilnehmer.csv");
        // The third line's registration number contains a letter.
        Files.write(csv.toPath(), "Carla;Dorn;1001\nEmil;Fuchs;1002\nGustav;Hahn;12x\n".getBytes(StandardCharsets.UTF_8));
        ExamWindow.click(main, Messages.getDefaultMessage("klausimportparticipantswizard.ti"));
        Window wizard = ExamWindow.await(() -> ExamWindow.window(ImportParticipantsWizard.class));
        ExamWindow.click(wizard, Messages.getDefaultMessage("filelocator.bt.choose"));
        JFileChooser chooser = ExamWindow.await(() -> {
            for (Window w : Window.getWindows()) {
                // The chooser is looked for inside any showing window, because the dialog holding
                // it has no known class.
                JFileChooser c = w.isShowing() ? ExamWindow.find(w, JFileChooser.class, k -> true) : null;
                if (c != null) {
                    return c;
                }
            }
            return null;
        });
        SwingUtilities.invokeAndWait(() -> {
            // Choosing the file and approving it on the event thread closes the chooser as if a
            // user had confirmed it.
            chooser.setSelectedFile(csv);
            chooser.approveSelection();
        });
        // each "Weiter" waits for its page: a click while the file is still read would skip the column step
        ExamWindow.click(wizard, Messages.getDefaultMessage("wizard.bt.next"));
        ExamWindow.await(() -> ((ImportParticipantsWizard) wizard).currentPage instanceof ColumnMappingStep
                && ExamWindow.find(wizard, JButton.class, b -> b.isEnabled()
                        && b.getText().equals(Messages.getDefaultMessage("wizard.bt.next"))) != null);
        ExamWindow.click(wizard, Messages.getDefaultMessage("wizard.bt.next"));
        String summary = ExamWindow.await(() -> {
            // The summary page is recognised by its text mentioning an imported name.
            JEditorPane pane = ExamWindow.find(wizard, JEditorPane.class, k -> k.getText().contains("Dorn"));
            return pane == null ? null : pane.getText();
        });
        // The summary lists the refused line as it stands in the file, next to the accepted names.
        assertTrue(summary != null && summary.contains("Gustav;Hahn;12x") && summary.contains("Fuchs"), summary);
        ExamWindow.click(wizard, Messages.getDefaultMessage("generic.bt.finish"));
        // Five means the three pseudo participants plus the two good lines.
        assertEquals(Integer.valueOf(5), ExamWindow.await(() -> names().size() == 5 ? 5 : null));
        assertTrue(names().containsAll(List.of("Dorn, Carla (1001)", "Fuchs, Emil (1002)")), names().toString());
        assertTrue(names().stream().noneMatch(n -> n.contains("Hahn")), "the line with a bad number is refused");

        // mass change: the two imported participants join the reference group
        JTable table = ExamWindow.await(() -> ExamWindow.find(main, JTable.class, t -> t.getRowCount() == 5));
        // Column widths are Swing state, so they are checked on the event thread.
        SwingUtilities.invokeAndWait(() -> readsWhole(table));
        String heading = Messages.getDefaultMessage("participantsview.ti.text");
        assertEquals(1, ProgramDriver.all(main, javax.swing.JLabel.class).stream().filter(l -> String.valueOf(l.getText()).contains(heading)).count(), heading + " once");
        selectRows(table, "Dorn", "Fuchs");
        ExamWindow.click(main, Messages.getDefaultMessage("masschangedatadialog.ti"));
        Window mass = ExamWindow.await(() -> ExamWindow.window(MassChangeDataDialog.class));
        String referee = Messages.getDefaultMessage("masschangeklausaaclausereferee.labeltext");
        SwingUtilities.invokeAndWait(() -> {
            // the check boxes stand in the order of the rows: alias type, referee, permutation
            ExamWindow.find(mass, JCheckBox.class, new java.util.function.Predicate<JCheckBox>() {
                int n;

                public boolean test(JCheckBox k) {
                    return n++ == 1;
                }
            }).doClick();
            ExamWindow.find(mass, JRadioButton.class,
                    k -> k.getText().equals(Messages.getDefaultMessage("generic.dialog.yes"))).doClick();
        });
        ExamWindow.click(mass, Messages.getDefaultMessage("dia.bt.ok"));
        // Waits until exactly two participants carry the referee attribute as "true".
        List<String> referees = ExamWindow.await(() -> {
            List<String> r = ((List<Course2>) Course2.findAll(AppContext.getEvaluation())).stream()
                    .filter(c -> "true".equals(c.getAttribute(AttributeKey.AA_CLAUSE_REFEREE)))
                    .map(Application::formatParticipantName).sorted().collect(Collectors.toList());
            return r.size() == 2 ? r : null;
        });
        assertEquals(List.of("Dorn, Carla (1001)", "Fuchs, Emil (1002)"), referees, referee);

        // delete the third pseudo participant
        selectRows(table, last + " 3");
        ExamWindow.click(main, Messages.getDefaultMessage("deleteparticipantsdialog.title"));
        Window delete = ExamWindow.await(() -> ExamWindow.window(DeleteParticipantsDialog.class));
        // Confirms the deletion of the selected row.
        ExamWindow.click(delete, Messages.getDefaultMessage("klausreset.pr.delete.participants"));
        assertEquals(Integer.valueOf(4), ExamWindow.await(() -> names().size() == 4 ? 4 : null));
        assertTrue(names().stream().noneMatch(n -> n.startsWith(last + " 3")), names().toString());
        // Both the stored participants and the shown table must be down to four.
        assertEquals(Integer.valueOf(4), ExamWindow.await(() -> table.getRowCount() == 4 ? 4 : null));
        assertEquals(List.of(), offEdt, "table model changed off the event thread");

        // demo mode sets no limit on participants, so there is room for more
        assertEquals(-1, KlausMain.getParticipantLimit());
        assertTrue(KlausMain.hasRoomForNewParticipant());
    }

    @Test
    @Order(2)
    void theAnonymousStrategyKeepsAsManyParticipantsAsCounted() throws Exception {
        Application main = main();
        ExamWindow.tile(main, Messages.getDefaultMessage("klausparticipants.ti.participants"));
        // Switching to the anonymous strategy removes the named participants.
        ExamWindow.click(main, Messages.getDefaultMessage("klausanonparticipants.short.title"));
        JSpinner count = ExamWindow.await(() -> ExamWindow.find(main, JSpinner.class, k -> true));
        assertEquals(Integer.valueOf(0), ExamWindow.await(() -> Course2.findAll(AppContext.getEvaluation()).isEmpty() ? 0 : null),
                "named participants go when the strategy changes");
        assertTrue(Application.hasTwoOptionSets(), "the exam gets the id-number sheet part");

        // The count is set before the title and instruction; leaving the tile creates that many
        // anonymous participants.
        SwingUtilities.invokeAndWait(() -> count.setValue(5));
        typeTitleAndInstruction(main, "Kennung", "Nummer ankreuzen");
        ExamWindow.home(main);
        assertEquals(Integer.valueOf(5), ExamWindow.await(() -> {
            int n = Course2.findAll(AppContext.getEvaluation()).size();
            return n == 5 ? n : null;
        }));
    }

    @Test
    @Order(3)
    void theAnonymousCountStandsWhenTheReopenedExamsTileIsLeftUnchanged() throws Exception {
        Application main = main();
        assertEquals(List.of("5", "Kennung", "Nummer ankreuzen"), countAfterReopening(main, "anonym"));
    }

    @Test
    @Order(4)
    void theGenericStrategyStaysWithNoParticipantsAndItsCountStandsWhenReopened() throws Exception {
        Application main = main();
        String tile = Messages.getDefaultMessage("klausparticipants.ti.participants");
        ExamWindow.tile(main, tile);
        ExamWindow.click(main, Messages.getDefaultMessage("klausgenericparticipant.short.title"));
        // Waits for background work to finish before counting, since the switch removes
        // participants asynchronously.
        ExamPrintSession.awaitIdle();
        assertEquals(0, Course2.findAll(AppContext.getEvaluation()).size(), "the anonymous participants go");
        ExamWindow.tile(main, tile);
        ExamPrintSession.awaitIdle();
        // The page shown is read from the strategy component, and it is awaited until a page is
        // shown.
        AbstractView page = ExamWindow.await(() -> ExamWindow.find(main, ParticipantStrategies.class, k -> true).currentPage);
        assertTrue(page instanceof ParticipantCreationPage, "the generic page again, with no participants yet: " + page.getTitle());
        SwingUtilities.invokeAndWait(() -> ExamWindow.find(page, JSpinner.class, k -> true).setValue(7));
        typeTitleAndInstruction(main, "Allgemeiner Bogen", "Bitte Kennziffer eintragen");
        ExamWindow.home(main);
        assertEquals(List.of("7", "Allgemeiner Bogen", "Bitte Kennziffer eintragen"), countAfterReopening(main, "allgemein"));
    }

    /** The title field and the instruction of the participants page shown (its identification form). */
    private static JTextField titleField(Application main) throws Exception {
        // A spinner's editor is also a text field, and a formatted one, so excluding formatted
        // fields leaves the title field.
        return ExamWindow.await(() -> ExamWindow.find(ExamWindow.find(main, ParticipantStrategies.class, k -> true).currentPage,
                JTextField.class, k -> !(k instanceof JFormattedTextField)));
    }

    private static JTextArea instruction(Application main) throws Exception {
        return ExamWindow.await(() -> ExamWindow.find(ExamWindow.find(main, ParticipantStrategies.class, k -> true).currentPage,
                JTextArea.class, k -> true));
    }

    private static void typeTitleAndInstruction(Application main, String title, String text) throws Exception {
        JTextField field = titleField(main);
        JTextArea area = instruction(main);
        SwingUtilities.invokeAndWait(() -> {
            field.setText(title);
            area.setText(text);
        });
    }

    /** Saves the exam, opens it in a second run that opens and leaves the participants tile, and reads the count, title and instruction it wrote. */
    private static List<String> countAfterReopening(Application main, String name) throws Exception {
        // Pending background work finishes before saving, so the file holds the final state.
        ExamPrintSession.awaitIdle();
        File exam = new File(home, name + "." + main.getFileExtension());
        // Setting the file first makes the save task write to this path.
        main.file = exam;
        new SaveTask(main).execute();
        File out = new File(home, name + ".txt");
        // The same java and class path start this class's main method with the exam and output
        // paths. Each run gets its own user home, named after the file, so the two reopenings
        // share no settings.
        Process reopen = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-Xmx1g",
                "-Duser.home=" + new File(home, name).getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
                ExamParticipantsTest.class.getName(), exam.getAbsolutePath(), out.getAbsolutePath()).inheritIO().start();
        // The output file is read only after the second run has ended within three minutes.
        assertTrue(reopen.waitFor(3, TimeUnit.MINUTES), "the second run ends");
        return Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
    }

    /** The second run: opens the exam file, opens the participants tile, reads the title and instruction its page shows, leaves it and writes how many participants there are. */
    public static void main(String[] args) throws Exception {
        try {
            // The application starts on its own thread, with the exam file as its argument, so
            // this thread can go on driving its windows.
            new Thread(() -> KlausMain.main(new String[] {args[0]}), "start").start();
            Window demo = ExamWindow.await(() -> ExamWindow.window(DemoSelectionFrame.class));
            // The application first shows its demo selection, and the exam window appears only
            // after the demo is started.
            ExamWindow.click(demo, Messages.getDefaultMessage("demoselectionframe.bt.startdemo"));
            Application main = (Application) ExamWindow.await(() -> ExamWindow.window(Application.class));
            ExamWindow.tile(main, Messages.getDefaultMessage("klausparticipants.ti.participants"));
            JTextField field = titleField(main);
            JTextArea area = instruction(main);
            String[] form = new String[2];
            SwingUtilities.invokeAndWait(() -> {
                form[0] = field.getText();
                form[1] = area.getText();
            });
            // Leaving the tile is what writes any change from the page, so the count is read after
            // that and after background work is idle.
            ExamWindow.home(main);
            ExamPrintSession.awaitIdle();
            int[] count = new int[1];
            SwingUtilities.invokeAndWait(() -> count[0] = Course2.findAll(AppContext.getEvaluation()).size());
            // Writes three lines: the count, the title and the instruction.
            Files.write(Paths.get(args[1]), List.of(String.valueOf(count[0]), form[0], form[1]), StandardCharsets.UTF_8);
        } finally {
            // halt ends this JVM even if an exception or live threads remain, and skips shutdown
            // hooks, so the parent's waitFor returns. A failure then shows as a missing or short
            // output file.
            Runtime.getRuntime().halt(0);
        }
    }
}
