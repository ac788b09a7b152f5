/*
 * Side panel for choosing the permutation view of the results. Its combo box holds two fixed
 * display modes followed by one entry per permutation, with a hint label above. getComponent must
 * run first, because it creates the box and the label. KlausResultView.refresh then enables the
 * box, rebuilds its entries and sets the hint. PermutationSelectionListener forwards each choice
 * to the table model and the editor.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class PermutationFilterPanel extends ConfigPanel {
  AutoSizeComboBox permutationBox;
  JLabel hintLabel;
  boolean enabled;
  /**
   * Starts at -1, which never equals a real permutation count.
   */
  int permutationCount = -1;
  final KlausResultView view;

  PermutationFilterPanel(KlausResultView view) {
    this.view = view;
  }

  @Override
  public final JComponent getComponent() {
    // The box and the hint label exist only from here on. updatePermutations and the view's
    // refresh dereference them.
    permutationBox = UiFactory.createComboBox((Refreshable) null);
    permutationBox.addItemListener(new PermutationSelectionListener(this));
    QuestionCatalog2 exam = Application.getExamDefinition();
    updatePermutations(exam.permutations.size());

    hintLabel = UiFactory.createLabel("", UiConstants.HEADING_FONT);

    ScrollableMigPanel panel = new ScrollableMigPanel(new LC().fill().wrapAfter(1));
    panel.add(hintLabel, new CC().growX().pushX().gapBottom("unrel"));

    panel.add(UiFactory.createFormLabel(Messages.getDefaultMessage("klausresult.cb.choose.permutation")));
    panel.add(permutationBox, new CC().growX());

    return panel;
  }

  @Override
  public final String getTitle() {
    return Messages.getDefaultMessage("klausresult.bt.permuations");
  }

  @Override
  public final void refresh6() {
  }

  @Override
  public final String getDescription() {
    return Messages.getDefaultMessage("klausresult.tt.choosePermutation");
  }


  /**
   * Refills the entries and sizes the box to its longest label. The prototype starts as the longer
   * fixed label and is replaced by any longer permutation name. For example, fixed labels of 40
   * and 25 characters with names of 10 characters keep the 40-character label.
   */
  void updatePermutations(int permutationCount) {
    int maxLabelLength = 0;
    String maxLabel = null;
    permutationBox.removeAllItems();
    if (KlausResultView.PERMUTATION_LABEL.length() > KlausResultView.EXAM_ORDER_LABEL.length()) {
      maxLabel = KlausResultView.PERMUTATION_LABEL;
    } else {
      maxLabel = KlausResultView.EXAM_ORDER_LABEL;
    }
    maxLabelLength = maxLabel.length();
    permutationBox.addItem(KlausResultView.PERMUTATION_LABEL);
    permutationBox.addItem(KlausResultView.EXAM_ORDER_LABEL);
    // Uses the count passed in, not the permutationCount field.
    for (int i = 0; i < permutationCount; i++) {
      String first = Application.getExamDefinition().getPermutationName(i);
      permutationBox.addItem(first);
      if (first.length() > maxLabelLength) {
        maxLabel = first;
        maxLabelLength = first.length();
      }
    }
    permutationBox.updatePrototype(maxLabel);
    // Ends on the first fixed mode, the per-participant permutation.
    permutationBox.setSelectedIndex(0);
  }

  @Override
  public final void bind(Object value) {
  }
}
