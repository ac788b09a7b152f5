/*
 * Defines the settings for lecturer evaluation PDFs and turns their stored values for one
 * evaluation into an ordered array of configured report sections. One shared instance is held
 * statically. Subclasses can change the output through the hooks getHeaderSetting, isSummaryFlag,
 * isTutorEvaluation and isExtraFlag. getSettings exposes every setting, while
 * getSupportedLanguages picks only the text settings that apply to the given evaluation.
 * createElements reads fonts, colors and switches, writes them into the section objects held in
 * instance fields, and may insert the indicator profile sections after the cover section. Because
 * those section objects are reused, each createElements call overwrites the configuration left by
 * the previous one.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/***
 * Einstellungen für Dozentenauswertungen.
 */
public class DozentSettings extends PdfRenderer {

  /**
   * First section of every returned array. It receives the cover letter, QR code edge length,
   * explanation text, document title and header, and it holds a reference to resultSettings.
   */
  private SwitchableTextSection   textSettings      = new SwitchableTextSection();
  /**
   * Detailed per-question results. The same object is also handed to textSettings, summarySettings
   * and profileTextSettings as a parameter, so its configuration is shared with them.
   */
  private ChoiceQuestionRenderer  resultSettings    = new ChoiceQuestionRenderer();
  /**
   * Section for the tutor group evaluations. It is always placed last in the array but is enabled
   * only when isTutorEvaluation returns true for the evaluation.
   */
  private CourseHeaderSection     commentSettings   = new CourseHeaderSection();
  /**
   * Receives the free-text heading and hint, the end text and the explanation text. Its free-text
   * inclusion and extra flag are set separately through setFlags.
   */
  private ResultTableLayout       summarySettings   = new ResultTableLayout();
  /**
   * Lists the other answers under the other-answers heading. Its allowsEdit flag follows
   * showOtherAnswers.
   */
  private FreetextAnswerLayout    tutorSettings     = new FreetextAnswerLayout();
  
  /**
   * Used only when showIndicatorProfile is on. In that case it is inserted directly after
   * textSettings, together with profileTextSettings, which is built on this object.
   */
  private LecturerEvaluationReport       profileSettings     = new LecturerEvaluationReport();
  private FilteredScoreProvider   profileTextSettings = new FilteredScoreProvider(profileSettings);
  
  /**
   * Its help text comes from GroupingHintProvider, which adds the grouping variables to the help
   * only when evaluation grouping is enabled.
   */
  public final static LocalizedSetting coverLetter = new LocalizedSetting("dozAnschr", "Anschreiben", new ResourceText("doz.de.intro"), Initializer.defaultPermission, new GroupingHintProvider() );

  /**
   * Defaults to 20 mm. It is read with getInteger, not getIntOrOne like the font sizes, and passed
   * to textSettings.
   */
  private static IntegerSetting  qrCodeEdgeLength  = new IntegerSetting("dozQRCodS", "Kantenlänge QR-Code (in mm)", 20, 
      Messages.getDefaultMessage("dbparam.he.qrcode", new Object[0]), Permission.forQuestion( Feature.LISSY ) );
  private static final YesNoSetting detailCatalogHeadings = new YesNoSetting("dozDetCtHd", "Katalogtitel-Überschriften bei Details", true);
  private static final YesNoSetting textHeadings = new YesNoSetting("dozTxtTxts", "Zwischenüberschriften bei Kommentaren", true);
  /**
   * Read through isTutorEvaluation, which subclasses may override. It decides both whether the
   * tutor text settings are offered and whether commentSettings is enabled.
   */
  private static final YesNoSetting tutorEvaluation = new YesNoSetting("dozTutAusw", "Übungsgruppenauswertungen für DozentIn", false ,
      "<html><h2>Übungsgruppenauswertung für Dozent/in</h2><p>Der/die Dozent/in erhält zusätzlich zu der eigenen Auswertung alle "
      + "Auswertungen der Übungsgruppen der Veranstaltung.</html>", Permission.forQuestion( Feature.UEBUNGSGRUPPEN ) );
  private static final LocalizedSetting tutorLetter = new LocalizedSetting("dozTutHead", "Anschreiben zu jeder/jedem ÜbungsleiterIn", 
      new ResourceText("doz.de.tutfdoz.anschreiben"), UiFactory.buildDescriptionHtml((String) null, PdfFormatter.conditionsFormatting, (String) null), Permission.forQuestion( Feature.UEBUNGSGRUPPEN ) );
  private static final YesNoSetting supplementaryText = new YesNoSetting("dozSuppTxt", "Individueller Text pro Veranstaltung", false,
     (String) null, Permission.forQuestion( Feature.VERANSTALTUNG_AUSWTEXT_FIELD ) );
  /**
   * Becomes commentSettings.eventName. Its help lists the placeholders veranstaltung, nummer and
   * tutor.
   */
  private static final LocalizedTextSetting tutorResultTitle = new LocalizedTextSetting("resFor", "Titel der Übungsgruppenauswertung", new ResourceText("doz.de.uebung.title"), 
      UiFactory.buildDescriptionHtml((String) null, PdfFormatter.conditionsFormatting, 
      "<li>$$veranstaltung$$ wird ersetzt durch den Namen der Veranstaltung</li>" + 
      "<li>$$nummer$$ wird ersetzt durch die Nummer der Veranstaltung</li>" + 
      "<li>$$tutor$$ wird ersetzt durch den Namen des aktuellen Übungsgruppenleiters/ der aktuellen Übungsgruppenleiterin.</li>" ), 
      Permission.forQuestion( Feature.UEBUNGSGRUPPEN ) );

