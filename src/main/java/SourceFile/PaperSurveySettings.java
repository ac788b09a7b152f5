/*
 * Declares each paper questionnaire setting as a shared static object and serves them through one
 * instance of this DbParamGroup subclass. Most settings are built from a short code, a German
 * label, a default value or default provider, optional help text and an optional Permission or
 * visibility rule. The allSettings array fixes the order that getSettings returns, and createRow
 * and deleteResults only pass their work on to the inherited insertValue and replaceIndex.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Einstellungen für den Papierfragebogen.
 */
public class PaperSurveySettings extends DbParamGroup {

  /** Logger */
  private static final Logger LOG = Logger.getLogger(PaperSurveySettings.class);

  /** ID */
  public static final YesNoSetting paperId = new YesNoSetting("pqsID", "ID", 0, null, null, true, true);

  /**
   * QuestionnaireKind2 supplies the choices, with NORMAL as the default.
   */
  public static final EnumSetting paperType = new EnumSetting("pqsType",
      "Typ", QuestionnaireKind2.NORMAL, QuestionnaireKind2.class, null, null, true);

  /**
   * paperName and paperLangs are both DefaultLocalizedSetting, but the name defaults to a fixed
   * literal while the language default is computed by LanguageCodesFormatter.
   */
  public static final DefaultLocalizedSetting paperName = new DefaultLocalizedSetting("pqsName",
      "Name", "Voreinstellung", null, null, true);

  /**
   * The default is derived from the evaluation's own language list each time it is rendered, not
   * stored as a constant.
   */
  public static final DefaultLocalizedSetting paperLangs = new DefaultLocalizedSetting("pqsLangs",
      "Sprache", new LanguageCodesFormatter(), null, null, true);

  /**
   * Default text comes from FillOutInstructionProvider, so it follows
   * Initializer.isQuestorAnyDistribution(); unlike the headings, this is a LocalizedSetting rather
   * than a LocalizedTextSetting.
   */
  public static final LocalizedSetting paperIntro = new LocalizedSetting("pqsIntro",
      "Ausfüllanleitung über den Fragen", new FillOutInstructionProvider(), null, null, true);

  /**
   * Font size for the instruction above the questions, default 9; like every font size here it is
   * a YesNoSetting given an integer default.
   */
  public static final YesNoSetting paperIntroFontSize = new YesNoSetting("pqsIntroFs",
      "Schriftgröße Ausfüllanleitung", 9, null, null, true);

  /**
   * Default is the resource pqs.de.heading with the formatted veranstaltung variable as argument;
   * paperHeadingGeneric below is the variant built on the fragebogenname variable.
   */
  public static final LocalizedTextSetting paperHeading = new LocalizedTextSetting("pqsHdng",
      "Überschrift", new ResourceText("pqs.de.heading", Messages.formatVariableName("veranstaltung", true)), null, null, true);

  /**
   * Uses the same resource key and argument as paperHeaderGeneric, so the generic heading and the
   * generic header start from identical default text.
   */
  public static final LocalizedTextSetting paperHeadingGeneric = new LocalizedTextSetting("pqsHdngG",
      "Überschrift", new ResourceText("pqs.de.headingheader.generic", Messages.formatVariableName("fragebogenname", true)), null, null, true);

  /**
   * Chosen from the TextAlignment enum, centred unless changed; paperQuestionAlign uses the same
   * enum with LEFT.
   */
  public static final EnumSetting paperHeadingAlign = new EnumSetting("pqsHdngAlg",
      "Ausrichtung Überschrift", TextAlignment.CENTER, TextAlignment.class, null, null, true);

  public static final YesNoSetting paperHeadingFontSize = new YesNoSetting("pqsHdngFs",
      "Schriftgröße Überschrift", 12, null, null, true);

  /**
   * Takes no default value argument, unlike the text settings; paperLogoPerLanguage, declared
   * next, decides whether one logo is used for every language.
   */
  public static final LanguageResource paperLogo = new LanguageResource("pqsLogo",
      "Logo", null, null, true);


    /** unterschiedliche Logos pro Sprache */
    public static final YesNoSetting paperLogoPerLanguage = new YesNoSetting( "pqsLogoPL",
       "Unterschiedliche Logos pro Sprache", false,
        "Wenn diese Option nicht gewählt ist, wird in jeder Sprache das selbe Logo verwendet",
        null, true);

