/*
 * Holds a URL field and a secret field and, on save, writes their current texts to the
 * moodle.server.url and moodle.secret default properties.
 */
package SourceFile;

import javax.swing.JTextField;

public final class MoodleSettings {
  public JTextField urlField;
  public JTextField secretField;

  public MoodleSettings() {
    urlField = UiFactory.createEmptyTextField(80);
    secretField = UiFactory.createEmptyTextField(40);
  }

  public final void save() {
    DefaultProperty.setValue("moodle.server.url", urlField.getText());
    DefaultProperty.setValue("moodle.secret", secretField.getText());
  }
}
