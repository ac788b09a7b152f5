package SourceFile;

import java.awt.Window;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * A second program run for ExamFileTest, in its own JVM: opens the exam file given as the
 * command-line argument, or with "--last" the last file from the start page (taking the offered
 * backup when one is asked about), and writes what the main window shows of it.
 */
public final class ExamFileProbe {

    public static void main(String[] args) throws Exception {
        boolean last = "--last".equals(args[0]);
        File exam = new File(args[args.length - 1]);
        if (last) {
            Window start = ProgramDriver.start();
            String openLast = ProgramDriver.msg("klaustartup.tt.open.last");
            SwingUtilities.invokeLater(() -> ProgramDriver.button(start, openLast).doClick());
        } else {
            ProgramDriver.startDemo(args);
        }
        String backupTitle = ProgramDriver.msg("backup.ti.open.backup");
        String yes = javax.swing.UIManager.getString("OptionPane.yesButtonText");
        Object shown = ProgramDriver.await(() -> {
            Window backup = ProgramDriver.dialog(backupTitle);
            if (backup != null) {
                ProgramDriver.button(backup, yes).doClick();
                return null;
            }
            return ProgramDriver.window(Application.class);
        });
        StringBuilder out = new StringBuilder();
        SwingUtilities.invokeAndWait(() -> out.append("main=").append(shown != null)
                .append(" participants=").append(Application.getParticipants().size())
                .append(" questions=").append(ExamPerspective.getAvailableQuestions().size())
                .append(" answers=").append(Application.hasAnyAnswers())
                .append(" lock=").append(new File(exam.getParentFile(), "exam.lock").isFile())
                .append(" renamed=").append(Application.getParticipants().stream().anyMatch(c -> "Nach dem Speichern".equals(c.getName()))));
        System.err.flush();
        System.out.flush();
        // The program sends System.out to its log, so the result goes to a file.
        java.nio.file.Files.write(new File(exam.getParentFile(), "probe.txt").toPath(), out.toString().getBytes("UTF-8"));
        // Ends without saving, like a crash; the lock file goes on exit.
        System.exit(0);
    }
}
