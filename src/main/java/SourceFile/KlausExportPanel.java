package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Panel for exporting exam data. To do this, it instantiates and uses several task objects.
 */
@SuppressWarnings("nls")
public final class KlausExportPanel extends ModulePage
{
	/**
	 * Create a new ExportPanel.
	 */
	public KlausExportPanel()
	{
		// One KlausCsvExport instance is kept for the panel's lifetime. The export listener
		// overwrites its fields before each queued run.
		this.exportParams = new KlausCsvExport();

		// CSV-Daten
		this.detailedFileChooser = new DirectoryItem(FileChooserMode.SAVE_FILE, "csv", "save.csvliste",
				Messages.getDefaultMessage("klausexport.de.csv.filename"), 
				Application.getDefaultDialogHelper());

		// Rohdaten
		this.rawFileChooser = new DirectoryItem(FileChooserMode.SAVE_FILE, "csv", "exportKlausRaw",
				Messages.getDefaultMessage("export.de.rawdata.filename"),
				Application.getDefaultDialogHelper());

		// Rohdaten ZIP (nur IMS)
		this.rawZipChooser = new DirectoryItem(FileChooserMode.SAVE_FILE, "zip", "exportKlausRawZip",
				"Examinator.zip", Application.getDefaultDialogHelper());

		// Genauigkeitsdaten
		this.qualityFileChooser = new DirectoryItem(FileChooserMode.SAVE_FILE, "csv", "exportKlausQuali",
				Messages.getDefaultMessage("export.de.qualidata.filename"),
				Application.getDefaultDialogHelper());

		// Fragebogenantworten
		this.questionnaireFileChooser = new DirectoryItem(FileChooserMode.SAVE_FILE, "xml", "exportKlausQuest",
				Messages.getDefaultMessage("export.de.questionnaire.filename"),
				Application.getDefaultDialogHelper());
	}

	// ============================================================================

	@Override
	public final ModuleInfo getIcons()
	{
		return ModuleInfo.ofImage("klaus_2-icon-export-klein.png");
	}

	@Override
	public final String getTitle()
	{
		return Messages.getDefaultMessage("klausmain.bt.export");
	}

	@Override
	public final String getTooltip()
	{
		return Messages.getDefaultMessage("klausexport.ti");
	}
	
	@Override
	public final String getDescription()
	{
		return null;
	}
	
	@Override
	public final String describe()
	{
		// Hinweis auf Rohdatenexport
		String sCsvExport = "";
		// The raw-data hint is added if the edition includes raw export or the feature is enabled.
		// Otherwise the hint is left out of the help text.
		if (KlausMain.isAdvancedLicence() || Initializer.isFeatureEnabled(Feature.KLAUS_RAWDATA_EXPORT))
		{
			sCsvExport = Messages.getDefaultMessage("klausexport.he.export.raw");
		}
		String html = Messages.getDefaultMessage("klausexport.he.export", sCsvExport);
		return html;
	}

	// ============================================================================

