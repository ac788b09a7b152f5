/*
 * Collects the settings for a scatterplot export and hands them to a ScatterplotExport, which
 * getPanel returns as the background task. createContent builds the form and the algorithm box, so
 * it must run before getPanel reads that box. When the export finishes, a ScatterplotRunListener
 * runs the plot action on the export's results.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public final class ScatterplotDialog extends ActionDialog
{
  /**
   * Package-visible and reused across runs, because ScatterplotRunListener reads its results.
   */
  ScatterplotExport export = new ScatterplotExport();

  private FileSettingField fileSetting = new FileSettingField(FileChooserMode.SAVE_DIR, "overviewdata");
  private NumberSpinner minVotesSpinner = UiFactory.createNumberField(5, 0, 100, null);
  private JTextField baseNameField = UiFactory.createEmptyTextField(15);
  /**
   * Created in createContent, not at construction.
   */
  private JComboBox algorithmBox;

  public ScatterplotDialog()
  {
    super("Scatterplot");
    this.buildLayout();
  }

  @Override
  public String getErrorTitle()
  {
    return "Scatterplot";
  }

  @Override
  public String getName()
  {
    return "Scatterplot";
  }

  @Override
  public void execute()
  {

  }

  @Override
  public JComponent createContent()
  {
    this.algorithmBox = new JComboBox(ScatterplotExport.getOptions());
    GridPanel form = new GridPanel(1, 2);

    form.add(UiFactory.createLabel("Dateiname"));
    form.add(this.fileSetting.getPathField());
    // An empty cell in the label column keeps the chooser button under the path field.
    form.addEmptyCell();
    form.add(this.fileSetting.button);
    form.add(UiFactory.createLabel("Basename"));
    form.add(this.baseNameField);
    form.add(UiFactory.createLabel("Mimimalzahl Bögen"));
    form.add(this.minVotesSpinner.spinner);
    form.add(UiFactory.createLabel("Algorithmus"));
    form.add(this.algorithmBox);

    return form;
  }

  @Override
  public String getActionCommand()
  {
    return null;
  }

  @Override
  public BackgroundTask getPanel()
  {
    final String basename = this.baseNameField.getText();
    final String path = this.fileSetting.getPath();
    final int minVotes = this.minVotesSpinner.getIntValue();
    final Object algorithm = this.algorithmBox.getSelectedItem();

    this.export.outputDir = path;
    this.export.minVotes = minVotes;
    this.export.fileBaseName = basename;
    // This cast needs the options from getOptions to be Strings.
    this.export.selectedOption = (String) algorithm;
    // A new finished listener is attached on every call.
    this.export.setFinishedListener(new ScatterplotRunListener(this));

    return this.export;
  }

  @Override
  public void setVisible(boolean arg)
  {
    super.setVisible(arg);
  }
}
