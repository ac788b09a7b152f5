package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Dialog for configuring exports of questionnaires and their paper questionnaire settings.
 */
public final class QuestionnaireExportDialog extends ActionDialog
{
  /** Export task filled from the dialog */
  private QuestionnaireExportTask settings = new QuestionnaireExportTask();
  /** Field for selection of directory */
  private FileSettingField directoryField;

  /** check box denoting if paper settings exported */
  private BoundCheckBox paperCheckBox;
  /** label of the paper settings check box */
  private JLabel paperSettingsLabel;

  /**
   * Questionnaires to export; all catalogs of the evaluation are used if empty
   */
  public Vector selectedQuestionnaires;

  /**
   * Creates the dialog.
   */
  public QuestionnaireExportDialog()
  {
    // The title is passed to the superclass before buildLayout() runs, so the dialog has its title
    // before any content is built.
    super("Frageb\u00f6gen in Dateien exportieren");

    buildLayout();
  }

  /**
   * Checks that a valid directory has been selected and asks for confirmation
   * if existing files would be overwritten.
   *
   * @return {@inheritDoc}
   */
  @Override
  public final String getActionCommand()
  {
    // getValidFile returns null when no usable directory is chosen; validation then stops with a
    // message before any file names are built.
    File selectedDirectory = directoryField.getValidFile();
    if (selectedDirectory == null)
      return "Bitte w\u00E4hlen Sie ein g\u00fcltiges Verzeichnis.";

    // The file names are built from the same selectedQuestionnaires that getPanel later hands to
    // the task, so the overwrite check covers the files the export will write.
    Map pathes = QuestionnaireExportTask.buildFileNames(selectedDirectory,
                                            this.selectedQuestionnaires);
    // generate some human readable information from files
    List<File> previousFiles = new ArrayList<File>();
    for (File file : (Collection<File>) pathes.values())
    {
      if (file.exists())
      {
        previousFiles.add(file);
      }
    }
    if (!previousFiles.isEmpty())
    {
      // Files are sorted by path, so the names listed are alphabetical and the same on every run.
      Collections.sort(previousFiles);
      StringBuilder message = new StringBuilder("<html>");
      message
          .append("Die folgenden Dateien existieren bereits und werden beim Export überschreiben:");

      message.append("<ul>");
      final int elementCount = previousFiles.size();
      int maxElements = 9;
      // Exactly ten files are all listed, so the summary never reads "sowie 1 weitere". From
      // eleven files on, nine names are shown and the rest are counted: 15 files give nine names
      // and "sowie 6".
      if (elementCount == 10)
        maxElements = 10;
      for (int i = 0; i < maxElements && i < elementCount; i++)
      {
        File file = previousFiles.get(i);
        message.append(FormatHelper.wrapListItem(file.getName()));
      }
      if (maxElements < elementCount)
      {
        message.append("sowie ").append(elementCount - maxElements)
               .append(" weitere XML-Dateien");
      }
      message.append("</ul>");
      message.append("Soll der Export trotzdem durchgeführt werden?");
      // If the user declines, a fixed marker string is returned instead of null, so the export
      // does not run. The text of the marker states that no error dialog should be shown.
      if (!UiFactory.confirm("Bestätigung", message.toString()))
        return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
    }
    return null;
  }

  /**
   * @return {@inheritDoc}
   */
  @Override
  public final BackgroundTask getPanel()
  {
    // put Selected files to export settings
    settings.outputDir = directoryField.getValidFile();
    settings.includeSettings = paperCheckBox.isSelected();
    // The selection moves to the task and the field is cleared, so the next execute() falls back
    // to all catalogs unless a new selection is set first.
    settings.questionnaires = this.selectedQuestionnaires;
    // clear the selection
    this.selectedQuestionnaires = null;

    return settings;
  }

  /**
   * Returns the title of the dialog.
   *
   * @return {@inheritDoc}
   */
  @Override
  public final String getName()
  {
    return "Fragenkataloge exportieren";
  }

  /**
   * Based on previously selected questionnaires (if available) prepares export
   * settings. Otherwise exports all questionnaires.
   */
  @Override
  public final void execute()
  {
    // select all catalogs if none are preselected
    if (selectedQuestionnaires == null || selectedQuestionnaires.isEmpty())
    {
      // A null or empty selection becomes every catalog of the current evaluation, so the loop
      // below and getPanel always get a non-null list.
      selectedQuestionnaires = new Vector();
      Evaluation evaluation = AppContext.getCurrentEvaluation();
      for (int i = 0; i < evaluation.catalogs.getCount(); i++)
      {
        selectedQuestionnaires.add(evaluation.getCatalog(i));
      }
    }

    // hide paper questionnaire settings by default
    paperSettingsLabel.setVisible(false);
    paperCheckBox.setVisible(false);

    // only show questionnaire settings when using paper questionnaire
    for (QuestionCatalog2 qc2 : (Vector<QuestionCatalog2>) selectedQuestionnaires)
    {
      // One selected catalog with paper settings is enough to show the row. If none has them, the
      // row stays hidden.
      if (qc2.getPqs() != null)
      {
        paperSettingsLabel.setVisible(true);
        paperCheckBox.setVisible(true);
        break;
      }
    }

    // The default check state depends only on the current evaluation, not on the selected
    // catalogs. getPanel reads the box even while it is hidden.
    YesNoSetting pqs = PaperSurveySettings.paperExportInFormCatalog;
    paperCheckBox.setSelected(pqs.getBoolean(AppContext
        .getCurrentEvaluation()));
  }

  /**
   * @return {@inheritDoc}
   */
  @Override
  public final String getErrorTitle()
  {
    return "Fragenkataloge exportieren";
  }

  /**
   * Builds the content panel of the dialog.
   *
   * @return {@inheritDoc}
   */
  @Override
  public final JComponent createContent()
  {
    // wrapAfter(2) gives two columns, one label and one field per row.
    ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2));

    /** Field for selection of directory */
    directoryField = new FileSettingField(FileChooserMode.SAVE_DIR,
                                          "export.questionnaires.dir");
    paperSettingsLabel = UiFactory
        .createLabel("Papierfragebogeneinstellung(en) exportieren:");
    paperCheckBox = UiFactory.createSelector();

    panel.add(UiFactory.createLabel("Zielverzeichnis:"));
    panel.add(directoryField.createField());
    // skip(1) leaves the label column empty, so this item sits under the field.
    panel.add(directoryField.getDialogTitle(), new CC().skip(1));

    // span(2).split(2) puts the label and the check box together in one cell across both columns.
    panel.add(paperSettingsLabel, new CC().span(2).split(2));
    panel.add(paperCheckBox);

    return panel;
  }
}