  /**
   * The default resource text takes the formatted variable names survey and veranstaltung as its
   * arguments.
   */
  public final static LocalizedTextSetting documentTitle    = new LocalizedTextSetting("hdResVl", "Titel des Dokuments", 
      new ResourceText("dozentresult.default.heading.it", Messages.formatVariableName("survey", true), Messages.formatVariableName("veranstaltung", true)),
      UiFactory.buildDescriptionHtml((String) null, (String) null, SwitchableTextSection.HELP_TEXT), Initializer.defaultPermission );
  /**
   * Always read through getHeaderSetting so a subclass can supply its own header. If the resolved
   * text counts as empty by Stuff.isEmpty, textSettings is configured without a header title.
   */
  public final static LocalizedTextSetting headerText    = new LocalizedTextSetting("dozHeader", "Text der Kopfzeile", "$$evaluation$$, $$veranstaltung$$ [i]($$person$$)[/i]", 
      UiFactory.buildDescriptionHtml((String) null, (String) null, SwitchableTextSection.HELP_TEXT), Initializer.defaultPermission );

  private static final YesNoSetting showExplanations = new YesNoSetting("dozExpl", "Erläuterungen anzeigen" , false );  
  private static final YesNoSetting showImages = new YesNoSetting("dozImg", "Abbildungen aus dem Fragebogen anzeigen", true, "<html><h2>Abbildungen aus dem Fragebogen anzeigen</h2>"
      + "<p>Abbildungen, die im Fragebogen verwendet wurden, erscheinen auch in der Auswertung.</html>");  
  private static final YesNoSetting showTutorExplanations = new YesNoSetting("dozTExpl", "Erläuterungen bei Übungsgruppenauswertungen anzeigen" , false, null, Permission.forQuestion( Feature.UEBUNGSGRUPPEN ));
  /**
   * Its default comes from FileNamePatternProvider. getTitle and setTitle read and write this
   * value for the evaluation in AppContext.
   */
  public final static DefaultLocalizedSetting fileNamePattern = new DefaultLocalizedSetting("dozFilPat", "Namensmuster für Dozentenauswertungen", 
      new FileNamePatternProvider(),  null, Defaults.INSTANCE);

  private static final YesNoSetting showOtherAnswers = new YesNoSetting("dozOthAns", "Sonstiges-Antworten aufzählen" , true );
  private static final YesNoSetting showStdDev = new YesNoSetting("dozStdDev", "Standardabweichung/Quartile anzeigen" , true ,
      UiFactory.buildDescriptionHtml("Wenn diese Option aktiviert ist, so wird unter der detaillierten Visualisierung "
          + "neben dem Mittelwert bzw. Schätzmedian auch "
          + "die Standardabweichung bzw. die ersten und dritten Quartile visualisiert. Schalten Sie diese Option ab, "
          + "wenn Ihnen die Darstellung dadurch zu kompliziert wird.", (String) null, (String) null ));
  
