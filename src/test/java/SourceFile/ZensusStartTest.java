package SourceFile;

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
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The central Zensus edition on PostgreSQL, first start on an empty database (the test database of
 * the README, see .ci/run): the schema and the edition's accounts are created, the first evaluation
 * is created, the manage window opens, and there the prepare role is activated for the role choice.
 */
class ZensusStartTest {

    static final String URL = System.getProperty("zensus.test.db.url", "jdbc:postgresql://localhost/zensus_test");

    static Connection connect() {
        try {
            return DriverManager.getConnection(URL, "zensus", "zensus");
        } catch (SQLException e) {
            return null;
        }
    }

    @Test
    void theFirstStartCreatesSchemaAccountsAndEvaluationAndOpensTheManageWindow(@TempDir File home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb in CI)");
        try (Connection db = connect()) {
            assumeTrue(db != null, "needs the PostgreSQL test database (.ci/run makes it)");
            try (Statement st = db.createStatement()) {
                st.execute("DROP SCHEMA public CASCADE");
                st.execute("CREATE SCHEMA public");
            }
            System.setProperty("user.home", home.getAbsolutePath());
            Files.writeString(new File(home, ".zensus.properties").toPath(),
                    "db.url=" + URL + "\ndb.user=zensus\ndb.password=zensus\n");
            new Thread(() -> ZensusApplication.main(new String[0]), "start").start();

            Window create = await(() -> window(NewEvaluationDialog.class));
            assertNotNull(create, "an empty database asks for the first evaluation");
            SwingUtilities.invokeAndWait(() -> find(create, JTextComponent.class, f -> true).setText("Sommer 2027"));
            SwingUtilities.invokeLater(() -> find(create, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
            Window choose = await(() -> window(EvaluationSelectionDialog.class));
            assertNotNull(choose, "the new evaluation is offered");
            SwingUtilities.invokeLater(() -> find(choose, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
            JFrame main = (JFrame) await(() -> window(ManageRole.class));
            assertNotNull(main, "manage window");

            String activate = Messages.getDefaultMessage("mi.activate.area.roles");
            SwingUtilities.invokeLater(() -> {
                JMenu users = main.getJMenuBar().getMenu(1);
                for (int i = 0; i < users.getItemCount(); i++) {
                    if (activate.equals(users.getItem(i).getText())) {
                        users.getItem(i).doClick();
                    }
                }
            });
            Window roles = await(() -> window(PasswordDialog.class));
            assertNotNull(roles, "role activation");
            SwingUtilities.invokeAndWait(() -> {
                find(roles, JCheckBox.class, b -> true).setSelected(true);
                JTextField password = find(roles, JTextField.class, f -> true);
                password.setEditable(true);
                password.setText("geheim");
            });
            SwingUtilities.invokeAndWait(() -> find(roles, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());

            try (Statement st = db.createStatement();
                 ResultSet rs = st.executeQuery("SELECT b.name, b.arearole, b.telefon, e.name FROM benutzer b, evaluation e"
                         + " WHERE b.name IN ('zensus', 'zensusprepare') AND e.fachid = 3 AND e.globalevalid IS NULL ORDER BY b.id")) {
                assertEquals(true, rs.next());
                assertEquals("manage", rs.getString(2));
                assertEquals("Sommer 2027", rs.getString(4));
                assertEquals(true, rs.next());
                assertEquals("prepare", rs.getString(2));
                assertEquals("", rs.getString(3), "the prepare role is active now");
            }
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