  /**
   * Default comes from HeaderTextProvider: the formatted survey variable when
   * Initializer.isQuestorAnyDistribution() holds, otherwise a template naming the evaluation,
   * veranstaltung and dozenten variables.
   */
  public static final LocalizedTextSetting paperHeader = new LocalizedTextSetting("pqsHdr",
      "Kopfzeile", new HeaderTextProvider(), null, null, true);

  public static final LocalizedTextSetting paperHeaderGeneric = new LocalizedTextSetting("pqsHdrG",
      "Kopfzeile", new ResourceText("pqs.de.headingheader.generic", Messages.formatVariableName("fragebogenname", true)), null, null, true);

  /**
   * paperFooter, paperNumberRowLabels and paperClosingText are the only text settings whose
   * default is the empty string.
   */
  public static final LocalizedTextSetting paperFooter = new LocalizedTextSetting("pqsFtr",
      "Fußzeile", "", null, null, true);

  /**
   * One size serves both header and footer; its default of 7 is the smallest font size default in
   * this class.
   */
  public static final YesNoSetting paperHeaderFooterFontSize = new YesNoSetting("pqsHFtrFs",
      "Schriftgröße Kopf-/Fußzeile", 7, null, null, true);

  public static final YesNoSetting paperCatalogTitleFontSize = new YesNoSetting("pqsBHdngFs",
      "Schriftgröße Fragenkatalogtitel", 14, null, null, true);

  public static final YesNoSetting paperBlockHeadingFontSize = new YesNoSetting("pqsSHdngFs",
      "Schriftgröße (Block-)überschriften", 10, null, null, true);

  public static final YesNoSetting paperScaleHeadingFontSize = new YesNoSetting("pqsScHdgFs",
      "Schriftgröße Skalenüberschriften", 8, null, null, true);

  public static final YesNoSetting paperExplanationFontSize = new YesNoSetting("pqsExpFs",
      "Schriftgröße Erläuterungen", 9, null, null, true);

  public static final YesNoSetting paperTextFontSize = new YesNoSetting("pqsNormFs",
      "Schriftgröße Fragetexte/Antworten", 9, null, null, true);

  /**
   * The only font size gated by a Permission, tied to the NUMBER_RECOGNITION feature like the
   * handwritten-number notes below; its default of 16 is the largest here.
   */
  public static final YesNoSetting paperHandwrittenNumberFontSize = new YesNoSetting("pqsNumpFs",
      "Schriftgröße Format handschriftlicher Zahlen", 16, null, Permission.forQuestion(Feature.NUMBER_RECOGNITION), true);

  public static final YesNoSetting paperBorder = new YesNoSetting("pqsBorder",
      "Rahmen um Fragen und Antworten drucken", true, null, null, true);

  /**
   * Default true; per its help text, dashing keeps unfilled Sonstiges answer fields from being
   * read as filled on poor scans.
   */
  public static final YesNoSetting paperDashedOtherBorder = new YesNoSetting("pqsDashOA",
      "Rahmen um Sonstiges-Feld stricheln", true,
      "Wenn diese Option gewählt ist, wird der Rahmen um Felder von Sonstiges-Antworten gestrichelt. " +
      "Dadurch wird vermieden, dass nicht ausgefüllte Sonstiges-Antwort-Felder bei ungünstigen Scans von " +
      "Fragebögen als ausgefüllt interpretiert werden.",
      null, true);

  /**
   * Default LEFT; per its help text, an alignment defined in the catalog takes precedence over
   * this value.
   */
  public static final EnumSetting paperQuestionAlign = new EnumSetting("pqsQAlg",
      "Standardausrichtung für Fragetexte", TextAlignment.LEFT, TextAlignment.class,
      "Die hier eingestellte Standardausrichtung für Fragetexte " +
      "wird dann verwendet, wenn im Katalog nichts anderes definiert ist.",
      null, true);

  /** Standardverhaeltnis */
  public static final PositiveIntSetting paperColumnRatio =
      new PositiveIntSetting("pqsLCR", "Standardverhältnis der Spaltenbreiten",
          (Initializer.isKlausDistribution() ? 50 : 60),
          "Das hier eingestellte Standardverhältnis der Spaltenbreiten " +
          "wird dann verwendet, wenn im Katalog nichts anderes definiert ist.",
        null, true);

