/*
 * Edits one text pattern that may contain variables. The pattern is backed either by an evaluation
 * property key or by the default-language entry of a language Setting, for a fixed evaluation or
 * the current one. The public constructors pick the backing: the key constructor keeps
 * requireVariable, while the Setting constructor always passes false. addWithGap lays out the
 * label, the field and an optional help button whose text lists the allowed variables. validate2
 * checks the field against those variables before save writes it back.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;

public final class TextPatternOption
    implements PageSection {
  JLabel label;
  private List variables;
  private String helpTitle;
  private String helpText;
  private Evaluation scope;
  private String settingKey;
  private Setting languageSource;
  public JTextField textField;
  JButton helpButton;
  private boolean requireVariable;
  

  public TextPatternOption(String label, List patternVariables, boolean requireVariable, String helpTitle, String helpText, Evaluation scope, String settingKey) {
    this(label, patternVariables, requireVariable, helpTitle, helpText, scope, settingKey, null);
  }

  public TextPatternOption(String label, List patternVariables, boolean requireVariable, String helpTitle, String helpText, Evaluation scope, Setting languageSource) {
    this(label, patternVariables, false, helpTitle, helpText, scope, null, languageSource);
  }

  /**
   * The public constructors set at most one of settingKey and languageSource. load and save test
   * settingKey first and do nothing if both are null.
   */
  private TextPatternOption(String label, List patternVariables, boolean requireVariable, String helpTitle, String helpText, Evaluation scope, String settingKey, Setting languageSource) {
    this.requireVariable = requireVariable;
    this.languageSource = languageSource;
    this.label = UiFactory.createLabel(label);
    variables = patternVariables;
    this.helpTitle = helpTitle;
    this.helpText = helpText;
    this.scope = scope;
    this.settingKey = settingKey;
    // The 30 columns set the preferred width, and growX in the layout can widen the field further.
    textField = new JTextField(30);
  }

  @Override
  public final void addTo(JPanel panel) {
    addWithGap(panel, "");
  }

  public final void addWithGap(JPanel panel, String gap) {
    panel.add(label, (new CC()).gapX(gap, "rel"));
    if (helpTitle != null && helpText != null) {
      // helpButton is created only here, so it stays null until the option is laid out with both
      // help strings present; setInputEnabled and OutputFileOptions check it for null.
      helpButton = UiFactory.createHelpButton(helpTitle, buildHelpText());
      panel.add(textField, (new CC()).growX().spanX().split(2));
      panel.add(helpButton, (new CC()).tag("right").wrap());
    } else {
      panel.add(textField, (new CC()).growX().spanX().wrap());
    }
  }

  private String buildHelpText() {
    StringBuilder message = new StringBuilder();
    message.append("<html>").append(FormatHelper.wrapHeading2(helpTitle))
          .append(helpText);
    if (variables != null && !variables.isEmpty()) {
      message.append("<br>Das Programm ersetzt folgende Variablen durch die jeweils g\u00fcltigen Werte:<ul>").append(
          AddressFormatter.buildLiList(variables, new String[0])).append("</ul>");
    }
    message.append("</html>");
    return message.toString();
  }

  @Override
  public final String validate2() {
    List expanded;
    String errorMessage;
    // Nothing is checked when variables is null or expands to an empty list. Otherwise, with
    // requireVariable set, a text with no variable at all fails first (for example a file-name
    // pattern of plain text). After that Stuff.validateVariables reports any variables outside the
    // expanded list.
    if (variables != null && !(expanded = Messages.expandVariableNames(variables)).isEmpty()) {
      if (requireVariable && Stuff.extractVariables(textField.getText()).isEmpty())
        return (new StringBuilder()).append("\"").append(label.getText())
            .append("\" enth\u00e4lt keine Variable.").toString();
      errorMessage = Stuff.validateVariables(textField.getText(), (new StringBuilder()).append("\"").append(label.getText())
          .append("\" enth\u00e4lt folgende ung\u00fcltigen Variablen:").toString(), expanded);
      if (errorMessage != null)
        return errorMessage;
    }
    return null;
  }

  @Override
  public final void load() {
    if (settingKey != null) {
      EvalProperty lookup = EvalProperty.get(settingKey, resolveScope());
      textField.setText(lookup.getValue());
    } else if (languageSource != null) {
      // Only the value for the default language is shown in the field.
      textField.setText((String) languageSource.getStringValuesAt(resolveScope(), 0).get(Language.getDefaultLanguage()));
    }
  }

  @Override
  public final void save() {
    if (settingKey != null) {
      EvalProperty.store(settingKey, resolveScope(), textField.getText());
    } else if (languageSource != null) {
      // The map passed on holds only the default language, keyed the same way load reads it.
      HashMap mapping = new HashMap();
      mapping.put(Language.getDefaultLanguage(), textField.getText());
      languageSource.setValuesForEvaluation(resolveScope(), 0, mapping);
    }
  }

  private Evaluation resolveScope() {
    if (scope != null) {
      return scope;
    }
    return AppContext.getCurrentEvaluation();
  }

  public final void setInputEnabled(boolean enabled) {
    textField.setEnabled(enabled);
    if (helpButton != null) {
      helpButton.setEnabled(enabled);
    }
  }
}
