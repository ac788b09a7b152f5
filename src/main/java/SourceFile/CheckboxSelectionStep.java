package SourceFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Let the user make several choices.
 * <p>
 * The subclass must read out the values by calling {@link #getSelected()}.
 *
 */
public abstract class CheckboxSelectionStep extends WizardPage {

  /**
   * Title.
   */
  private String title;

  /**
   * Labels describing the checkboxes.
   */
  private Vector labels;

  /**
   * Hold references to checkboxes.
   */
  protected Vector checkBoxes;

  /**
   * Create step having a title.
   *
   * @param title the title
   */
  protected CheckboxSelectionStep(String title) {
    // labels and checkBoxes are parallel lists. Index i in one belongs to index i in the other, so
    // both must be added to together.
    this.title = title;
    this.labels = new Vector();
    this.checkBoxes = new Vector();
  }

  /**
   * Add a checkbox object to the list of selectors.
   *
   * @param label shown next to the checkbox
   * @param checked not used
   */
  public final void addCheckBox(String label, boolean checked) {
    // The checked argument is ignored, and every box is created with createSelector(true). The
    // label text also serves as the action command, so boxes with the same label cannot be told
    // apart in getSelected.
    this.labels.add(UiFactory.createLabel(label));
    BoundCheckBox thisCheckBox = UiFactory.createSelector(true);
    thisCheckBox.setActionCommand(label);
    this.checkBoxes.add(thisCheckBox);
  }

  /**
   * Create a panel with all the check boxes.
   *
   * @return the selection panel for all the checkboxes.
   */
  @Override
  public final Component getComponent() {
    JPanel sizePanel = new JPanel(new BorderLayout());
    // There is one grid row per checkbox. With no checkboxes the row count is zero, which
    // GridLayout accepts because one column is given.
    JPanel panel = new JPanel(new GridLayout(labels.size(), 1));

    for (int i = 0; i < labels.size(); i++) {
      JLabel label = (JLabel) labels.elementAt(i);
      BoundCheckBox box = (BoundCheckBox) checkBoxes.elementAt(i);
      panel.add(UiFactory.createVerticalBox(new Component[]{box, label}));
    }
    // Placing the grid at SOUTH pushes the boxes to the bottom of the page.
    sizePanel.add(panel, BorderLayout.SOUTH);
    return sizePanel;
  }

  /**
   * Get title of the panel.
   *
   * @return #title
   */
  @Override
  public final String getTitle() {
    return title;
  }

  /**
   * Get error message - in this case, just null.
   *
   * @return null
   */
  @Override
  public String getErrorMessage() {
    return null;
  }

  /**
   * Get selected values.
   * @return the selected values as named in {@link #addCheckBox(String, boolean)}.
   */
  public final ArrayList getSelected() {
    ArrayList selected = new ArrayList();
    for (int i = 0; i < checkBoxes.size(); i++) {
      BoundCheckBox thisCheckBox = (BoundCheckBox) checkBoxes.elementAt(i);
      // A disabled box is left out even if it is selected. The result keeps the order in which the
      // boxes were added.
      if (thisCheckBox.isEnabled() && thisCheckBox.isSelected()) {
        selected.add(thisCheckBox.getActionCommand());
      }
    }
    return selected;
  }
}
