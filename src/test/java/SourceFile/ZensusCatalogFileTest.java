/*
 * Makes a catalog "Lehre" with one multiple-choice question in the first evaluation, saves it and
 * exports it to Lehre.xml in the temporary home. It then creates and switches to a second
 * evaluation, "Winter 2027", imports that file into its empty catalog list and saves it. At the
 * end the database must hold "Lehre" with one question under each of the two evaluations. The test
 * is skipped without a display or the database.
 */
package SourceFile;

import static SourceFile.QuestorDesignerTest.add;
import static SourceFile.QuestorDesignerTest.click;
import static SourceFile.QuestorDesignerTest.select;
import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A question catalog of one evaluation of the Zensus edition is exported from the designer's
 * catalog list to a file and imported from it into a second evaluation.
 */
class ZensusCatalogFileTest {

    @Test
    void aCatalogGoesFromOneEvaluationIntoAnotherThroughAFile(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        try (Connection db = ZensusStartTest.connect()) {
            // connect gives null when the database cannot be reached, which turns into a skipped
            // test.
            assumeTrue(db != null, "needs the PostgreSQL test database (.ci/run makes it)");
            JFrame main = ZensusCatalogsTest.start(db, home);
            QuestorDesignerTest.main = main;
            ProgramDriver.menu(main, "Ansichten", Messages.getDefaultMessage("catalogdesigner.bt.perspective.name"));
            click(main, "Struktur");
            JList<?> catalogs = await(() -> find(main, JList.class, l -> l.isShowing()));
            ZensusEvaluationMenuTest.newCatalog(catalogs, "Lehre");
            // The structure tree counts as ready once it shows two rows; row 0 is selected before
            // the question is added.
            JTree tree = await(() -> find(main, JTree.class, t -> t.isShowing() && t.getRowCount() == 2));
            select(tree, 0);
            add("qcstructureview.tt.newmultiplechoicequestion", "Was essen Sie gern?", "Nudeln\nReis");
            // The catalog is saved before it is exported.
            QuestorCatalogFileTest.menu(catalogs, "Speichern");
            QuestorCatalogFileTest.menu(catalogs, "Exportieren");
            Window export = await(() -> window(QuestionnaireExportDialog.class));
            QuestorCatalogFileTest.choose(export, home);
            click(export, "OK");
            // The export is expected to name the file after the catalog, in the directory chosen
            // in the export dialog.
            File file = new File(home, "Lehre.xml");
            // File.length is 0 for a missing file, so the wait ends only once content has been
            // written.
            assertNotNull(await(() -> file.length() > 0 ? file : null), "catalog file written");

            ZensusEvaluationMenuTest.choose(main, "Neue Evaluation anlegen");
            Window create = await(() -> window(NewEvaluationDialog.class));
            SwingUtilities.invokeAndWait(() -> find(create, JTextComponent.class, f -> true).setText("Winter 2027"));
            click(create, "OK");
            assertNotNull(await(() -> "Winter 2027".equals(ZensusEvaluationMenuTest.current()) ? "" : null), "switched to it");
            // The catalog management is opened and its heading awaited before the designer is
            // shown again. The designer's list is then awaited empty, which shows it holds the new
            // evaluation's catalogs.
            ProgramDriver.menu(main, "Ansichten", "Fragenkataloge verwalten");
            await(() -> find(main, JLabel.class, l -> "Fragenkataloge verwalten".equals(l.getText())));
            ProgramDriver.menu(main, "Ansichten", Messages.getDefaultMessage("catalogdesigner.bt.perspective.name"));
            JList<?> none = await(() -> find(main, JList.class, l -> l.isShowing() && l.getModel().getSize() == 0));
            QuestorCatalogFileTest.importFile(none, file);
            await(() -> none.getModel().getSize() == 1 ? none : null);
            QuestorCatalogFileTest.menu(none, "Speichern");
            // Each row reads evaluation:catalog:question count, ordered by evaluation id; here
            // that gives two entries, each with one question.
            assertEquals("Sommer 2027:Lehre:1;Winter 2027:Lehre:1;", await(() -> {
                String rows = ZensusCatalogsTest.query(db, "SELECT string_agg(e.name || ':' || k.name || ':' || (SELECT count(*) FROM frage f "
                        + "WHERE f.questionblockid = k.topblockid) || ';', '' ORDER BY e.id) FROM fragenkatalog k, evaluation e "
                        + "WHERE k.evalid = e.id");
                return rows != null && rows.contains("Winter 2027:Lehre:1;") ? rows : null; // its question is stored after it
            }));
        } finally {
            // Every window is disposed even when an assertion failed, so later tests do not find
            // leftover windows.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
