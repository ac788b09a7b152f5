/*
 * Extends TextUtils's user editor with a password field, a repeat field and, when the
 * password-policies feature is on, a label showing the requirements. initComponents creates these
 * widgets, and layoutComponents, resetEditor and setEditable2 use them, so it must run first.
 * buildUser stores the typed password as the user's code. validateUser runs the base checks, then
 * compares the two entries, then applies the optional length and rule checks.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public class PasswordAssignment extends TextUtils {
  private ExtendedPasswordField passwordField;
  private ExtendedPasswordField repeatField;
  private JLabel policyLabel;

  public PasswordAssignment() {
    super();
  }
  
  protected PasswordAssignment(boolean createPartData) {
	  super(false);
  }

  @Override
  protected final boolean createPartData() {
    return true;
  }

  @Override
  public final void resetEditor() {
    super.resetEditor();
    passwordField.setText("");
    repeatField.setText("");
    // The requirement text is fetched again on each reset, so the label follows the current
    // policy.
    if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES)) {
      policyLabel.setText(User.getPasswordRequirements());
    }
  }

  @Override
  protected void layoutComponents(JPanel panel) {
    super.layoutComponents(panel);
    panel.add(UiFactory.createLabel(Messages
        .getDefaultMessage("newusereditor.password")));
    panel.add(passwordField);
    panel.add(UiFactory.createLabel(Messages
        .getDefaultMessage("newusereditor.repeatpw")));
    panel.add(repeatField);
    if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES)) {
      panel.add(policyLabel, new CC().alignX("left").spanX().gapTop("unrel"));
    }
  }

  @Override
  public void initComponents() {
    super.initComponents();
    passwordField = UiFactory.createCompactWidget(20, 120, this);
    repeatField = UiFactory.createCompactWidget(20, 120, this);
    policyLabel = UiFactory.createEmptyLabel();
  }

  @Override
  public void setEditable2(boolean editable) {
    super.setEditable2(editable);
    passwordField.setEditable(editable);
    repeatField.setEditable(editable);
  }

  public boolean isPasswordSettable() {
    return false;
  }

  public boolean isPasswordChangeable() {
    return false;
  }

  @Override
  public final NamedOption buildUser() {
    final NamedOption user = super.buildUser();
    // The char array from the field is turned into a String, which becomes the user's code.
    user.setCode(new String(passwordField.getPassword()), true);
    return user;
  }

  @Override
  public String validateUser(List targets) {
    final String passwordError = super.validateUser(targets);
    if (passwordError != null) {
      return passwordError;
    }
    // The mismatch check runs before any policy check, so differing entries are reported first.
    if (!Arrays.equals(passwordField.getPassword(), repeatField.getPassword())) {
      return Messages.getDefaultMessage("newusereditor.er.passwordmismatch");
    }
    final int pwLength = passwordField.getPassword().length;

    // test against password policies (optional)
    if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES)) {
      final int minPwLength = User.getMinPasswordLength();
      // A minimum of 1 with an empty entry gets its own message; otherwise, for example, a minimum
      // of 8 with 5 characters yields "mindestens 8". A minimum of 0 lets an empty password pass.
      if (pwLength == 0 && minPwLength == 1) {
        return "Das Passwort darf nicht leer sein.";
      }
      if (pwLength < minPwLength) {
        return "Das Passwort muss mindestens " + minPwLength
            + " Zeichen lang sein.";
      }
      // Rules are checked in list order, and the first non-null error is returned.
      for (Iterator i = User.getPasswordRules().iterator(); i.hasNext();) {
        String pwError =
            ((PasswordRule) i.next()).validate(passwordField.getPassword());
        if (pwError != null) {
          return pwError;
        }
      }
    }

    // validation has passed unless otherwise stated
    return null;
  }
}