	@Override
	protected final JComponent createComponent()
	{
		// Welche Variante?
		boolean isAdvanced = KlausMain.isAdvancedLicence();
		// IMS and Professional editions show no choice: only raw export, preselected, with the
		// radio itself not added to the panel.
		boolean isIMS = KlausMain.isImsLicence();
		boolean isProfessional = KlausMain.isProfessionalLicence();

		// Hauptentscheidungsgruppe
		ButtonGroup radioGroup = new ButtonGroup();

		// Abschalt-Kontrollvariable
		ToggleEnabledListener toggleListener = null;

		// Exportknopf
		String bt_export = null;
		String tt_export = null;
		// IMS uses its own button label and tooltip; all other editions use the standard ones.
		if (isIMS)
		{
			// Export für IMS
			bt_export = Messages.getDefaultMessage("ims.klausexport.bt.export");
			tt_export = Messages.getDefaultMessage("ims.klausexport.tt.export");
		}
		else
		{
			// Standardexport
			bt_export = Messages.getDefaultMessage("klausexport.bt.export");
			tt_export = Messages.getDefaultMessage("klausexport.tt.export");
		}

		JButton exportButton = UiFactory.createSizedButton(bt_export);

		exportButton.setToolTipText(tt_export);
		exportButton.setFont(UiConstants.BOLD_TEXT_FONT);
		// The listener decides by which radio is selected at click time, not at build time.
		exportButton.addActionListener(new KlausExportActionListener(this));

		// Panel with MigLayout, wraps after one column
		ScrollableMigPanel retval = new ScrollableMigPanel(new LC().wrapAfter(1));

		// Option 1: differenzierte Klausur-/Modulergebnisse
		if (!isIMS && !isProfessional)
		{
			// The detailed option is offered only outside IMS and Professional, where it starts
			// selected. In those two editions toggleListener stays null.
			radioGroup.add(detailedRadio);
			detailedRadio.setSelected(true);
			detailedRadio.setToolTipText(Messages.getDefaultMessage("klausexport.tt.detailed.result"));

			toggleListener = new ToggleEnabledListener(this);
			detailedRadio.addItemListener(toggleListener);

			// Option 1 component
			retval.add(detailedRadio, new CC().spanX());

			// Box und Auswahlbuttons
			retval.setBorder(BorderFactory
					.createTitledBorder(Messages.getDefaultMessage("klausexport.export.results")));

			// small panel holding buttons
			ScrollableMigPanel detailPanel = new ScrollableMigPanel(new LC().wrapAfter(3).hideMode(3));

			// All check boxes exist even if not added here. A box left out has no parent, so
			// isCheckSelected treats it as off.
			detailPanel.add(exportNameCheck);
			// Matriculation numbers are offered only in the Advanced edition.
			if (isAdvanced)
			{
				detailPanel.add(idNoCheck);
			}

			detailPanel.add(aliasCheck);

			detailPanel.add(questionPointsCheck);
			if (isAdvanced)
			{
				detailPanel.add(examPartPointsCheck);
			}
			detailPanel.add(sumPointsCheck);

			detailPanel.add(gradeCheck);

			detailPanel.add(scanCountCheck);

			// Metafragen nur mit dem entsprechenden Feature anbieten
			if (Initializer.isFeatureEnabled(Feature.KLAUS_META_QUESTIONS))
			{
				detailPanel.add(metaQuestionsCheck);
			}

			// Freie Zusatzspalte
			if (isAdvanced)
			{
				detailPanel.add(freeFieldsCheck);
			}

			// The dynamic-grade box is offered only if the "dynamicgrade" preference is on.
			// storeOptions and reset check the same key.
			if (AppPreferences.getBoolean("dynamicgrade"))
			{
				detailPanel.add(dynamicGradeCheck);
			}

			retval.add(detailPanel, new CC().gapLeft("unrel"));
		}

		// Option 2: einfacher Rohdatenexport
		if (isIMS || isProfessional || Initializer.isFeatureEnabled(Feature.KLAUS_RAWDATA_EXPORT))
		{
			// Option 2 grouping
			radioGroup.add(rawRadio);
			// In IMS/Professional raw export is the only choice and is selected without being
			// shown. Otherwise it starts unselected, behind the detailed option.
			rawRadio.setSelected(isIMS || isProfessional);

			// Abschaltopttion
			if (toggleListener != null)
				rawRadio.addItemListener(toggleListener);

			// Option 2 component
			if (!isIMS && !isProfessional)
				retval.add(rawRadio, new CC().newline().spanX());
		}

		// Option 3: Genauigkeitsdaten (Scanner)
		if (!isIMS && !isProfessional)
		{
			// Im Advanced-Modus anbieten
			if (isAdvanced)
			{
				// Option 3 grouping
				radioGroup.add(qualityRadio);
				// toggleListener is non-null here because this branch runs under the same !isIMS
				// && !isProfessional condition that created it.
				qualityRadio.addItemListener(toggleListener);

				// Option 3 component
				retval.add(qualityRadio, new CC().newline().spanX());
			}
		}

		// Exportknopf
		retval.add(exportButton, new CC().tag("right"));

		// Panel für vertikale Zentrierung
		ScrollableMigPanel vertPanel = new ScrollableMigPanel(new LC().align("center", "center"));

		// The outer panel centres the option panel both horizontally and vertically.
		vertPanel.add(retval);

		// fertig
		return (vertPanel);
	}

	// ============================================================================

