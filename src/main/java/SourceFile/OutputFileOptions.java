/*
 * Collects where generated output goes: either several files written to a chosen directory under a
 * file-name pattern, or one single file with an optional duplex adjustment. Two radio buttons in
 * one group pick the mode. OutputOptionsListener calls refreshState on each change of the
 * multiple-files button, so the pattern and directory controls are enabled only in that mode and
 * the duplex controls only for the single file. getFileName, getPattern and getDirectory each
 * return null for the mode that is not selected, and the job uses this to tell the modes apart. Of
 * all the options, save persists only the pattern.
 */
package SourceFile;

import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class OutputFileOptions
    implements PageSection {
  static {
    Logger.getLogger(OutputFileOptions.class);
  }
  private FileSelectSection directorySection;
  private TextPatternOption patternOption;
  private ActionRadioButton multipleFilesButton;
  private ActionRadioButton singleFileButton;
  private FileSettingField fileSetting;
  private BoundCheckBox duplexCheckBox;
  private JButton duplexHelpButton;
  private boolean optionsHidden;

  /**
   * The multiple-files button starts selected, so a fresh instance is in directory mode until the
   * user or setOptionsVisible changes it.
   */
  public OutputFileOptions(String singleLabel, String dirLabel, String presetKey, String patternKey, List variables, String patternHelpText, String exportKey, String extension, String defaultName, JDialog scopeDialog, String duplexHelpText) {
    directorySection = new FileSelectSection("Verzeichnis", presetKey, scopeDialog);
    multipleFilesButton = UiFactory.createActionRadioButton(dirLabel, null, true);
    multipleFilesButton.addItemListener(new OutputOptionsListener(this));
    fileSetting = new FileSettingField(FileChooserMode.SAVE_FILE, extension, exportKey, defaultName);
    singleFileButton = UiFactory.createActionRadioButton(singleLabel, null, false);
    ButtonGroup grp = new ButtonGroup();
    grp.add(multipleFilesButton);
    grp.add(singleFileButton);
    patternOption = new TextPatternOption("Muster für Dateinamen", variables, true, "Hilfe zum Dateinamensmuster", patternHelpText, null, patternKey);
    duplexCheckBox = UiFactory.createSelector("Für Duplex-Druck anpassen");
    duplexHelpButton = UiFactory.createHelpButton("Duplex-Druck", duplexHelpText);
    // Brings the enabled states in line with the initial selection, because the listener only
    // reacts to later changes.
    refreshState();
  }

  final void refreshState() {
    boolean multiple = multipleFilesButton.isSelected();
    patternOption.setInputEnabled(multiple);
    directorySection.setFileChooserEnabled(multiple);
    duplexCheckBox.setEnabled(!multiple);
    duplexHelpButton.setEnabled(!multiple);
  }

  @Override
  public final void addTo(JPanel panel) {
    panel.add(multipleFilesButton, (new CC()).spanX());
    // The gap of 30 indents the directory and pattern rows under the multiple-files button. The
    // duplex check box below gets the same indent under the single-file button.
    directorySection.addControlsWithGap(panel, "30");
    patternOption.addWithGap(panel, "30");
    panel.add(singleFileButton, (new CC()).spanX());
    panel.add(duplexCheckBox, (new CC()).gapX("30", "rel").spanX().split(2));
    panel.add(duplexHelpButton, (new CC()).tag("right"));
  }

  @Override
  public final String validate2() {
    // In single-file mode the directory and the pattern are unused, so nothing is checked.
    // Otherwise the first error is returned, with the directory checked before the pattern.
    if (singleFileButton.isSelected())
      return null;
    String errorMessage = directorySection.validate2();
    if (errorMessage != null)
      return errorMessage;
    errorMessage = patternOption.validate2();
    if (errorMessage != null)
      return errorMessage;
    else
      return null;
  }

  public final void setOptionsVisible(boolean visible) {
    // Remembered so that isDuplexAdjusted reports false while the options are hidden, whatever the
    // hidden check box holds.
    optionsHidden = !visible;
    // without the options only a single output file is possible
    if (!visible)
      singleFileButton.setSelected(true);
    // Runs after single-file mode is forced, so the enabled states match the selection before the
    // controls are hidden.
    refreshState();
    multipleFilesButton.setVisible(visible);
    directorySection.label.setVisible(visible);
    directorySection.fileChooser.setControlsVisible(visible);
    if (patternOption.helpButton != null)
      patternOption.helpButton.setVisible(visible);
    patternOption.textField.setVisible(visible);
    patternOption.label.setVisible(visible);
    singleFileButton.setVisible(visible);
    duplexCheckBox.setVisible(visible);
    duplexHelpButton.setVisible(visible);
  }

  @Override
  public final void load() {
    directorySection.fileChooser.updateSelectionFromPreset();
    patternOption.load();
    refreshState();
  }

  @Override
  public final void save() {
    patternOption.save();
  }

  /**
   * Returns null in directory mode. Otherwise any directory path chosen is first passed to
   * fileSetting.validateSelection, then the selection is resolved and its file name returned.
   */
  public final String getFileName() {
    if (multipleFilesButton.isSelected())
      return null;
    String dir = directorySection.fileChooser.getPath();
    if (dir != null)
      fileSetting.validateSelection(dir);
    fileSetting.resolveSelection();
    return fileSetting.getSelectedFileName();
  }

  public final String getPattern() {
    if (singleFileButton.isSelected())
      return null;
    else
      return patternOption.textField.getText();
  }

  public final String getDirectory() {
    if (singleFileButton.isSelected())
      return null;
    else
      return directorySection.fileChooser.getPath();
  }

  public final boolean isDuplexAdjusted() {
    return !optionsHidden && duplexCheckBox.isSelected();
  }
}
