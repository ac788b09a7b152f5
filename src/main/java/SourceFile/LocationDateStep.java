/*
 * Wizard page where the user picks a location code and a reporting date before the Campus Dual
 * import runs. getComponent builds the combo box, date picker and label, which the package-level
 * listeners reach through this step. onShown seeds the picker and label from the session calendar,
 * so it relies on getComponent having run first. createTask stores the chosen code in the session
 * and returns the import task.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.util.Map;

import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class LocationDateStep extends WizardPage {

  static final Map LOCATIONS; // Map Code -> Ort
  private static final Logger LOG = Logger.getLogger(LocationDateStep.class);

  static {
    LOCATIONS = new LocationMap();
  }

  private AutoSizeComboBox locationBox;

  DatePicker calendarDialog;

  JLabel dateLabel = UiFactory.createEmptyLabel();

  @Override
  public final String getTitle() {
    return "Einstellungen wählen";
  }

  @Override
  public final Component getComponent() {
    locationBox = UiFactory.createComboBox((Refreshable) null);
    // Items are the LOCATIONS keys, which LocationNameResolver displays as place names.
    locationBox.setItems(LOCATIONS.keySet());
    locationBox.setTextFormatter(new LocationNameResolver(this));
    calendarDialog = new DatePicker();
    calendarDialog.submitListener = new DateChangeListener(this);
    TooltipButton calendarButton = UiFactory.createButton("Stichtag wählen");
    calendarButton.addActionListener(new CalendarButtonListener(this));
    MigPanel panel = new MigPanel(new LC().wrapAfter(2));
    panel.add(UiFactory.createLabel("Standort"));
    panel.add(locationBox, new CC().grow());
    panel.add(UiFactory.createLabel("Stichtag"));
    panel.add(DialogUtils.createRightAlignedRowDefault(new Component[] { dateLabel, calendarButton }));
    return panel;
  }

  @Override
  public final void onShown() {
    super.onShown();
    calendarDialog.setSelectedDate(((ImportSession) data).calendar, true, true);
    dateLabel.setText(Stuff.formatDate(((ImportSession) data).calendar.getTime()));
  }

  @Override
  public final String getErrorMessage() {
    String errorMsg = null;
    if (Stuff.isEmpty((String) locationBox.getSelectedItem()))
      errorMsg = "Bitte geben Sie einen Standort an.";
    return errorMsg;
  }

  /**
   * Stores the selected code key, such as "3 STA" rather than the place name, in the session title
   * before building the task.
   */
  @Override
  public final BackgroundTask createTask() {
    ((ImportSession) data).title = (String) locationBox.getSelectedItem();
    return new CampusDualImportTask((ImportSession) data);
  }

}