  /**
   * The three color settings are built from ColorConstants and read with getColor. The primary and
   * secondary colors also set the line colors of the indicator profile.
   */
  private final static YesNoSetting primaryColor   = new YesNoSetting("dozPrimCol", "Farbe des Mittelwertes", ColorConstants.PRIMARY);
  private final static YesNoSetting secondaryColor = new YesNoSetting("dozSecCol", "Farbe des Vergleichsmittelwertes", ColorConstants.SECONDARY);
  private final static YesNoSetting fillColor      = new YesNoSetting("dozFillCol", "Füllfarbe der Balken bzw. Kreise", ColorConstants.FILL);
  /**
   * Public so other code can read it. Together with showNz, it feeds both the histogram properties
   * and the choice of explanation text.
   */
  public final  static YesNoSetting showN  = new YesNoSetting("dozShowN", "Anzahl N (Grundmenge) einblenden", false );
  public final  static YesNoSetting showNz = new YesNoSetting("dozShowNz", "Anzahl Nz (Verweigerungen) einblenden", false );

  /**
   * Gates the profile sections in createElements. It also gates the profile text settings in
   * getSupportedLanguages, which additionally requires the INDIKATOR_PROFILE feature.
   */
  private static final YesNoSetting showIndicatorProfile = new YesNoSetting("dozIndi", "Indikatorenprofil anzeigen", false, null, Permission.forQuestion( Feature.INDIKATOR_PROFILE ));
  public final static LocalizedTextSetting indicatorColumnHeading = new LocalizedTextSetting("dozIndIHea", "Indikatorenprofil: Überschrift der Indikatorspalte", new ResourceText("indiprofile.de.indicator"), 
      null, Permission.forQuestion( Feature.INDIKATOR_PROFILE ));
  /**
   * The choices are the EvalMode labels, with the default mode's label preselected. createElements
   * maps the stored label back with EvalMode.fromLabel.
   */
  private static final EnumSetting indicatorScope = new EnumSetting("dozIndScop", "Indikatorenprofil: Vergleichsmittelwert", 
      EvalMode.getDefault().getLabel(), EvalMode.getLabels(), null, Permission.forQuestion( Feature.INDIKATOR_PROFILE ));
  private static final YesNoSetting showProfileSecondaryValue = new YesNoSetting("dozIndSval", "Indikatorenprofil: Zahl zum Vergleichsmittelwert einblenden", true
      , "<html><h2>Zahl zum Vergleichsmittelwert im Indikatorprofil einblenden</h2><p>Neben den Punkten der Vergleichsmittelwerte wird der "
      + "Zahlenwert  im Profil eingeblendet.</html>", Permission.forQuestion( Feature.INDIKATOR_PROFILE ) );
  
  private static final YesNoSetting showIndicatorTable = new YesNoSetting("dozIndTab", "Indikatorwertetabelle anzeigen", false, 
      "<html><h2>Wertetabelle anzeigen</h2><p>Die exakten Zahlenwerte (Mittelwert und Standardabweichung), bezogen auf diese Veranstaltung "
      + "werden neben dem Inidkatorprofil in Form einer Wertetabelle angezeigt.</html>", Permission.forQuestion( Feature.INDIKATOR_PROFILE ) );
  public final static LocalizedTextSetting indicatorValueHeading = new LocalizedTextSetting("dozIndVHea", "Indikatorenprofil: Überschrift der Mittelwertspalte", 
      new ResourceText("indiprofile.de.value"), null, Permission.forQuestion( Feature.INDIKATOR_PROFILE ) );
  public final static LocalizedTextSetting indicatorStdDevHeading = new LocalizedTextSetting("dozIndSHea", "Indikatorenprofil: Überschrift der Standardabweichungsspalte", 
      new ResourceText("indiprofile.de.stddev"), null, Defaults.INSTANCE);
  public final static LocalizedTextSetting indicatorBetterText = new LocalizedTextSetting("dozIndBetS", "Indikatorenprofil: Text für den \"Besser\"-Pfeil", 
      new ResourceText("indiprofile.de.better"), "Wenn dieser Text leer ist, wird kein Pfeil in das Diagramm gezeichnet", Permission.forQuestion( Feature.INDIKATOR_PROFILE ) );
  /**
   * Its localized value becomes the profile text section's text, with a newline in front of it.
   */
  private static LocalizedTextSetting indicatorHeadingAfter = new LocalizedTextSetting("dozIndHeaA", "Indikatorenprofil: Überschrift nach dem Profil (vor der restlichen Auswertung)", 
      new ResourceText("indiprofile.de.heading.after"), null, Permission.forQuestion( Feature.INDIKATOR_PROFILE ));