	/**
	 * Find out whether the component is selected.
	 * 
	 * @param component
	 * 
	 * @return is selected?
	 */
	static boolean isCheckSelected(BoundCheckBox component)
	{
		// Must be visible and enabled
		if (component.getParent() != null && component.isVisible()
				&& component.isEnabled() && component.isSelected())
		{
			// A box counts only if it sits in a container, is visible, is enabled and is ticked. A
			// stored preference of true therefore never exports a hidden or disabled option.
			return true;
		}
		// otherwise, the option isn't selected.
		return false;
	}

	// ============================================================================

	/**
	 * Stores the options, then refreshes the panel.
	 */
	@Override
	public final void refresh()
	{
		// Stores selections
		this.storeOptions();

		// Do superclass activity
		super.refresh();
	}

	/**
	 * Stores options from the panel.
	 */
	final void storeOptions()
	{
		// Store selections
		AppPreferences.setBoolean("klausexport.export.name", this.exportNameCheck.isSelected());

		// Every box is stored, visible or not, so options hidden in this edition keep their last
		// value.
		AppPreferences.setBoolean("klausexport.export.idno", this.idNoCheck.isSelected());
		AppPreferences.setBoolean("klausexport.export.alias", this.aliasCheck.isSelected());

		AppPreferences.setBoolean("klausexport.export.question.points",
				this.questionPointsCheck.isSelected());
		AppPreferences.setBoolean("klausexport.export.exam.part.points",
				this.examPartPointsCheck.isSelected());
		AppPreferences.setBoolean("klausexport.export.sum.points",
				this.sumPointsCheck.isSelected());
		AppPreferences.setBoolean("klausexport.export.grade", this.gradeCheck.isSelected());

		AppPreferences.setBoolean("klausexport.export.scan.count",
				this.scanCountCheck.isSelected());

		AppPreferences.setBoolean("klausexport.export.meta.questions",
				this.metaQuestionsCheck.isSelected());

		AppPreferences.setBoolean("klausexport.export.free.cols",
				this.freeFieldsCheck.isSelected());

		// The dynamic-grade choice is saved only while the feature preference is on; otherwise the
		// stored value stays as it was.
		if (AppPreferences.getBoolean("dynamicgrade"))
		{
			AppPreferences.setBoolean("klausexport.export.dynamic.grades",
					this.dynamicGradeCheck.isSelected());
		}
	}
	
	// ============================================================================
	
	/**
	 * {@inheritDoc}
	 * Überladen um weiter unten anzupassen, welche Optionen angeboten werden. 
	 */
	@Override
	public final void reset()
	{
		// super.reset() runs first, then selections come back from preferences. Every option
		// except dynamic grades defaults to true.
		super.reset();

		// Remember selections
		this.exportNameCheck.setSelected(AppPreferences.getBooleanOr(
				"klausexport.export.name", true));

		this.idNoCheck.setSelected(AppPreferences.getBooleanOr("klausexport.export.idno", true));

		this.aliasCheck
				.setSelected(AppPreferences.getBooleanOr("klausexport.export.alias", true));

		this.questionPointsCheck.setSelected(AppPreferences.getBooleanOr(
				"klausexport.export.question.points", true));

		this.examPartPointsCheck.setSelected(AppPreferences.getBooleanOr(
				"klausexport.export.exam.part.points", true));

		this.sumPointsCheck.setSelected(AppPreferences.getBooleanOr(
				"klausexport.export.sum.points", true));

		this.gradeCheck.setSelected(AppPreferences.getBooleanOr("klausexport.export.grade", true));

		this.scanCountCheck.setSelected(AppPreferences.getBooleanOr(
				"klausexport.export.scan.count", true));

		this.metaQuestionsCheck.setSelected(AppPreferences.getBooleanOr(
				"klausexport.export.meta.questions", true));

		// Enables the exam-part and meta-question boxes for the current radio choice. It runs
		// after those boxes get their stored values.
		updateOptionStates(this.detailedRadio.isSelected());

		this.freeFieldsCheck.setSelected(AppPreferences.getBooleanOr(
				"klausexport.export.free.cols", true));

		// Auf eine Freifeldoption prüfen.
		boolean show_free_col_option = false;

		// Relevant nur in der Advanced-Version, mit einer Optionenmenge
		// und nicht im generischen Fragemodus
		if (KlausMain.isAdvancedLicence() && !Application
				.hasTwoOptionSets() && !Application.isGenericQuestionMode())
		{
			// Schaut, ob einer der drei Texte angefordert ist.
			for (int i = 0; i < 3; ++i)
			{
				// Parameter
				DefaultLocalizedSetting parameter = ExtendedParticipantPart
						.getFreedbParam(i + 1);

				// Hole Namen
				String param_name = parameter.getValue(AppContext.getCurrentEvaluation());

				// Ist das genutzt?
				if (!Stuff.isEmpty(param_name, true))
				{
					// einer gefunden. Außerhalb anbieten!
					show_free_col_option = true;
					// One free parameter (numbers 1 to 3) with a non-blank name is enough to offer
					// the extra column.
					break;
				}
			}
		}
		// Hidden outside Advanced, with two option sets, in generic question mode, or when all
		// three names are blank.
		this.freeFieldsCheck.setVisible(show_free_col_option);

		if (AppPreferences.getBoolean("dynamicgrade"))
		{
			// Visibility follows the preference on every reset, so turning the preference off
			// hides the box again.
			this.dynamicGradeCheck.setVisible(true);

			this.dynamicGradeCheck.setSelected(AppPreferences
					.getBoolean("klausexport.export.dynamic.grades"));
		}
		else
		{
			this.dynamicGradeCheck.setVisible(false);
		}
	}