  /**
   * Resource text without arguments; per its help text it is appended after the question text of
   * multiple-choice questions that allow several answers.
   */
  public static final LocalizedTextSetting paperMultipleSelectionNote = new LocalizedTextSetting("pqsMspText",
      "Hinweis bei Multiple-Choice-Fragen mit Mehrfachantworten", new ResourceText("abstractcreatepq.multipleselectionpossible"),
      "Dieser Hinweis wird nach dem Fragetext einer Multiple-Choice-Frage eingefügt, wenn diese Mehrfachantworten erlaubt.",
      null, true);

  /**
   * The resource receives the literal placeholders $$min$$ and $$max$$ as arguments, matching the
   * help text's rule that any non-empty value must contain both.
   */
  public static final LocalizedTextSetting paperNumberQuestionNote = new LocalizedTextSetting("pqsNqText",
      "Hinweis bei Zahlenwertfragen", new ResourceText("abstractcreatepq.marknumber", "$$min$$", "$$max$$"),
      "Dieser Hinweis wird nach dem Fragetext einer Zahlenwertfrage eingefügt.\n" +
      "Die Variable $$min$$ wird durch den kleinsten, die Variable $$max$$ durch den größten " +
      "zulässigen Wert der jeweiligen Frage ersetzt.\n" +
      "Wenn der Text nicht leer ist, muss er beide Variablen enthalten.",
      null, true);

  /**
   * Per the help text, an entry such as Einer,Zehner,Hunderter names the rows 1, 10 and 100, and
   * rows beyond the list fall back to their value.
   */
  public static final LocalizedTextSetting paperNumberRowLabels = new LocalizedTextSetting("pqsNumqLbl",
      "Zeilenbenennung bei Zahlenwertfragen", "",
      "Eine kommaseparierte Liste, die die Benennung angibt, die links in die Zeilen einer " +
      "Matrix für Zahlenwertfragen gedruckt wird. Standardmäßig steht dort der Wert " +
      "(1, 10, 100, ...) der jeweiligen Zeile." +
      " Ein gültiger Wert ist z.B. \"Einer,Zehner,Hunderter\", dann werden diese " +
      "ausgeschriebenen Worte dort eingesetzt. " +
      "Falls eine Zahlenwertfrage mehr Stellen benötigt, als hier eingegeben wurden, so wird " +
      "der Wert eingesetzt.",
      null, true);

  /**
   * Same shape and placeholders as paperNumberQuestionNote, but with the NUMBER_RECOGNITION
   * Permission in the slot that is null there.
   */
  public final static LocalizedTextSetting paperHandwrittenNumberNote = new LocalizedTextSetting("pqsNRwoTxt",
      "Hinweis bei Zahlenwertfragen (handschriftlich, ohne Format)",
      new ResourceText("abstractcreatepq.marknumberwoformat", "$$min$$", "$$max$$"),
      "Dieser Hinweis wird nach dem Fragetext einer Zahlenwertfrage eingefügt, deren Wert\n" +
      "handschriftlich eingetragen werden soll.\n" +
      "Die Variable $$min$$ wird durch den kleinsten, die Variable $$max$$ durch den größten " +
      "zulässigen Wert der jeweiligen Frage ersetzt.\n" +
      "Wenn der Text nicht leer ist, muss er beide Variablen enthalten.",
      Permission.forQuestion(Feature.NUMBER_RECOGNITION), true);

  /**
   * Unlike the other number notes, its resource gets no $$min$$ or $$max$$ arguments; it is gated
   * by the same NUMBER_RECOGNITION Permission.
   */
  public final static LocalizedTextSetting paperHandwrittenFormattedNote = new LocalizedTextSetting("pqsNRwTxt",
      "Hinweis bei Zahlenwertfragen (handschriftlich, mit Format)",
      new ResourceText("abstractcreatepq.marknumberwformat"),
      "Dieser Hinweis wird nach dem Fragetext einer Zahlenwertfrage eingefügt, deren Wert\n" +
      "handschriftlich eingetragen werden soll und für die ein Format festgelgt wurde.",
       Permission.forQuestion(Feature.NUMBER_RECOGNITION), true);

