package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Used for export of Data. This version can be configured to export a single courses or
 * all courses.
 */
public abstract class RawDataExportDialog extends BaseActionDialog2
{
  /**
   * Group which can be exported - a single course, several courses or
   * all courses of an evaluation
   */
  private int exportMode;
  /** Settings from dialog */
  RawDataExport2 exportSettings = new RawDataExport2();
  /**
   * Tabel with all questionnaires for course selection of export
   */
  LanguageList questionnaireList;
  /**
   * Combo box to chose which questionnaires to export in subdirectories or
   * combined
   */
  JComboBox exportModeCombo;
  /** Selection field for folder name */
  JTextField nameTemplateField;
  // Misc options always enabled
  private boolean includeAlternatives = true;
  private boolean includeOnlineData = true;

  /** Field for selection of directory */
  private FileSettingField directoryField;
  /** Preferences dialog for advanced options */
  ExtendedExportDialog advancedDialog;

  /**
   * Creates a dialog for the given scope of export.
   *
   * @param exportMode
   *          defines scope of export: 0 for a single course, 1 for the given
   *          courses, 2 for all courses of the evaluation
   */
  protected RawDataExportDialog(int exportMode)
  {
    super("Rohdaten exportieren");

    this.exportMode = exportMode;
    buildLayout();
  }

  /**
   * @return The list of courses that should be exported their course content
   *         depends on export mode
   */
  protected abstract List getCourses();

  /**
   * Creates the dialog with a button to open configuration of featuers
   */
  @Override
  public final JComponent createContent()
  {
    advancedDialog = new ExtendedExportDialog();

    GridPanel panel = new GridPanel(1, 1);
    panel.setColumnAnchor(1, GridBagConstraints.EAST);

    panel.setColumnAnchor(2, GridBagConstraints.WEST);

    directoryField = new FileSettingField(FileChooserMode.SAVE_DIR,
                                          "exportRaw");
    panel.add(UiFactory.createLabel("Zielverzeichnis:"));
    panel.add(directoryField.createField());
    panel.addEmptyCell();
    panel.add(directoryField.button);

    // The combo, the template field and the catalog list exist only when exportMode is not 0. In
    // mode 0 they stay null, and every use of them is guarded by the same check.
    if (exportMode != 0)
    {
      // Empty Combo that will be filled in execute method
      exportModeCombo = new JComboBox();
      panel.add(UiFactory.createLabel("Exportieren in"));
      JButton helpButton = UiFactory.createNamedButton("Hilfe zu Exportvarianten",
                                              new ExportModeHelp(this));
      panel.add(UiFactory.createVerticalBox(new Component[] { exportModeCombo, helpButton }));

      nameTemplateField = new JTextField(20);
      nameTemplateField.setText("$$nummer$$_$$nachname$$_$$vorname$$_$$veranstaltung$$");
      // The field starts disabled; ExportModeListener switches it with the selected mode.
      nameTemplateField.setEnabled(false);
      panel.add(UiFactory.createLabel("Name der Exportverzeichnisse"));
      JButton templateHelpButton = UiFactory.createHelpButton("Hilfe zum Namensmuster",
                                                      FileNameGenerator.buildHelp(false,
                                                                                  false));
      panel
          .add(UiFactory.createVerticalBox(new Component[] { nameTemplateField, templateHelpButton }));

      questionnaireList = LanguageListFactory.createTopicPanel();
      Evaluation evaluation = AppContext.getCurrentEvaluation();
      questionnaireList.setSelectedItems(evaluation.getCatalogs(false));
      questionnaireList.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);
      questionnaireList.setMinimumSize(UiConstants.WIDE_PANEL_SIZE);
      panel.add(UiFactory.createLabel("Kataloge:"));
      panel.add(questionnaireList);

      // The listener is added last because it touches both the catalog list and the template
      // field, which must already exist.
      exportModeCombo.addItemListener(new ExportModeListener(this));
    }
    // Button advanced preferences
    TooltipButton advancedButton = UiFactory.createButton("Erweitert...");
    advancedButton.addActionListener(new AdvancedOptionsListener(this));
    panel.add(UiFactory.createVerticalBox(new Component[] { advancedButton }));
    panel.add(Box.createVerticalStrut(5));

