package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.talvano.common.Stuff;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The global coordination window's page "Dokumente" imports documents (a JVM of its own: the client starts once per
 * JVM): the list of the entries made last names them by their names, and a document replaced, after the data was
 * reloaded, by a file of another type keeps the new file's type, as does a logo chosen anew.
 */
class UnizensusDocumentImportTest {

    @Test
    void importedDocumentsAreListedByNameAndAReplacedDocumentOrLogoKeepsItsNewType(@TempDir File home) throws Exception {
        File pdf = new File(home, "handbuch.pdf");
        Files.writeString(pdf.toPath(), "%PDF-1.4\n%%EOF\n");
        File doc = new File(home, "handbuch.doc");
        Files.writeString(doc.toPath(), "Handbuch\n");
        UnizensusStartTest.startServerAndClient(home);
        try (Connection db = DriverManager.getConnection(UnizensusStartTest.URL, "zensus", "zensus")) {
            UnizensusStartTest.login(await(() -> window(LoginDialog.class)), "Unizensus", "");
            JFrame main = (JFrame) UnizensusStartTest.confirm(await(() -> window(AreaSelectionDialog.class)), CoordinationPanelBase.class);
            ProgramDriver.menu(main, "Ansichten", "Dokumente");
            SurveyMasterDataAndSettingsTest.open(main, "Ein Dokument importieren");
            DocumentImportPanel panel = await(() -> find(main, DocumentImportPanel.class, p -> true));
            assertNotNull(panel, "document import page");

            importDocument(panel, pdf, "Handbuch", "Ein Handbuch");
            importDocument(panel, pdf, "Plakat", "Ein Plakat");
            // the entries made last are the documents' names, not their types
            List<String> recent = recent(panel);
            assertTrue(recent.contains("Handbuch"), recent.toString());
            assertTrue(recent.stream().noneMatch(e -> e.contains("/")), recent.toString());

            // after the data is reloaded, the document is replaced by a Word file
            ProgramDriver.menu(main, "Datei", "Daten aktualisieren");
            ExamPrintSession.awaitIdle();
            importDocument(panel, doc, "Handbuch", "");
            assertEquals("application/msword", ZensusCatalogsTest.query(db, "SELECT mimetype FROM documents WHERE keyrep = 'Handbuch'"));

            // a logo chosen anew keeps the new file's type too: a PNG chosen, then a JPEG in its place
            File png = new File(home, "logo.png");
            ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
            File jpg = new File(home, "logo.jpg");
            ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
            AtomicReference<LogoChooser> chooser = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> chooser.set(new ResultDocumentPanel("cover.letter.logo", Evaluation.getStorage(), ImageType.PAPER_LOGO)));
            String logoType = "SELECT mimetype FROM evalimage WHERE keyrep = 'cover.letter.logo'";
            chooseLogo(chooser.get(), png);
            assertEquals("image/png", ZensusCatalogsTest.query(db, logoType));
            chooseLogo(chooser.get(), jpg);
            assertEquals("image/jpeg", ZensusCatalogsTest.query(db, logoType));
        } finally {
            UnizensusStartTest.disposeAll();
        }
    }

    /** Chooses the file, names it and imports it, confirming the replacement of a document of that name. */
    private static void importDocument(DocumentImportPanel panel, File file, String name, String description) throws Exception {
        ExamPrintSession.awaitIdle();
        SwingUtilities.invokeLater(() -> find(panel, AbstractButton.class, b -> "Datei wählen".equals(b.getText())).doClick());
        ProgramDriver.choose(file);
        await(() -> file.getAbsolutePath().equals(panel.importForm.pathLabel.getText()) ? Boolean.TRUE : null);
        SwingUtilities.invokeAndWait(() -> {
            panel.importForm.nameField.setText(name);
            panel.importForm.descriptionField.setText(description);
        });
        SwingUtilities.invokeLater(() -> find(panel, AbstractButton.class, b -> "Importieren".equals(b.getText())).doClick());
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                JOptionPane question = w.isShowing() && w instanceof JDialog ? find(w, JOptionPane.class, p -> true) : null;
                if (question != null) {
                    find(question, AbstractButton.class, b -> true).doClick();
                }
            }
        });
        ExamPrintSession.awaitIdle();
    }

    private static void chooseLogo(LogoChooser chooser, File file) throws Exception {
        SwingUtilities.invokeLater(chooser.chooseButton::doClick);
        ProgramDriver.choose(file);
        await(() -> Stuff.abbreviate(file.getAbsolutePath(), 50).equals(chooser.previewLabel.getText()) ? Boolean.TRUE : null);
        ExamPrintSession.awaitIdle();
    }

    private static List<String> recent(DocumentImportPanel panel) throws Exception {
        List<String> entries = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            JTable table = find(panel, JTable.class, t -> "Zuletzt angelegt:".equals(t.getColumnName(0)));
            for (int i = 0; i < table.getRowCount(); i++) {
                entries.add(String.valueOf(table.getValueAt(i, 0)));
            }
        });
        return entries;
    }
}