  /**
   * Resource without arguments and without a Permission; per its help text it follows the question
   * text of free-text questions whose answers are published.
   */
  public final static LocalizedTextSetting paperFreeTextPublicNote = new LocalizedTextSetting("pqsFtpText",
      "Hinweis bei Freitextfragen mit öffentlichen Antworten", new ResourceText("abstractcreatepq.answerspublic"),
      "Dieser Hinweis wird nach dem Fragetext einer Freitextfrage eingefügt, " +
      "wenn deren Antworten veröffentlicht werden.",
      null, true);

  /**
   * Passes $$page$$ and $$pagetotal$$ to the resource; the help text requires $$page$$ in any
   * non-empty value and $$pagetotal$$, if used, at the very end.
   */
  public final static LocalizedTextSetting paperPageNumberText = new LocalizedTextSetting("pqsPcText",
      "Text für Seitenzahlen", new ResourceText("abstractcreatepq.pagenumbertemplate", "$$page$$", "$$pagetotal$$"),
      "<html>" +
      "Dieser Text wird verwendet, um die Seitenzahl in die Kopfzeile einzufügen.<br>" +
      "Der Text darf zwei Variablen enthalten:<ul>" +
      "<li>Die Variable $$page$$ wird durch die aktuelle Seitenzahl ersetzt.</li>" +
      "<li>Die Variable $$pagetotal$$ wird durch die Gesamtseitenzahl ersetzt.</li></ul>" +
      "Wenn der Text nicht leer ist, muss er die Variable $$page$$ enthalten.<br>" +
      "<b>Wichtig:</b> Wenn die Variable $$pagetotal$$ verwendet wird, " +
      "muss sie am Ende des Textes stehen!",
      null, true);

  /**
   * Gated by the PARALLELE_VERANSTALTUNGEN permission; used as the heading over the lecturer
   * choice for parallel courses.
   */
  public final static LocalizedTextSetting paperLecturerHeading = new LocalizedTextSetting("pqsCLTxt",
      "Überschrift der DozentInnenauswahl", new ResourceText("abstractcreatepq.chooselecturer"),
      "Dieser Text wird als Überschrift der DozentInnenauswahl bei " +
      "parallelen Veranstaltungen verwendet.",
      Permission.forQuestion(Feature.PARALLELE_VERANSTALTUNGEN), true);

  /**
   * Gated by UEBUNGSGRUPPEN; used when the course has several tutors, while
   * paperSingleTutorHeading covers exactly one.
   */
  public static final LocalizedTextSetting paperTutorHeading = new LocalizedTextSetting("pqsCTTxt",
      "Überschrift der ÜbungsleiterInnenauswahl", new ResourceText("abstractcreatepq.choose.tutor"),
      "Dieser Text wird als Überschrift der ÜbungsleiterInnenauswahl " +
      "verwendet, also nur dann angezeigt, wenn die Veranstaltung zum Fragebogen " +
      "mehrere ÜbungsleiterInnen hat.",
      Permission.forQuestion(Feature.UEBUNGSGRUPPEN), true);

  /**
   * The formatted displayname variable goes into the default; per the help text, a value without
   * it gets the tutor's name printed on the next line instead.
   */
  public static final LocalizedTextSetting paperSingleTutorHeading = new LocalizedTextSetting("pqsTutTxt",
      "Überschrift bei genau einer/einem ÜbungsleiterIn", new ResourceText("abstractcreatepq.tutor", Messages.formatVariableName("displayname", true)),
      "Diese Überschrift wird verwendet, wenn die Veranstaltung zum Fragebogen nur genau eine "
      + "Übungsleiterin/ einen Übungsleiter hat. "
      + "Wenn die Überschrift die Variable " + Messages.formatVariableName("displayname", true)  +" enthält, "
      + "wird der Name der Übungsleiterin/ des Übungsleiters in die Überschrift integriert, "
      + "wenn nicht, wird dieser in die nächste Zeile gedruckt.",
      Permission.forQuestion(Feature.UEBUNGSGRUPPEN), true);