    return panel;
  }

  /**
   * @return {@inheritDoc}
   */
  @Override
  public final String getErrorTitle()
  {
    return "Rohdatenexportdateien erzeugen";
  }

  /**
   * @return {@inheritDoc}
   */
  @Override
  public final BackgroundTask getPanel()
  {
    // copy misc settings into export
    exportSettings.exportPerson = includeAlternatives;
    exportSettings.exportVl = includeAlternatives;
    exportSettings.exportHidden = includeOnlineData;
    exportSettings.rankingEnabled = this.advancedDialog
        .isOptionSelected("export.raw");
    exportSettings.exportLabels = this.advancedDialog
        .isOptionSelected("export.decode.ids");
    exportSettings.exportNumeric = this.advancedDialog
        .isOptionSelected("export.code.missings");
    exportSettings.exportMeta = this.advancedDialog
        .isOptionSelected("export.personcode");
    exportSettings.exportHiddenItems = this.advancedDialog
        .isOptionSelected("export.include.freetexts");
    exportSettings.numericCodes = this.advancedDialog
        .isOptionSelected("export.include.pending");
    exportSettings.exportDebug = this.advancedDialog
        .isOptionSelected("export.include.alternative");
    exportSettings.exportTotals = this.advancedDialog
        .isOptionSelected("export.paperonline");
    exportSettings.absolutePaths = this.advancedDialog
        .isOptionSelected("export.path.absolute");

    // Get settings for export
    File outputDir = new File(directoryField.getSelectedPath());
    // Mode 0 exports only the first course returned by getCourses(), so that list must hold at
    // least one Course2.
    if (exportMode == 0)
    {
      Course2 course = (Course2) getCourses().get(0);
      exportSettings.exportMode = 0;
      exportSettings.outputDir = outputDir;
      exportSettings.courses = new Vector<>(1);
      exportSettings.courses.add(course);
      exportSettings.persons = RawDataExport2.collectItems(course);
      exportSettings.folderNamer = null;
    } else
    {
      List courses = getCourses();
      // The selected item is used without a null check. This relies on execute() having filled the
      // combo and selected an entry.
      Object item = exportModeCombo.getSelectedItem();
      // The mode is recognised by its literal combo text, so these strings must match the labels
      // added in execute() exactly. includeAllPersons is true only for the variant with several
      // rows per sheet.
      exportSettings.includeAllPersons = item.equals("Eine Gesamtdatei, mehrere Zeilen pro Bogen");
      // Subdirectory mode leaves questionnaires null and names each directory from the template.
      // Every other multi-course mode passes the chosen catalogs to prepare().
      if (item.equals("Einzelne Unterverzeichnisse"))
      {
        String nameForCourse = nameTemplateField.getText();
        exportSettings.exportMode = 1;
        exportSettings.outputDir = outputDir;
        exportSettings.courses = courses;
        exportSettings.persons = null;
        exportSettings.folderNamer = new FileNameGenerator(nameForCourse);
      } else
      {
        List questionnaires = questionnaireList.getRightItems();
        exportSettings.prepare(courses, questionnaires, outputDir);
      }

    }
    // Without this feature, the separator, quote and number symbols keep the defaults of
    // exportSettings.
    if (Initializer.isFeatureEnabled(Feature.CUSTOM_EXPORT_DELIMITER))
    {
      exportSettings.setSeparator(advancedDialog.delimiterOptions.getSeparator());
      char quoteChar = advancedDialog.delimiterOptions.getQuoteChar();
      exportSettings.quoteChar = String.valueOf(quoteChar);
      char decimalSep = advancedDialog.delimiterOptions.getDecimalSeparator();
      exportSettings.decimalFormatSymbols.setDecimalSeparator(decimalSep);
      // The grouping separator is always the other of ',' and '.', so it never equals the decimal
      // separator: decimal ',' gives grouping '.', any other decimal gives ','.
      if (decimalSep == (',')) {
        exportSettings.decimalFormatSymbols.setGroupingSeparator('.');
      } else {
        exportSettings.decimalFormatSymbols.setGroupingSeparator(',');
      }
    }
    // Informs the user about problems found during export
    exportSettings.setFinishedListener(new ExportFinishedListener(this));
    return exportSettings;
  }

  @Override
  public String format2(Object element)
  {
    return null;
  }

  /**
   * @return The help text for this dialog, depending on the export mode
   */
  @Override
  public final String getHelpText()
  {
    // Any exportMode other than 0, 1 or 2 throws here.
    if (exportMode == 0)
    {
      return "Rohdaten exportieren";
    } else if (exportMode == 1)
    {
      return "Rohdaten dieser Veranstaltungen exportieren";
    } else if (exportMode == 2)
    {
      return "Rohdaten aller Veranstaltungen dieser Evaluation exportieren";
    } else
      throw new IllegalStateException();

  }

  /**
   * @return {@inheritDoc}
   */
  @Override
  public String getName()
  {
    return "Rohdaten exportieren";
  }

  /**
   * Make sure that the resources to export selected.
   *
   * @return - {@inheritDoc}
   */
  @Override
  public final String getActionCommand()
  {
    if (directoryField.getSelectedPath() == null)
    {
      return "Bitte w\u00E4hlen Sie eine g\u00fcltige Datei.";
    }
    boolean overwriteAllowed = AppPreferences.getBoolean("overwrite_raw_data_files");
    // Unless the preference "overwrite_raw_data_files" is set, the directory must pass
    // isWritableDirectory(); otherwise the user is asked for an empty directory.
    if (!directoryField.isWritableDirectory() && !overwriteAllowed)
    {
      return "Bitte w\u00E4hlen Sie ein leeres Verzeichnis.";
    }
    // Only the all-courses mode checks that the evaluation holds any ratings at all.
    if (exportMode == 2)
    {
      Evaluation evaluation = AppContext.getCurrentEvaluation();
      if (evaluation.countByType(EvaluationSource.ALL) == 0)
      {
        return "Es liegen keine Bewertungen vor.";
      }
    }
    // Every multi-course mode except subdirectories needs at least one chosen catalog, matching
    // getPanel, where only that mode ignores the list.
    if (exportMode != 0)
    {
      // check that questionnaires are selected for any export that is not a
      // single course
      if (!this.exportModeCombo.getSelectedItem().equals("Einzelne Unterverzeichnisse"))
      {
        List questionnaires = this.questionnaireList.getRightItems();
        if (questionnaires.isEmpty())
          return "Keine Fragebögen gewählt. Kein Export möglich.";
      }
    }

    return null;
  }

  /**
   * Sets the list of catalogues which may be exported and prepares advanced
   * options.
   */
  @Override
  public final void execute()
  {
    // The advanced options are re-initialised each time the dialog is opened.
    advancedDialog.initOptions();
    if (exportMode != 0)
    {
      // refresh list of questionnaires
      List selected = questionnaireList.getRightItems();
      // The selection is read before the refresh. It is replaced by all catalogs when it is empty
      // or when its first catalog belongs to a different evaluation, so a selection is kept only
      // within the same evaluation.
      LanguageListFactory.refreshPanel(questionnaireList);
      Evaluation evaluation = AppContext.getCurrentEvaluation();
      List catalogs = evaluation.getCatalogs(false);
      if (selected.isEmpty()
          || !evaluation.equals(((QuestionCatalog2) selected.get(0))
              .getEvaluation()))
      {
        questionnaireList.setSelectedItems(catalogs);
      }
    }
    // fill the export mode combo box
    if (exportMode != 0)
    {
      // The previous choice is saved before the items are rebuilt and restored afterwards. A
      // choice missing from the new list leaves the first entry selected.
      Object selectedItem = exportModeCombo.getSelectedItem();
      exportModeCombo.removeAllItems();
      exportModeCombo.addItem("Einzelne Unterverzeichnisse");
      boolean isParallel = false;
      // One parallel course is enough to offer the two combined variants for iterating lecturers
      // instead of the plain combined file.
      for (Course2 course : (List<Course2>) getCourses())
      {
        isParallel = isParallel || ParallelCourseConfig.isParallel(course);
      }
      if (isParallel)
      {
        exportModeCombo
        .addItem("Eine Gesamtdatei, Zusatzpalten f\u00fcr iterierende Dozenten");
        exportModeCombo.addItem("Eine Gesamtdatei, mehrere Zeilen pro Bogen");
      } else
      {
        exportModeCombo.addItem("Eine Gesamtdatei");
      }
      if (selectedItem != null)
        exportModeCombo.setSelectedItem(selectedItem);
      else
        exportModeCombo.setSelectedIndex(0);
    }
  }
}
