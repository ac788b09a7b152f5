/*
 * Result dialog without a cancel button that reports how many non-calibration questionnaires a
 * generation run added. Callers set previousCount before showing it, and setVisible compares that
 * with the current Questionnaire.countNonCalibration() to fill the labels. The content is a
 * MigPanel that wraps after two components, so the four labels form two rows.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Zeigt an, wie viele Bögen neu und wie viele vorher erzeugt wurden
 */
public class CreatedCountDialog extends AbstractDialog {

  /**
   * Anzahl vor der Generierung
   */
  public int previousCount;

  public JLabel createdCountLabel = new JLabel();
  private JLabel differenceLabel = new JLabel();
  private JLabel previouslyCreatedLabel = new JLabel();

  private static final Logger LOG = Logger.getLogger(CreatedCountDialog.class);

  public CreatedCountDialog(Frame owner) {
    super(Messages.getDefaultMessage("createklauspqresultdialog.title", new Object[0]), owner);
    buildLayout();
  }

  @Override
  public final boolean validate3() {
    return true;
  }

  @Override
  public final boolean hasCancelButton() {
    return false;
  }

  @Override
  public final boolean isCancelAllowed() {
    return false;
  }

  @Override
  public final JComponent createContent() {
    LC lc = new LC();
    lc = lc.wrapAfter(2);
    MigPanel box = new MigPanel(lc);
    box.add(createdCountLabel);
    box.add(differenceLabel);
    box.add(new JLabel(Messages.getDefaultMessage("createklauspqresultdialog.la.previously.created", new Object[0])));
    box.add(previouslyCreatedLabel);
    box.setPreferredSize(new Dimension(300, 50));
    return box;
  }

  @Override
  public final void beforeShow() {

  }

  @Override
  public void setVisible(boolean $visible) {
    // The dialog is shown only when the count changed: with previousCount 40 and 43 now, it shows
    // difference 3 and previous 40, and a negative difference is shown as well; with no change
    // super.setVisible is skipped, so a call with false is also ignored.
    int difference = Questionnaire.countNonCalibration() - previousCount;
    int previous = previousCount;
    if (difference != 0) {
      differenceLabel.setText(String.valueOf(difference));
      previouslyCreatedLabel.setText(String.valueOf(previous));
      super.setVisible($visible);
    }
  }

}