  /**
   * The only setting whose label and help text come from Messages and whose rule slot holds
   * NumberRecognitionDisabledRule, so its visibility checks return false whenever
   * Initializer.isKlausDistribution() is true.
   */
  public final static LocalizedTextSetting paperFreeTextMarksInstruction = new LocalizedTextSetting("pqsFtITxt",
       Messages.getDefaultMessage("pqs.freetextmarks.instruction.name"),
       new ResourceText("klauspq.freetextmarksinstruction"),
       Messages.getDefaultMessage("pqs.freetextmarks.instruction.he"),
      new NumberRecognitionDisabledRule(), true, true);

  /**
   * A LocalizedSetting like paperIntro, not a LocalizedTextSetting like the headings and notes.
   */
  public static final LocalizedSetting paperClosingText = new LocalizedSetting("pqsExtro",
      "Schlusstext", "", null, null, true);

  public final static YesNoSetting paperClosingFontSize = new YesNoSetting("pqsExtroFs",
      "Schriftgröße Schlusstext", 9, null, null, true);

  /**
   * ob die Papierfragebogeneinstellungen mit dem Fragekatalog exportiert werden
   */
  public static final YesNoSetting paperExportInFormCatalog =
    new YesNoSetting("pqsInFk", "Papierfragebogeneinstellung(en) mit Fragekatalog exportieren", true);

  /**
   * alle Settings
   */
  private static final Setting[] allSettings = new Setting[] {
    paperId, paperType, paperName, paperLangs, paperIntro,
    paperIntroFontSize, paperHeading, paperHeadingGeneric, paperHeadingAlign, paperHeadingFontSize,
    paperLogo, paperLogoPerLanguage, paperHeader, paperHeaderGeneric, paperFooter, paperHeaderFooterFontSize, paperCatalogTitleFontSize,
    paperBlockHeadingFontSize, paperScaleHeadingFontSize, paperExplanationFontSize,
    paperTextFontSize, paperHandwrittenNumberFontSize, paperBorder, paperDashedOtherBorder,
    paperQuestionAlign, paperColumnRatio, paperMultipleSelectionNote, paperNumberQuestionNote,
    paperNumberRowLabels, paperHandwrittenNumberNote, paperHandwrittenFormattedNote,
    paperFreeTextPublicNote, paperPageNumberText, paperLecturerHeading,
    paperTutorHeading, paperSingleTutorHeading, paperFreeTextMarksInstruction, paperClosingText,
    paperClosingFontSize, paperExportInFormCatalog};

  /**
   * Singleton-Instanz
   */
  private static final PaperSurveySettings INSTANCE = new PaperSurveySettings();

  /**
   * Private, so code outside this class reaches the shared object only through getInstance.
   */
  private PaperSurveySettings() { }

  /**
   * singleton
   * @return INSTANCE
   */
  public static PaperSurveySettings getInstance() {
    // INSTANCE is created during class initialization, after allSettings in textual order, so no
    // locking is needed here and the array is already filled.
    return PaperSurveySettings.INSTANCE;
  }

  /** {@inheritDoc} */
  @Override
  public final Setting[] getSettings() {
    // Returns the shared array itself, not a copy, in the order listed in allSettings.
    return PaperSurveySettings.allSettings;
  }

  /** {@inheritDoc} */
  @Override
  public final String getLongTitle() {
    // Both titles are fixed German literals, independent of any language setting.
    return "Einstellungen für den Papierfragebogen";
  }

  /** {@inheritDoc} */
  @Override
  public final String getShortTitle() {
    return "Papierfragebogeneinstellungen";
  }

  /**
   * Stores the setting's default for the languages as a new row of paper settings in the
   * evaluation and returns the row index, or null when that failed.
   */
  public final Integer createRow(Setting setting, Evaluation evaluation, List languages) {
    // Passes the inherited insertValue result through unchanged; no checks on setting, evaluation
    // or languages happen here.
    return insertValue(setting, evaluation, languages);
  }

  /**
   * Removes the paper settings row idx of the evaluation; the last row takes its place.
   */
  public final void deleteResults(Connection connection, int evaluationId, int idx) throws SQLException {
    // Both the work and any SQLException pass straight through from the inherited replaceIndex to
    // the caller.
    replaceIndex(connection, evaluationId, idx);
  }
}