  private static final YesNoSetting includeFreeTextAnswers = new YesNoSetting("dozInclFTA", "Antworten auf Freitextfragen in die Auswertung einfügen", true);
  
  private static final YesNoSetting showPercentages = new YesNoSetting("dozHistPer", "Prozentwerte zusätzlich einblenden", false);
  
  public final static YesNoSetting adjustNumericScale = new YesNoSetting("dozNumScal", "Wertebereich bei Zahlenfragen anpassen", false,
      "<html><h2>Wertebereich bei Zahlenfragen anpassen</h2><p>Wenn Sie diese "
      + "Option wählen, so wird bei Zahlenfragen der angezeigte Wertebereich auf die tatsächlich genutzten Antworten verkleinert, "
      + "sofern mindestens 3 Antworten übrig bleiben und mindestens 20% der möglichen Antworten ausgeblendet werden.</html>", Initializer.extendedPermission);

  /**
   * Each font size defaults to the matching PdfFormatter font size, rounded to a whole number.
   */
  private static final PositiveIntSetting baseFontSize = new PositiveIntSetting("dozBaseFS", "Schriftgröße Text", Math.round(PdfFormatter.smallFont().fontSize),
      "Hier können Sie die Basisschriftgöße für das PDF einstellen.");
  /**
   * Each size is read with getIntOrOne in createElements and applied to the PdfFormatter font it
   * defaults from: large for the title, small for the header, medium for headings, normal for
   * subheadings.
   */
  private static final PositiveIntSetting titleFontSize   = new PositiveIntSetting("dozDHingFS", "Schriftgröße Dokumententitel"  , Math.round(PdfFormatter.largeFont().fontSize),
      "Hier können Sie die Schriftgröße des Dokumententitels für das PDF einstellen.");
  private static final PositiveIntSetting headerFontSize   = new PositiveIntSetting("dozHeadFS", "Schriftgröße Kopfzeile"  , Math.round(PdfFormatter.smallFont().fontSize),
      "Hier können Sie die Schriftgröße der Kopfzeile für das PDF einstellen.");
  private static final PositiveIntSetting headingFontSize = new PositiveIntSetting("dozHeingFS", "Schriftgröße Überschriften", Math.round(PdfFormatter.mediumFont().fontSize),
      "Hier können Sie die Schriftgröße der Überschriften für das PDF einstellen.");
  private static final PositiveIntSetting subheadingFontSize = new PositiveIntSetting("dozSHingFS", "Schriftgröße Unterüberschriften", Math.round(PdfFormatter.normalFont().fontSize),
      "Hier können Sie die Schriftgröße der Unterüberschriften für das PDF einstellen.");
  /**
   * A percentage of the font size. It is read with getIntOrOne and wrapped in a PercentSize for
   * every section.
   */
  private static final PositiveIntSetting lineSpacing = new PositiveIntSetting("dozLSpace", "Zeilenabstand", PdfFormatter.lineSpacing.percent,
      "Hier können Sie den Zeilenabstand in PDF-Auswertungen in Prozent der Schriftgröße einstellen.");

  /**
   * Used twice: as the end text of summarySettings and as the comment of commentSettings.
   */
  public final  static LocalizedSetting endText = new LocalizedSetting("dozEndCom", "Text am Ende des Dokuments", new ResourceText("dozentresult.default.comment.at.end.it", "grafiklegende")
      , UiFactory.buildDescriptionHtml("Dieser Text wird am Ende jedes Auswertungsdokumentes eingefügt", PdfFormatter.variablesFormatting, SwitchableTextSection.HELP_TEXT), Initializer.defaultPermission );
  
  /**
   * The stored value is passed as the render style to both result renderers. Only the exact value
   * "Kreise" selects the circle explanation; any other value gets the bar explanation.
   */
  private static final EnumSetting renderStyle = new EnumSetting("dozRend", "Visualisierung", "Kreise", 
      new String [] { "Kreise", "Balken" }, "<html><h2>Visualisierung</h2>"
          + "<p>Die grafischen Auswertungen der einzelnen Fragen werden wahlweise mit einem Kreis- oder Balkenhistogramm dargestellt.</html>" );  //NON-NLS

