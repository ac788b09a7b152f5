package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Editor for a degree's name and short name.
 */
public final class StudyCourseForm extends
        AbstractModelEditor {
  private TextField2 nameField,
          shortNameField;

  @Override
  public final void resetEditor() {
    nameField.setText("");
    shortNameField.setText("");
  }

  @Override
  protected final void layoutComponents(
          final JPanel panel) {
    panel.add(UiFactory.createLabel("Name:"));
    panel.add(nameField);

    panel.add(UiFactory.createLabel("Kurzname:"));
    panel.add(shortNameField);
  }

  @Override
  public final void setEditable2(final boolean b) {
    super.setEditable2(b);

    nameField.setEditable(b);
    shortNameField.setEditable(b);
  }

  @Override
  public final void initComponents() {
    nameField = UiFactory.createField(60, 150,
            this);
    shortNameField = UiFactory.createField(60, 150,
            this);
  }

  /**
   * Returns a new DegreeData instance using the state of this editor.
   *
   * @return a new DegreeData instance.
   */
  public final DegreeData createPartData() {
    // Builds a new DegreeData from the current field text. The Degree that was loaded with
    // fillFields is not changed.
    return new DegreeData(nameField.getText(),
            shortNameField.getText(), AppContext.getCurrentEvaluation());
  }

  /**
   * Fills the fields of this editor according to a given Degree instance.
   *
   * @param item
   *            the item whose properties should be used to fill the fields.
   */
  public final void fillFields(final DegreeRow item) {
    // enabled stays false while the fields are set programmatically and is set back to true
    // afterwards. A null item throws before that happens.
    enabled = false;

    nameField.setText(item.getName());
    shortNameField.setText(item.getShortName());

    enabled = true;
  }

  @Override
  public final String getLabel() {
    return "Studiengang";
  }

  @Override
  public final String getHint() {
    // Only the name is required, so the short name may be left empty.
    return Stuff.validateRequired(nameField.getText(), "Name");
  }

  @Override
  public final JComponent getSelectorComponent() {
    return this.nameField;
  }

  @Override
  public final void setItemObject(final Object item) {
    // item must be a Degree; any other type throws ClassCastException.
    fillFields((DegreeRow) item);
  }
}
