/*
 * Mass-change action that sets the locked flag of GlobalEvaluation targets from a single checkbox.
 * validate rejects any batch containing the preset period, whatever the checkbox state, and apply
 * writes the checkbox state to each target.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class LockedAssignment implements MassChangeAction {
  private static final Logger LOG = Logger.getLogger(LockedAssignment.class);

  private BoundCheckBox lockedCheckBox;

  @Override
  public final JComponent createComponent(final Refreshable callback) {
    // The checkbox is created once, so reset and apply work only after createComponent.
    if (lockedCheckBox == null) {
      lockedCheckBox = UiFactory.createSelector(callback);
    }
    return lockedCheckBox;
  }

  @Override
  public final String getProgressTitle() {
    return "Setze Gesperrt-Status";
  }

  @Override
  public final String getProgressMessage() {
    return "Setze Gesperrt-Status";
  }

  @Override
  public final String getLabelText() {
    return "Gesperrt:";
  }

  @Override
  public final void reset() {
    lockedCheckBox.setSelected(false);
  }

  @Override
  public final String validate(List targets) {
    // The first preset target stops the scan and its message is returned; a batch without one
    // yields null.
    for (Iterator it = targets.iterator(); it.hasNext();) {
      final GlobalEvaluation r = (GlobalEvaluation) it.next();
      if (r.isPreset()) {
        return "Der voreingestellte Zeitraum darf nicht gesperrt werden.";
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
    final GlobalEvaluation kf = (GlobalEvaluation) obj;
    kf.setLocked(lockedCheckBox.isSelected());
  }
}
