/*
 * Mass-change action that sets the course type of each Course2 target from a combo box. validate
 * refuses the batch when any target has a lock reason.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class TypeAssignment implements MassChangeAction {
  private static final Logger LOG = Logger.getLogger(TypeAssignment.class);

  private CourseTypeComboBox typeComboBox;

  @Override
  public final JComponent createComponent(final Refreshable callback) {
    // The combo box is created once, so reset and apply work only after createComponent.
    if (typeComboBox == null) {
      typeComboBox = UiFactory.createToggleSetting(callback);
    }
    return typeComboBox;
  }

  @Override
  public final String getProgressTitle() {
    return "Weise Typ zu";
  }

  @Override
  public final String getProgressMessage() {
    return "Weise Typ zu";
  }

  @Override
  public final String getLabelText() {
    return "Typ:";
  }

  @Override
  public final void reset() {
    // reset calls clearItems and then selects index 0, giving each batch the same starting choice.
    typeComboBox.clearItems();
    typeComboBox.setSelectedIndex(0);
  }

  @Override
  public final String validate(List targets) {
    // The first course with a non-null lock reason stops the scan, and that reason becomes the
    // error message.
    for (Iterator it = targets.iterator(); it.hasNext();) {
      final Course2 kf = (Course2) it.next();
      final String message = EvaluationManagementPanel.getLockReason(kf);
      if (message != null) {
        return message;
      }
    }
    return null;
  }

  @Override
  public final boolean isApplicable(List targets) {
    return true;
  }

  @Override
  public final void apply(Object obj) {
    final Course2 c = (Course2) obj;
    // getSelectedType is cast to CourseType before being stored on the course.
    c.setCourseType((CourseType) typeComboBox.getSelectedType());
  }
}
