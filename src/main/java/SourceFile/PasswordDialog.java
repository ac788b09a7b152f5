/*
 * Edits role passwords. Each role in the list gets a checkbox that enables it and a text field for
 * a new password. beforeShow marks a role enabled unless its phone value is the text <disabled>,
 * and shows the gray italic placeholder <gesetzt> for enabled roles. validate3 first checks that
 * every ticked role has text, then warns if the acting user's hash matches an empty password. It
 * then saves: a ticked role whose field no longer holds the placeholder gets the new password,
 * unticked roles get <disabled> as phone, and every role is updated.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import net.miginfocom.layout.LC;

/**
 * Dialog for changing role passwords.
 * 
 */
public final class PasswordDialog extends ZensusDialog {
    /**
     * roles, checkBoxes and passwordFields share indexes: entry i of each belongs to the same
     * User, so they must be added and read together.
     */
    private List roles;
    private List passwordFields;
    private List checkBoxes;

    /**
     * Create a password dialog for the given role list.
     * 
     * @param _roles
     *            a list of {@link User users}
     */
    public PasswordDialog(final List _roles) {
        this.roles = _roles;

        this.checkBoxes = new ArrayList(_roles.size());
        this.passwordFields = new ArrayList(_roles.size());
        final int noOfRoles = _roles.size();
        for (int i = 0; i < noOfRoles; i++) {
            final JCheckBox box = UiFactory.createSelector();
            final JTextField tf = UiFactory.createEmptyTextField(20);
            // On focus, an editable field drops the placeholder so typing starts from empty, and
            // switches to normal black text. A read-only field keeps the gray italic look.
            tf.addFocusListener(new FocusAdapter() {
                @Override
				public final void focusGained(final FocusEvent e) {
                    if (tf.isEditable()) {
                        if (Messages
                                .equalsCollated(tf.getText(), "<gesetzt>"))
                            tf.setText(null);
                        tf.setFont(UiConstants.DEFAULT_FONT);
                        tf.setForeground(Color.BLACK);
                    } else {
                        tf.setFont(UiConstants.ITALIC_TEXT_FONT);
                        tf.setForeground(Color.GRAY);
                    }
                }
            });
            this.checkBoxes.add(box);
            this.passwordFields.add(tf);
            // Ticking makes the field editable and requests focus for it, which lets the focus
            // listener clear the placeholder. Unticking only makes the field read-only and leaves
            // its text.
            box.addActionListener(new ActionListener() {
                @Override
				public final void actionPerformed(final ActionEvent ae) {
                    final boolean checked = box.isSelected();
                    tf.setEditable(checked);
                    if (checked) {
                        tf.requestFocus();
                    }
                }
            });

        }
        this.buildLayout();
    }

    @Override
    public final JComponent createContent() {
        final ScrollableMigPanel panel = new ScrollableMigPanel(
                new LC().wrapAfter(3));
        panel.add(UiFactory.createLabel("Rolle", UiConstants.BOLD_LARGE_FONT));
        panel.add(
                UiFactory.createLabel("Aktiviert", UiConstants.BOLD_LARGE_FONT));
        panel.add(
                UiFactory.createLabel("Passwort", UiConstants.BOLD_LARGE_FONT));
        for (int i = 0; i < this.roles.size(); i++) {
            final User u = (User) this.roles.get(i);
            final JCheckBox box = (JCheckBox) this.checkBoxes.get(i);
            final JTextField f = (JTextField) this.passwordFields.get(i);
            panel.add(UiFactory
                    .createLabel((u.getAreaRole()).displayName));
            panel.add(box);
            panel.add(f);
        }
        return panel;
    }

    @Override
    public final String getDialogTitle() {
        return "Passwort ändern";
    }

    @Override
    public final void beforeShow() {
        for (int i = 0; i < this.roles.size(); i++) {
            final User u = (User) this.roles.get(i);
            // The phone value serves as the enabled marker: the exact text <disabled> means off,
            // anything else means on.
            final boolean enabled = !u.getPhone().equals("<disabled>");
            ((JCheckBox) this.checkBoxes.get(i)).setSelected(enabled);
            final JTextField f = (JTextField) this.passwordFields.get(i);
            f.setEditable(enabled);
            if (enabled) {
                f.setFont(UiConstants.ITALIC_TEXT_FONT);
                f.setForeground(Color.GRAY);
                // The placeholder stands for the existing password; validate3 leaves the password
                // unchanged while this text is still in the field.
                f.setText("<gesetzt>");
            } else {
                f.setFont(UiConstants.DEFAULT_FONT);
                f.setForeground(Color.BLACK);
                f.setText(null);
            }

        }
    }

    @Override
    public final boolean validate3() {
        boolean atLeastOneEnabled = false;
        for (int i = 0; i < this.roles.size(); i++) {
            final User u = (User) this.roles.get(i);
            final boolean enabled = ((JCheckBox) this.checkBoxes.get(i))
                    .isSelected();
            // The first checked role whose text makes Stuff.isEmpty return true stops validation with an
            // error before any role is saved.
            atLeastOneEnabled |= enabled;
            if (enabled && Stuff.isEmpty(
                    ((JTextField) this.passwordFields.get(i)).getText(),
                    true)) {
                final AreaRole role = u.getAreaRole();
                DialogUtils.showError("Passwort nötig",
                        "Bitte ein Passwort für die Rolle "
                                + role.displayName + " eingeben.");
                return false;

            }
        }
        // This warning does not abort. It appears only when some role is enabled and the acting
        // user's hash matches the empty string, and saving continues afterwards.
        if (atLeastOneEnabled) {
            final User actingUser = AppContext.getUser();
            if (actingUser.matchesHash("", true)) {
                DialogUtils.showError("Passwort leer",
                        "<html>Das Passwort für die Rolle Vollzugriff ist leer!<br>"
                                + "Jede Person, die Zugriff auf das Verwaltungsprogramm hat, hat also auch<br>"
                                + "vollen Zugriff auf die Evaluationen.<br>"
                                + "Bitte vergeben Sie unter Benutzer -> Passwort ändern ein Passwort.<br>"
                                + "Die Änderungen, die Sie gerade vorgenommen haben, werden trotzdem übernommen.</html>");
            }
        }
        // Example: A ticked with <gesetzt>, B ticked with abc, C unticked. A is only updated, B
        // gets password abc and its phone cleared to empty, C gets phone <disabled>, and all three
        // are updated.
        for (int i = 0; i < this.roles.size(); i++) {
            final User u = (User) this.roles.get(i);
            if (((JCheckBox) this.checkBoxes.get(i)).isSelected()) {
                final String newPassword = ((JTextField) this.passwordFields
                        .get(i)).getText();
                if (!Messages.equalsCollated(newPassword, "<gesetzt>")) {
                    u.setPassword(newPassword);
                    // Clearing the phone re-enables a role that beforeShow found disabled.
                    u.setPhone("");
                }
            } else
                u.setPhone("<disabled>");
            u.update();
        }
        MessageBus.reportInfo("Passworte geändert.");
        return true;
    }

}
