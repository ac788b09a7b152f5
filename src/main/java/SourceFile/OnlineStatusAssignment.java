/*
 * Mass-change action that sets the online run status of each Course2 target to the mode picked in
 * an OnlineStatusComboBox. It never rejects a batch.
 */
package SourceFile;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class OnlineStatusAssignment implements MassChangeAction {
  private static final Logger LOG = Logger
      .getLogger(OnlineStatusAssignment.class);

  private OnlineStatusComboBox panel;

  @Override
  public final JComponent createComponent(final Refreshable callback) {
    // The combo box is created once, so reset and apply work only after createComponent.
    if (panel == null) {
      panel = new OnlineStatusComboBox(callback);
    }
    return panel;
  }

  @Override
  public final String getProgressTitle() {
    return "Weise Online-Durchf\u00fchrungs-Status zu";
  }

  @Override
  public final String getProgressMessage() {
    return "Weise Online-Durchf\u00fchrungs-Status zu";
  }

  @Override
  public final String getLabelText() {
    return "Online-Durchf\u00fchrungs-Status:";
  }

  @Override
  public final void reset() {
    // reset returns the choice to GET_FROM_EVAL, the state every new batch starts from.
    panel.setSelectedItem(EvaluationPhase.GET_FROM_EVAL);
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
    c.setRunStatus(panel.getSelectedMode());
  }
}
