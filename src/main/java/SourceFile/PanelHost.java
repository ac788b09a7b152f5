package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class PanelHost extends AbstractModelEditor
{
	private static final ImageIcon languageIndependentIcon;

	static
	{
		Logger.getLogger(PanelHost.class);
		languageIndependentIcon = IconLoader.loadIcon("pqslangindependent.png");
	}

	/** Hauptkomponente: Tabs mit Einstellungen */
	private JTabbedPane tabbedPane;

	/** Bogen, der gerade bearbeitet wird */
	ListItem2 paperSheet;

	/** Knopf zur Auswahl der Sprachen */
	private TooltipButton languageButton;
	/** Auswahl der zu bearbeitenden Sprache */
	LanguageComboBox languageSelector;
	/** Sprachen des Bogens */
	List<Language> languages;
	/** Sprache der gerade angezeigten Übersetzung */
	Language currentLanguage;
	/** Noch kein Bogen geladen */
	private boolean noSettings = true;

	/** Hinweis auf unvollständige Übersetzungen */
	private JLabel incompleteWarningLabel;
	/** Sprachen mit unvollständigen Übersetzungen */
	private SortedSet<Language> incompleteLanguages = new TreeSet<Language>();
	private TextField2 nameField;

	/** Art des Bogens */
	QuestionnaireKind2 questionnaireType;

	/** Logovorschau */
	PqPreviewPanel logoSettings;
	/** Label mit Statusinformationen über die vorhandenen Übersetzungen des Logos */
	private JLabel languageStatusLabel;
	/** Logo skalieren */
	ImageSizeSlider logoSizeSlider;
	/** Logo löschen */
	TooltipButton clearLogoButton;
	/** Logo je Sprache */
	BoundCheckBox translationsCheckBox;
	/** Eingabefeld für die Ausfüllanleitung */
	private CommentTextArea logoPreview;
	/** Übersetzungen der Ausfüllanleitung */
	LocalizedTextMap titleTexts;
	/** Schriftgröße der Ausfüllanleitung */
	private NumberSpinner introFontSizeSpinner;
	/** Überschrift */
	private TextField2 headingField;
	/** Übersetzungen der Überschrift */
	LocalizedTextMap headingTexts;
	/** Schriftgröße der Überschrift */
	private NumberSpinner timeLimitSpinner;
	/** Ausrichtung der Überschrift */
	private AutoSizeComboBox formatCombo;
	/** Überschrift für Fragen zur Lehrveranstaltung */
	private TextField2 lecturerHeadingField;
	/** Übersetzungen der Überschrift für Fragen zur Lehrveranstaltung */
	LocalizedTextMap lecturerHeadingTexts;
	/** Überschrift für Fragen zum Tutor */
	private TextField2 tutorHeadingField;
	/** Übersetzungen der Überschrift für Fragen zum Tutor */
	LocalizedTextMap tutorHeadingTexts;
	/** Überschrift für Fragen zum einzelnen Tutor */
	private TextField2 singleTutorHeadingField;
	/** Übersetzungen der Überschrift für Fragen zum einzelnen Tutor */
	LocalizedTextMap singleTutorHeadingTexts;
	/** Einstellungen für jede Seite ************************************************* */
	/** Kopfzeile */
	private TextField2 headerField;
	/** Übersetzungen der Kopfzeile */
	LocalizedTextMap headerTexts;
	/** Fußzeile */
	private TextField2 footerField;
	/** Übersetzungen der Fußzeile */
	LocalizedTextMap footerTexts;
	/** Größe der Kopf- und Fußzeile */
	private NumberSpinner headerFooterFontSizeSpinner;
	/** Größe der Fragekatalogüberschriften */
	private NumberSpinner catalogTitleFontSizeSpinner;
	/** Größe der Blocküberschriften */
	private NumberSpinner blockHeadingFontSizeSpinner;
	/** Größe der Skalenüberschriften */
	private NumberSpinner scaleHeadingFontSizeSpinner;
	/** Größe der Erläuterungen */
	private NumberSpinner explanationFontSizeSpinner;
	/** Textschriftgröße */
	private NumberSpinner textFontSizeSpinner;
	/** Größe der handschriftlichen Zahlen */
	private NumberSpinner handwrittenNumberFontSizeSpinner;
	/** Rahmen */
	private BoundCheckBox borderCheckBox;
	/** Gestrichelter Rahmen */
	private BoundCheckBox dashedOtherBorderCheckBox;
	/** Ausrichtung der Fragen */
	private AutoSizeComboBox questionAlignCombo;
	/** Verhältnis zwischen Fragen- und Antwortenspalte */
	private PercentSliderPanel columnRatioEditor;
	/** Hinweis für Mehrfachauswahl */
	private TextField2 multipleSelectionField;
	/** Übersetzungen des Hinweises für Mehrfachauswahl */
	LocalizedTextMap multipleSelectionTexts;
	/** Hinweis für Zahlenfeld */
	private TextField2 numberQuestionField;
	/** Übersetzungen des Hinweises für Zahlenfeld */
	LocalizedTextMap numberQuestionTexts;
	/** Zeilenbeschriftungen bei Zahlenfeldern */
	private TextField2 numberRowLabelsField;
	/** Übersetzungen der Zeilenbeschriftungen bei Zahlenfeldern */
	LocalizedTextMap numberRowLabelsTexts;
	/** Hinweis für handgeschriebene Zahlenfelder */
	private TextField2 handwrittenNumberField;
	/** Übersetzungen des Hinweises für handgeschriebene Zahlenfelder */
	LocalizedTextMap handwrittenNumberTexts;
	/** Hinweis für formatierte handschriftliche Felder */
	private TextField2 handwrittenFormattedField;
	/** Übersetzungen des Hinweises für formatierte handschriftliche Felder */
	LocalizedTextMap handwrittenFormattedTexts;
	/** Hinweis für öffentliche Freitexte */
	private TextField2 freeTextPublicField;
	/** Übersetzungen des Hinweises für öffentliche Freitexte */
	LocalizedTextMap freeTextPublicTexts;
	/** Text für die Seitenzahlen */
	private TextField2 pageNumberField;
	/** Übersetzungen des Texts für die Seitenzahlen */
	LocalizedTextMap pageNumberTexts;
	/** Abschlusstext */
	private CommentTextArea closingTextField;
	/** Übersetzungen des Abschlusstexts */
	LocalizedTextMap closingTexts;
	/** Schriftgröße des Abschlusstexts */
	private NumberSpinner closingFontSizeSpinner;

	/**
	 * Konstruktor
	 * @param questionnaireType Art des Bogens
	 */
	public PanelHost(QuestionnaireKind2 questionnaireType)
	{
		super(false);
		this.questionnaireType = questionnaireType;
		// The components must exist before rebuildUi lays them out, because layoutComponents reads
		// every field.
		initComponents();
		rebuildUi();
	}

	@Override
	protected final MigLayout createLayout()
	{
		return new MigLayout(
			new LC().fill().wrapAfter(1).minWidth("500px"));
	}

	/**
	 * Ordnet die Komponenten auf den Registerkarten für erste, jede und letzte Seite an.
	 *
	 * @param panel Behälter für den nicht rollbaren Bereich
	 */
	@Override
	protected final void layoutComponents(JPanel panel)
	{
		// Register-Komponenten vorbereiten
		MigPanel questionnaireSettings = new MigPanel(new LC().wrapAfter(2).fill(),
			new AC().align("right").gap().align("left"));
		MigPanel questionnairePageSettings = new MigPanel(new LC().wrapAfter(2).fill(),
			new AC().align("right").gap().align("left"));
		MigPanel everyPageSettings = new MigPanel(new LC().wrapAfter(1).fill());
		MigPanel itemSpecificPageSettings = new MigPanel(new LC().wrapAfter(1).fill(),
			new AC().fill());
		MigPanel closingSettings = new MigPanel(new LC().wrapAfter(2).fill(),
			new AC().align("right").gap().align("left"));

		// Logo und Überschrift
		questionnaireSettings.add(languageStatusLabel);
		questionnaireSettings.add(logoSettings.preview);
		logoSizeSlider.addTo(questionnaireSettings, 2);
		// The preview label and the delete button share the second column. skip(1) leaves the
		// label column empty.
		questionnaireSettings.add(logoSettings.previewLabel, new CC().split(2).skip(1));
		questionnaireSettings.add(clearLogoButton);
		// The per-language logo checkbox exists only with the multilingual feature. Without it,
		// the checkbox stays unselected by default.
		if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
		{
			questionnaireSettings.add(translationsCheckBox, new CC().skip(1));
		}
		questionnaireSettings.add(headingTexts.label);
		addTextFieldWithHelp(questionnaireSettings, headingField, "Hilfe zur Überschrift",
			buildHelpHtml("Variablen in der Überschrift",
				"Das Programm ersetzt folgende Spezialvariablen in der Überschrift durch die jeweils aktuellen Werte:"));

		questionnaireSettings.add(UiFactory.createLabel(PaperSurveySettings.paperHeadingFontSize.label));
		questionnaireSettings.add(timeLimitSpinner.spinner, new CC().split(2));
		questionnaireSettings.add(createLanguageMarker());

		questionnaireSettings.add(UiFactory.createLabel(PaperSurveySettings.paperHeadingAlign.label));
		questionnaireSettings.add(formatCombo, new CC().split(2));
		questionnaireSettings.add(createLanguageMarker());
		questionnaireSettings.add(titleTexts.label, new CC().alignY("top").flowY().split(2));
		questionnaireSettings.add(UiFactory.createHelpButton("Hilfe zur Formatierung der Ausfüllanleitung",
			new HelpTextBuilder(this)));
		questionnaireSettings.add(UiFactory.createScrollPane((Component) logoPreview),
			new CC().alignX("left").grow().push().minWidth("100"));

		questionnaireSettings.add(UiFactory.createLabel(PaperSurveySettings.paperIntroFontSize.label));
		questionnaireSettings.add(introFontSizeSpinner.spinner, new CC().split(2));
		questionnaireSettings.add(createLanguageMarker());

		if (questionnaireType == QuestionnaireKind2.NORMAL)
		{
			addSettingRow(questionnaireSettings, PaperSurveySettings.paperLecturerHeading, lecturerHeadingField, lecturerHeadingTexts);
			addSettingRow(questionnaireSettings, PaperSurveySettings.paperTutorHeading, tutorHeadingField, tutorHeadingTexts);
			addSettingRow(questionnaireSettings, PaperSurveySettings.paperSingleTutorHeading, singleTutorHeadingField, singleTutorHeadingTexts);
		}

		// Erste Seite
		JScrollPane questionnaireScroller = UiFactory.createScrollPane(questionnaireSettings);
		questionnaireScroller.setBorder(BorderFactory.createEmptyBorder());
		tabbedPane.addTab("Erste Seite", questionnaireScroller);

		// Jede Seite
		// Kopf- und Fußzeilen
		questionnairePageSettings.add(headerTexts.label);
		addTextFieldWithHelp(questionnairePageSettings, headerField, "Hilfe zur Kopfzeile",
			buildHelpHtml("Variablen in der Kopfzeile",
				"Das Programm ersetzt folgende Spezialvariablen in der Kopfzeile durch die jeweils aktuellen Werte:"));
		questionnairePageSettings.add(footerTexts.label);
		addTextFieldWithHelp(questionnairePageSettings, footerField, "Hilfe zur Fußzeile",
			buildHelpHtml("Variablen in der Fußzeile",
				"Das Programm ersetzt folgende Spezialvariablen in der Fußzeile durch die jeweils aktuellen Werte:"));

		// Schriftgrößen
		questionnairePageSettings.add(UiFactory.createLabel(PaperSurveySettings.paperHeaderFooterFontSize.label));
		questionnairePageSettings.add(headerFooterFontSizeSpinner.spinner, new CC().split(2));
		questionnairePageSettings.add(createLanguageMarker());

		questionnairePageSettings.add(UiFactory.createLabel(PaperSurveySettings.paperCatalogTitleFontSize.label));
		questionnairePageSettings.add(catalogTitleFontSizeSpinner.spinner, new CC().split(2));
		questionnairePageSettings.add(createLanguageMarker());

		questionnairePageSettings.add(UiFactory.createLabel(PaperSurveySettings.paperBlockHeadingFontSize.label));
		questionnairePageSettings.add(blockHeadingFontSizeSpinner.spinner, new CC().split(2));
		questionnairePageSettings.add(createLanguageMarker());

		questionnairePageSettings.add(UiFactory.createLabel(PaperSurveySettings.paperScaleHeadingFontSize.label));
		questionnairePageSettings.add(scaleHeadingFontSizeSpinner.spinner, new CC().split(2));
		questionnairePageSettings.add(createLanguageMarker());

		questionnairePageSettings.add(UiFactory.createLabel(PaperSurveySettings.paperExplanationFontSize.label));
		questionnairePageSettings.add(explanationFontSizeSpinner.spinner, new CC().split(2));
		questionnairePageSettings.add(createLanguageMarker());

		questionnairePageSettings.add(UiFactory.createLabel(PaperSurveySettings.paperTextFontSize.label));
		questionnairePageSettings.add(textFontSizeSpinner.spinner, new CC().split(2));
		questionnairePageSettings.add(createLanguageMarker());
		// Same condition as in addSettingRow: the handwritten number size is shown only when
		// isVisible returns true, i.e. while number recognition is enabled.
		if (PaperSurveySettings.paperHandwrittenNumberFontSize
			.isVisible(AppContext.getCurrentEvaluation()))
		{
			questionnairePageSettings.add(
				UiFactory.createLabel(PaperSurveySettings.paperHandwrittenNumberFontSize.label));
			questionnairePageSettings.add(handwrittenNumberFontSizeSpinner.spinner,
				new CC().split(2));
			questionnairePageSettings.add(createLanguageMarker());
		}
		everyPageSettings.add(questionnairePageSettings, new CC().grow());

		everyPageSettings.add(borderCheckBox, new CC().split(2));
		everyPageSettings.add(createLanguageMarker());
		// Gestrichelter Rahmen
		everyPageSettings.add(dashedOtherBorderCheckBox, new CC().split(3));
		everyPageSettings.add(createLanguageMarker());
		everyPageSettings.add(
			UiFactory.createNamedButton(PaperSurveySettings.paperDashedOtherBorder.label,
				PaperSurveySettings.paperDashedOtherBorder.getSourceValue()),
			new CC().tag("right"));

		// Ausrichtung der Fragen
		everyPageSettings.add(UiFactory.createLabel(PaperSurveySettings.paperQuestionAlign.label),
			new CC().split(4));
		everyPageSettings.add(questionAlignCombo);
		everyPageSettings.add(createLanguageMarker());
		everyPageSettings
			.add(UiFactory.createNamedButton(PaperSurveySettings.paperQuestionAlign.label,
				PaperSurveySettings.paperQuestionAlign.getSourceValue()),
				new CC().tag("right"));
		// Spaltenverhältnis
		everyPageSettings.add(UiFactory.createLabel(PaperSurveySettings.paperColumnRatio.label),
			new CC().split(3));
		everyPageSettings.add(createLanguageMarker());
		everyPageSettings
			.add(UiFactory.createNamedButton(PaperSurveySettings.paperColumnRatio.label,
				PaperSurveySettings.paperColumnRatio.getSourceValue()),
				new CC().tag("right"));
		columnRatioEditor.layoutIn(everyPageSettings, 0);
		// Hinweistexte
		addSettingRow(itemSpecificPageSettings, PaperSurveySettings.paperMultipleSelectionNote,
			multipleSelectionField, multipleSelectionTexts);
		addSettingRow(itemSpecificPageSettings, PaperSurveySettings.paperNumberQuestionNote,
			numberQuestionField, numberQuestionTexts);
		addSettingRow(itemSpecificPageSettings, PaperSurveySettings.paperNumberRowLabels,
			numberRowLabelsField, numberRowLabelsTexts);
		addSettingRow(itemSpecificPageSettings, PaperSurveySettings.paperHandwrittenNumberNote,
			handwrittenNumberField, handwrittenNumberTexts);
		addSettingRow(itemSpecificPageSettings, PaperSurveySettings.paperHandwrittenFormattedNote,
			handwrittenFormattedField, handwrittenFormattedTexts);
		addSettingRow(itemSpecificPageSettings, PaperSurveySettings.paperFreeTextPublicNote,
			freeTextPublicField, freeTextPublicTexts);
		addSettingRow(itemSpecificPageSettings, PaperSurveySettings.paperPageNumberText,
			pageNumberField, pageNumberTexts);
		everyPageSettings.add(itemSpecificPageSettings, new CC().grow());
		JScrollPane questionnairePageScroller = UiFactory.createScrollPane(everyPageSettings);
		questionnairePageScroller.setBorder(BorderFactory.createEmptyBorder());
		tabbedPane.addTab("Jede Seite", questionnairePageScroller);

		closingSettings.add(closingTexts.label, new CC().alignY("top").flowY().split(2));
		addSettingLabel(closingSettings, PaperSurveySettings.paperClosingText,
			new StringBuilder(
				"<html><h2>Schlusstext</h2>Dieser Text wird nach den Fragen auf dem Bogen abgedruckt. Er eignet sich z.B. dafür, für die Teilnahme zu danken.<h2>Formatierungsregeln:</h2>")
				.append(PdfFormatter.followingRulesAll).append(
				"<br>Folgende Variablen stehen Ihnen zur Verfügung:<ul>")
				.append(AddressFormatter.buildLiList(createPartData(), new String[0])).append("</ul></html>").toString());
		closingSettings
			.add(UiFactory.createScrollPane((Component) closingTextField),
				new CC().alignX("left").grow().push().minWidth("100"));

		// Schriftgröße des Abschlusstexts
		closingSettings.add(UiFactory.createLabel(PaperSurveySettings.paperClosingFontSize.label));
		closingSettings.add(closingFontSizeSpinner.spinner, new CC().split(2));
		closingSettings.add(createLanguageMarker());

		JScrollPane questionnaireClosingScroller = UiFactory.createScrollPane(closingSettings);
		questionnaireClosingScroller.setBorder(BorderFactory.createEmptyBorder());
		tabbedPane.addTab("Letzte Seite", questionnaireClosingScroller);

		panel.add(UiFactory.createLabel("Name"), new CC().split(2));
		panel.add(nameField, new CC().growX());

		// The language choice and the warning are shown only with the multilingual feature.
		// hideMode 3 takes no space while the warning is hidden.
		if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
		{
			panel.add(UiFactory.createLabel("Zu bearbeitende Sprache"), new CC().split(3));
			panel.add(languageSelector);
			panel.add(languageButton);
			panel.add(incompleteWarningLabel, new CC().hideMode(3));
		}
		panel.add(tabbedPane, new CC().grow().push().alignX("left"));
	}

	private String buildHelpHtml(String title, String body)
	{
		String variablesHtml = variablesHtml();
		// No variables means no help page. Callers treat null as "no help button".
		if (variablesHtml == null)
		{
			return null;
		}
		StringBuilder result = new StringBuilder("<html>");
		result.append(FormatHelper.wrapHeading2(title));
		result.append(body);
		result.append("<ul>");
		result.append(variablesHtml);
		result.append("</ul>");
		result.append("</html>");
		return result.toString();
	}
	/**
	 * Liefert die in den Texten verwendbaren Variablen abhängig von der Art des Bogens
	 *
	 * @return Verwendbare Variablen
	 */
	List createPartData()
	{
		// The allowed variables depend on the questionnaire type. GENERIC uses the questionnaire
		// keys. Otherwise the survey keys are used when isQuestorAnyDistribution holds, and all
		// keys when it does not. The print-date keys are always added.
		List partData = new ArrayList();
		if (questionnaireType == QuestionnaireKind2.GENERIC)
		{
			partData.addAll(AddressFormatter.getQuestionnaireKeys());
		} else if (Initializer.isQuestorAnyDistribution())
		{
			partData.addAll(AddressFormatter.getSurveyKeys());
		} else
		{
			partData.addAll(AddressFormatter.getAllKeys());
		}
		partData.addAll(AddressFormatter.getPrintDateKeys());
		return partData;
	}

	/**
	 * Erstellt die Listeneinträge der {@link #createPartData() verwendbaren Variablen}
	 *
	 * @return HTML-Text mit den Variablen oder {@code null}, wenn es keine gibt
	 */
	private String variablesHtml()
	{
		List partData = createPartData();
		// An empty list gives null instead of an empty list element, which callers use to leave
		// out the help.
		if (partData.isEmpty())
		{
			return null;
		}
		return AddressFormatter.buildLiList(partData, new String[0]);
	}
	/**
	 * Fügt ein Textfeld und ggf. den nachfolgenden Hilfsknopf hinzu
	 * @param panel MigLayout-Bereich, der den Eintrag aufnimmt
	 * @param textField Eingabefeld für eine Einstellung
	 * @param dialogTitle Fenstertitel der Hilfe
	 * @param helpText HTML-Hilfetext oder {@code null}, um auf Hilfsknopf zu verzichten
	 */
	private static void addTextFieldWithHelp(MigPanel panel, TextField2 textField,
		String dialogTitle, String helpText)
	{
		CC textData = new CC().growX().pushX();
		panel.add(textField, textData);
		// A help button is added only when help text exists. buildHelpHtml returns null when there
		// are no variables, so in that case the field stands alone.
		if (helpText != null)
		{
			// The split is set only when a button follows, so the field and the button share one
			// cell.
			textData.setSplit(2);
			addNamedButton(panel, dialogTitle, helpText);
		}
	}

	/**
	 * Fügt einen Hilfsknopf hinzu
	 *
	 * @param panel Bereich, der den Knopf aufnimmt
	 * @param dialogTitle Fenstertitel der Hilfe
	 * @param helpText HTML-Hilfetext
	 * @return Neuer Hilfsknopf
	 */
	private static Component addNamedButton(MigPanel panel,
		String dialogTitle, String helpText)
	{
		return panel.add(UiFactory.createNamedButton(dialogTitle, helpText));
	}

	/**
	 * Etikett, das bei mehrsprachigen Bögen sprachunabhängige Einstellungen kennzeichnet
	 *
	 * @return Etikett, das evtl. ein Symbol anzeigt
	 */
	private static JLabel createLanguageMarker()
	{
		// Always returns a label, even without the multilingual feature. This keeps the number of
		// components in each split cell the same whether or not the icon is shown.
		JLabel result = UiFactory.createLabel((String) null);
		if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
		{
			result.setIcon(languageIndependentIcon);
			result.setToolTipText("Diese Einstellung ist sprachunabhängig");
		}
		return result;
	}

	/**
	 * Fügt Beschriftung, Eingabefeld und Hilfsknopf einer Einstellung hinzu, sofern diese nicht ausgeblendet ist
	 *
	 * @param panel Bereich, der die Zeile aufnimmt
	 * @param settingKey Einstellung
	 * @param textField Eingabefeld der Einstellung
	 * @param settingValue Übersetzungen der Einstellung
	 */
	private static void addSettingRow(MigPanel panel, Setting settingKey, JComponent textField,
		LocalizedTextMap settingValue)
	{
		// The row, with its label, field and help button, is added when the setting has no
		// visibility rule or isVisible returns true for the current evaluation.
		if (settingKey.visibilityRule == null || settingKey.isVisible(AppContext.getCurrentEvaluation()))
		{
			panel.add(settingValue.label);
			panel.add(textField, new CC().growX().pushX().split(2));
			addSettingLabel(panel, settingKey, null);
		}
	}

	/**
	 * Fügt einen Hilfsknopf zu einer Einstellung hinzu
	 *
	 * @param panel Bereich, der den Knopf aufnimmt
	 * @param settingKey Einstellung, deren Bezeichnung als Titel dient
	 * @param text HTML-Hilfetext oder {@code null}, um die Standardbeschreibung der Einstellung zu verwenden
	 * @return Neuer Knopf
	 */
	private static Component addSettingLabel(MigPanel panel, Setting settingKey, String text)
	{
		// Without its own text, the button shows the setting's source value.
		return panel.add(
			UiFactory.createNamedButton(settingKey.label, text != null ? text : settingKey.getSourceValue()));
	}

	@Override
	public final void resetEditor()
	{
		// noop
	}

	/**
	 * After this, getHint and storeSettings do nothing until setPaperSheet loads a sheet again.
	 */
	public final void resetState(boolean deleteFile)
	{
		paperSheet = null;
		noSettings = true;
	}

	/**
	 * Ermittelt die Sprachen mit unvollständigen Übersetzungen und zeigt sie an
	 */
	private void updateIncompleteWarnings()
	{
		// Without the multilingual feature there is nothing to compare, so the label keeps its
		// previous state.
		if (!Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
		{
			return;
		}
		// The set is rebuilt on every call. Being a sorted set, it lists each language once and in
		// a fixed order, whichever settings flag it.
		incompleteLanguages.clear();
		incompleteLanguages.addAll(titleTexts.partitionLanguages(languages));
		incompleteLanguages.addAll(headingTexts.partitionLanguages(languages));
		// With a logo per language, languages without a logo count as incomplete only if at least
		// one language has a logo. If none has a logo, nothing is flagged. This needs paperSheet
		// to be loaded.
		if (translationsCheckBox.isSelected() && paperSheet != null)
		{
			Set<Language> missingLanguages = new HashSet<Language>();
			Set<Language> presentLanguages = new HashSet<Language>();
			for (Language language : languages)
			{
				if (paperSheet.getFile(language) == null)
				{
					missingLanguages.add(language);
				} else
				{
					presentLanguages.add(language);
				}
			}
			updateStatusLabel(languageStatusLabel, missingLanguages, presentLanguages);
			if (!presentLanguages.isEmpty())
			{
				incompleteLanguages.addAll(missingLanguages);
			}
		} else
		{
			languageStatusLabel.setIcon(null);
			languageStatusLabel.setToolTipText(null);
		}
		// The lecturer and tutor headings are checked for every type except GENERIC.
		if (questionnaireType != QuestionnaireKind2.GENERIC)
		{
			incompleteLanguages.addAll(lecturerHeadingTexts.partitionLanguages(languages));
			incompleteLanguages.addAll(tutorHeadingTexts.partitionLanguages(languages));
			incompleteLanguages.addAll(singleTutorHeadingTexts.partitionLanguages(languages));
		}
		incompleteLanguages.addAll(headerTexts.partitionLanguages(languages));
		incompleteLanguages.addAll(footerTexts.partitionLanguages(languages));
		incompleteLanguages.addAll(multipleSelectionTexts.partitionLanguages(languages));
		incompleteLanguages.addAll(numberQuestionTexts.partitionLanguages(languages));
		incompleteLanguages.addAll(numberRowLabelsTexts.partitionLanguages(languages));
		incompleteLanguages.addAll(handwrittenNumberTexts.partitionLanguages(languages));
		incompleteLanguages.addAll(handwrittenFormattedTexts.partitionLanguages(languages));
		incompleteLanguages.addAll(freeTextPublicTexts.partitionLanguages(languages));
		incompleteLanguages.addAll(pageNumberTexts.partitionLanguages(languages));
		incompleteLanguages.addAll(closingTexts.partitionLanguages(languages));
		if (incompleteLanguages.isEmpty())
		{
			incompleteWarningLabel.setText(null);
			incompleteWarningLabel.setVisible(false);
		} else
		{
			incompleteWarningLabel.setText(FormatHelper.wrapHtml(
				new StringBuilder("Folgende Sprachen haben unvollständige Übersetzungen:<br/>")
					.append(Language.buildLanguageEnumString(incompleteLanguages)).toString()));
			incompleteWarningLabel.setVisible(true);
		}
	}


	@Override
	public final void initComponents()
	{
		nameField = createTextField();
		languageSelector = new LanguageComboBox();
		languageSelector.addActionListener(new LanguageSelectionListener(this));
		incompleteWarningLabel = UiFactory.createEmptyLabel();
		incompleteWarningLabel.setForeground(Color.RED.darker());
		languageButton = UiFactory.createButton("Sprachen auswählen");
		// The holder is created first, so the task can be given the holder before the task is
		// stored in it.
		LanguageSelectionDialog2 reloadHolder = new LanguageSelectionDialog2();
		reloadHolder.submitListener = new SettingsReloadTask(this, reloadHolder);
		languageButton.addActionListener(
			new ExecuteSettingsListener(this, reloadHolder));
		// Registerkarten
		tabbedPane = new JTabbedPane();
		tabbedPane.addChangeListener(new PanelHostTabChangeListener(this));
		logoSettings = new PqPreviewPanel(8.0F, 4.0F);
		logoSettings.changeListener = new ResetActionListener(this);
		// Logo
		languageStatusLabel = UiFactory.createLabel(PaperSurveySettings.paperLogo.label);
		logoSizeSlider = new ImageSizeSlider(logoSettings.preview, 20.0, 80.0, 5.0, 40.0);
		logoSizeSlider.listener = this;
		clearLogoButton = UiFactory.createButton("Logo löschen");
		clearLogoButton.addActionListener(new PanelHostSaveListener(this));
		translationsCheckBox = UiFactory
			.createSelector(PaperSurveySettings.paperLogoPerLanguage.label,
				new RefreshSelectionHandler(this));
		logoPreview = UiFactory.createTextEditor(10, 10, this);
		titleTexts = new LocalizedTextMap(PaperSurveySettings.paperIntro);
		introFontSizeSpinner = createNumberField();
		// Überschrift
		headingField = createTextField();
		headingTexts = new LocalizedTextMap(questionnaireType == QuestionnaireKind2.NORMAL ?
			PaperSurveySettings.paperHeading : PaperSurveySettings.paperHeadingGeneric);
		timeLimitSpinner = createNumberField();
		formatCombo = UiFactory.createComboBox(this);
		formatCombo.setArrayItems(TextAlignment.values());
		lecturerHeadingField = createTextField();
		lecturerHeadingTexts = new LocalizedTextMap(PaperSurveySettings.paperLecturerHeading);
		tutorHeadingField = createTextField();
		tutorHeadingTexts = new LocalizedTextMap(PaperSurveySettings.paperTutorHeading);
		singleTutorHeadingField = createTextField();
		singleTutorHeadingTexts = new LocalizedTextMap(PaperSurveySettings.paperSingleTutorHeading);
		// Kopfzeile
		headerField = createTextField();
		headerTexts = new LocalizedTextMap(questionnaireType == QuestionnaireKind2.NORMAL ?
			PaperSurveySettings.paperHeader : PaperSurveySettings.paperHeaderGeneric);
		// Fußzeile
		footerField = createTextField();
		footerTexts = new LocalizedTextMap(PaperSurveySettings.paperFooter);

		// Schriftgrößen
		headerFooterFontSizeSpinner = createNumberField();
		catalogTitleFontSizeSpinner = createNumberField();
		blockHeadingFontSizeSpinner = createNumberField();
		scaleHeadingFontSizeSpinner = createNumberField();
		explanationFontSizeSpinner = createNumberField();
		textFontSizeSpinner = createNumberField();
		handwrittenNumberFontSizeSpinner = createNumberField();

		borderCheckBox = UiFactory
			.createSelector(PaperSurveySettings.paperBorder.label, this);
		dashedOtherBorderCheckBox = UiFactory
			.createSelector(PaperSurveySettings.paperDashedOtherBorder.label, this);
		// Ausrichtung der Fragen
		questionAlignCombo = UiFactory.createComboBox(this);
		questionAlignCombo.setArrayItems(TextAlignment.values());
		// Spaltenverhältnis
		columnRatioEditor = new PercentSliderPanel(false, null);
		columnRatioEditor.setEnabledState(true);
		// Hinweistexte
		multipleSelectionField = createTextField();
		multipleSelectionTexts = new LocalizedTextMap(PaperSurveySettings.paperMultipleSelectionNote);
		// Hinweise für Zahlenfelder
		numberQuestionField = createTextField();
		numberQuestionTexts = new LocalizedTextMap(PaperSurveySettings.paperNumberQuestionNote);
		numberRowLabelsField = createTextField();
		numberRowLabelsTexts = new LocalizedTextMap(PaperSurveySettings.paperNumberRowLabels);
		handwrittenNumberField = createTextField();
		handwrittenNumberTexts = new LocalizedTextMap(PaperSurveySettings.paperHandwrittenNumberNote);
		handwrittenFormattedField = createTextField();
		handwrittenFormattedTexts = new LocalizedTextMap(
			PaperSurveySettings.paperHandwrittenFormattedNote);
		freeTextPublicField = createTextField();
		freeTextPublicTexts = new LocalizedTextMap(PaperSurveySettings.paperFreeTextPublicNote);
		// Seitenzahlen
		pageNumberField = createTextField();
		pageNumberTexts = new LocalizedTextMap(PaperSurveySettings.paperPageNumberText);

		// Abschlusstext
		closingTextField = UiFactory.createTextEditor(10, 10, this);
		closingTexts = new LocalizedTextMap(PaperSurveySettings.paperClosingText);
		// Schriftgröße des Abschlusstexts
		closingFontSizeSpinner = createNumberField();
	}

	private NumberSpinner createNumberField()
	{
		return UiFactory.createNumberField(1, 1, 100, this);
	}
	private TextField2 createTextField()
	{
		return UiFactory.createField(30, 1000, this);
	}

	@Override
	public final String getLabel()
	{
		return "Papierfragebogeneinstellungen bearbeiten";
	}

	/**
	 * Erzeugt den Zusatz an Feldnamen, um eine Sprache kenntlich zu machen
	 * @param languages Alle Sprachen, die auf dem Bearbeitungsformular sichtbar sind
	 * @param language Eine der aktuell sichtbaren Sprachen
	 * @return Bei mehreren Sprachen ein Leerzeichen und die Sprache in Klammern, andernfalls leere
	 * Zeichenfolge
	 */
	private static String languageSuffix(List languages, Language language)
	{
		// A suffix is added only when more than one language is shown. Example: with two languages
		// and the display name "Deutsch", it returns " (Deutsch)". With one language, messages and
		// labels stay without a suffix.
		if (languages.size() > 1)
		{
			return new StringBuilder(" (").append(language.getDisplayName()).append(")")
				.toString();
		}
		return "";
	}
	/**
	 * Prüft die Texte der ersten Seite
	 * @param fields Erlaubte Variablen
	 * @param languages Aktuell sichtbare Sprachen
	 * @param messageBuffer Nimmt die Fehlermeldungen auf
	 */
	private void checkTexts(List fields, List<Language> languages, StringBuffer messageBuffer)
	{
		// Works on a copy, so the three extra variables allowed in the intro do not leak into the
		// list shared with the later checks.
		List introFields = new ArrayList(fields);
		introFields.add("mark");
		introFields.add("corr");
		introFields.add("tutor");
		for (Language language : languages)
		{
			checkInvalidVariables(titleTexts, PaperSurveySettings.paperIntro, introFields,
				languages, messageBuffer, language);
		}

		for (Language language : languages)
		{
			// The heading setting chosen here must match the one used in initComponents and
			// fillMissingTexts for the same questionnaire type.
			checkInvalidVariables(headingTexts,
				questionnaireType == QuestionnaireKind2.NORMAL ? PaperSurveySettings.paperHeading :
					PaperSurveySettings.paperHeadingGeneric, fields, languages, messageBuffer,
				language);
		}

		checkHiddenSetting(lecturerHeadingTexts, PaperSurveySettings.paperLecturerHeading,
			questionnaireType, languages, messageBuffer);
		checkHiddenSetting(tutorHeadingTexts, PaperSurveySettings.paperTutorHeading,
			questionnaireType, languages, messageBuffer);
		for (Language language : languages)
		{
			// The single tutor heading allows only the variable "displayname", no matter which
			// variables createPartData offers.
			checkInvalidVariables(singleTutorHeadingTexts, PaperSurveySettings.paperSingleTutorHeading,
				Collections.singletonList("displayname"), languages, messageBuffer, language);
		}
	}
	/**
	 * Prüft die Texte für jede Seite
	 * @param fields Erlaubte Variablen
	 * @param languages Aktuell sichtbare Sprachen
	 * @param messageBuffer Nimmt die Fehlermeldungen auf
	 */
	private void checkVariables(List fields, List<Language> languages, StringBuffer messageBuffer)
	{
		for (Language language : languages)
		{
			checkInvalidVariables(headerTexts,
				questionnaireType == QuestionnaireKind2.NORMAL ? PaperSurveySettings.paperHeader :
					PaperSurveySettings.paperHeaderGeneric, fields, languages, messageBuffer,
				language);
		}

		for (Language language : languages)
		{
			checkInvalidVariables(footerTexts, PaperSurveySettings.paperFooter, fields,
				languages, messageBuffer, language);
		}

		checkHiddenSetting(multipleSelectionTexts, PaperSurveySettings.paperMultipleSelectionNote,
			questionnaireType, languages, messageBuffer);
		// For number field hints, only min and max are allowed, and each must appear exactly once.
		List min_max = Arrays.asList(new String[]{"min", "max"});
		for (Language language : languages)
		{
			// The min/max rules apply only to a text that is not blank. An empty hint is accepted
			// for that language.
			String value = numberQuestionTexts.getText(language);
			if (!Stuff.isEmpty(value, true))
			{
				checkInvalidVariables(numberQuestionTexts, PaperSurveySettings.paperNumberQuestionNote,
					min_max, languages, messageBuffer, language);
				String baseLabel =
					PaperSurveySettings.paperNumberQuestionNote.label + languageSuffix(languages,
						language);
				checkVariable(messageBuffer, baseLabel, "min", value);
				checkVariable(messageBuffer, baseLabel, "max", value);
			}
		}
		// Same condition as the row in the layout: the handwritten number hint is checked only
		// when isVisible returns true.
		if (PaperSurveySettings.paperHandwrittenNumberNote.isVisible(
			questionnaireType.selectTarget(null, null)))
		{
			for (Language language : languages)
			{
				String value = handwrittenNumberTexts.getText(language);
				if (!Stuff.isEmpty(value, true))
				{
					checkInvalidVariables(handwrittenNumberTexts, PaperSurveySettings.paperHandwrittenNumberNote,
						min_max, languages, messageBuffer, language);
					String baseLabel =
						PaperSurveySettings.paperHandwrittenNumberNote.label + languageSuffix(
							languages, language);
					checkVariable(messageBuffer, baseLabel, "min", value);
					checkVariable(messageBuffer, baseLabel, "max", value);
				}
			}
		}
		checkHiddenSetting(numberRowLabelsTexts, PaperSurveySettings.paperNumberRowLabels,
			questionnaireType, languages, messageBuffer);
		checkHiddenSetting(freeTextPublicTexts, PaperSurveySettings.paperFreeTextPublicNote,
			questionnaireType, languages, messageBuffer);
		for (Language language : languages)
		{
			String value = pageNumberTexts.getText(language);
			if (!Stuff.isEmpty(value, true))
			{
				checkInvalidVariables(pageNumberTexts, PaperSurveySettings.paperPageNumberText,
					Arrays.asList(new String[]{"page", "pagetotal"}), languages, messageBuffer, language);
				checkVariable(messageBuffer,
					PaperSurveySettings.paperPageNumberText.label + languageSuffix(languages, language),
					"page", value);
				// Builds the token "$$pagetotal$$" for the contains and endsWith checks.
				String pagetotal = variableToken("pagetotal");
				if (value.contains(pagetotal))
				{
					// The pagetotal variable is optional here. If present, it must be the last
					// thing in the text and may appear only once. "page" is still required,
					// through checkVariable above.
					if (!value.endsWith(pagetotal))
					{
						messageBuffer.append(FormatHelper.wrapListItem(
							new StringBuilder("Wenn der Text für die Seitenzahlen").append(
								languageSuffix(languages, language))
								.append(" die Variable &quot;pagetotal")
								.append("&quot; enthält, muss diese am Ende des Textes stehen.")
								.toString()));
					}
					if (!occursAtMostOnce(value, "pagetotal"))
					{
						messageBuffer.append(FormatHelper.wrapListItem(
							new StringBuilder("Der Text für die Seitenzahlen").append(
								languageSuffix(languages, language))
								.append(" darf die Variable &quot;pagetotal")
								.append("&quot; nur einmal enthalten.").toString()));
					}
				}
			}
		}
	}

	/**
	 * Prüft, dass eine Einstellung keine Variablen enthält, sofern die Einstellung für den Bogen gilt
	 * @param languages Sprachen, die auf dem Bearbeitungsformular stehen
	 */
	private static void checkHiddenSetting(LocalizedTextMap text, LocalizedTextSetting setting,
		QuestionnaireKind2 questionnaireType, List<Language> languages, StringBuffer messageBuffer)
	{
		// Runs only under the same condition under which addSettingRow shows the row. When it
		// runs, the text may contain no variables at all, because the allowed list is empty.
		if (setting.visibilityRule == null || setting.isVisible(questionnaireType.selectTarget(null, null)))
		{
			for (Language language : languages)
			{
				checkInvalidVariables(text, setting, Collections.emptyList(), languages,
					messageBuffer, language);
			}
		}
	}


	private void checkClosingTexts(List fields, List<Language> languages, StringBuffer messageBuffer)
	{
		for (Language language : languages)
		{
			checkInvalidVariables(closingTexts, PaperSurveySettings.paperClosingText,
				fields, languages, messageBuffer, language);
		}
	}

	/**
	 * Prüft, dass Variable genau einmal vorkommt
	 * @param messageBuffer Liste mit Warnungen zur Einstellung, die erweitert wird
	 * @param label Name der Einstellung
	 * @param id Name der Variablen
	 * @param inputString Zu prüfender Text
	 */
	private static void checkVariable(StringBuffer messageBuffer, String label, String id,
		String inputString)
	{
		// A missing variable and a repeated variable give different messages. The repeat check
		// only runs once the variable is known to be present, which occursAtMostOnce relies on.
		if (!inputString.contains(variableToken(id)))
		{
			messageBuffer.append(FormatHelper.wrapListItem(
				new StringBuilder(label).append(" muss die Variable &quot;")
					.append(id).append("&quot; enthalten.").toString()));
		} else if (!occursAtMostOnce(inputString, id))
		{
			messageBuffer.append(FormatHelper.wrapListItem(
				new StringBuilder(label).append(" darf die Variable &quot;")
					.append(id).append("&quot; nur einmal enthalten.").toString()));
		}
	}

	/**
	 * Prüft den Text einer Sprache auf ungültige Variablen ($$variablenname$$)
	 * @param texts Übersetzungen der Einstellung
	 * @param setting Einstellung
	 * @param allowedFields Namen von Variablen, die im Text vorkommen dürfen
	 * @param languages Sprachen, die auf dem Bearbeitungsformular stehen
	 * @param messageBuffer Nimmt die Fehlermeldungen auf
	 */
	private static void checkInvalidVariables(LocalizedTextMap texts, LocalizedTextSetting setting,
		List allowedFields, List languages, StringBuffer messageBuffer, Language language)
	{
		String text = texts.getText(language);
		Stuff.appendInvalidVariables(text, new StringBuilder(setting.label).append(languageSuffix(languages, language))
			.append(" enthält folgende ungültige Variablen:").toString(),
			messageBuffer, allowedFields);
	}

	/**
	 * Prüft den Text einer Sprache auf ungültige Variablen ($$variablenname$$)
	 * @param texts Übersetzungen der Einstellung
	 * @param setting Einstellung
	 * @param allowedFields Namen von Variablen, die im Text vorkommen dürfen
	 * @param languages Sprachen, die auf dem Bearbeitungsformular stehen
	 * @param messageBuffer Nimmt die Fehlermeldungen auf
	 */
	private static void checkInvalidVariables(LocalizedTextMap texts, LocalizedSetting setting,
		List allowedFields, List languages, StringBuffer messageBuffer, Language language)
	{
		String text = texts.getText(language);
		Stuff.appendInvalidVariables(text, new StringBuilder(setting.label).append(languageSuffix(languages, language))
			.append(" enthält folgende ungültige Variablen:").toString(),
			messageBuffer, allowedFields);
	}

	/**
	 * Liefert {@code true}, wenn die Variable nach ihrem ersten Vorkommen nicht noch einmal vorkommt
	 * @param inputString Zu durchsuchender Text
	 * @param variable Name der Variablen
	 * @return {@code true}, wenn {@code inputString} die Variable höchstens einmal enthält
	 */
	private static boolean occursAtMostOnce(String inputString, String variable)
	{
		String key = variableToken(variable);
		// Returns true if the token does not appear again after its first occurrence. It assumes
		// the token occurs at least once, and both callers check that first. Example: for "Seite
		// $$page$$ von $$pagetotal$$" and variable "page", the token "$$page$$" is 8 characters
		// long and starts at index 6, so the search continues from index 14 in " von
		// $$pagetotal$$". "$$pagetotal$$" does not contain "$$page$$", so the result is true.
		return inputString.substring(inputString.indexOf(key) + key.length()).
			indexOf(key) == -1;
	}

	/**
	 * Bildet den Platzhalter einer Variablen
	 *
	 * @param variable Name der Variablen
	 * @return {@code $$variable$$}
	 */
	private static String variableToken(String variable)
	{
		return new StringBuilder("$$").append(variable).append("$$").toString();
	}

	/**
	 * Prüft die Eingaben. Mögliche Fehlerursachen sind:
	 * <ul>
	 * <li> ungültiger oder bereits vergebener Name
	 * <li> ungültige oder fehlende Variablen in den Texten
	 * </ul>
	 */
	@Override
	public final String getHint()
	{
		// No hint is given before a sheet is loaded, or for a selected sheet, because such a sheet
		// is not editable and storeSettings ignores it.
		if (noSettings
			|| paperSheet != null && paperSheet.selected)
		{
			return null;
		}
		String name = nameField.getText();
		// Name problems are reported alone and take priority over the text checks. Only one hint
		// is returned.
		String nameHint = Stuff.validateText(name, "Name");
		if (nameHint != null)
		{
			return nameHint;
		}
		// Name darf nicht doppelt vergeben sein
		if (ListItem2.hasDuplicateName(name, questionnaireType.selectTarget(null, null), questionnaireType, paperSheet))
		{
			return new StringBuilder("Der Name \"").append(name).append("\" ist bereits vergeben.").toString();
		}

		// Variable nachschlagen
		List checkKeys = createPartData();
		// The checks get a read-only view, so they cannot change the selector's language list.
		List languages = Collections.unmodifiableList(languageSelector.languages);
		StringBuffer result = new StringBuffer();
		// Variablen in den Texten
		checkTexts(checkKeys, languages, result);
		checkVariables(checkKeys, languages, result);
		checkClosingTexts(checkKeys, languages, result);
		// All text problems from all languages are collected into one HTML list. An empty buffer
		// means the input is valid and null is returned.
		if (result.length() > 0)
		{
			return FormatHelper.wrapHtml(FormatHelper.wrapUnorderedList(
				result.toString()));
		}
		return null;
	}



	/**
	 * Die Standardkomponente, die eine Kombinationsbox enthält, wird nicht verwendet
	 *
	 * @return {@code null}
	 *
	 */
	@Override
	public final JComponent getSelectorComponent()
	{
		// This panel has no selector component.
		return null;
	}

	/**
	 * Füllt die Eingabefelder mit den Einstellungen des Bogens.
	 *
	 * @param paperSheet Zu bearbeitender Bogen
	 */
	public final void setPaperSheet(ListItem2 paperSheet)
	{
		super.setItemObject(paperSheet);
		noSettings = false;
		this.paperSheet = paperSheet;
		if (paperSheet != null)
		{
			// enabled stays false while the maps and fields are being filled. Otherwise refresh7
			// would return early only by luck, and could copy half-loaded field contents into the
			// translations of currentLanguage. It is set back to true only inside this branch.
			enabled = false;
			nameField.setText(paperSheet.getName13());
			// Without the multilingual feature, only the default language is edited, whatever
			// languages the sheet has.
			languages = new ArrayList<Language>();
			if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
			{
				languages.addAll(paperSheet.getLanguages());
			} else
			{
				languages.add(Language.getDefaultLanguage());
			}
			languageSelector.setLanguages(languages, null);
			// Must be set before loadLanguageTexts, because that method uses this checkbox to
			// choose which language's logo to show.
			translationsCheckBox.setSelected(paperSheet.isMultiLanguage());
			// Each control is filled from the same accessor that storeSettings writes it back
			// with. Keep both methods in step when adding or moving a setting.
			introFontSizeSpinner.setIntValue(paperSheet.getPageCount());
			timeLimitSpinner.setIntValue(paperSheet.getTimeLimit());
			formatCombo.setSelectedItem(paperSheet.getKind());
			// Clearing first means that languages the new sheet lacks do not keep texts from the
			// previously loaded sheet.
			titleTexts.texts.clear();
			headingTexts.texts.clear();
			for (Language language : languages)
			{
				titleTexts.setText(language, paperSheet.getQuestionText(language));
				headingTexts.setText(language, paperSheet.getInstructions(language));
			}

			lecturerHeadingTexts.texts.clear();
			tutorHeadingTexts.texts.clear();
			singleTutorHeadingTexts.texts.clear();
			headerFooterFontSizeSpinner.setIntValue(paperSheet.getWeightMode());
			catalogTitleFontSizeSpinner.setIntValue(paperSheet.getRows());
			blockHeadingFontSizeSpinner.setIntValue(paperSheet.getMinimum());
			scaleHeadingFontSizeSpinner.setIntValue(paperSheet.getMaximum());
			explanationFontSizeSpinner.setIntValue(paperSheet.getOptimum());
			textFontSizeSpinner.setIntValue(paperSheet.getSteps());
			handwrittenNumberFontSizeSpinner.setIntValue(paperSheet.getPriority());
			borderCheckBox.setSelected(paperSheet.isHidden());
			dashedOtherBorderCheckBox.setSelected(paperSheet.isLocked());
			questionAlignCombo.setSelectedItem(paperSheet.getFormat());
			columnRatioEditor.setState(false, 0, paperSheet.getColumnRatio());
			headerTexts.texts.clear();
			footerTexts.texts.clear();
			multipleSelectionTexts.texts.clear();
			numberQuestionTexts.texts.clear();
			numberRowLabelsTexts.texts.clear();
			handwrittenNumberTexts.texts.clear();
			handwrittenFormattedTexts.texts.clear();
			freeTextPublicTexts.texts.clear();
			pageNumberTexts.texts.clear();
			for (Language language : languages)
			{
				headerTexts.setText(language, paperSheet.getNotes(language));
				footerTexts.setText(language, paperSheet.getNotesLabel(language));
				multipleSelectionTexts.setText(language, paperSheet.getLowLabel(language));
				numberQuestionTexts.setText(language, paperSheet.getHighLabel(language));
				numberRowLabelsTexts.setText(language, paperSheet.getExtraLabel(language));
				handwrittenNumberTexts.setText(language, paperSheet.getOtherText(language));
				handwrittenFormattedTexts.setText(language, paperSheet.getHint(language));
				freeTextPublicTexts.setText(language, paperSheet.getCaption(language));
				pageNumberTexts.setText(language, paperSheet.getTooltip(language));
				lecturerHeadingTexts.setText(language, paperSheet.getPrefix(language));
				tutorHeadingTexts.setText(language, paperSheet.getSuffix(language));
				singleTutorHeadingTexts.setText(language, paperSheet.getHelpText(language));
			}
			closingFontSizeSpinner.setIntValue(paperSheet.getSortKey());
			closingTexts.texts.clear();
			for (Language language : languages)
			{
				closingTexts.setText(language, paperSheet.getSummary(language));
			}
			enabled = true;
		}
		// Runs after every map has been filled, so the warning reflects the loaded sheet and not
		// the previous one.
		updateIncompleteWarnings();
		// Needs a non-empty list. It uses the first language of the list built above. If no sheet
		// is given, languages is not reassigned, so the previous list is used.
		currentLanguage = languages.get(0);
		loadLanguageTexts();
		// Editing is allowed when no sheet is given or when the given sheet is not selected.
		setEnabledState(paperSheet == null || !paperSheet.selected);
	}

	/**
	 * Speichert die Eingaben im bearbeiteten Bogen.
	 */
	public final void saveSettings()
	{
		storeSettings(paperSheet);
	}

	/**
	 * Speichert die Eingaben im angegebenen Bogen, sofern dieser geladen und änderbar ist.
	 *
	 * @param paperSheet Zielobjekt
	 */
	private void storeSettings(ListItem2 paperSheet)
	{
		// Does nothing when no sheet is loaded, when the sheet is selected, or when the panel has
		// been reset.
		if (paperSheet == null || paperSheet.selected || noSettings)
		{
			return;
		}
		paperSheet.setName(nameField.getText());
		paperSheet.setLanguages(languages);
		storeLogoSize();
		paperSheet.setPageCount(introFontSizeSpinner.getIntValue());
		paperSheet.setTimeLimit(timeLimitSpinner.getIntValue());
		paperSheet.setKind((TextAlignment)formatCombo.getSelectedItem());
		paperSheet.setMultiLanguage(translationsCheckBox.isSelected());
		for (Language language : languages)
		{
			paperSheet.setQuestionText(language, titleTexts.getText(language));
			paperSheet.setInstructions(language, headingTexts.getText(language));
			paperSheet.setPrefix(language, lecturerHeadingTexts.getText(language));
			paperSheet.setSuffix(language, tutorHeadingTexts.getText(language));
			paperSheet.setHelpText(language, singleTutorHeadingTexts.getText(language));
		}
		paperSheet.setWeightMode(headerFooterFontSizeSpinner.getIntValue());
		paperSheet.setRows(catalogTitleFontSizeSpinner.getIntValue());
		paperSheet.setMinimum(blockHeadingFontSizeSpinner.getIntValue());
		paperSheet.setMaximum(scaleHeadingFontSizeSpinner.getIntValue());
		paperSheet.setOptimum(explanationFontSizeSpinner.getIntValue());
		paperSheet.setSteps(textFontSizeSpinner.getIntValue());
		paperSheet.setPriority(handwrittenNumberFontSizeSpinner.getIntValue());
		paperSheet.setHidden(borderCheckBox.isSelected());
		paperSheet.setLocked(dashedOtherBorderCheckBox.isSelected());
		// Ausrichtung der Fragen
		paperSheet.setFormat((TextAlignment)questionAlignCombo.getSelectedItem());
		// The column ratio is stored as an int, so any fractional part of the editor's value is
		// dropped.
		paperSheet.setColumnRatio(columnRatioEditor.getValue().intValue());
		for (Language language : languages)
		{
			paperSheet.setNotes(language, headerTexts.getText(language));
			paperSheet.setNotesLabel(language, footerTexts.getText(language));
			paperSheet.setLowLabel(language, multipleSelectionTexts.getText(language));
			paperSheet.setHighLabel(language, numberQuestionTexts.getText(language));
			paperSheet.setExtraLabel(language, numberRowLabelsTexts.getText(language));
			paperSheet.setOtherText(language, handwrittenNumberTexts.getText(language));
			paperSheet.setHint(language, handwrittenFormattedTexts.getText(language));
			paperSheet.setCaption(language, freeTextPublicTexts.getText(language));
			paperSheet.setTooltip(language, pageNumberTexts.getText(language));
		}
		paperSheet.setSortKey(closingFontSizeSpinner.getIntValue());
		for (Language language : languages)
		{
			paperSheet.setSummary(language, closingTexts.getText(language));

		}
		paperSheet.writeChanges();
	}

	/**
	 * Speichert die ausgewählte Logogröße am Logo
	 */
	final void storeLogoSize()
	{
		if (paperSheet == null)
		{
			return;
		}
		FileLocation paperLogo;
		if (logoSizeSlider.getOtherCm() > 0.0 && (paperLogo = logoSettings.readCurrentLogo()) != null)
		{
			// Stores both slider values as one comma-separated string, for example "4.5,3.0". This
			// is done only when getOtherCm is above zero and a logo exists.
			paperLogo.setPath(logoSizeSlider.getSelectedCm() + "," + logoSizeSlider.getOtherCm());
			paperLogo.writeChanges();
		}
	}

	/**
	 * Übernimmt die Texte der angezeigten Sprache in die Übersetzungen und aktualisiert die Hinweise.
	 */
	@Override
	public final void refresh7()
	{
		if (!enabled || currentLanguage == null)
		{
			return;
		}
		// Saves the visible fields into the translation of the displayed language before the
		// warnings are worked out again. Without this, the warnings would miss what was just
		// typed.
		titleTexts.setText(currentLanguage, logoPreview.getText());
		String text = headingField.getText();
		headingTexts.setText(currentLanguage, text);
		lecturerHeadingTexts.setText(currentLanguage, lecturerHeadingField.getText());
		tutorHeadingTexts.setText(currentLanguage, tutorHeadingField.getText());
		singleTutorHeadingTexts.setText(currentLanguage, singleTutorHeadingField.getText());
		headerTexts.setText(currentLanguage, headerField.getText());
		footerTexts.setText(currentLanguage, footerField.getText());
		multipleSelectionTexts.setText(currentLanguage, multipleSelectionField.getText());
		numberQuestionTexts.setText(currentLanguage, numberQuestionField.getText());
		numberRowLabelsTexts.setText(currentLanguage, numberRowLabelsField.getText());
		handwrittenNumberTexts.setText(currentLanguage, handwrittenNumberField.getText());
		handwrittenFormattedTexts.setText(currentLanguage, handwrittenFormattedField.getText());
		freeTextPublicTexts.setText(currentLanguage, freeTextPublicField.getText());
		pageNumberTexts.setText(currentLanguage, pageNumberField.getText());
		closingTexts.setText(currentLanguage, closingTextField.getText());
		updateIncompleteWarnings();
		super.refresh7();
	}

	/**
	 * Zeigt Logo und Texte der aktuellen Sprache an.
	 */
	final void loadLanguageTexts()
	{
		// Setting field texts below can trigger listeners that call refresh7. With enabled false,
		// refresh7 returns at once, so it does not write the old field contents back into the maps
		// of the language being loaded.
		enabled = false;
		Language language;
		// With a separate logo per language, the logo of the displayed language is shown.
		// Otherwise the logo always comes from CANONICAL_LANGUAGE. The texts below always follow
		// currentLanguage.
		if (translationsCheckBox.isSelected())
		{
			language = currentLanguage;
		} else
		{
			language = Language.CANONICAL_LANGUAGE;
		}
		logoSettings.setSource(paperSheet, language);
		FileLocation logo = logoSettings.readCurrentLogo();
		if (logo != null)
		{
			String currentSize = logo.getName();
			if (currentSize != null)
			{
				// Expects exactly two comma-separated parts and uses only the first, multiplied by
				// 10. Example: "4.5,3.0" gives a selectedSize of 45.0. A different number of
				// parts, or an unparseable number, leaves the slider's previous size in place.
				String[] parts = currentSize.split(",");
				if (parts.length == 2)
				{
					try
					{
						logoSizeSlider.selectedSize = Float.valueOf(parts[0]) * 10.0F;
					} catch (NumberFormatException e)
					{
						// don't adjust size
					}
				}
			}
		}
		logoSizeSlider.refresh();
		// The slider and the delete button are usable only if a logo is shown and the sheet is
		// loaded and not selected.
		boolean logoChangeable = logo != null && paperSheet != null && !paperSheet.selected;
		logoSizeSlider.setSliderEnabled(logoChangeable);
		clearLogoButton.setEnabled(logoChangeable);
		logoPreview.setText(titleTexts.getText(currentLanguage));
		headingField.setText(headingTexts.getText(currentLanguage));
		lecturerHeadingField.setText(lecturerHeadingTexts.getText(currentLanguage));
		tutorHeadingField.setText(tutorHeadingTexts.getText(currentLanguage));
		singleTutorHeadingField.setText(singleTutorHeadingTexts.getText(currentLanguage));
		headerField.setText(headerTexts.getText(currentLanguage));
		footerField.setText(footerTexts.getText(currentLanguage));
		multipleSelectionField.setText(multipleSelectionTexts.getText(currentLanguage));
		numberQuestionField.setText(numberQuestionTexts.getText(currentLanguage));
		numberRowLabelsField.setText(numberRowLabelsTexts.getText(currentLanguage));
		handwrittenNumberField.setText(handwrittenNumberTexts.getText(currentLanguage));
		handwrittenFormattedField.setText(handwrittenFormattedTexts.getText(currentLanguage));
		freeTextPublicField.setText(freeTextPublicTexts.getText(currentLanguage));
		pageNumberField.setText(pageNumberTexts.getText(currentLanguage));
		closingTextField.setText(closingTexts.getText(currentLanguage));
		enabled = true;
	}

	/**
	 * Ergänzt einen fehlenden Text durch den Standardwert der Einstellung
	 * @param texts Zu ergänzende Übersetzungen
	 * @param setting Einstellung mit dem Standardwert
	 * @param language Sprache, deren Text ergänzt wird
	 * @param evaluation Kontext, für den der Standardwert ermittelt wird
	 */
	private static void fillMissingText(LocalizedTextMap texts, Setting setting,
		Language language, Evaluation evaluation)
	{
		// Existing texts, including ones the user entered, are kept. Only languages without a text
		// get the setting's default for the given evaluation.
		if (texts.hasText(language))
		{
			return;
		}
		texts.setText(language, setting.getLocalizedText(evaluation, language));
	}

	/**
	 * Ändert die Änderbarkeit aller Steuerungselemente.
	 *
	 * @param enabled {@code true}, wenn die Elemente änderbar sein sollen
	 */
	@Override
	protected final void setEditable2(boolean enabled)
	{
		super.setEditable2(enabled);
		nameField.setEnabled(enabled);
		languageButton.setEnabled(enabled);
		logoSettings.setEnabledState(enabled);
		// The delete button also requires a logo to be shown. Enabling the panel alone does not
		// enable it.
		clearLogoButton.setEnabled(logoSettings.readCurrentLogo() != null && enabled);
		translationsCheckBox.setEnabled(enabled);
		logoPreview.setEditable(enabled);
		introFontSizeSpinner.setEnabled(enabled);
		headingField.setEditable(enabled);
		timeLimitSpinner.setEnabled(enabled);
		formatCombo.setEnabled(enabled);
		lecturerHeadingField.setEditable(enabled);
		tutorHeadingField.setEditable(enabled);
		singleTutorHeadingField.setEditable(enabled);
		headerField.setEditable(enabled);
		footerField.setEditable(enabled);
		headerFooterFontSizeSpinner.setEnabled(enabled);
		catalogTitleFontSizeSpinner.setEnabled(enabled);
		blockHeadingFontSizeSpinner.setEnabled(enabled);
		scaleHeadingFontSizeSpinner.setEnabled(enabled);
		explanationFontSizeSpinner.setEnabled(enabled);
		textFontSizeSpinner.setEnabled(enabled);
		handwrittenNumberFontSizeSpinner.setEnabled(enabled);
		borderCheckBox.setEnabled(enabled);
		dashedOtherBorderCheckBox.setEnabled(enabled);
		questionAlignCombo.setEnabled(enabled);
		columnRatioEditor.setEnabledState(enabled);
		multipleSelectionField.setEditable(enabled);
		numberQuestionField.setEditable(enabled);
		numberRowLabelsField.setEditable(enabled);
		handwrittenNumberField.setEditable(enabled);
		handwrittenFormattedField.setEditable(enabled);
		freeTextPublicField.setEditable(enabled);
		pageNumberField.setEditable(enabled);
		closingTextField.setEditable(enabled);
		closingFontSizeSpinner.setEnabled(enabled);
	}

	/**
	 * Zeigt am Etikett ein Warnsymbol, wenn eine Übersetzung nur in einem Teil der Sprachen vorhanden ist
	 * @param languageStatusLabel Etikett, das gesetzt wird
	 * @param missingLanguages Sprachen, in denen die Übersetzung fehlt
	 * @param presentLanguages Sprachen, in denen die Übersetzung vorhanden ist
	 */
	private static void updateStatusLabel(JLabel languageStatusLabel, Set<Language> missingLanguages, Set<Language> presentLanguages)
	{
		String tooltipText = null;
		// The warning icon appears only when the logo exists in some languages and is missing in
		// others. In every other case the icon and tooltip are cleared.
		if (!presentLanguages.isEmpty() && !missingLanguages.isEmpty())
		{
			tooltipText = FormatHelper.wrapHtml(new StringBuilder("Vorhanden in: ")
				.append(Language.buildLanguageEnumString(presentLanguages))
				.append("<br/>Fehlt in: ").append(Language.buildLanguageEnumString(missingLanguages)).toString());
		}
		ImageIcon icon = null;
		if (tooltipText != null)
		{
			icon = IconLoader.loadIcon("exclamationmarkwobg.png");
		}
		languageStatusLabel.setIcon(icon);
		languageStatusLabel.setToolTipText(tooltipText);
	}

	/**
	 * Accepts only ListItem2 instances or null. Any other type fails with a ClassCastException.
	 */
	@Override
	public final void setItemObject(Object object)
	{
		setPaperSheet((ListItem2)object);
	}

	/**
	 * Ergänzt für die angegebenen Sprachen fehlende Texte durch die Standardwerte
	 * @param panel Bearbeitungsbereich
	 * @param languages Sprachen, deren Texte ergänzt werden
	 */
	static void fillMissingTexts(PanelHost panel, Collection languages)
	{
		// Edits only the maps, not the fields. Turning enabled off keeps refresh7 from overwriting
		// the maps with field contents while the defaults are being added.
		panel.enabled = false;
		// One evaluation for the whole run, taken from the questionnaire type, supplies the
		// defaults for all languages.
		Evaluation evaluation = panel.questionnaireType.selectTarget(null, null);
		for (Language language : (Collection<Language>) languages)
		{
			fillMissingText(panel.titleTexts, PaperSurveySettings.paperIntro, language, evaluation);
			if (panel.questionnaireType == QuestionnaireKind2.NORMAL)
			{
				fillMissingText(panel.headingTexts, PaperSurveySettings.paperHeading, language, evaluation);
			} else
			{
				fillMissingText(panel.headingTexts, PaperSurveySettings.paperHeadingGeneric, language, evaluation);
			}
			fillMissingText(panel.lecturerHeadingTexts, PaperSurveySettings.paperLecturerHeading, language, evaluation);
			fillMissingText(panel.tutorHeadingTexts, PaperSurveySettings.paperTutorHeading, language, evaluation);
			fillMissingText(panel.singleTutorHeadingTexts, PaperSurveySettings.paperSingleTutorHeading, language, evaluation);
			if (panel.questionnaireType == QuestionnaireKind2.NORMAL)
			{
				fillMissingText(panel.headerTexts, PaperSurveySettings.paperHeader, language, evaluation);
			} else
			{
				fillMissingText(panel.headerTexts, PaperSurveySettings.paperHeaderGeneric, language, evaluation);
			}
			fillMissingText(panel.footerTexts, PaperSurveySettings.paperFooter, language, evaluation);
			fillMissingText(panel.multipleSelectionTexts, PaperSurveySettings.paperMultipleSelectionNote, language, evaluation);
			fillMissingText(panel.numberQuestionTexts, PaperSurveySettings.paperNumberQuestionNote, language, evaluation);
			fillMissingText(panel.numberRowLabelsTexts, PaperSurveySettings.paperNumberRowLabels, language, evaluation);
			fillMissingText(panel.handwrittenNumberTexts, PaperSurveySettings.paperHandwrittenNumberNote, language, evaluation);
			fillMissingText(panel.handwrittenFormattedTexts, PaperSurveySettings.paperHandwrittenFormattedNote, language, evaluation);
			fillMissingText(panel.freeTextPublicTexts, PaperSurveySettings.paperFreeTextPublicNote, language, evaluation);
			fillMissingText(panel.pageNumberTexts, PaperSurveySettings.paperPageNumberText, language, evaluation);
			fillMissingText(panel.closingTexts, PaperSurveySettings.paperClosingText, language, evaluation);
		}
		panel.enabled = true;
	}

	/**
	 * Entfernt die Übersetzungen der angegebenen Sprachen
	 * @param panel Bearbeitungsbereich
	 * @param languages Zu entfernende Sprachen
	 */
	static void removeLanguages(PanelHost panel, Collection languages)
	{
		// Removes only the translations held in the panel. The sheet itself changes only when
		// storeSettings runs.
		for (Language language : (Collection<Language>) languages)
		{
			panel.titleTexts.removeLanguage(language);
			panel.headingTexts.removeLanguage(language);
			panel.lecturerHeadingTexts.removeLanguage(language);
			panel.tutorHeadingTexts.removeLanguage(language);
			panel.singleTutorHeadingTexts.removeLanguage(language);
			panel.headerTexts.removeLanguage(language);
			panel.footerTexts.removeLanguage(language);
			panel.multipleSelectionTexts.removeLanguage(language);
			panel.numberQuestionTexts.removeLanguage(language);
			panel.numberRowLabelsTexts.removeLanguage(language);
			panel.handwrittenNumberTexts.removeLanguage(language);
			panel.handwrittenFormattedTexts.removeLanguage(language);
			panel.freeTextPublicTexts.removeLanguage(language);
			panel.pageNumberTexts.removeLanguage(language);
			panel.closingTexts.removeLanguage(language);
		}
	}

	/**
	 * Lets other classes set a status label with the same rules as the logo status.
	 */
	static void applyLanguageStatus(JLabel label, Set missingLanguages, Set presentLanguages)
	{
		updateStatusLabel(label, missingLanguages, presentLanguages);
	}

}
