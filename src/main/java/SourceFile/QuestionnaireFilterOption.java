/*
 * Offers three mutually exclusive choices: all, only those not yet generated, and only those not
 * yet rated. They are stored as the strings all, unprinted and unanswered under one property key
 * of the current evaluation. load selects the matching button and falls back to the all button for
 * any other stored value, and save writes the string for whichever button is selected.
 */
package SourceFile;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.layout.CC;

public final class QuestionnaireFilterOption
    implements PageSection {

  private String settingKey;
  public JRadioButton setting;
  public JRadioButton unprintedButton;
  public JRadioButton unansweredButton;

  public QuestionnaireFilterOption(String settingKey) {
    this.settingKey = settingKey;
    setting = UiFactory.createRadioButton("Alle", (String) null, false);
    unprintedButton = UiFactory.createRadioButton("Nur für die bisher nicht erzeugt wurde", (String) null, false);
    // The unanswered button is selected at construction, until load applies the stored value.
    unansweredButton = UiFactory.createRadioButton("Nur für die, die bisher nicht bewertet haben", (String) null, true);
    ButtonGroup buttongroup = new ButtonGroup();
    buttongroup.add(setting);
    buttongroup.add(unansweredButton);
    buttongroup.add(unprintedButton);
  }

  @Override
  public final void addTo(JPanel panel) {
    // One CC instance is reused for all three buttons. Each button spans the row and wraps, so the
    // buttons stack vertically.
    CC constraints = (new CC()).spanX().wrap();
    panel.add(setting, constraints);
    panel.add(unprintedButton, constraints);
    panel.add(unansweredButton, constraints);
  }

  public final void setOptionsVisible(boolean visible) {
    setting.setVisible(visible);
    unprintedButton.setVisible(visible);
    unansweredButton.setVisible(visible);
  }

  @Override
  public final String validate2() {
    return null;
  }

  @Override
  public final void load() {
    EvalProperty lookup = EvalProperty.get(settingKey, AppContext.getCurrentEvaluation());
    String selected = lookup.getValue();
    if (selected.equals("unprinted"))
      unprintedButton.setSelected(true);
    else if (selected.equals("unanswered"))
      unansweredButton.setSelected(true);
    else
      setting.setSelected(true);
  }

  @Override
  public final void save() {
    String value;
    if (unprintedButton.isSelected())
      value = "unprinted";
    else if (unansweredButton.isSelected())
      value = "unanswered";
    else
      value = "all";
    EvalProperty.store(settingKey, AppContext.getCurrentEvaluation(), value);
  }
}
