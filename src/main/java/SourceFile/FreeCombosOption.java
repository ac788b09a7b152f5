/*
 * Offers one combo box for each of five free participant fields, each labelled with that field's
 * name from the current evaluation. load rebuilds every combo. A field without a name is hidden. A
 * named field gets two fixed entries followed by its sorted distinct values, or a disabled
 * placeholder when it has no values. hasValues tells callers whether at least one field was named.
 */
package SourceFile;

import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public final class FreeCombosOption
    implements PageSection {
  public FreeCombosOption() {
    hasValues = false;
    labels = new JLabel[5];
    comboBoxes = new AutoSizeComboBox[5];
    for (int i = 0; i < 5; i++) {
      labels[i] = UiFactory.createEmptyLabel();
      comboBoxes[i] = UiFactory.createComboBox(null);
    }

  }

  @Override
  public final void addTo(JPanel panel) {
    for (int i = 0; i < labels.length; i++) {
      panel.add(labels[i], (new CC()).newline().alignX("right").gapRight("rel"));
      panel.add(comboBoxes[i], (new CC()).spanX().sizeGroupX("freeCombos"));
    }

  }

  @Override
  public final String validate2() {
    return null;
  }

  @Override
  public final void load() {
    // Reset first so that a reload after all field names were removed reports no values.
    hasValues = false;
    Evaluation eval = AppContext.getCurrentEvaluation();
    for (int i = 0; i < labels.length; i++) {
      JLabel label = labels[i];
      AutoSizeComboBox combo = comboBoxes[i];
      combo.removeAllItems();
      // Free fields are numbered from 1, so index 0 maps to field 1 and index 4 to field 5.
      String name = eval.getParticipantFreeName(i + 1);
      boolean enabled = name != null;
      if (enabled) {
        List values = ParticipantRecord.listDistinctFreeValues(eval, i + 1);
        if (!values.isEmpty()) {
          Collections.sort(values, Messages.getCollator());
          combo.addItem("<Beliebiger Wert>");
          combo.addItem("<Leerer Wert>");
          combo.addItemsAll(values, true);
          combo.setEnabled(true);
        } else {
          combo.addItem("Keine Werte vorhanden");
          combo.setEnabled(false);
        }
        // Set for any named field, even one that has no values.
        hasValues = true;
      }
      label.setText(name);
      label.setVisible(enabled);
      combo.setVisible(enabled);
    }

  }

  @Override
  public final void save() {
  }

  private JLabel labels[];
  public AutoSizeComboBox comboBoxes[];
  public boolean hasValues;
}
