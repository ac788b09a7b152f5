package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The questionnaire designer of Questor as a new user works with it: an empty survey's
 * questionnaire gets questions of each type the structure view offers, the paper view's preview
 * saves it and writes the questionnaire as PDF.
 */
class QuestorDesignerTest {

    static Window main;

    @Test
    void questionsOfEachTypeGoIntoTheQuestionnaireAndItsPreview(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        long start = System.currentTimeMillis() - 1000;
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> QuestorApp.main(new String[0]), "start").start();
        try {
            Window welcome = await(() -> window(WelcomeScreen.class));
            SwingUtilities.invokeLater(() -> find(welcome, AbstractButton.class,
                    b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
            main = (SettingsFlags) await(() -> window(SettingsFlags.class));
            assertNotNull(main, "survey window");
            Thread.sleep(3000);
            click(main, "Fragen");
            ExamPrintSession.awaitIdle(); // entering the page loads its catalogs
            JTree tree = await(() -> find(main, JTree.class, t -> t.getRowCount() == 2));
            assertNotNull(tree, "the new survey's questionnaire with its end mark");
            // the page has no recycle bin part, so its catalog list offers no button for one
            assertNull(find(main, AbstractButton.class, b -> "Papierkorb anzeigen".equals(b.getText())), "a recycle bin button");
            select(tree, 0);

            // a scaled question wants an answer range: without one the dialog says so
            Window dialog = create("qcstructureview.tt.newscaledquestion");
            click(dialog, "OK");
            assertNotNull(await(() -> label(Messages.getDefaultMessage(
                    "scaledquestioneditor.er.answerrangemustbeselected"))), "no answer range chosen");
            click(dialogWith(javax.swing.JDialog.class, "OK"), "OK");
            click(dialog, Messages.getDefaultMessage("scaledquestioneditor.bt.newanswerrange"));
            Window range = await(() -> window(NewRangeDialog.class));
            type(range, 1, "sehr gut");
            type(range, 2, "sehr schlecht");
            click(range, "OK");
            await(() -> window(NewRangeDialog.class) == null ? Boolean.TRUE : null);
            type(dialog, 0, "Wie schmeckt das Essen?");
            click(dialog, "OK");
            assertNotNull(await(() -> tree.getRowCount() == 3 ? tree : null), "scaled question added");

            select(tree, 1);
            // a multiple selection ("Mehrfachauswahl" ticked) and a single choice
            Window choice = create("qcstructureview.tt.newmultiplechoicequestion");
            type(choice, 0, "Was essen Sie gern?");
            type(choice, 1, "Nudeln\nReis\nKartoffeln");
            tick(choice, Messages.getDefaultMessage("exammceditor.multipleselection"));
            click(choice, "OK");
            await(() -> window(EditQuestionDialog.class) == null ? Boolean.TRUE : null);
            add("qcstructureview.tt.newmultiplechoicequestion", "Wie oft essen Sie hier?", "nie\nselten\noft");
            add("qcstructureview.tt.newnumberquestion", "Wie alt sind Sie?", "16", "99");
            add("qcstructureview.tt.newfreetextquestion", "Was fehlt Ihnen?");
            add("qcstructureview.tt.newheading", "Zur Person");
            add("qcstructureview.tt.newexplanation", "Bitte ehrlich antworten.");
            // a block whose heading shows on the questionnaire
            Window block = create("qcstructureview.tt.newquestionblock");
            type(block, 0, "Getr\u00e4nke");
            tick(block, Messages.getDefaultMessage("qbeditor.showheadingonquestionnaire"));
            click(block, "OK");
            await(() -> window(EditQuestionDialog.class) == null ? Boolean.TRUE : null);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < tree.getRowCount(); i++) {
                rows.add(String.valueOf(tree.getPathForRow(i).getLastPathComponent()));
            }
            assertEquals("[Neuer Katalog, Wie schmeckt das Essen?, Was essen Sie gern?, Wie oft essen Sie hier?, "
                    + "Wie alt sind Sie?, Was fehlt Ihnen?, Zur Person, Bitte ehrlich antworten., Getr\u00e4nke]",
                    rows.subList(0, 9).toString());
            // each toolbar button asks its check on a selection change: the block's end row and two
            // questions are refused with the check's text, as is a page break above all (paper view)
            select(tree, 9);
            assertNotNull(refused("toolbaritemenabler.er.noelement"), "new element at the end row");
            SwingUtilities.invokeAndWait(() -> tree.setSelectionRows(new int[] { 2, 3 }));
            assertNotNull(refused("toolbaritemenabler.er.morethanoneelementselected"), "new element at two rows");

            click(main, Messages.getDefaultMessage("paperview.name"));
            JTree paperTree = await(() -> find(main, JTree.class, t -> t != tree && t.getRowCount() == 11));
            select(paperTree, 0);
            assertNotNull(refused("abstractqb.er.firstelementmustnotbepagebreak"), "page break first");
            select(paperTree, 1);
            click(main, Messages.getDefaultMessage("paperview.preview"));
            File pdf = await(() -> preview(start));
            assertNotNull(pdf, "preview written");
            Thread.sleep(1000);
            String text = ExamPrintSession.text(pdf);
            // the number question's hint says what is crossed in its rows of digits, one row per place
            for (String q : new String[] { "Wie schmeckt das Essen?", "Nudeln", "Kartoffeln",
                    "Wie alt sind Sie? Zahl von 16 bis 99: je Stelle (Zeile) eine Ziffer ankreuzen",
                    "Was fehlt Ihnen?", "Zur Person", "Bitte ehrlich antworten.", "Getr\u00e4nke" }) {
                assertTrue(text.contains(q), q + " in " + text);
            }
            // the paper notes the multiple selection after its question only
            String hint = Messages.getDefaultMessage("abstractcreatepq.multipleselectionpossible");
            int at = text.indexOf(hint);
            assertTrue(at > text.indexOf("Was essen Sie gern?") && at < text.indexOf("Wie oft essen Sie hier?")
                    && at == text.lastIndexOf(hint), text);
            assertEquals(1, AppContext.getCurrentEvaluation().getCatalogs(false).size(), "the questionnaire was saved");

            // the wave gets the questionnaire; the number question's rows are labelled with their digits
            SurveyMasterDataAndSettingsTest.main = SurveyPaperTest.main = (SettingsFlags) main;
            SurveyMasterDataAndSettingsTest.message(); // no PDF viewer to show the preview in
            SurveyPaperTest.home = home;
            SwingUtilities.invokeLater(SurveyMasterDataAndSettingsTest.menuItem("Frageb\u00f6gen drucken")::doClick);
            SurveyMasterDataAndSettingsTest.press(SurveyPaperTest.open("Fragebogen erzeugen"), "Erzeugen");
            String paper = SurveyPaperTest.text(SurveyPaperTest.saveTo(new File(home, "echt.pdf")));
            assertTrue(paper.contains("Wie alt sind Sie?") && !paper.contains("$$page$$"), paper);

            // saved to its file and opened in a second run: the block comes back with its heading shown
            File surveyFile = new File(home, "umfrage." + ((SettingsFlags) main).getFileExtension());
            ((SettingsFlags) main).file = surveyFile;
            new SaveTask((SettingsFlags) main).execute();
            assertEquals(List.of("Getr\u00e4nke, EOQBElement for Getr\u00e4nke", "shown true",
                    "preview Trinken true Getr\u00e4nke false"), secondRun(home, QuestorDesignerTest.class, surveyFile));

            // an image question's English image, taken away and then chosen again (as switching images per language
            // off and on stores it, ImageItem2.setWidget), is in the database again
            File picture = new File(home, "bild.png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
            QuestionCatalog2 catalog = (QuestionCatalog2) AppContext.getCurrentEvaluation().getCatalogs(false).get(0);
            Question3 image = Question3.createImage("Bild", catalog.getTopBlock(), 99,
                    java.util.Map.of(de.talvano.common.Language.CANONICAL_LANGUAGE, picture), 50, 30);
            for (File f : new File[] { picture, null, picture }) {
                image.setImageFile(de.talvano.common.Language.getLanguage("en"), f);
                image.writeChanges();
            }
            PreparedStatementWrapper count = de.talvano.zensus.Initializer.getDbmsHolder().prepare("SELECT COUNT(*) FROM questionimage WHERE frageid=? AND lang=?");
            count.setInt(1, image.getId().intValue());
            count.setString(2, "en");
            ResultSetWrapper stored = count.executeQuery();
            assertTrue(stored.next() && stored.getInt(1) == 1, "the English image stored");
            de.talvano.zensus.Initializer.getDbmsHolder().close(count);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    @Test
    void aBlockHeadingComesBackInEachLanguageOfItsCatalog(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        File out = new File(home, "heading.txt");
        Process program = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Xmx512m", "-Duser.home=" + home.getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
                HeadingLanguages.class.getName(), out.getAbsolutePath()).inheritIO().start();
        assertTrue(program.waitFor(200, TimeUnit.SECONDS), "the run ends");
        assertEquals(List.of("Essen", "Food"), Files.readAllLines(out.toPath()));
    }

    /**
     * Run in its own JVM: a new survey gets a catalog in German and English (translations are a licence
     * feature, so it is made as the designer stores it) whose block shows its heading, kept as the block's
     * first item, a sub-heading; writes the loaded block's heading and its English heading.
     */
    static class HeadingLanguages {
        public static void main(String[] args) throws Exception {
            List<String> seen = new ArrayList<>();
            try {
                new Thread(() -> QuestorApp.main(new String[0]), "start").start();
                Window welcome = await(() -> window(WelcomeScreen.class));
                SwingUtilities.invokeLater(() -> find(welcome, AbstractButton.class,
                        b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
                await(() -> window(SettingsFlags.class));
                Thread.sleep(3000);
                de.talvano.common.Language en = de.talvano.common.Language.getLanguage("en");
                Evaluation survey = AppContext.getEvaluation();
                QuestionCatalog2 catalog = QuestionCatalog2.create("Mensa", survey, "Mensa", "", 0);
                catalog.languages.setDescription(en, "Canteen");
                catalog.save();
                QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData("Essen", catalog.getTopBlock(), 0,
                        false, false, RepeatMode.VERANSTALTUNG));
                Question3 heading = Question3.createSubHeading("Essen", block, Integer.valueOf(1), Boolean.FALSE);
                heading.setText(en, new QuestionText("Food", null, null));
                heading.save();
                Question3.createFreeTextDefault("Was fehlt Ihnen?", block, Integer.valueOf(2), Boolean.FALSE,
                        Boolean.FALSE, Boolean.FALSE);
                catalog.save();
                // loaded as the designer loads its catalogs
                for (Object element : CatalogLoadTask.loadCatalog(catalog, survey).getAllElements()) {
                    if (((Block) element).isQuestionBlock()) {
                        FilteredQuestionBlock shown = ((Block) element).asQuestionBlock();
                        seen.add(shown.getHeadingText());
                        seen.add(shown.getLocalizedHeading(en));
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                Files.write(Paths.get(args[0]), seen);
                Runtime.getRuntime().halt(0);
            }
        }
    }

    /** The second run: opens the survey file, renames the block and writes what it shows to the second file. */
    public static void main(String[] args) throws Exception {
        long start = System.currentTimeMillis() - 1000;
        new Thread(() -> QuestorApp.main(new String[] { args[0] }), "start").start();
        main = await(() -> window(SettingsFlags.class));
        List<String> state = new ArrayList<>();
        try {
            click(main, "Fragen");
            JTree tree = await(() -> find(main, JTree.class, t -> t.getRowCount() > 10));
            // the block is selected once the opened survey's load is done, as a user can only then
            ExamPrintSession.awaitIdle();
            select(tree, 8);
            JTextComponent heading = await(() -> find(main, JTextComponent.class, f -> "Getr\u00e4nke".equals(f.getText())));
            String showHeading = Messages.getDefaultMessage("qbeditor.showheadingonquestionnaire");
            javax.swing.JCheckBox shown = await(() -> find(main, JLabel.class, k -> FormatHelper.toHtml(showHeading).equals(k.getText())) == null
                    ? null : box(main, showHeading));
            SwingUtilities.invokeAndWait(() -> {
                state.add(tree.getPathForRow(8).getLastPathComponent() + ", " + tree.getPathForRow(9).getLastPathComponent());
                state.add("shown " + shown.isSelected());
                heading.requestFocusInWindow();
                heading.selectAll();
                heading.replaceSelection("Trinken");
            });
            Thread.sleep(500);
            SwingUtilities.invokeAndWait(tree::requestFocusInWindow);
            click(main, Messages.getDefaultMessage("paperview.name"));
            JTree paperTree = await(() -> find(main, JTree.class, t -> t != tree && t.getRowCount() > 10));
            select(paperTree, 1);
            click(main, Messages.getDefaultMessage("paperview.preview"));
            File pdf = await(() -> preview(start));
            Thread.sleep(1000);
            String text = pdf == null ? "" : ExamPrintSession.text(pdf);
            state.add("preview Trinken " + text.contains("Trinken") + " Getr\u00e4nke " + text.contains("Getr\u00e4nke"));
        } finally {
            Files.write(Paths.get(args[1]), state);
            Runtime.getRuntime().halt(0);
        }
    }

    static Window create(String key) throws Exception {
        click(main, Messages.getDefaultMessage(key));
        return await(() -> window(EditQuestionDialog.class));
    }

    /** Creates an element through its dialog; the texts go into the dialog's fields in order. */
    static void add(String key, String... texts) throws Exception {
        Window dialog = create(key);
        for (int i = 0; i < texts.length; i++) {
            type(dialog, i, texts[i]);
        }
        click(dialog, "OK");
        await(() -> window(EditQuestionDialog.class) == null ? Boolean.TRUE : null);
    }

    /** The disabled button whose tooltip is the message of that key, once shown. */
    static AbstractButton refused(String key) throws Exception {
        return await(() -> find(main, AbstractButton.class, b -> !b.isEnabled() && Messages.getDefaultMessage(key).equals(b.getToolTipText())));
    }

    static File preview(long start) {
        return temporaryPdf("qcpaperview.preview.fileprefix", start);
    }

    /** The whole PDF written since start into the temporary folder under the file prefix of that message key. */
    static File temporaryPdf(String prefixKey, long start) {
        String prefix = Messages.getDefaultMessage(prefixKey);
        try (Stream<java.nio.file.Path> files = Files.walk(new File(System.getProperty("java.io.tmpdir")).toPath(), 3)) {
            return files.map(java.nio.file.Path::toFile)
                    .filter(f -> f.getName().startsWith(prefix) && f.getName().endsWith(".pdf")
                            && f.lastModified() >= start && SurveyEvaluationResultsTest.ended(f))
                    .findFirst().orElse(null);
        } catch (Exception gone) {
            return null;
        }
    }

    private static Window dialogWith(Class<?> type, String button) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w.getClass() == type && find(w, AbstractButton.class, b -> button.equals(b.getText())) != null) {
                return w;
            }
        }
        return null;
    }

    static JLabel label(String text) {
        for (Window w : Window.getWindows()) {
            JLabel l = w.isShowing() ? find(w, JLabel.class, k -> text.equals(k.getText())) : null;
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** The lines that the test class's main writes of the survey file, opened in a second run (a JVM and home of its own). */
    static List<String> secondRun(File home, Class<?> test, File surveyFile) throws Exception {
        File home2 = Files.createTempDirectory(home.toPath(), "zwei").toFile();
        File out = new File(home2, "state.txt");
        Process reopen = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Xmx1g", "-Duser.home=" + home2.getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
                test.getName(), surveyFile.getAbsolutePath(), out.getAbsolutePath())
                .inheritIO().start();
        assertTrue(reopen.waitFor(5, TimeUnit.MINUTES), "the second run ends");
        return Files.readAllLines(out.toPath());
    }

    static void click(Container in, String text) throws Exception {
        AbstractButton b = await(() -> find(in, AbstractButton.class,
                k -> k.isEnabled() && (text.equals(k.getText()) || text.equals(k.getToolTipText()))));
        assertNotNull(b, text);
        SwingUtilities.invokeLater(b::doClick);
        Thread.sleep(500);
    }

    /** Ticks the check box that follows the label of that text. */
    static void tick(Container in, String label) throws Exception {
        SwingUtilities.invokeAndWait(() -> box(in, label).doClick());
    }

    static javax.swing.JCheckBox box(Container in, String label) {
        JLabel l = find(in, JLabel.class, k -> FormatHelper.toHtml(label).equals(k.getText()));
        List<Component> row = java.util.Arrays.asList(l.getParent().getComponents());
        return (javax.swing.JCheckBox) row.subList(row.indexOf(l), row.size()).stream()
                .filter(k -> k instanceof javax.swing.JCheckBox).findFirst().get();
    }

    static void select(JTree tree, int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(row));
    }

    static void type(Container in, int index, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            List<JTextComponent> fields = new ArrayList<>();
            collect(in, fields);
            fields.get(index).setText(text);
        });
    }

    private static void collect(Component c, List<JTextComponent> fields) {
        if (c instanceof JTextComponent && c.isShowing()) {
            fields.add((JTextComponent) c);
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                collect(k, fields);
            }
        }
    }
}
