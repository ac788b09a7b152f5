package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Questor Papier, the edition that the preference qiab.licencetype=qiab-p gives while no licence key is
 * installed (the program still runs as the demo), started through QuestorApp on a new survey.
 */
class QuestorPaperTest {

    @Test
    void theExportPageShowsTheWavesCurrentData(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        System.setProperty("user.home", home.getAbsolutePath());
        java.util.prefs.Preferences.userRoot().node("de/talvano/qiab/unknown").put("qiab.licencetype", "qiab-p");
        new Thread(() -> QuestorApp.main(new String[0]), "start").start();
        Window start = await(() -> window(WelcomeScreen.class));
        SwingUtilities.invokeLater(() -> find(start, AbstractButton.class,
                b -> "Neue, leere Befragung anlegen.".equals(b.getToolTipText())).doClick());
        SettingsFlags main = (SettingsFlags) await(() -> window(SettingsFlags.class));
        try {
            // "Wellen auswerten" gives the count of the questionnaires read in, as the page is entered
            ZensusEvaluationMenuTest.choose(main, "Export");
            assertEquals("0", ((JLabel) SurveyMasterDataAndSettingsTest.beside(main, "Anzahl Bewertungen:")).getText());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