	// ============================================================================

	/**
	 * Establishes the state of export options depending on the export mode and current perspective
	 * structure.
	 * 
	 * @param detailedExport
	 *            is a detailed export desired?
	 */
	public final void updateOptionStates(boolean detailedExport)
	{
		// multiple exam parts ?
		boolean multiple_parts = (ExamPerspective.countSections(false) > 1);

		// Part points make sense only with more than one section. For example, 1 section leaves
		// the box disabled, and in detailed mode a tooltip says why.
		this.examPartPointsCheck.setEnabled(detailedExport && multiple_parts);

		// The explanatory tooltip is set only when the single section is the reason. In raw or
		// quality mode it is cleared.
		if (!multiple_parts && detailedExport)
			this.examPartPointsCheck.setToolTipText(Messages.getDefaultMessage("klausexport.tt.only.one.exam.part"));
		else
			this.examPartPointsCheck.setToolTipText(null);

		// Bogenfragen vorhanden?
		boolean metaQuestions = (ExamPerspective.countVisibleQuestions(null) > 0);

		// Exportoption nur anwählbar, wenn es Bogenfragen gibt
		this.metaQuestionsCheck.setEnabled(detailedExport && metaQuestions);

		// Same pattern as for exam parts: zero visible questions disables the box and, in detailed
		// mode only, sets a tooltip.
		if (!metaQuestions && detailedExport)
			this.metaQuestionsCheck.setToolTipText(Messages.getDefaultMessage("klausexport.tt.no.meta.questions"));
		else
			this.metaQuestionsCheck.setToolTipText(null);
	}

	// ============================================================================

	/**
	 * Returns a message if the export cannot be used right now, otherwise the superclass result.
	 */
	@Override
	public final String getIconName()
	{
		// Ist es nicht aktiv und soll es es sein?
		if (Application.isPerspectiveLocked() && !Application.requestPerspectiveUnlock(getTitle()))
		{
			// spezielles Muster zum Erkennen
			return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
		}

		// Checks run in a fixed order: perspective lock, question/grade validation, demo mode,
		// questionnaires present. The first failing check's text is returned; a refused unlock
		// returns the marker string instead.
		String validation_error;

		// Fehler in den Fragebankdaten?
		validation_error = Application.validateQuestionsAndGrades();

		if (validation_error != null)
			return validation_error;

		// Im Demo-Modus ist der Export immer deaktiviert
		if (Initializer.isDemoMode())
		{
			// Meldung, daß noch nicht aktiviert werden kann
			return notInDemoMessage;
		}

		// Wenn es keine Fragebögen gibt, ist es natürlich auch nicht
		// aktiviert
		if (!Questionnaire.hasQuestionnaires())
		{
			return Messages.getDefaultMessage("klausresult.er.no.sheets.printed", getTitle());
		}

		// The superclass is consulted only when every check above passes.
		return super.getIconName();
	}

	// ============================================================================

	/**
	 * Exporter für CSV-Daten.
	 */
	KlausCsvExport exportParams;

	/**
	 * Exporter für Rohdaten.
	 */
	RawDataCsvExport exporter;

	/**
	 * Exporter für Genauigkeitsdaten.
	 */
	QualityCsvExport xmlExporter = new QualityCsvExport();

