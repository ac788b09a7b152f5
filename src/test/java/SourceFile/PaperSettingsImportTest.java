/*
 * Drives the paper-questionnaire settings dialog end to end, and checks the SAX readers of its
 * file format on their own. The first test exports the one existing setting to a file. It then
 * feeds a plain text file to the import and expects the status bar to refuse it. Next it imports
 * an edited copy of the export as a second setting, prints a real questionnaire with it, and
 * checks the edited heading in the PDF text. The second test calls each reader's SAX callbacks by
 * hand and reads its private note map by reflection. The await, find, window and click helpers
 * come from other test classes.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static SourceFile.SurveyResultsTest.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The import of paper questionnaire settings (.pqs) in Zensus-Direkt's settings dialog: a file that
 * is no .pqs is refused with the program's message; an exported setting, renamed and with another
 * heading, is imported as a new setting, and the questionnaire printed with it has that heading.
 */
class PaperSettingsImportTest {

    /**
     * The export's own text is the template for the imported file: only the setting's NAME
     * attribute and the heading's text are replaced, so the import gets an otherwise valid export.
     */
    @Test
    void anImportedSettingPrintsItsHeading(@TempDir File home) throws Exception {
        EvaluationDocument main = SurveyPaperJobsTest.start(home);
        try {
            SurveyPaperJobsTest.events(main, 0);
            click(main, "Fragebogen erzeugen");
            click(null, "bearbeiten");
            Window settings = await(() -> window(PqSettingsDialog.class));
            // The list is awaited with exactly one entry, the setting present before any import;
            // the same list later holding two entries is the sign that the import went through.
            JList list = await(() -> find(settings, JList.class, l -> l.getModel().getSize() == 1));
            SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
            // The click is queued on the event thread because export opens a modal file chooser,
            // which saveTo then answers with papier.pqs; the written file is read back as the
            // template.
            SwingUtilities.invokeLater(find(settings, AbstractButton.class,
                    b -> "Papierfragebogeneinstellung(en) in Datei exportieren".equals(b.getToolTipText()))::doClick);
            String pqs = Files.readString(SurveyPaperTest.saveTo(new File(home, "papier.pqs")).toPath());
            AbstractButton importButton = find(settings, AbstractButton.class,
                    b -> "Papierfragebogeneinstellung aus Datei importieren".equals(b.getToolTipText()));

            // A .txt file whose content is no settings file, for the import to refuse.
            File wrong = new File(home, "notizen.txt");
            Files.writeString(wrong.toPath(), "Mittagessen: Suppe\n");
            // Queued for the same reason as the export click: the chooser it opens is modal and is
            // answered by saveTo below.
            SwingUtilities.invokeLater(importButton::doClick);
            SurveyPaperTest.saveTo(wrong);
            // Only the start of the status text is compared, so whatever the program appends after
            // it does not matter.
            String refused = "Konnte die Datei nicht einlesen. Es k\u00f6nnen nur Papierfragebogeneinstellungen im PQS-Format";
            assertNotNull(await(() -> find(main, JLabel.class, l -> l.getText() != null && l.getText().startsWith(refused))),
                    "the status bar says why");

            File mensa = new File(home, "mensa.pqs");
            // The new NAME avoids the existing Voreinstellung, and the fixed prefix before the
            // $$veranstaltung$$ placeholder must later show in the printed heading.
            Files.writeString(mensa.toPath(), pqs.replace("NAME=\"Voreinstellung\"", "NAME=\"Mensa-Bogen\"")
                    .replace(">$$veranstaltung$$<", ">Mensa fragt: $$veranstaltung$$<"));
            SwingUtilities.invokeLater(importButton::doClick);
            SurveyPaperTest.saveTo(mensa);
            // "" is a non-null marker that ends the wait once the list holds the original and the
            // imported setting.
            assertNotNull(await(() -> list.getModel().getSize() == 2 ? "" : null), "the imported setting is listed");
            SurveyImportTest.click(settings, "OK");
            // Any combo box matches, so this is the first one found in the job window, the setting
            // chooser.
            JComboBox chooser = await(() -> find(window(QuestionnaireFormJob.class), JComboBox.class, c -> true));
            // Items are compared by their string form; the matching item is selected inside the
            // probe and "" ends the wait, while null keeps polling until the imported setting is
            // offered.
            assertNotNull(await(() -> {
                for (int i = 0; i < chooser.getItemCount(); i++) {
                    if ("Mensa-Bogen".equals(String.valueOf(chooser.getItemAt(i)))) {
                        chooser.setSelectedIndex(i);
                        return "";
                    }
                }
                return null;
            }), "the job offers the imported setting");
            click(null, "Echter Bogen");
            // The print goes into a folder of its own, so the one PDF read back is this print's.
            File dir = new File(home, "echt");
            dir.mkdir();
            SurveyEvaluationResultsTest.save(dir);
            click(null, "OK");
            String text = SurveyEvaluationResultsTest.pdf(SurveyEvaluationResultsTest.written(dir, 1)[0]);
            // The heading must read the prefix followed by Cafeteria, the value the placeholder
            // takes here; the question text shows that the body was printed too.
            assertTrue(text.contains("Mensa fragt: Cafeteria") && text.contains("Wie schmeckt das Essen?"), text);
        } finally {
            // Disposing every window on the event thread keeps this run's windows away from later
            // tests.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    /**
     * Both reader types get the same callbacks: a PQSQUESTIONNAIRETEXT with an unknown KEY holding
     * the German text "Alt " (four characters, trailing space included), then a PQSEXTRO holding
     * "Danke". If the first text were kept in a buffer, the note would read "Alt Danke".
     */
    @Test
    void aTextUnderAnUnknownKeyIsNotPutInFrontOfTheNextText() throws Exception {
        for (PqsImportHandler reader : new PqsImportHandler[] { new QuestionnaireTableReader(null),
                new QuestionnaireCatTableReader(null) }) {
            AttributesImpl unknown = new AttributesImpl();
            unknown.addAttribute("", "KEY", "KEY", "CDATA", "UNBEKANNT");
            AttributesImpl german = new AttributesImpl();
            german.addAttribute("", "LANG", "LANG", "CDATA", "de");
            reader.startElement("", "", "PQSQUESTIONNAIRETEXT", unknown);
            reader.startElement("", "", "PQSINTLVAL", german);
            reader.characters("Alt ".toCharArray(), 0, 4);
            reader.endElement("", "", "PQSINTLVAL");
            reader.endElement("", "", "PQSQUESTIONNAIRETEXT");
            reader.startElement("", "", "PQSEXTRO", new AttributesImpl());
            reader.startElement("", "", "PQSINTLVAL", german);
            reader.characters("Danke".toCharArray(), 0, 5);
            reader.endElement("", "", "PQSINTLVAL");
            reader.endElement("", "", "PQSEXTRO");
            // noteTexts is private and is read by reflection as a map from language to text. Its
            // German entry must be exactly Danke, and the reader's class name in the message tells
            // which reader failed.
            java.lang.reflect.Field notes = reader.getClass().getDeclaredField("noteTexts");
            notes.setAccessible(true);
            assertEquals("Danke", ((java.util.Map) notes.get(reader)).get(de.talvano.common.Language.getLanguage("de")),
                    reader.getClass().getSimpleName());
        }
    }
}
