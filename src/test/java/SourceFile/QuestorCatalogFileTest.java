/*
 * Tests the catalog list's file export and import, and what a saved and reopened survey keeps, by
 * driving the program's windows as a user would. Each test either runs the program in this JVM or
 * starts this class or its nested WeightedImport in a child JVM with a user.home of its own. The
 * result then comes back as the child's exit code or as lines written to a file. main dispatches
 * by argument count: two go to answered, one runs the reopen check. The helpers importFile, menu
 * and choose reach the list's context menu and the dialogs' file choosers.
 * QuestorDesignerTest.main must be set before its add helper is used, because that helper clicks
 * in that window.
 */
package SourceFile;

import static SourceFile.QuestorDesignerTest.add;
import static SourceFile.QuestorDesignerTest.click;
import static SourceFile.QuestorDesignerTest.select;
import static SourceFile.QuestorDesignerTest.type;
import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A questionnaire exported from the catalog list of the Questor designer to a file and imported
 * again through the same list: a file that is no catalog is refused with the import's message,
 * the catalog file gives a second catalog, renamed because its name is taken.
 */
class QuestorCatalogFileTest {

    /**
     * One survey in this JVM goes out to a file and is refused with an unrelated file. It then
     * comes back from its own file under a new name, and is saved and reopened in a child JVM that
     * must report two catalogs.
     */
    @Test
    void aCatalogGoesToAFileAndComesBackFromIt(@TempDir File home) throws Exception {
        // Skipped rather than failed where no display exists, since the program opens real
        // windows.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        // user.home points at the temporary folder before the program starts in this JVM.
        System.setProperty("user.home", home.getAbsolutePath());
        // The program's main runs on its own thread, and the test finds its windows by polling.
        new Thread(() -> QuestorApp.main(new String[0]), "start").start();
        try {
            Window welcome = await(() -> window(WelcomeScreen.class));
            SwingUtilities.invokeLater(() -> find(welcome, AbstractButton.class,
                    b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
            SettingsFlags main = (SettingsFlags) await(() -> window(SettingsFlags.class));
            // Shared with QuestorDesignerTest, whose add and create helpers click in this window.
            QuestorDesignerTest.main = main;
            Thread.sleep(3000);
            click(main, "Fragen");
            ExamPrintSession.awaitIdle(); // entering the page loads its catalogs
            // A new survey's tree has two rows, the questionnaire and its end mark; row 0 is
            // selected so that the new questions go under it.
            JTree tree = await(() -> find(main, JTree.class, t -> t.getRowCount() == 2));
            select(tree, 0);
            // add types its texts into the dialog's fields in order: first the question, then the
            // answers one per line.
            add("qcstructureview.tt.newmultiplechoicequestion", "Was essen Sie gern?", "Nudeln\nReis");
            add("qcstructureview.tt.newfreetextquestion", "Was fehlt Ihnen?");
            JList<?> catalogs = await(() -> find(main, JList.class, l -> l.getModel().getSize() == 1));
            assertNotNull(catalogs, "the list of open catalogs");

            File dir = new File(home, "export");
            dir.mkdir();
            // Goes through the list's context menu, opened by the synthetic right-click in menu
            // below.
            menu(catalogs, "Exportieren");
            Window export = await(() -> window(QuestionnaireExportDialog.class));
            choose(export, dir);
            click(export, "OK");
            // The test expects the export to name the file after the new catalog.
            File file = new File(dir, "Neuer Katalog.xml");
            // The file is polled until it has content, as it may still be written after OK
            // returns.
            assertNotNull(await(() -> file.length() > 0 ? file : null), "catalog file written");
            String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            assertTrue(xml.contains("<QUESTIONNAIRE") && xml.contains("Nudeln") && xml.contains("Was fehlt Ihnen?"), xml);

            File notACatalog = new File(home, "personen.xml");
            // Semicolon-separated lines under an .xml name, so the refusal must come from the
            // content and not from the extension.
            Files.write(notACatalog.toPath(), "Name;Vorname\nMuster;Erika\n".getBytes(StandardCharsets.UTF_8));
            importFile(catalogs, notACatalog);
            // The message is built with § as its first argument and 1 for the others. The text
            // before § is the same in every instance, so the status label is matched by that
            // prefix.
            String refused = Messages.getDefaultMessage("oqfimport.er.only.oqf", "\u00a7", 1, 1);
            String prefix = refused.substring(0, refused.indexOf('\u00a7'));
            assertNotNull(await(() -> find(main, javax.swing.JLabel.class,
                    l -> l.getText() != null && l.getText().startsWith(prefix))), "the import's message");

            // The exported catalog's name is still taken by the open catalog, so importing it asks
            // for a new name.
            importFile(catalogs, file);
            Window rename = await(() -> window(NameInputDialog.class));
            assertNotNull(rename, "the name is taken");
            type(rename, 0, "Mensa");
            click(rename, "OK");
            assertNotNull(await(() -> catalogs.getModel().getSize() == 2 ? catalogs : null), "imported catalog listed");
            assertEquals("Mensa", String.valueOf(catalogs.getModel().getElementAt(1)));
            List<String> rows = new ArrayList<>();
            // More than five rows means the imported catalog's questions are shown; the expected
            // rows have Mensa followed directly by its two questions.
            await(() -> tree.getRowCount() > 5 ? tree : null);
            for (int i = 0; i < tree.getRowCount(); i++) {
                rows.add(String.valueOf(tree.getPathForRow(i).getLastPathComponent()));
            }
            assertTrue(rows.toString().contains("Mensa, Was essen Sie gern?, Was fehlt Ihnen?"), rows.toString());

            // the survey saved and opened again (main): its designer shows and keeps just its two catalogs
            await(() -> AppContext.getCurrentEvaluation().getCatalogs(false).size() == 2 ? Boolean.TRUE : null);
            File survey = new File(home, "Mensa.questor");
            main.file = survey;
            new SaveTask(main).execute();
            // The child runs this class's main with the survey file as its one argument, a heap
            // cap, its own user.home and this JVM's class path; inheritIO shows its output here.
            Process reopened = new ProcessBuilder(List.of(System.getProperty("java.home") + "/bin/java", "-Xmx512m",
                    "-Duser.home=" + home.getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
                    QuestorCatalogFileTest.class.getName(), survey.getAbsolutePath())).inheritIO().start();
            // waitFor returns false after 150 seconds, which fails the test instead of hanging;
            // the exit code is the count of catalogs in the reopened survey.
            assertTrue(reopened.waitFor(150, TimeUnit.SECONDS));
            assertEquals(2, reopened.exitValue(), "catalogs of the reopened survey");
        } finally {
            // Disposes every window, so later tests in this JVM start without them.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    /**
     * Runs wholly in a child JVM that reports the imported question's weight as its exit code; 3
     * is the value WeightedImport writes into the file.
     */
    @Test
    void aWeightedFreeTextQuestionComesBackFromAFile(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        Process program = new ProcessBuilder(List.of(System.getProperty("java.home") + "/bin/java", "-Xmx512m",
                "-Duser.home=" + home.getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
                WeightedImport.class.getName(), home.getAbsolutePath())).inheritIO().start();
        assertTrue(program.waitFor(200, TimeUnit.SECONDS));
        assertEquals(3, program.exitValue(), "weight of the imported free-text question");
    }

    /**
     * Run in its own JVM: a new survey's free-text question exported, given a weight in the file as the
     * export writes one, and imported again; exits with the imported question's weight.
     */
    static class WeightedImport {
        public static void main(String[] args) throws Exception {
            File home = new File(args[0]);
            new Thread(() -> QuestorApp.main(new String[0]), "start").start();
            try {
                Window welcome = await(() -> window(WelcomeScreen.class));
                SwingUtilities.invokeLater(() -> find(welcome, AbstractButton.class,
                        b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
                SettingsFlags main = (SettingsFlags) await(() -> window(SettingsFlags.class));
                QuestorDesignerTest.main = main;
                Thread.sleep(3000);
                click(main, "Fragen");
                ExamPrintSession.awaitIdle();
                JTree tree = await(() -> find(main, JTree.class, t -> t.getRowCount() == 2));
                select(tree, 0);
                add("qcstructureview.tt.newfreetextquestion", "Was fehlt Ihnen?");
                JList<?> catalogs = await(() -> find(main, JList.class, l -> l.getModel().getSize() == 1));
                menu(catalogs, "Exportieren");
                Window export = await(() -> window(QuestionnaireExportDialog.class));
                choose(export, home);
                click(export, "OK");
                File file = new File(home, "Neuer Katalog.xml");
                await(() -> file.length() > 0 ? file : null);
                String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                // end is the index of the '>' that closes the first FREEQUESTION start tag.
                int end = xml.indexOf('>', xml.indexOf("<FREEQUESTION"));
                String meta = "<META KEY=\"FREETEXTWEIGHT\" VALUE=\"3\"/>";
                // A self-closing tag is opened up, so <FREEQUESTION A="1"/> becomes <FREEQUESTION
                // A="1"> plus META plus </FREEQUESTION>. An open tag just gets META right after
                // its '>', so either way META is the element's first child.
                xml = xml.charAt(end - 1) == '/' ? xml.substring(0, end - 1) + ">" + meta + "</FREEQUESTION>" + xml.substring(end + 1)
                        : xml.substring(0, end + 1) + meta + xml.substring(end + 1);
                Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));

                // Importing its own export clashes with the open catalog's name, so the rename
                // dialog shows and gets Mensa.
                importFile(catalogs, file);
                Window rename = await(() -> window(NameInputDialog.class));
                type(rename, 0, "Mensa");
                click(rename, "OK");
                // The imported catalog is found by its new name and its single question; null
                // keeps the probe polling until it has loaded.
                Integer weight = await(() -> {
                    for (Object c : AppContext.getCurrentEvaluation().getCatalogs(false)) {
                        QuestionCatalog2 qc = (QuestionCatalog2) c;
                        if ("Mensa".equals(qc.getName10()) && qc.getQuestionCount() == 1) {
                            return qc.getQuestions().get(0).getWeight();
                        }
                    }
                    return null;
                });
                // halt ends the JVM at once, skipping shutdown hooks and the program's threads.
                // The exit code is the weight, or 1 if no such catalog appeared in time.
                Runtime.getRuntime().halt(weight == null ? 1 : weight);
            } catch (Throwable t) {
                t.printStackTrace();
                // A failure also exits with 1, which the parent reads as a wrong weight.
                Runtime.getRuntime().halt(1);
            }
        }
    }

    /**
     * Two child runs share the survey file. The first makes and saves the survey; the second
     * visits the questions page three times and writes one line per visit to seen.txt.
     */
    @Test
    void anAnsweredCatalogStaysRefusedAfterItsListSavedIt(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        File file = new File(home, "Mensa.questor");
        File seen = new File(home, "seen.txt");
        for (int run = 0; run < 2; run++) {
            Process program = new ProcessBuilder(List.of(System.getProperty("java.home") + "/bin/java", "-Xmx512m",
                    "-Duser.home=" + home.getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
                    QuestorCatalogFileTest.class.getName(), file.getAbsolutePath(), seen.getAbsolutePath()))
                    .inheritIO().start();
            // Only the end of each run is checked here; the outcome is in the file's lines.
            assertTrue(program.waitFor(200, TimeUnit.SECONDS));
        }
        // unanswered, "Fragen" takes the wave's catalog for the time it is open and a new question is offered; once
        // answered in the same run, the wave keeps its catalog and a new question is refused, also after the list saved it
        assertEquals(List.of("0 dialog", "1 refused", "1 refused"), Files.readAllLines(seen.toPath()));
    }

    /**
     * Run in its own JVM. Without the survey file given: a new survey with a questionnaire for its wave, saved to that
     * file. With it: the survey opened, "Neue Freitextfrage" on a question; "Analyse", the questionnaire answered twice
     * (as in SurveyResultsTest), "Fragen" and the same button; then the catalog list's "Speichern", "Analyse" and
     * "Fragen" again and the same button; writes for each try the wave's catalog assignments and whether the answers
     * refused the question.
     */
    static void answered(String[] args) throws Exception {
        File file = new File(args[0]);
        // Whether the file exists tells the two runs apart: when it is missing this run creates
        // the survey, and when it is present the survey is opened and checked.
        boolean made = file.exists();
        new Thread(() -> QuestorApp.main(made ? new String[] { args[0] } : new String[0]), "start").start();
        if (!made) {
            Window welcome = await(() -> window(WelcomeScreen.class));
            SwingUtilities.invokeLater(() -> find(welcome, AbstractButton.class,
                    b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        }
        SettingsFlags main = (SettingsFlags) await(() -> window(SettingsFlags.class));
        QuestorDesignerTest.main = main;
        Thread.sleep(3000);
        // The message that a catalog with answers cannot be edited, which the new-question button
        // shows as its tooltip when it refuses.
        String refusal = Messages.getDefaultMessage("questioncatalog.er.cannoteditvotes");
        List<String> seen = new ArrayList<>();
        try {
            if (!made) {
                Evaluation survey = AppContext.getEvaluation();
                // The catalog is built through the model classes: one block holding a scaled
                // question at position 1 and a free-text question at position 2.
                QuestionCatalog2 catalog = QuestionCatalog2.create("Mensa", survey, "Mensa", "", 0);
                QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData("Essen", catalog.getTopBlock(), 0,
                        false, false, RepeatMode.VERANSTALTUNG));
                Question3 scale = Question3.createScaled("Wie schmeckt das Essen?", AnswerRange2.create(
                        de.talvano.common.Language.getLanguage("de"), "gut", "schlecht", Integer.valueOf(5),
                        OptimumSide.values()[0], new java.util.HashMap()), block, Integer.valueOf(1), Boolean.FALSE,
                        Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1));
                Question3 freeText = Question3.createFreeTextDefault("Was fehlt Ihnen?", block, Integer.valueOf(2),
                        Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
                catalog.save();
                // The survey's first course gets the catalog, and writeChanges stores that
                // assignment.
                Course2 wave = (Course2) Course2.findAll(survey).get(0);
                wave.addCatalogs(java.util.Collections.singletonList(catalog));
                wave.writeChanges();
                // Saved to the given file; the return still passes through finally, which halts
                // this JVM.
                main.file = file;
                new SaveTask(main).execute();
                return;
            }
            // Visit 0 comes before any answers, visit 1 after two answers given in this run, and
            // visit 2 after the catalog list has also saved.
            for (int visit = 0; visit < 3; visit++) {
                SurveyResultsTest.view(main, "questorpro.questionpersp.bt");
                JTree tree = await(() -> find(main, JTree.class, t -> t.getRowCount() > 3));
                ExamPrintSession.awaitIdle();
                // Row 2 is a question of the catalog, so the new-question button runs its check
                // for it.
                select(tree, 2);
                // the button's check refuses it with the answers' message as tooltip, else it opens the dialog
                String newFreeText = Messages.getDefaultMessage("qcstructureview.tt.newfreetextquestion");
                // The button is found by either tooltip, since its check sets one or the other.
                AbstractButton button = await(() -> find(main, AbstractButton.class,
                        b -> refusal.equals(b.getToolTipText()) || newFreeText.equals(b.getToolTipText())));
                Window shown = null;
                // An enabled button means no refusal: the dialog is opened and closed again at
                // once, so that it counts as shown.
                if (button.isEnabled()) {
                    click(main, newFreeText);
                    shown = await(() -> window(EditQuestionDialog.class));
                    SwingUtilities.invokeAndWait(shown::dispose);
                }
                // Counts the rows of vatokatalog. Each line is that count followed by dialog or
                // refused; the expected lines are 0 dialog before the answers and 1 refused after
                // them.
                ResultSetWrapper rs = de.talvano.zensus.Initializer.getDbmsHolder().runQuery2(
                        "SELECT COUNT(*) FROM vatokatalog");
                rs.next();
                seen.add(rs.getInt(1) + (shown != null ? " dialog" : " refused"));
                // Two answers to the wave: 1 and Suppe, then 2 and Nachtisch, for the scaled and
                // the free-text question.
                if (visit == 0) {
                    // answered while the program runs
                    SurveyResultsTest.view(main, "questorpro.analysispersp.bt");
                    ExamPrintSession.awaitIdle();
                    Evaluation survey = AppContext.getEvaluation();
                    List<Question3> questions = ((QuestionCatalog2) survey.getCatalogs(false).get(0)).getQuestions();
                    Course2 wave = (Course2) Course2.findAll(survey).get(0);
                    SurveyResultsTest.answer(wave, questions.get(0), "1", questions.get(1), "Suppe");
                    SurveyResultsTest.answer(wave, questions.get(0), "2", questions.get(1), "Nachtisch");
                }
                // Visit 1 also saves through the catalog list's menu and moves to the analysis
                // page, so visit 2 sees the state after that save.
                if (visit == 1) {
                    menu(await(() -> find(main, JList.class, l -> l.getModel().getSize() == 1)), "Speichern");
                    ExamPrintSession.awaitIdle();
                    SurveyResultsTest.view(main, "questorpro.analysispersp.bt");
                    ExamPrintSession.awaitIdle();
                }
            }
            // Written only by the run that opened the file, after its three visits.
            Files.write(new File(args[1]).toPath(), seen);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Halts with 0 on every path through the try, so the parent's waitFor returns; if a
            // failure comes before the write, seen.txt stays unwritten.
            Runtime.getRuntime().halt(0);
        }
    }

    /** The survey file given opened again (its own JVM): "Fragen" visited and left; exits with the count of its catalogs. */
    public static void main(String[] args) throws Exception {
        // Two arguments hand the run to answered, whose finally halts the JVM; a single argument
        // leads to the reopen check below.
        if (args.length > 1) {
            answered(args);
        }
        // The program gets the survey file as its argument, so no welcome screen is passed here.
        new Thread(() -> QuestorApp.main(args), "start").start();
        SettingsFlags main = (SettingsFlags) await(() -> window(SettingsFlags.class));
        // Both helper classes act on this one window.
        QuestorDesignerTest.main = SurveyMasterDataAndSettingsTest.main = main;
        Thread.sleep(3000);
        click(main, "Fragen");
        // A catalog in the list means the questions page has loaded.
        await(() -> find(main, JList.class, l -> l.getModel().getSize() > 0));
        // The print menu item is clicked later, so a dialog it opens does not block; this takes
        // the program away from the questions page.
        SwingUtilities.invokeLater(SurveyMasterDataAndSettingsTest.menuItem("Frageb\u00f6gen drucken")::doClick);
        Thread.sleep(3000);
        // The exit code is the count of the survey's catalogs; the parent expects 2.
        System.exit(await(() -> AppContext.getCurrentEvaluation().getCatalogs(false)).size());
    }

    /**
     * Waits until the import dialog has closed, so the caller's next check sees the import's
     * result.
     */
    static void importFile(JList<?> catalogs, File file) throws Exception {
        menu(catalogs, "Importieren");
        Window dialog = await(() -> window(QuestionCatalogImportDialog.class));
        choose(dialog, file);
        click(dialog, "OK");
        await(() -> window(QuestionCatalogImportDialog.class) == null ? Boolean.TRUE : null);
    }

    /** Right-clicks the first catalog (or the empty list) and picks the item of its context menu. */
    static void menu(JList<?> list, String item) throws Exception {
        // A right-click is handed straight to the list's mouse listeners on the event thread
        // rather than through the event queue. It is BUTTON3, one click, at 2,2, and not flagged
        // as a popup trigger, so the listeners see it only through mouseClicked.
        SwingUtilities.invokeAndWait(() -> {
            MouseEvent click = new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    2, 2, 1, false, MouseEvent.BUTTON3);
            for (java.awt.event.MouseListener l : list.getMouseListeners()) {
                l.mouseClicked(click);
            }
        });
        // Every showing window is searched, since the popup may sit in the list's window or in one
        // of its own.
        JMenuItem entry = await(() -> {
            for (Window w : Window.getWindows()) {
                JMenuItem m = w.isShowing() ? find(w, JMenuItem.class, k -> item.equals(k.getText())) : null;
                if (m != null) {
                    return m;
                }
            }
            return null;
        });
        assertNotNull(entry, item);
        // Clicked later, as the item may open a modal dialog.
        SwingUtilities.invokeLater(entry::doClick);
    }

    /** Picks the file through the dialog's chooser button. */
    static void choose(Window dialog, File file) throws Exception {
        // QuestorDesignerTest.click queues the click, so the modal chooser the button opens does
        // not block here.
        click(dialog, "Ausw\u00e4hlen");
        JFileChooser chooser = await(() -> {
            for (Window w : Window.getWindows()) {
                JFileChooser c = w.isShowing() ? find(w, JFileChooser.class, k -> true) : null;
                if (c != null) {
                    return c;
                }
            }
            return null;
        });
        assertNotNull(chooser, "file chooser");
        // The file is set and approved on the event thread. The wait then ends once the chooser is
        // hidden, so the dialog holds the file before the caller clicks OK.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        await(() -> chooser.isShowing() ? null : Boolean.TRUE);
    }
}
