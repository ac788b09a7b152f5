/*
 * Focus listener that sends focus back to the progress dialog's panel when focus moves to a
 * component that is not inside a SurveyMarker.
 */
package SourceFile;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRestoreListener
  extends FocusAdapter
{
  private ProgressDialog owner;
  
  FocusRestoreListener(ProgressDialog dialog)
  {
    owner = dialog;
  }
  
  @Override
  public final void focusLost(FocusEvent evt)
  {
    // Walk up from the component receiving focus to find an enclosing marker
    Component focused;
    for (focused = evt.getOppositeComponent(); 
          (focused != null) && (!(focused instanceof SurveyMarker)); focused = focused.getParent()) {}
    // A null result means no marker was found, which includes the case where the opposite
    // component itself is null.
    if (focused == null) {
      owner.dialogPanel.requestFocusInWindow();
    }
  }
}
