package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Wizard step with a text field to input the export file name pattern.
 *
 */
public abstract class AbstractFileNamePatternStep extends WizardPage {

  /**
   * Log4J instance.
   */
  static {
    Logger.getLogger(AbstractFileNamePatternStep.class);
  }

  /**
   * Panel holding the pattern field.
   */
  private JPanel panel;

  /**
   * Pattern as inserted by the user.
   */
  private TextField2 patternField;

  /**
   * Settings key under which the pattern is stored.
   */
  private String defaultPattern;

  /**
   * Create pattern input and validation step.
   *
   * @param name key identifying the pattern setting.
   */
  protected AbstractFileNamePatternStep(@NonNls String name) {
    // This holds the settings key, not the pattern text itself.
    this.defaultPattern = name;
  }

  /**
   * Load the stored pattern into the field.
   */
  @Override
  public final void onShown() {
    // patternField is created in getComponent, so getComponent must run before onShown.
    super.onShown();
    // The stored pattern is reloaded each time the step is entered, which replaces any edits not
    // yet saved.
    patternField.setText(AppPreferences.getProperty(defaultPattern));
  }

  /**
   * @return the panel's title.
   */
  @Override
  public final String getTitle() {
    return "Dateinamensmuster w\u00e4hlen";
  }

  /**
   * Check if the input is not empty and contains only valid variables.
   *
   * @return null if valid, error message if invalid options
   */
  @Override
  public final String getErrorMessage() {
    String pattern = patternField.getText();
    // A pattern made only of whitespace is rejected as empty.
    if (pattern.trim().isEmpty()) {
      return "Das Muster darf nicht leer sein.";
    } else {
      StringBuffer errors = new StringBuffer();
      List names = new ArrayList();
      for (String variableName : (List<String>) getFileNameVariables()) {
        // The allowed names are those Messages returns for each variable the subclass lists.
        names.addAll(Messages.getVariableNames(variableName));
      }
      // When Stuff.checkVariables returns true, the text it collected in errors becomes the error message.
      if (Stuff.checkVariables(false,
                             pattern,
                             "Das Muster enth\u00e4lt folgende ung\u00fcltige Variablen:",
                             errors,
                             names)) {
        return errors.toString();
      } else {
        return null;
      }
    }
  }

  /**
   * Get variable names. Subclass defines which variables are allowed.
   *
   * @return list of available variable names
   */
  protected abstract List getFileNameVariables();

  /**
   * Help text to show to the user.
   * @return HTML text to show
   */
  protected abstract String getHelpText();

  /**
   * Store the pattern and pass it to the owning wizard.
   *
   * @return null
   */
  @Override
  public final BackgroundTask createTask() {
    // The pattern is saved before the owner is told about it. The wizard data must implement
    // TextListener, or the cast on the next line fails.
    AppPreferences.set(defaultPattern, patternField.getText());
    ((TextListener) super.data).onTextChanged(this.patternField.getText());
    return null;
  }

  /**
   * @return a panel containing the pattern field and an optional help button
   */
  @Override
  public final Component getComponent() {
    // The panel is built only once. Without help text there is no help button.
    if (panel == null) {
      panel = new MigPanel();
      String helpText = getHelpText();
      patternField = UiFactory.createFieldOfWidth(30);
      if (helpText != null) {
        // split(2) lets the field and the help button share one cell.
        panel.add(patternField, new CC().split(2));
        JButton button = UiFactory.createNamedButton("Hilfe zum Dateinamensmuster", helpText);
        panel.add(button, new CC().tag("right"));
      } else {
        panel.add(patternField);
      }
    }
    return panel;
  }
}
