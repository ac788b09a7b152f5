/*
 * Runs the ILIAS question import task directly on zip files built in temporary folders, without
 * opening any window. Each test writes one entry into a zip, hands the file to the task through a
 * fresh context object, and then reads either the questions the task left there or the message of
 * the exception it threw. The program is initialised once, with a temporary home folder, before
 * the tests run.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import de.talvano.zensus.Initializer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ILIAS import reads the questions of an exported ILIAS test (QTI), and refuses a question
 * pool and a file without QTI with its own messages. (In the program the import is a licensed
 * feature, so the demo does not offer its button.)
 */
class IliasImportTest {

    /**
     * A single-choice item with two answers. The answer with ident 0 and text 2 scores 2 points,
     * and the answer with ident 1 and text 3 scores 0. So 2 is the only correct answer, and
     * rcardinality Single makes the question single choice.
     */
    private static final String ITEM = "<item ident=\"il_1\" title=\"Addition\"><presentation><flow>"
            + "<material><mattext>Was ist 1+1?</mattext></material>"
            + "<response_lid ident=\"MCSR\" rcardinality=\"Single\"><render_choice>"
            + "<response_label ident=\"0\"><material><mattext>2</mattext></material></response_label>"
            + "<response_label ident=\"1\"><material><mattext>3</mattext></material></response_label>"
            + "</render_choice></response_lid></flow></presentation>"
            + "<resprocessing><respcondition><conditionvar><varequal respident=\"MCSR\">0</varequal></conditionvar>"
            + "<setvar action=\"Add\">2</setvar></respcondition>"
            + "<respcondition><conditionvar><varequal respident=\"MCSR\">1</varequal></conditionvar>"
            + "<setvar action=\"Add\">0</setvar></respcondition></resprocessing></item>";

    @BeforeAll
    static void program(@TempDir File home) {
        System.setProperty("user.home", home.getAbsolutePath());
        Initializer.initialize(null, null);
    }

    /**
     * The entry name decides what the import sees: a tst folder, a qpl folder, or no folder at
     * all. The given XML is wrapped in a questestinterop root with a UTF-8 declaration. The file
     * is always export.zip in the folder, so a second call in the same folder replaces the first.
     */
    private static File export(File dir, String entry, String xml) throws Exception {
        File file = new File(dir, "export.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><questestinterop>" + xml + "</questestinterop>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * The task runs synchronously, so its results are in data once it returns. An exception from
     * the import reaches the caller, which the refusal test relies on.
     */
    private static QtiImportData run(File file) {
        QtiImportData data = new QtiImportData();
        data.file = file;
        IliasQuestionImport task = new IliasQuestionImport();
        task.context = data;
        task.execute();
        return data;
    }

    @Test
    void aTestExportGivesItsQuestionsWithTheRightAnswer(@TempDir File dir) throws Exception {
        QtiImportData data = run(export(dir, "1_tst_1/1_qti_1.xml",
                "<assessment ident=\"il_tst\" title=\"Test\"><section ident=\"s\">" + ITEM + "</section></assessment>"));
        List questions = data.questions;
        assertEquals(1, questions.size());
        ImportedQuestion q = (ImportedQuestion) questions.get(0);
        assertTrue(q.title.contains("1+1"), q.title);
        assertFalse(q.multipleChoice);
        assertEquals(List.of("2", "3"), q.answers);
        assertEquals(List.of("2"), q.correctAnswers);
    }

    @Test
    void twoPowersInOneTextStayTwoFormulas(@TempDir File dir) throws Exception {
        QtiImportData data = run(export(dir, "1_tst_1/1_qti_1.xml", "<assessment ident=\"il_tst\" title=\"Test\"><section ident=\"s\">"
                + ITEM.replace("Was ist 1+1?", "Was ist x&lt;sup&gt;2&lt;/sup&gt; + y&lt;sup&gt;3&lt;/sup&gt;?") + "</section></assessment>"));
        String title = ((ImportedQuestion) data.questions.get(0)).title;
        assertTrue(title.contains("[math]x^2[/math] + [math]y^3[/math]"), title);
    }

    @Test
    void aPoolAndAFileWithoutQtiAreRefused(@TempDir File dir) throws Exception {
        // The pool differs from the test export only in its entry path, 1_qpl_1 instead of
        // 1_tst_1. The readme.xml entry holds just the empty root.
        Exception pool = assertThrows(Exception.class, () -> run(export(dir, "1_qpl_1/1_qti_1.xml", ITEM)));
        assertTrue(pool.getMessage().contains("ILIAS-Pool"), pool.getMessage());
        Exception other = assertThrows(Exception.class, () -> run(export(dir, "readme.xml", "")));
        assertTrue(other.getMessage().contains("Konnte keinen ILIAS-Test finden"), other.getMessage());
    }
}
