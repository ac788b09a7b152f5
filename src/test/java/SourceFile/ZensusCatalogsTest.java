package SourceFile;

import de.talvano.zensus.Initializer;

import static SourceFile.QuestorDesignerTest.add;
import static SourceFile.QuestorDesignerTest.click;
import static SourceFile.QuestorDesignerTest.label;
import static SourceFile.QuestorDesignerTest.select;
import static SourceFile.QuestorDesignerTest.type;
import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Question catalogs in the Zensus edition's manage window: a catalog made in the designer (a title
 * is required) is saved with its questions, heading and text block and previewed as PDF (without
 * the licence features for conditions and translations), the catalog management lists it, an
 * event type gets it as its catalog, its duplicate is named "Kopie von" the original, a name and title typed
 * into the catalog editor are saved, and an empty name is refused there.
 */
class ZensusCatalogsTest {

    @Test
    void aCatalogIsMadeSavedListedAndAssignedToAnEventType(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        try (Connection db = ZensusStartTest.connect()) {
            assumeTrue(db != null, "needs the PostgreSQL test database (.ci/run makes it)");
            long start = System.currentTimeMillis() - 1000;
            JFrame main = start(db, home);
            QuestorDesignerTest.main = main;

            ProgramDriver.menu(main, "Ansichten", Messages.getDefaultMessage("catalogdesigner.bt.perspective.name"));
            click(main, "Struktur");
            JList<?> catalogs = await(() -> find(main, JList.class, l -> l.isShowing()));
            QuestorCatalogFileTest.menu(catalogs, "Neuer Katalog");
            Window dialog = await(() -> window(CatalogListEditor.NewCatalogDialog.class));
            click(dialog, "OK");
            javax.swing.JLabel refused = await(() -> label("Bitte geben Sie einen Titel ein."));
            assertNotNull(refused, "a catalog needs a title");
            click(SwingUtilities.getWindowAncestor(refused), "OK");
            type(dialog, 0, "Lehre");
            click(dialog, "OK");
            JTree tree = await(() -> find(main, JTree.class, t -> t.isShowing() && t.getRowCount() == 2));
            select(tree, 0);
            add("qcstructureview.tt.newmultiplechoicequestion", "Was essen Sie gern?", "Nudeln\nReis");
            add("qcstructureview.tt.newfreetextquestion", "Was fehlt Ihnen?");
            add("qcstructureview.tt.newheading", "Zur Person");
            add("qcstructureview.tt.newexplanation", "Bitte ehrlich antworten.");
            QuestorCatalogFileTest.menu(catalogs, "Speichern");
            // the questions are stored one after another: wait for the fourth
            String questions = "SELECT k.name || ':' || count(f.id) FROM fragenkatalog k, "
                    + "frage f WHERE f.questionblockid = k.topblockid GROUP BY k.name";
            await(() -> "Lehre:4".equals(query(db, questions)) ? "" : null);
            assertEquals("Lehre:4", query(db, questions));

            // demo mode: conditions between questions and translations are licence features, their views are left out
            assertEquals(false, Initializer.isFeatureEnabled(Feature.FILTER_QUESTIONS) || Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N));
            assertEquals("[Struktur, Papier, Antwortbereiche, Papierkorb]", ProgramDriver.all(main, javax.swing.JToggleButton.class)
                    .stream().filter(b -> b.isShowing()).map(AbstractButton::getText).collect(Collectors.toList()).toString());
            click(main, Messages.getDefaultMessage("paperview.name"));
            JTree paper = await(() -> find(main, JTree.class, t -> t != tree && t.getRowCount() > 1));
            select(paper, 1);
            click(main, Messages.getDefaultMessage("paperview.preview"));
            File pdf = await(() -> QuestorDesignerTest.preview(start));
            assertNotNull(pdf, "preview written");
            String text = await(() -> {
                try {
                    String t = ExamPrintSession.text(pdf);
                    return t.contains("Bitte ehrlich antworten.") ? t : null;
                } catch (Exception stillBeingWritten) {
                    return null;
                }
            });
            for (String q : new String[] { "Was essen Sie gern?", "Nudeln", "Reis", "Was fehlt Ihnen?", "Zur Person" }) {
                assertTrue(text.contains(q), q + " in " + text);
            }

            // where no PDF viewer opens the preview, the program says so soon after (an option pane or, for a
            // long file name, an InfoDialog): the user closes its message
            for (int i = 0; i < 40 && window(java.awt.Dialog.class) == null; i++) {
                Thread.sleep(250);
            }
            Window cannotShow = window(java.awt.Dialog.class);
            if (cannotShow != null) {
                click(cannotShow, "OK");
            }
            // the paper part's question editor and the recycle bin's editor are read-only; the structure part's
            // question text takes input
            select(paper, row(paper, "Was essen Sie gern?"));
            assertEquals(false, await(() -> find(main, JTextComponent.class, f -> f.isShowing()
                    && "Was essen Sie gern?".equals(f.getText()))).isEditable(), "the paper part's question text");
            click(main, "Papierkorb");
            JTree bin = await(() -> find(main, JTree.class, t -> t.isShowing() && t.getRowCount() > 0));
            select(bin, 0);
            assertEquals(false, await(() -> find(main, JTextComponent.class, f -> f.isShowing()
                    && "Papierkorb".equals(f.getText()))).isEditable(), "the recycle bin's name");
            click(main, "Struktur");
            select(tree, row(tree, "Was essen Sie gern?"));
            assertEquals(true, await(() -> find(main, JTextComponent.class, f -> f.isShowing()
                    && "Was essen Sie gern?".equals(f.getText()))).isEditable(), "the structure part's question text");
            // the saved catalog reaches the open evaluation's list in the background
            assertNotNull(await(() -> AppContext.getCurrentEvaluation().getCatalogs(false).stream()
                    .anyMatch(c -> "Lehre".equals(((QuestionCatalog2) c).getDisplayName())) ? "" : null), "the evaluation has the catalog");
            ProgramDriver.menu(main, "Ansichten", "Fragenkataloge verwalten");
            assertNotNull(await(() -> find(main, JTable.class, t -> t.isShowing() && t.getRowCount() == 1
                    && Arrays.asList(0, 1, 2).stream().anyMatch(c -> "Lehre".equals(String.valueOf(t.getValueAt(0, c)))))),
                    "the catalog management lists the catalog");

            ProgramDriver.menu(main, "Ansichten", "Stammdaten verwalten");
            SurveyMasterDataAndSettingsTest.open(main, "Veranstaltungstypen anlegen");
            SurveyMasterDataAndSettingsTest.type(main, "Interner Name:", "VL");
            SurveyMasterDataAndSettingsTest.type(main, "Anzeigename:", "Vorlesung");
            SurveyMasterDataAndSettingsTest.press(main, "Veranstaltungstyp anlegen");
            // the module reads its tables again when it is opened again
            ProgramDriver.menu(main, "Ansichten", "Fragenkataloge verwalten");
            await(() -> find(main, javax.swing.JLabel.class, l -> "Fragenkataloge verwalten".equals(l.getText())));
            ProgramDriver.menu(main, "Ansichten", "Stammdaten verwalten");
            SurveyMasterDataAndSettingsTest.open(main, "Veranstaltungstypen verwalten und \u00e4ndern");
            JTable types = await(() -> find(main, JTable.class, t -> t.isShowing() && t.getRowCount() == 1));
            SwingUtilities.invokeAndWait(() -> types.setRowSelectionInterval(0, 0));
            JTabbedPane tabs = await(() -> find(main, JTabbedPane.class, t -> t.isShowing() && t.indexOfTab("Fragenkataloge") >= 0));
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Fragenkataloge")));
            LanguageList assign = await(() -> find(main, LanguageList.class, l -> l.isShowing() && l.getLeftItems().size() == 1));
            assertNotNull(assign, "the catalog is offered to the event type");
            JList<?> offered = find(assign, JList.class, l -> l.getModel().getSize() == 1);
            SwingUtilities.invokeAndWait(() -> offered.setSelectedIndex(0));
            SwingUtilities.invokeAndWait(() -> find(assign, AbstractButton.class, b -> Arrays.stream(b.getActionListeners())
                    .anyMatch(l -> l instanceof MoveRightListener)).doClick());
            assertEquals("VL:Lehre", await(() -> query(db, "SELECT t.name || ':' || k.name FROM defaultcatalog d, vatyp t, "
                    + "fragenkatalog k WHERE d.vatyp = t.id AND d.fragenkatalog = k.id")));

            // a duplicate made in the designer's catalog list is named after its original
            ProgramDriver.menu(main, "Ansichten", Messages.getDefaultMessage("catalogdesigner.bt.perspective.name"));
            // the perspectives' save and reload swap fresh catalogs into the list: the original is chosen after them
            ExamPrintSession.awaitIdle();
            SwingUtilities.invokeAndWait(() -> catalogs.setSelectedIndex(0));
            QuestorCatalogFileTest.menu(catalogs, "Duplizieren");
            click(await(() -> ProgramDriver.dialog("Wirklich duplizieren?")), "Ja");
            QuestorCatalogFileTest.menu(catalogs, "Speichern");
            assertEquals("Kopie von Lehre", await(() -> query(db, "SELECT name FROM fragenkatalog WHERE name <> 'Lehre'")));

            // a catalog renamed in the catalog editor's name field is saved with its new name
            ExamPrintSession.awaitIdle();
            click(main, "Struktur");
            JTree structure = await(() -> find(main, JTree.class, t -> t.isShowing() && t.getRowCount() > 2));
            int row = await(() -> IntStream.range(0, structure.getRowCount()).boxed()
                    .filter(i -> "Lehre".equals(String.valueOf(structure.getPathForRow(i).getLastPathComponent()))).findFirst().orElse(null));
            select(structure, row);
            JTextComponent name = await(() -> find(main, JTextComponent.class, f -> "Lehre".equals(f.getText())));
            JTextComponent title = await(() -> find(main, JTextComponent.class,
                    f -> Messages.getDefaultMessage("catalogeditor.tt.catalogtitle").equals(f.getToolTipText())));
            SwingUtilities.invokeAndWait(() -> {
                name.selectAll();
                name.replaceSelection("Lehre und Studium");
                title.selectAll();
                title.replaceSelection("Fragen zur Lehre");
            });
            // leaving the catalog's row applies its editor
            select(structure, row + 1);
            ExamPrintSession.awaitIdle();
            QuestorCatalogFileTest.menu(catalogs, "Speichern");
            assertEquals("Lehre und Studium|Fragen zur Lehre",
                    await(() -> query(db, "SELECT name || '|' || beschreibung FROM fragenkatalog WHERE name LIKE 'Lehre %'")));
            // the save reloads the catalogs and swaps them into the list: a move made before the swap would be lost
            ExamPrintSession.awaitIdle();

            // a question moved into the recycle bin; closing the bin by its button, and by another part's button, shows the
            // parts with the catalogs again, and the list's "Speichern" stores the move
            select(structure, row(structure, "Was fehlt Ihnen?"));
            click(main, Messages.getDefaultMessage("qcstructureview.tt.moveelementstorecyclebin"));
            for (String part : new String[] { "Papierkorb schlie\u00dfen", Messages.getDefaultMessage("paperview.name") }) {
                click(main, "Papierkorb anzeigen");
                await(() -> find(main, AbstractButton.class, b -> "Papierkorb schlie\u00dfen".equals(b.getText())));
                click(main, part);
                assertEquals("[Fragen zur Lehre, Kopie von Lehre]", ZensusEvaluationMenuTest.listed(catalogs), "closed by " + part);
                assertNull(find(main, JTree.class, t -> t.isShowing() && t.getRowCount() > 0
                        && "Papierkorb".equals(String.valueOf(t.getPathForRow(0).getLastPathComponent()))), "the bin shown after " + part);
                assertNotNull(await(() -> find(main, AbstractButton.class, b -> "Papierkorb anzeigen".equals(b.getText()))), part);
            }
            click(main, "Struktur");
            assertEquals("Zur Person", await(() -> structure.isShowing() && structure.getRowCount() > 2
                    ? String.valueOf(structure.getPathForRow(2).getLastPathComponent()) : null), "the structure part's tree");
            QuestorCatalogFileTest.menu(catalogs, "Speichern");
            ExamPrintSession.awaitIdle();
            assertEquals("Lehre und Studium:3", query(db, questions + " HAVING k.name = 'Lehre und Studium'"));
            select(structure, row(structure, "Fragen zur Lehre"));

            // an empty name is refused with the editor's message: the tree's selection and then the list's do not
            // move on, and the list's "Speichern" keeps the stored name
            String empty = "Das Feld Katalog darf nicht leer sein.";
            ExamPrintSession.awaitIdle();
            int selected = await(() -> structure.getMinSelectionRow());
            SwingUtilities.invokeAndWait(() -> find(main, JTextComponent.class, f -> f.isShowing() && "Lehre und Studium".equals(f.getText())).setText(""));
            SwingUtilities.invokeLater(() -> structure.setSelectionRow(selected + 1));
            assertEquals(empty, SurveyMasterDataAndSettingsTest.message());
            assertEquals(selected, await(() -> structure.getMinSelectionRow()));
            QuestorCatalogFileTest.menu(catalogs, "Speichern");
            ExamPrintSession.awaitIdle();
            assertEquals("Lehre und Studium", query(db, "SELECT name FROM fragenkatalog WHERE beschreibung = 'Fragen zur Lehre'"));
            JTextComponent reloaded = await(() -> find(main, JTextComponent.class, f -> f.isShowing() && "Lehre und Studium".equals(f.getText())));
            int chosen = await(() -> catalogs.getMinSelectionIndex());
            SwingUtilities.invokeAndWait(() -> reloaded.setText(""));
            SwingUtilities.invokeLater(() -> catalogs.setSelectedIndex(1 - chosen));
            assertEquals(empty, SurveyMasterDataAndSettingsTest.message());
            assertEquals(chosen, await(() -> catalogs.getMinSelectionIndex()));
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    /** A first start on an empty database with a first evaluation; the hint on inserting events is closed. */
    static JFrame start(Connection db, File home) throws Exception {
        try (Statement st = db.createStatement()) {
            st.execute("DROP SCHEMA public CASCADE");
            st.execute("CREATE SCHEMA public");
        }
        System.setProperty("user.home", home.getAbsolutePath());
        Files.writeString(new File(home, ".zensus.properties").toPath(),
                "db.url=" + ZensusStartTest.URL + "\ndb.user=zensus\ndb.password=zensus\n");
        new Thread(() -> ZensusApplication.main(new String[0]), "start").start();
        Window create = await(() -> window(NewEvaluationDialog.class));
        SwingUtilities.invokeAndWait(() -> find(create, JTextComponent.class, f -> true).setText("Sommer 2027"));
        click(create, "OK");
        click(await(() -> window(EvaluationSelectionDialog.class)), "OK");
        JFrame main = (JFrame) await(() -> window(ManageRole.class));
        click(await(() -> ProgramDriver.dialog("Hinweis")), "OK");
        return main;
    }

    /** The first row of the tree that shows the text, once there is one. */
    static int row(JTree tree, String text) throws Exception {
        return await(() -> IntStream.range(0, tree.getRowCount()).boxed()
                .filter(i -> String.valueOf(tree.getPathForRow(i).getLastPathComponent()).contains(text)).findFirst().orElse(null));
    }

    /** The query's single value, or null while there is none. */
    static String query(Connection db, String sql) {
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
