package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintSampleSolutionListener
  implements ActionListener {

  private PrintExamsDialog dialog;

  PrintSampleSolutionListener(PrintExamsDialog owner) {
    this.dialog = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent he) {
    int modifiers = he.getModifiers();
    // The code plan is enabled only when the modifiers contain every bit of DialogUtils.menuShortcutMask
    // together with Shift. Any other click clears it before submitting.
    boolean wantsCodePlan = ( (modifiers & DialogUtils.menuShortcutMask) == DialogUtils.menuShortcutMask) &&
        ( (modifiers & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK);
    this.dialog.printPanel.codePlanEnabled = wantsCodePlan;
    dialog.submit();
  }

} // end class PrintSampleSolutionListener
