/*
 * Dialog that exports the current evaluation's Destille data for the chosen questionnaire
 * catalogues, either opening it in the Daten-Destille or saving it to a file. createContent builds
 * the catalogue list, two grouped radio buttons and a file chooser. execute refreshes the list and
 * restores the target from a stored preference. getActionCommand blocks the run with a message,
 * and otherwise getPanel hands the chosen lists to one of two exporter tasks held in fields.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class DestilleExportDialog extends BaseActionDialog2
{

  ActionRadioButton saveToFileBox;
  private LanguageList questionnaireList;
  FileSettingField fileChooser = new FileSettingField(FileChooserMode.SAVE_FILE, "destil", "exportDestilleEval", "daten");
  private ActionRadioButton openInDestilleBox;

  public DestilleExportDialog()
  {
    super("Destilledaten der ganzen Evaluation öffnen/exportieren");
    buildLayout();
  }

  private DataDistilleAction plainExporter = new DataDistilleAction();

  /**
   * Returns a message that blocks the run, or null when it may go ahead; with zero ratings the
   * ratings message is returned even if no file is chosen either.
   */
  @Override
  public final String getActionCommand()
  {
    if (AppContext.getCurrentEvaluation().countByType(EvaluationSource.ALL) == 0) {
      return "Es liegen keine Bewertungen vor.";
    }

    // Only the save-to-file target needs a path; opening in the Destille proceeds without one.
    if (saveToFileBox.isSelected() && fileChooser.getSelectedPath() == null) {
      return "Keine gültige Datei gewählt.";
    }

    return null;
  }

  @Override
  public final JComponent createContent()
  {
    this.questionnaireList = LanguageListFactory.createTopicPanel();
    this.questionnaireList.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);
    this.questionnaireList.setMinimumSize(UiConstants.WIDE_PANEL_SIZE);

    ScrollableMigPanel result = new ScrollableMigPanel(new LC().wrapAfter(2));
    result.add(UiFactory.createLabel("Einbezogene Fragenkataloge:"), new CC().spanX());
    result.add(this.questionnaireList, new CC().growX().spanX());

    this.openInDestilleBox = new ActionRadioButton("In der Daten-Destille öffnen", null);
    result.add(this.openInDestilleBox, new CC().spanX().alignX("left"));

    this.saveToFileBox = new ActionRadioButton("In Datei speichern", null);
    result.add(this.saveToFileBox, new CC().spanX().alignX("left"));

    // One listener serves both buttons, so any selection change re-checks whether the file button
    // may be used.
    DestilleTargetToggle toggle = new DestilleTargetToggle(this);

    this.saveToFileBox.addItemListener(toggle);

    this.openInDestilleBox.addItemListener(toggle);

    // The group makes the two targets mutually exclusive, and execute selects exactly one of them.
    ButtonGroup group = new ButtonGroup();
    group.add(saveToFileBox);
    group.add(openInDestilleBox);
    result.add(UiFactory.createLabel("Zieldatei", UiConstants.BOLD_LARGE_FONT), new CC().alignX("right"));
    result.add(this.fileChooser.getLabel(), new CC().split(2));
    result.add(this.fileChooser.button);

    return result;
  }

  private DestilleExporter2 destilleExporter = new DestilleExporter2();

  /**
   * Both branches receive the same catalogues, all courses of the current evaluation and its
   * label. Because the exporters are fields, each run reconfigures and returns the same instance.
   */
  @Override
  public final BackgroundTask getPanel()
  {
    final List ql = this.questionnaireList.getRightItems();
    final Evaluation activeEval = AppContext.getCurrentEvaluation();
    if (saveToFileBox.isSelected()) {
      String fileString = this.fileChooser.getSelectedPath();
      destilleExporter.prepareMultiple(fileString, ql, Course2.findAll(activeEval), activeEval.getLabel(true), true);
      return destilleExporter;
    } else {
      plainExporter.startFromLists(ql, Course2.findAll(activeEval), activeEval.getLabel(true), true);

      return plainExporter;
    }
  }

  @Override
  public final String getName()
  {
    return "Destilledaten der ganzen Evaluation öffnen/exportieren";
  }

  /**
   * The file button is set directly because setSelected fires no item event when the restored
   * choice equals the current state, so the toggle listener would not run.
   */
  @Override
  public final void execute()
  {
    LanguageListFactory.refreshPanel(this.questionnaireList);
    boolean toFile = AppPreferences.getBoolean("save.destille.to.file");

    this.saveToFileBox.setSelected(toFile);
    this.openInDestilleBox.setSelected(!toFile);
    this.fileChooser.button.setEnabled(toFile);
  }

  @Override
  public final String getErrorTitle()
  {
    return "Destille-Datei";
  }
}
