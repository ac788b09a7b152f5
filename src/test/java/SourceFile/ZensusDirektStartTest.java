package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ZIAB edition (Zensus-Direkt) as a new user starts it: the welcome screen creates an empty
 * evaluation file, the EvaluationDocument window opens on it, and saving writes the file.
 */
class ZensusDirektStartTest {

    @Test
    void anEmptyEvaluationFileOpensInItsWindowAndIsSaved(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        new Thread(() -> ZensusDirekt.main(new String[0]), "start").start();

        Window start = await(() -> window(WelcomeScreen.class));
        assertNotNull(start, "welcome screen");
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());

        EvaluationDocument main = (EvaluationDocument) await(() -> window(EvaluationDocument.class));
        assertNotNull(main, "evaluation window");

        File file = new File(home, "evaluation." + main.getFileExtension());
        main.file = file;
        new SaveTask(main).execute();
        try (ZipFile zip = new ZipFile(file)) {
            String script = new String(zip.getInputStream(zip.getEntry("zensusdb.script")).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(script.contains("'zensusdirekt'"), "a file of the ZIAB edition");
            assertTrue(Pattern.compile("INSERT INTO EVALUATION VALUES\\(1,[^\\n]*'Evaluation'").matcher(script).find(),
                    "whose evaluation 1, the one the window opens, is the file's evaluation");
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
