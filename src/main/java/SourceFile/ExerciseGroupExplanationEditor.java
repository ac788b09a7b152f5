/*
 * Edits the text alignment of an existing Explanation block and shows its default text and a label
 * saying whether it is a question on exercise groups. createLabels builds the widgets and wires
 * the checkbox to ExerciseGroupToggleListener, and addFields places them in titled sections.
 * setItem fills the widgets from an Explanation, and saveToItem writes the alignment back and
 * calls applyChanges. The alignment lives in the item's image field, where null means no custom
 * alignment; in that case the combo box shows the catalog's page format. Every other method uses
 * fields that only createLabels assigns, so createLabels must run first.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class ExerciseGroupExplanationEditor extends AbstractEditor {
  private static final Logger logger = Logger
      .getLogger(ExerciseGroupExplanationEditor.class);

  private CommentTextArea textArea;

  private JScrollPane scrollPane;

  private JLabel infoLabel;

  /**
   * Package-private so ExerciseGroupToggleListener can read its selection; checked means the item
   * gets the alignment chosen in groupComboBox.
   */
  BoundCheckBox groupCheckBox;

  /**
   * Package-private so ExerciseGroupToggleListener can reset it and switch it on or off.
   */
  AutoSizeComboBox groupComboBox;

  /**
   * New editor.
   */
  public ExerciseGroupExplanationEditor(final boolean enabled, final boolean lazy) {
    super(enabled, false, false, false);
  }

  @Override
  protected final void addFields(ScrollableMigPanel formPanel) {
    super.addFields(formPanel);
    UiFactory.addSection(formPanel, "Text");
    formPanel.add(scrollPane, GROW_PUSH);
    UiFactory.addSection(formPanel, "Eigenschaften");
    formPanel.add(this.infoLabel);
    UiFactory.addSection(formPanel, "Textausrichtung selbst w\u00e4hlen");
    formPanel.add(this.groupCheckBox);
    UiFactory.addSection(formPanel, "Textausrichtung");
    formPanel.add(this.groupComboBox);
  }

  @Override
  public final void createLabels() {
    super.createLabels();
    this.textArea = UiFactory.createPlainTextEditor(2, 20, null);
    // Starts read-only, and setItem makes it read-only again on each load, although setModified
    // later follows the changeable flag.
    this.textArea.setEditable(false);
    this.scrollPane = UiFactory.createScrollPane((Component) textArea);
    this.infoLabel = UiFactory.createPlainLabel("");
    this.groupComboBox = UiFactory.createEnumComboBox(this.parent);
    // Fixes the width at 250 pixels, both preferred and maximum, while keeping the box's own
    // preferred height.
    this.groupComboBox.setPreferredSize(new Dimension(250, this.groupComboBox
        .getPreferredSize().height));
    this.groupComboBox.setMaximumSize(new Dimension(250, Integer.MAX_VALUE));
    this.groupCheckBox = UiFactory.createSelector(this.parent);
    // The listener keeps groupComboBox in step with this checkbox whenever the user clicks it.
    this.groupCheckBox.addActionListener(new ExerciseGroupToggleListener(this));
  }

  @Override
  public final String getHeading() {
      return null;
  }

  @Override
  public final JComponent getComponent() {
    return this.textArea;
  }

  @Override
  protected final ImageIcon getIcon() {
    return BlockType.EXPLANATION.icon;
  }

  @Override
  public final String getTypeName() {
    return BlockType.EXPLANATION.label;
  }

  @Override
  public final void refresh3() {
    // Clears only the text and the info label; the checkbox and combo box keep their last state.
    this.disable();
    this.textArea.setText(null);
    this.infoLabel.setText(null);
    this.enable();
  }

  @Override
  public final void setModified(boolean changeable) {
    super.setModified(changeable);
    this.textArea.setEditable(changeable);
    this.groupCheckBox.setEnabled(changeable);
    // The combo box needs both conditions: with changeable true but the checkbox cleared, it stays
    // disabled, which matches ExerciseGroupToggleListener.
    this.groupComboBox.setEnabled(changeable && this.groupCheckBox.isSelected());
  }

  @Override
  public final void save() {
    ;
  }

  @Override
  public final void saveToItem(Block item) {
    final Explanation model = (Explanation) item;
    // A cleared checkbox stores null, so the item falls back to no custom alignment, whatever the
    // combo box shows.
    if (!this.groupCheckBox.isSelected()) {
      model.setImage((TextAlignment) null);
    } else {
      model.setImage((TextAlignment) this.groupComboBox.getSelectedItem());
    }
    this.applyChanges(model, model.parent, false);
  }

  @Override
  public final void setItem(Block item) {
    final Explanation mItem = (Explanation) item;
    super.setItem(mItem);
    this.disable();
    this.textArea.setText(mItem.getDefaultText());
    this.textArea.setEditable(false);
    // A non-null image marks a custom alignment; with image null the checkbox is cleared and the
    // combo box shows the catalog page format but stays disabled.
    final boolean customAlignment = mItem.image != null;
    this.groupCheckBox.setSelected(customAlignment);
    this.groupComboBox.setSelectedItem(mItem.image != null ? mItem.image : mItem
        .getCatalog().getPageFormat());
    Stuff.setComponentEnabled(this.groupComboBox,
        customAlignment);
    final StringBuilder info = new StringBuilder("<html>Frage ist ");
    // Adding "k" turns "eine" into "keine", so a non-printable item reads "Frage ist keine Frage
    // zu Übungsgruppen."
    if (!mItem.printable) {
      info.append("k");
    }
    info.append("eine Frage zu \u00DCbungsgruppen.</html>");
    this.infoLabel.setText(info.toString());
    this.enable();
  }

  @Override
  public final Block getItem() {
    // This editor only updates existing items through saveToItem; it never builds one.
    throw new UnsupportedOperationException("Cannot produce a explanation");
  }
}
