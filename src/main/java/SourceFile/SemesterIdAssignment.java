/*
 * Mass-change action that writes the text of one field as the STUDIP_SEM_ID attribute of each
 * Course2 target and never rejects a batch.
 */
package SourceFile;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class SemesterIdAssignment implements MassChangeAction {
  private static final Logger LOG = Logger
      .getLogger(SemesterIdAssignment.class);

  private JTextField semesterIdField;

  @Override
  public final JComponent createComponent(final Refreshable callback) {
    // The field is created once, so reset and apply work only after createComponent.
    if (semesterIdField == null) {
        semesterIdField = UiFactory.createField(20, 200, callback);
    }
    return semesterIdField;
  }

  @Override
  public final String getProgressTitle() {
    return "Weise SemesterID zu";
  }

  @Override
  public final String getProgressMessage() {
    return "Weise SemesterID zu";
  }

  @Override
  public final String getLabelText() {
    return "Semester-ID:";
  }

  @Override
  public final void reset() {
    // setText(null) empties the field, so applying right after reset writes an empty text.
    semesterIdField.setText(null);
  }

  @Override
  public final String validate(List targets) {
    return null;
  }

  @Override
  public final boolean isApplicable(List targets) {
    return true;
  }

  @Override
  public final void apply(Object obj) {
    final Course2 c = (Course2) obj;
    // The text is written as typed, and every target in the batch gets the same value.
    c.setAttribute(AttributeKey.STUDIP_SEM_ID, semesterIdField.getText());
  }
}