	/**
	 * Fragebogenexporter
	 */
	QuestionnaireXmlExportTask questionnaireExporter = new QuestionnaireXmlExportTask();

	/**
	 * Specification of a file and path for the export of the CSV list to.
	 */
	FileSettingField detailedFileChooser;

	/**
	 * Specification of a file and path for the export of the raw data to.
	 */
	FileSettingField rawFileChooser;

	/**
	 * Specification of a file and path for the export of the zipped raw data to.
	 */
	FileSettingField rawZipChooser;

	/**
	 * Specification of a directory for the export of quality data to.
	 */
	FileSettingField qualityFileChooser;

	/**
	 * Specification of a file and path for the export of questionnaire answers.
	 */
	FileSettingField questionnaireFileChooser;

	/**
	 * Button to choose CSV export.
	 */
	JRadioButton detailedRadio = new JRadioButton(Messages.getDefaultMessage("klausexport.bt.detailed.results"));

	/**
	 * Button to choose plain text data export.
	 */
	JRadioButton rawRadio = new JRadioButton(Messages.getDefaultMessage("klausexport.rb.rawdata"));

	/**
	 * Button to choose quality data export.
	 */
	JRadioButton qualityRadio = new JRadioButton(Messages.getDefaultMessage("klausexport.rb.quality.data"));

	/**
	 * Button to choose questionnaire answer export.
	 */
	JRadioButton questionnaireRadio = new JRadioButton(Messages.getDefaultMessage("klausexport.rb.questionnaire"));

	/**
	 * Check-Box: Student names exported?
	 */
	BoundCheckBox exportNameCheck = new BoundCheckBox(Messages.getDefaultMessage("klausexport.cb.export.name"), null);

	/**
	 * Check-Box: matriculation numbers exported?
	 */
	BoundCheckBox idNoCheck = new BoundCheckBox(Messages.getDefaultMessage("klausexport.cb.export.idno"), null);

	/**
	 * Check-Box: are aliases exported?
	 */
	BoundCheckBox aliasCheck = new BoundCheckBox(Messages.getDefaultMessage("klausexport.cb.export.alias"), null);

	/**
	 * Check-Box: Fragenpunktzahlen individually?
	 */
	BoundCheckBox questionPointsCheck = new BoundCheckBox(Messages.getDefaultMessage("klausexport.cb.export.question.points"), null);

	/**
	 * Check-Box: Klausurteile getrennt?
	 */
	BoundCheckBox examPartPointsCheck = new BoundCheckBox(Messages.getDefaultMessage("klausexport.cb.export.exam.part.points"), null);

	/**
	 * Check-Box: Punktzahl komplett?
	 */
	BoundCheckBox sumPointsCheck = new BoundCheckBox(Messages.getDefaultMessage("klausexport.cb.export.sum.points"), null);

	/**
	 * Check-Box: Grade
	 */
	BoundCheckBox gradeCheck = new BoundCheckBox(Messages.getDefaultMessage("klausexport.cb.export.grade"), null);

	/**
	 * Check-Box: scan count exported?
	 */
	BoundCheckBox scanCountCheck = new BoundCheckBox(Messages.getDefaultMessage("klausexport.cb.export.scan.count"), null);

	/**
	 * Check-Box: Metafragenantworten exportiert?
	 */
	BoundCheckBox metaQuestionsCheck = new BoundCheckBox(Messages.getDefaultMessage("klausexport.cb.export.meta.questions"), null);

	/**
	 * Check-Box: Extra field exported?
	 */
	BoundCheckBox freeFieldsCheck = new BoundCheckBox(Messages.getDefaultMessage("klausexport.cb.export.free.fields"), null);

	
	/**
	 * Check-Box: dynamic grades exported?
	 */
	BoundCheckBox dynamicGradeCheck = new BoundCheckBox(
			Messages.getDefaultMessage("klausexport.cb.export.dynamic.grade"), null);

	/**
	 * Package-visible so the export listener can report a cancelled file choice.
	 */
	static final String canceledMessage = Messages.getDefaultMessage("klausexport.in.canceled");

	/**
	 * Returned by getIconName in demo mode, whatever the other checks find.
	 */
	private static final String notInDemoMessage = Messages
			.getDefaultMessage("klausexport.er.not.in.demo");

	// ============================================================================
}
