/*
 * Stores the typed title for the current evaluation whenever the overview's title field loses
 * focus, and reset later reads that title back into the field.
 */
package SourceFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class TitleFocusListener implements FocusListener {

  private InternalOverviewPanel owner;

  TitleFocusListener(InternalOverviewPanel internalOverviewPanel) {
    owner = internalOverviewPanel;
  }

  @Override
  public final void focusGained(FocusEvent e) {

  }

  @Override
  public final void focusLost(FocusEvent e) {

    

    ParticipantListReport.TITLE.setTitleFor(Application
        .getCurrentEvaluation(), owner.titleField.getText());
  }
}
