/*
 * Lets the user pick a text alignment for one EnumSetting, stored at index 0 of a fixed evaluation
 * or, when none was given, of the current one. load passes the default alignment together with the
 * stored value, converted by TextAlignment.fromDbId, to the list. save writes back the database id
 * of the real selection.
 */
package SourceFile;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public final class HeadingAlignmentOption
    implements PageSection {
  private TextAlignment defaultAlignment;
  private DefaultValueComboBox alignmentList;
  private Evaluation scope;
  private JLabel label;
  private EnumSetting setting;

  public HeadingAlignmentOption(EnumSetting enumsetting, String labelText, Evaluation eval, TextAlignment textalignment) {
    alignmentList = UiFactory.createExtendedList(null);
    defaultAlignment = textalignment;
    label = UiFactory.createLabel(labelText);
    scope = eval;
    setting = enumsetting;
  }

  @Override
  public final void addTo(JPanel panel) {
    panel.add(label);
    panel.add(alignmentList, (new CC()).wrap());
  }

  @Override
  public final String validate2() {
    return null;
  }

  @Override
  public final void load() {
    alignmentList.setDefaultValue(defaultAlignment, TextAlignment.fromDbId(setting.getValueAt(getScope(), 0)));
  }

  /**
   * Looked up on each call, so a null scope follows whichever evaluation is current when load or
   * save runs.
   */
  private Evaluation getScope() {
    if (scope != null)
      return scope;
    else
      return AppContext.getCurrentEvaluation();
  }

  @Override
  public final void save() {
    setting.setValueAt(getScope(), 0, ((TextAlignment) alignmentList.getRealSelection()).getDbId());
  }
}