  /**
   * Must stay below every setting it lists: static initializers run in textual order, so a setting
   * declared after this array would appear in it as null. getSettings returns this array and
   * getSettingCount reports its length, currently 41.
   */
  private static Setting[] allSettings = {renderStyle, showStdDev, fillColor, primaryColor, secondaryColor,
    documentTitle, coverLetter, qrCodeEdgeLength, endText, headerText, showOtherAnswers, adjustNumericScale, showN, showNz, showPercentages,
    detailCatalogHeadings, showExplanations, showImages, includeFreeTextAnswers, textHeadings, supplementaryText, 
    tutorEvaluation, tutorLetter, tutorResultTitle, showTutorExplanations, 
    fileNamePattern, showIndicatorProfile, indicatorColumnHeading, indicatorScope, 
    showProfileSecondaryValue, showIndicatorTable, indicatorValueHeading, indicatorStdDevHeading, indicatorBetterText, indicatorHeadingAfter, 
    headerFontSize, titleFontSize, headingFontSize, subheadingFontSize, baseFontSize, lineSpacing };

  /**
   * Created during static initialization, after all settings above exist. The constructor's field
   * initializers create the section objects. getInstance always returns this base-class instance,
   * never a subclass.
   */
  private static DozentSettings instance = new DozentSettings();
  
  protected DozentSettings(){ super(); }
  
  public static DozentSettings getInstance() { return instance; }
  
  @Override public Setting [] getSettings(){ return allSettings; }

  @Override public final InstructorRole getOptions(){ return InstructorRole.DOZENT; }

