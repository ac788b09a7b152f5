/*
 * Creates two areas and a MANAGE user holding both, while the login dialog is already open, and
 * only then logs in. The combo box that offers exactly two entries gets area B. Confirming the
 * choice leads to the new-evaluation dialog and then to the evaluation selection, each of them
 * accepted with OK. The test ends when the manage window opens with area B as the current subject.
 */
package SourceFile;

import static SourceFile.QuestorStartTest.await;
import static SourceFile.QuestorStartTest.find;
import static SourceFile.QuestorStartTest.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Betreuer account with two areas: after the login through the survey-server stand-in the area
 * selection offers both, the chosen one gets its first evaluation and its manage window opens.
 */
class UnizensusAreaChoiceTest {

    @Test
    void theChosenAreaOpensInTheManageWindow(@TempDir File home) throws Exception {
        UnizensusStartTest.startServerAndClient(home);
        try {
            Window login = await(() -> window(LoginDialog.class));
            assertNotNull(login, "login dialog");
            // Both areas sit directly below the root. The user is saved before the login, so the
            // login can find the account and its areas.
            Subject a = Subject.create("Fachbereich A", Subject.getRoot());
            Subject b = Subject.create("Fachbereich B", Subject.getRoot());
            User betreuer = User.create("betreuer", "geheim", false, AreaRole.MANAGE, "Betreuer", "", "");
            betreuer.setSubjectsExceptDefault(Arrays.asList(a, b));
            betreuer.save();
            UnizensusStartTest.login(login, "betreuer", "geheim");

            Window areas = await(() -> window(AreaSelectionDialog.class));
            assertNotNull(areas, "area selection");
            SwingUtilities.invokeAndWait(() -> {
                // The area combo box is the one with exactly two items. Selecting b takes the
                // Subject object itself, not its name.
                JComboBox<?> choice = find(areas, JComboBox.class, c -> c.getItemCount() == 2);
                choice.setSelectedItem(b);
            });
            // Confirming the area opens the dialog for a new evaluation, and confirm returns that
            // dialog's window.
            Window create = UnizensusStartTest.confirm(areas, NewEvaluationDialog.class);
            assertNotNull(create, "the area's first evaluation");
            SwingUtilities.invokeAndWait(() -> find(create, JTextComponent.class, f -> true).setText("Sommer 2027"));
            // invokeLater queues the OK click without waiting on it, and the test goes on by
            // awaiting the next window.
            SwingUtilities.invokeLater(() -> find(create, AbstractButton.class, x -> "OK".equals(x.getText())).doClick());
            Window choose = await(() -> window(EvaluationSelectionDialog.class));
            SwingUtilities.invokeLater(() -> find(choose, AbstractButton.class, x -> "OK".equals(x.getText())).doClick());

            assertNotNull(await(() -> window(ManagePanel.class)), "manage window");
            // The current subject is B, the area chosen in the combo box rather than the first one
            // in the list.
            assertEquals("Fachbereich B", AppContext.getCurrentSubject().getName());
        } finally {
            // Client and server are torn down even when an assertion fails.
            UnizensusStartTest.disposeAll();
        }
    }
}
