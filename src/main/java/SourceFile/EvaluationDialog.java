/*
 * Abstract base for dialogs that edit an evaluation's name, description, area, period, default
 * languages and end date. createContent builds all fields and wires the small listener classes,
 * which call back into these package-visible fields and update methods. The initializing flag
 * keeps updateDisplayName from running while fields are built or while it writes. validate3
 * rejects blank names and names that already exist for the subject. Subclasses supply the
 * displayed evaluation through getCurrentEvaluation.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public abstract class EvaluationDialog extends ZensusDialog
{
  private static final Logger logger = Logger.getLogger(EvaluationDialog.class);

  protected EvaluationDialog(String name)
  {
    super(name);
  }

  protected JLabel nameLabel;
  protected TextField2 nameField;
  protected TextField2 descriptionField;
  protected BoundCheckBox noEndDateBox;
  protected JLabel endDateLabel;
  protected Calendar endDate;
  protected TooltipButton chooseEndDateButton;
  /**
   * Package-visible so the end-date listeners can open it and read its selection.
   */
  DatePicker calendarDialog;
  protected Subject subject;
  protected AreaComboBox grouping;
  protected PeriodComboBox periodChooser;
  private TextField2 displayNameField;
  /**
   * True means updateDisplayName may run; it is false while createContent builds the fields and
   * while updateDisplayName writes its result.
   */
  protected boolean initializing = true; // beim ersten Ausführen auf true setzen
    /**
     * Shared with the default-languages dialog, which replaces the whole list on confirm.
     */
    List languages; // Preferred Languages of this evaluation
    private TooltipButton chooseLanguagesButton;
    private JLabel languagesLabel;

  @Override
  public final JComponent createContent()
  {
    // Guard off: listeners fired during construction return at once instead of touching fields not
    // yet created, such as displayNameField.
    initializing = false;
    nameField = UiFactory.createField(30, 60);
    descriptionField = UiFactory.createField(30, 200);
    this.nameLabel = new JLabel();
    this.grouping = new AreaComboBox(null, true);
    this.grouping.reloadAreas(subject);
    this.noEndDateBox = UiFactory.createSelector(null, false);
    noEndDateBox.addActionListener(new EndDateToggleListener2(this));
    calendarDialog = new DatePicker();
    // Starts at the current moment until the user picks another date.
    endDate = DatePicker.getNow();
    this.calendarDialog.submitListener = new DateChosenHandler(this);
    this.endDateLabel = UiFactory.createLabel(Stuff.formatDate(endDate.getTime()));
    this.chooseEndDateButton = UiFactory.createButton("Enddatum wählen");
    chooseEndDateButton.addActionListener(new EndDateCalendarListener(this));
    nameField.getDocument().addDocumentListener(new NameChangeListener(this));

    this.displayNameField = UiFactory.createFieldOfWidth(30);
    this.displayNameField.setEditable(false);
    this.displayNameField.setBorder(null);
    this.displayNameField.setOpaque(false);
    this.periodChooser = new PeriodComboBox(null, true, false);
    this.periodChooser.addActionListener(new PeriodChangeListener(this));
    // Called after both the checkbox and the button exist, because it reads the one and enables
    // the other.
    updateEndDateLabel();

        chooseLanguagesButton = UiFactory.createButton("Auswählen...");
        chooseLanguagesButton.addActionListener(new LanguageChooserListener(this));
        languagesLabel = UiFactory.createEmptyLabel();
        // New dialogs start with exactly the default language, so the label shows that one entry.
        languages = new LinkedList();

        languages.add(Language.getDefaultLanguage());
        updateLanguagesLabel();

    ScrollableMigPanel result = new ScrollableMigPanel(new LC().wrapAfter(2).alignY("top"));
    result.add(nameLabel, new CC().spanX(2));
    result.add(UiFactory.createLabel("Name der Evaluation"));
    result.add(nameField, new CC().growX());

    // Grouping, language and period rows are added only when their feature or setting is on. Their
    // components are created regardless, so listeners and getters can always use them.
    if (Initializer.isFeatureEnabled(Feature.EVALUATION_GROUPING)) {
      result.add(UiFactory.createLabel("Bereich"));
      result.add(this.grouping, new CC().growX());
    }
    if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
        result.add(UiFactory.createLabel("Standard-Sprachen:"));
        result.add(languagesLabel, new CC().split(3).growX());
        result.add(UiFactory.createNamedButton(
                  "Standard-Sprachen",
                  "Die hier ausgewählten Sprachen werden neu erzeugten Veranstaltungen " +
                          "automatisch zugeordnet. Sie können die Sprachen bei jeder einzelnen " +
                          "Veranstaltung anpassen, dies sind lediglich die Standard-Werte für neue " +
                          "Veranstaltungen."));
        result.add(chooseLanguagesButton);
    }
    if (AppContext.isPeriodEnabled()) {
      result.add(UiFactory.createLabel("Zeitraum"));
      result.add(this.periodChooser, new CC().growX());
      result.add(UiFactory.createLabel("Angezeigte Bezeichnung:"), new CC().gapY("10", "10"));
      result.add(this.displayNameField, new CC().gapY("10", "10").growX());
    }
    result.add(UiFactory.createLabel("Ohne Enddatum"));
    result.add(noEndDateBox);

    result.add(UiFactory.createLabel("Enddatum"));
    result.add(endDateLabel, new CC().split(2));
    result.add(chooseEndDateButton);
    result.add(UiFactory.createLabel("<html>Das &quot;Enddatum&quot; ist ein Datum, das nur zum Sortieren der Evaluationen verwendet wird.<br>Sie können z.B. das ungefähre Ende der Evaluation verwenden.<br>Das Datum lässt sich jederzeit verändern, ohne dass<br>dies Auswirkungen auf den Ablauf einer Evaluation hat.</html>"), new CC().skip(1).growX());
    result.add(UiFactory.createLabel("Beschreibung"));

    result.add(descriptionField, new CC().growX());
    // Re-enables display-name updates now that every field exists.
    initializing = true;
    return result;
  }

  /**
   * Example: with the checkbox ticked, the button is disabled and the label reads "Keines".
   * Unticked with a set endDate, the label shows the formatted date.
   */
  void updateEndDateLabel() {

    boolean hide = noEndDateBox.isSelected();
    this.chooseEndDateButton.setEnabled(!hide);
    if (!hide && endDate != null) this.endDateLabel.setText(Stuff.formatDate(endDate.getTime()));
    else
      this.endDateLabel.setText("Keines");
  }

  /**
   * Without periods every evaluation gets the shared noneEvaluation period.
   */
  protected final GlobalEvaluation getPeriod() {
    if (AppContext.isPeriodEnabled()) return this.periodChooser.getSelectedPeriod();
    else return GlobalEvaluation.noneEvaluation;
  }

  /**
   * Shows an error and returns false for a blank name, e.g. "   " trims to empty. A duplicate is
   * checked against the subject, the name and the currently displayed evaluation. Returns true
   * when neither check fails.
   */
  @Override
  public boolean validate3()
  {
    final String name = nameField.getText();

    if (name != null && !name.trim().isEmpty())  { // Name vorhanden; sonst nicht

      Evaluation otherEval = getCurrentEvaluation();

      // existiert Evaluation schon? Wenn ja, fehler

      if (Evaluation.existsForSubject(subject, name, otherEval)) {

        final String message = "Eine Evaluation diesen Namens existiert bereits für dieses Fach.\nBitte wählen Sie einen anderen.";
        UiFactory.showErrorMessage(message);
        return false;
      }
    } else {
      final String message = "Die Evaluation muss einen Namen haben.";
      UiFactory.showErrorMessage(message);
      return false;
    }

    return true;
  }

  /**
   * Get currently displayed evaluation
   */

  protected abstract Evaluation getCurrentEvaluation();

  /**
   * Clears the flag while writing so that any nested call made during the update returns
   * immediately, then restores it. The name field's text goes into both name arguments of the id
   * generator.
   */
  protected final void updateDisplayName()
  {
    if (!initializing) {
      return;
    }
    initializing = false;
    GlobalEvaluation period = getPeriod();
    String name = nameField.getText();
    String disp = EvaluationId.generate(name, period, name, true, this.subject);
    this.displayNameField.setText(disp);
    this.displayNameField.setToolTipText(disp);
    initializing = true;
  }


    /**
     * An empty list shows "keine"; otherwise items are joined by their string form, e.g. two items
     * A and B give "A, B".
     */
    protected final void updateLanguagesLabel() {
        if(languages.isEmpty())
            languagesLabel.setText("keine");
        else
            languagesLabel.setText(StringUtils.join(languages, ", "));
    }
}