  /**
   * Builds a new set on each call, so a setting added twice appears once. The tutor texts are
   * added only when the UEBUNGSGRUPPEN device check and isTutorEvaluation both hold. The profile
   * texts need the INDIKATOR_PROFILE feature and showIndicatorProfile.
   */
  @Override public final Set getSupportedLanguages (Evaluation anEval){
    Set ans = new HashSet();
    ans.add (GeneralResultSettings.tooManyAnswersNotice);
    GeneralResultSettings.collectLegendSettings(ans);
    GeneralResultSettings.collectExplanationSettings(renderStyle, anEval, ans, showN, showNz);
    ans.add (coverLetter);
    ans.add(documentTitle);
    ans.add(getHeaderSetting());
    ans.add(GeneralResultSettings.freeTextHeading);
    ans.add(GeneralResultSettings.publicFreeTextHint);
    ans.add(endText);
    ans.add(GeneralResultSettings.otherAnswersHeading);
    if( Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN) && isTutorEvaluation(anEval) ){
      ans.add(tutorLetter);
      ans.add(tutorResultTitle);
    }
    if( Initializer.isFeatureEnabled(Feature.INDIKATOR_PROFILE) && showIndicatorProfile.getBoolean( anEval ) ) {
      ans.add(indicatorColumnHeading);
      ans.add(indicatorValueHeading);
      ans.add(indicatorStdDevHeading);
      ans.add(indicatorBetterText);
      ans.add(indicatorHeadingAfter);
    }
    return ans;
  }
  
  /**
   * Default section order is text, results, other answers, summary, tutor groups. All values are
   * resolved for anEval, and localized texts for aLang.
   */
  @Override public final AbstractReportBase [] createElements (Evaluation anEval, @NotNull Language aLang){
    AbstractReportBase [] ans = {textSettings, resultSettings, tutorSettings, summarySettings, commentSettings};
    
    // Each font keeps the face of its PdfFormatter base font but takes the size stored for this
    // evaluation.
    FontFamily headingFont = FontFamily.withSize( PdfFormatter.mediumFont(), headingFontSize.getIntOrOne(anEval) );
    FontFamily subHeadingFont = FontFamily.withSize( PdfFormatter.normalFont(), subheadingFontSize.getIntOrOne(anEval) );
    FontFamily titleFont = FontFamily.withSize(PdfFormatter.largeFont(), titleFontSize.getIntOrOne(anEval) );
    FontFamily baseFont  = FontFamily.withSize(PdfFormatter.smallFont(), baseFontSize.getIntOrOne(anEval ) );
    FontFamily headerFont = FontFamily.withSize( PdfFormatter.smallFont(), headerFontSize.getIntOrOne(anEval) );
    PercentSize spacing = new PercentSize( lineSpacing.getIntOrOne(anEval) );
    // Applies the fonts and spacing to every section in the current array. It is repeated after
    // the profile sections are inserted, so that they get the same fonts.
    AbstractReportBase.assignSettings(headerFont, titleFont, headingFont, subHeadingFont, baseFont, spacing
        , ans);
    String style = renderStyle.getValue2(anEval);
    // This single property object is passed to both resultSettings and commentSettings. Changes
    // made here therefore affect both renderers.
    TypedProperties props = new TypedProperties();
    props.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, true);
    props.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, true);
    
    props.putBoolean(RenderConfigKey.HISTO_PRINT_Y_AXIS_CENTER, true);
    props.putBoolean(RenderConfigKey.DRAW_FORK_STDDEV, showStdDev.getBoolean(anEval));
    // AUTOSCALE is only put when the general setting is on. Otherwise the key stays absent rather
    // than being set to false.
    if( GeneralResultSettings.autoScaleSetting.getBoolean(anEval) ) props.putBoolean(RenderConfigKey.AUTOSCALE, true);
    props.put(RenderConfigKey.PRIMARY_FORK_COLOR  , primaryColor.getColor(anEval));
    props.put(RenderConfigKey.SECONDARY_FORK_COLOR, secondaryColor.getColor(anEval));
    props.put(RenderConfigKey.DETAIL_FILL_COLOR, fillColor.getColor(anEval));
    props.putBoolean(RenderConfigKey.HISTO_PRINT_N, showN.getBoolean(anEval));
    props.putBoolean(RenderConfigKey.HISTO_PRINT_NZ, showNz.getBoolean(anEval));
    props.putBoolean(RenderConfigKey.HISTO_MARK_MEDIAN_ANSWER, GeneralResultSettings.markMedianSetting.getBoolean(anEval));
    props.put(RenderConfigKey.HISTO_ANSWERS_NOT_VISUALIZABLE, GeneralResultSettings.tooManyAnswersNotice.getValueInLanguage(anEval, aLang));

    // Legend settings are added before setRenderer so that the renderer receives the complete
    // properties.
    GeneralResultSettings.applyLegendSettings(props, anEval, aLang);
    resultSettings.setRenderer(style, props);
    // The results section gets an empty comment. The end text and explanation go to
    // summarySettings and commentSettings instead.
    resultSettings.setComment("", "");
    EvalMode compScope = GeneralResultSettings.getCompScopeValue(anEval);
    resultSettings.forkMode = compScope;
    // The same setOptions arguments are used for the results, summary and other-answers sections,
    // with the last one from isSummaryFlag. commentSettings gets its own values further down.
    resultSettings.setOptions(false, true, isSummaryFlag());
    resultSettings.headingEnabled = detailCatalogHeadings.getBoolean(anEval);
    resultSettings.questionEnabled = showExplanations.getBoolean(anEval);
    resultSettings.tableEnabled = showImages.getBoolean(anEval);
    resultSettings.printPercentPerAnswer = showPercentages.getBoolean(anEval);
    resultSettings.order = GeneralResultSettings.getLegendPosition(anEval);
    
    // Chooses the circle or bar explanation from the style and the N/Nz switches. The result is
    // shared by textSettings, summarySettings and commentSettings.
    String explanationText = (style.equals( "Kreise" )) ? GeneralResultSettings.getBlubberExplanation(anEval, aLang, showN, showNz) :
      GeneralResultSettings.getBarsExplanation(anEval, aLang, showN, showNz);
      
    textSettings.comparisonGroup = compScope;
    textSettings.setParameters( coverLetter.getValueInLanguage(anEval, aLang), qrCodeEdgeLength.getInteger(anEval), explanationText, 
      resultSettings );
    textSettings.languageEnabled = supplementaryText.getBoolean(anEval);
    textSettings.text = documentTitle.getValueInLanguage(anEval, aLang);
    String headerTitle = getHeaderSetting().getValueInLanguage(anEval, aLang);
    // Blank or missing header text turns the header off through configure(false, ...) instead of
    // printing an empty line.
    boolean hasHeaderTitle = !Stuff.isEmpty(headerTitle, true);
    textSettings.configure( hasHeaderTitle, headerTitle );
    // The comment-heading switch applies to both the summary and the other-answers sections.
    boolean headings = textHeadings.getBoolean(anEval);
    summarySettings.setParameters( headings, GeneralResultSettings.freeTextHeading.getValueInLanguage(anEval, aLang),
        GeneralResultSettings.publicFreeTextHint.getValueInLanguage(anEval, aLang), "",
        endText.getValueInLanguage(anEval, aLang), explanationText, this.resultSettings);
    // The second flag comes from isExtraFlag, which is false unless a subclass overrides it.
    summarySettings.setFlags( includeFreeTextAnswers.getBoolean(anEval), isExtraFlag(anEval) );
    summarySettings.setOptions(false, true, isSummaryFlag());
    tutorSettings.allowsEdit = showOtherAnswers.getBoolean(anEval);
    tutorSettings.setParameters(headings, GeneralResultSettings.otherAnswersHeading.getValueInLanguage(anEval, aLang), "", "", "", "", null);
    tutorSettings.setOptions(false, true, isSummaryFlag());
    // commentSettings stays in the array even when this is false; only its enabled flag changes.
    commentSettings.enabled = isTutorEvaluation(anEval);
    commentSettings.setRenderer(style, props);
    commentSettings.footerText = tutorLetter.getValueInLanguage(anEval, aLang);
    commentSettings.setComment( endText.getValueInLanguage(anEval, aLang), explanationText );
    commentSettings.printPercentPerAnswer = showPercentages.getBoolean(anEval);
    commentSettings.order = GeneralResultSettings.getLegendPosition(anEval);
    // The tutor group section uses setOptions values of its own, independent of isSummaryFlag.
    commentSettings.setOptions(true, false, false);
    commentSettings.eventName = tutorResultTitle.getValueInLanguage(anEval, aLang);
    commentSettings.forkMode = compScope;
    commentSettings.questionEnabled = showTutorExplanations.getBoolean(anEval);
    // Mit Indikatorenprofil folgen Profil und Profiltext direkt auf das Anschreiben
    if( showIndicatorProfile.getBoolean( anEval ) ) {
      // The array grows by two so the profile and its text can follow the cover section. From the
      // default five sections this gives text, profile, profile text, results, other answers,
      // summary, tutor groups.
      AbstractReportBase [] profItems = new AbstractReportBase[ans.length + 2];
      profItems[0] = textSettings; profItems[1] = profileSettings; profItems[2] = profileTextSettings;
      // Starts at 1 because textSettings already sits at index 0. Each ans[i] moves to i+2, so
      // index 1 goes to 3 and index 4 goes to 6.
      for (int i = 1; i < ans.length; ++i)
          profItems[i+2] = ans[i];
      ans = profItems;
      AbstractReportBase.assignSettings(headerFont, titleFont, headingFont, subHeadingFont, baseFont, spacing
          , ans);
      // The profile text section gets no cover text, a QR edge length of 0 and no explanation.
      // Only the heading after the profile remains as its text.
      profileTextSettings.setParameters("", 0, "", resultSettings);
      profileTextSettings.languageEnabled = false;
      profileTextSettings.text = "\n" + indicatorHeadingAfter.getValueInLanguage(anEval, aLang);
      profileTextSettings.configure(false, "");
      // Separate properties for the profile, so the histogram properties shared by the other two
      // renderers stay unchanged.
      TypedProperties profileProps = new TypedProperties();
      profileProps.put( RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR, primaryColor.getColor(anEval) );
      profileProps.put( RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR, secondaryColor.getColor(anEval) );
      profileProps.put( RenderConfigKey.PROFILE_PRIMARY_STYLE, ChartType.LINE );
      profileProps.put( RenderConfigKey.PROFILE_SECONDARY_STYLE, ChartType.LINE );
      profileProps.putBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, showProfileSecondaryValue.getBoolean(anEval) );
      profileProps.putBoolean(RenderConfigKey.INDI_DRAW_ARROW, false );
      profileProps.putBoolean(RenderConfigKey.INDI_DRAW_COLOR, false);
      // The number format for the profile values comes from the evaluation's own decimal format.
      profileProps.put(RenderConfigKey.NUMBER_FORMATTER, EvaluationSettings.createDecimalFormat(anEval) );
      profileSettings.setSettings(profileProps);
      // The choice values come from EvalMode.getLabels(), so the stored label maps back through
      // fromLabel.
      profileSettings.setScaleSettings( EvalMode.fromLabel( indicatorScope.getValue2(anEval) ) );
      profileSettings.showAnswerColumn = showIndicatorTable.getBoolean(anEval);
      profileSettings.showExtraColumn = false;
      // Subject expansion in the profile follows the same isSummaryFlag hook as the other
      // sections.
      profileSettings.expandSubjects = isSummaryFlag();
      LookupCache.clearCache();
    }
    
    return ans;
  }
  
  /**
   * Hook for subclasses. It is used both in getSupportedLanguages and for the header in
   * createElements, so both always use the same setting.
   */
  protected LocalizedTextSetting getHeaderSetting(){ return headerText; }
  
  /**
   * Default false. It is passed as the third setOptions argument and sets profile subject
   * expansion.
   */
  protected boolean isSummaryFlag(){ return false; }

  /**
   * Default reads tutorEvaluation for the given evaluation.
   */
  protected boolean isTutorEvaluation(Evaluation anEval){ return tutorEvaluation.getBoolean(anEval); }

  /**
   * Default false. It is passed as the second flag to summarySettings.setFlags.
   */
  protected boolean isExtraFlag(Evaluation anEval){ return false; }
  
  @Override public String getDescription(){ return "Einstellungen für DozentInnenauswertungen"; }

  @Override public String getShortTitle(){ return "DozentIn"; }
  
  /***
   * @return Das Namensmuster für Dozentenauswertungen.
   */
  @Override public final String getTitle(){ return fileNamePattern.getValue2(AppContext.getCurrentEvaluation()); }

  /**
   * Returns the setting object itself, not its value.
   */
  @Override public final DefaultLocalizedSetting getType(){ return fileNamePattern; }

  /**
   * Stores the pattern for the evaluation in AppContext, the same evaluation getTitle reads from.
   */
  @Override public final void setTitle( String s){ fileNamePattern.setValue2( AppContext.getCurrentEvaluation(), s); }

  /***
   * Fügt die Einstellung für Erläuterungen bei Übungsgruppenauswertungen der Liste hinzu.
   * 
   * @param aList Die Liste, zu der sie hinzugefügt werden soll. 
   */
  public static void addTutorExplanationSetting(List aList){
    // Adds the same shared setting object that allSettings holds, not a copy of it.
    aList.add(showTutorExplanations);
  }
  
  /***
   * @return Die Anzahl der Einstellungen dieser Klasse. 
   */
  public static int getSettingCount(){ return allSettings.length; }

  // Standard-Namensmuster aus Nummer, ggf. Sekretariat, Nachname, Vorname und Veranstaltung
  static String buildFileNamePattern() {
      // Joins formatted variable names with "_": nummer, the optional sekretariat, nachname,
      // vorname, veranstaltung. That is five names and four separators with the feature, or four
      // names and three separators without it.
      StringBuilder localPattern = new StringBuilder();
      localPattern.append( Messages.formatVariableName("nummer", true) );
      // sekretariat is included only when the SEKRETARIATE feature is enabled on the device.
      if(Initializer.isFeatureEnabledOnDevice(Feature.SEKRETARIATE)) { localPattern.append( "_"); localPattern.append( Messages.formatVariableName("sekretariat", true) ); }
      localPattern.append( "_" );
      localPattern.append( Messages.formatVariableName("nachname", true) );
      localPattern.append( "_" );
      localPattern.append( Messages.formatVariableName("vorname", true) );
      localPattern.append( "_" );
      localPattern.append( Messages.formatVariableName("veranstaltung", true) );
      return localPattern.toString();
  }
  

  /**
   * Adds the display options of the lecturer documents that the document views offer as their own
   * switches: comment headings, standard deviation, explanations, other answers and free texts.
   */
  public static void addDefaultOptions(List list) {
    // These are the same setting objects listed in allSettings, so a value changed through the
    // list is the value createElements reads.
    list.add(textHeadings);
    list.add(showStdDev);
    list.add(showExplanations);
    list.add(showOtherAnswers);
    list.add(includeFreeTextAnswers);
  }
}
