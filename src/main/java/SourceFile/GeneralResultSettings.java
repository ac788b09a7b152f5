/*
 * Singleton parameter group for the general result settings of an evaluation: comparison scope,
 * evaluation name, histogram explanations, headings, watermark, statistics display and graphical
 * legend labels. getSettings exposes a fixed array of the setting objects, and static helpers read
 * single settings for a given evaluation and language. The histogram explanation texts contain the
 * placeholders mediananswertext, nvaluetext and nzvaluetext. replaceLegendPlaceholders fills each
 * one from its own text setting, but only while the matching yes/no setting is true.
 * applyLegendSettings copies the legend labels into render properties, and the collect methods add
 * the settings in use to a set.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.Set;

public final class GeneralResultSettings extends DbParamGroup {

  /**
   * The default and the choices are EvalMode labels, and getCompScopeValue maps the stored label
   * back through EvalMode.fromLabel. A stored value must therefore match one of these labels.
   */
  public static final EnumSetting compScopeSetting = new EnumSetting("compScope",
      "Vergleichsmittelwert", EvalMode.getDefault().getLabel(), EvalMode.getLabels(), null,
      Initializer.uhFormat);
  /**
   * Built as an EvalNameSetting, so under isQuestorAnyDistribution its value is the evaluation
   * label, and it reports itself as unavailable.
   */
  public static final DefaultLocalizedSetting evalNameSetting = new EvalNameSetting("evalname",
      "Kurzer Name der Evaluation", new EvalNameProvider(), null,
      Initializer.uhFormat);

  /**
   * Help HTML for compAlgSetting. Static fields initialise in textual order, so this must stay
   * above compAlgSetting, or that setting would receive null.
   */
  private static String compAlgDescription = UiFactory.buildDescriptionHtml("Mit dieser "
      + "Einstellung beeinflussen Sie, wie der "
      + "Gesamtwert einer Frage berechnet wird. Im Standardfall, <i>Mittelwert + Standardabweichung,"
      + "</i> werden der Mittelwert und die Standardabweichung berechnet.<br>Dies ist statistisch"
      + " gesehen nur bei Fragen erlaubt, die eine Normalverteilung aufweisen. Viele Fragen in "
      + "einer Lehrevaluation sind allerdings nicht normalverteilt, sondern rechtsschief.<br>Mit"
      + " der Einstellung <i>Median + 1. und 3. Quartil</i> werden Schätzmedian und erstes und"
      + " drittes Quartil berechnet und angezeigt. Dies ist für die Empf\u00e4gner etwas ungewohnt,"
      + " aber die statistisch sinnvollere Variante.", null, null);
  /**
   * Lists the three placeholders as HTML list items for the help of both histogram explanations.
   * It must be declared before them for the same initialisation-order reason.
   */
  private static String explanationTemplate = UiFactory
      .buildDescriptionHtml("<li>" + Messages.formatVariableName("mediananswertext", true)
          + ": wird ersetzt durch die Erläuterung zur Medianantwort</li>" +
          "<li>" + Messages.formatVariableName("nvaluetext", true) +
          ": wird ersetzt durch die Erläuterung zur Anzeige der Gesamtsumme</li>" +
          "<li>" + Messages.formatVariableName("nzvaluetext", true) +
          ": wird ersetzt durch die Erläuterung zur Anzeige der Anzahl der Verweigerungen</li>",
          null, null);
  /**
   * The default resource text receives the three formatted variable names as arguments, so the
   * default explanation can contain the placeholders that replaceLegendPlaceholders later
   * replaces.
   */
  private static final LocalizedSetting histoBlubberExplanation =
      new LocalizedSetting("erlBlubber",
          "Erläuterungen zum Kreishistogramm",
          new ResourceText("grp.de.explanation.blubb",
              Messages.formatVariableName("mediananswertext", true),
              Messages.formatVariableName("nvaluetext", true),
              Messages.formatVariableName("nzvaluetext", true)),
          UiFactory.buildDescriptionHtml(null,
              PdfFormatter.paragraphLineAndText + explanationTemplate, null),
          Initializer.uhFormat);
  /**
   * Same structure as histoBlubberExplanation, with its own key and resource.
   * collectExplanationSettings picks it when the algorithm setting reads "Balken".
   */
  private static final LocalizedSetting histoBarsExplanation =
      new LocalizedSetting("erlBalken",
          "Erläuterungen zum Balkenhistogramm",
          new ResourceText("grp.de.explanation.bars",
              Messages.formatVariableName("mediananswertext", true),
              Messages.formatVariableName("nvaluetext", true),
              Messages.formatVariableName("nzvaluetext", true)),
          UiFactory.buildDescriptionHtml(null,
              PdfFormatter.paragraphLineAndText + explanationTemplate, null),
          Initializer.uhFormat);
  /**
   * Text that replaces nvaluetext, used only when the caller's displayLegend setting is true.
   */
  private static final LocalizedTextSetting nValueExplanation =
      new LocalizedTextSetting("erlShowN",
          "Erläuterung zur Gesamtantwortzahl", new ResourceText("grp.de.n.value.text"), null,
          Initializer.uhFormat);
  /**
   * Text that replaces nzvaluetext, used only when the caller's displayZSetting setting is true.
   */
  private static final LocalizedTextSetting nzValueExplanation =
      new LocalizedTextSetting("erlShowNz",
          "Erläuterung zur Anzahl der Verweigerungen", new ResourceText("grp.de.nz.value.text"),
          null,
          Initializer.uhFormat);
  /**
   * Text that replaces mediananswertext, used only while markMedianSetting is true.
   */
  private static final LocalizedTextSetting medianAnswerExplanation =
      new LocalizedTextSetting("erlMedAns",
          "Erläuterung zur Medianantwort", new ResourceText("grp.de.median.answer.text"),
          null,
          Initializer.uhFormat);
  /**
   * AcceptAllFilter.INSTANCE is passed where the other settings pass Initializer.uhFormat.
   */
  public static final YesNoSetting autoScaleSetting = new YesNoSetting(
      "autoscale", "Autoskalierung bei Zahlenwertfragen", false, null, AcceptAllFilter.INSTANCE);
  public static final LocalizedTextSetting freeTextHeading = new LocalizedTextSetting(
      "headFrTxt", "Überschrift Freitextkommentare", new ResourceText("grp.de.heading.freetext"));
  public static final LocalizedTextSetting otherAnswersHeading = new LocalizedTextSetting(
      "headOthAns", "Überschrift Sonstiges-Antworten",
      new ResourceText("grp.de.heading.other.answers"));
  public static final LocalizedTextSetting publicFreeTextHint = new LocalizedTextSetting(
      "suppPubFt", "Hinweis bei öffentlichen Freitextfragen",
      new ResourceText("grp.de.freetext.public.text"), null,
      Initializer.uhFormat);
  public static final YesNoSetting compExcludesSetting = new YesNoSetting("compExclud",
      Messages.getDefaultMessage("generalresultparam.comparisonvalue.excludes.va", new Object[0]),
      false, null,
      Initializer.uhFormat);
  /**
   * Defaults to true. Besides the grey marking, it also decides whether the median answer
   * explanation is inserted and collected.
   */
  public static final YesNoSetting markMedianSetting = new YesNoSetting("markMedAns",
      "Medianantwort grau hinterlegen", true, "Wenn diese Option aktiv ist, wird die Medianantwort"
      + " grau hinterlegt. Die Medianantwort hat die Eigenschaft, dass mindestens die Hälfte aller"
      + " Bewertungen kleiner oder gleich und mindestens die Hälfte aller Bewertungen größer oder"
      + " gleich dieser Antwort sind.");
  /**
   * The stored value is one of exactly two label strings. Visibility is bound to
   * Feature.QUARTILES_STATISTICS through VisibilityCondition.forQuestion.
   */
  public static final EnumSetting compAlgSetting = new EnumSetting("compAlg",
      "Fragenresultate werden dargestellt als", "Mittelwert + Standardabweichung",
      new String[]{"Mittelwert + Standardabweichung",
          "Median + 1. und 3. Quartil"}, compAlgDescription,
      VisibilityCondition.forQuestion(Feature.QUARTILES_STATISTICS));
  public static final LocalizedTextSetting interimWatermarkText = new LocalizedTextSetting("intmedTxt",
      "Wasserzeichen bei Zwischenergebnissen", "",
      "Dieser Text wird im Hintergrund von Veranstaltungs-PDF-Auswertungen eingeblendet, wenn "
          + "sich die Evaluation in der Phase \"Durchführen\" befindet und Onlinebewertungen für "
          + "die Veranstaltung abgegeben wurden.", Initializer.uhFormat);
  public static final LocalizedTextSetting coverDozentHeading = new LocalizedTextSetting(
      "covDozTxt", "Auswertungsdeckblatt: Überschrift der DozentInnen-Auswertungen",
      new ResourceText("grp.de.coversheet.doz.text"), null,
      Initializer.uhFormat);
  public static final LocalizedTextSetting coverTutorialHeading = new LocalizedTextSetting(
      "covTutTxt", "Auswertungsdeckblatt: Überschrift der Übungsgruppen-Auswertungen",
      new ResourceText("grp.de.coversheet.tut.text"), null,
      Initializer.uhFormat);
  /**
   * The cover sheet titles of the lecturer and tutorial lists, and the interim text of documents
   * with online ratings, under the names the document writers use.
   */
  public static final LocalizedTextSetting courseListTitle = coverDozentHeading;
  /**
   * This and the next alias refer to the same objects as the settings they are assigned from. The
   * settings array therefore lists each one only once, and a change to either name affects both.
   */
  public static final LocalizedTextSetting freeTextListTitle = coverTutorialHeading;
  public static final LocalizedTextSetting onlineTrailer = interimWatermarkText;
  public static final LocalizedTextSetting tooManyAnswersNotice = new LocalizedTextSetting(
      "ansNotVis", "Hinweis, wenn zu viele Antworten für Auswertung",
      new ResourceText("grp.answers.not.visualizable"));
  /**
   * The three values are mapped to 0, 1 and 2 by getLegendPosition.
   */
  private static EnumSetting legendPosition = new EnumSetting("glegPos", "Grafiklegende: Position",
      "links", new String[]{"links", "mittig", "rechts"});

  private static LocalizedTextSetting legendLeftScaleMark = new LocalizedTextSetting("glegLSM",
      "Grafiklegende: Linker Pol", new ResourceText("graphical.legend.left.scale.mark"));

  private static LocalizedTextSetting legendRightScaleMark = new LocalizedTextSetting("glegRSM",
      "Grafiklegende: Rechter Pol", new ResourceText("graphical.legend.right.scale.mark"));

  /**
   * A yes/no flag, which applyLegendSettings stores with putBoolean instead of put.
   */
  private static YesNoSetting legendScaleMarksBeside = new YesNoSetting("glegMBD",
      "Grafiklegende: Linker/Rechter Pol neben statt in der Grafik", false);

  private static LocalizedTextSetting legendScaleAnswer = new LocalizedTextSetting("glegSA",
      "Grafiklegende: Skala/Antwort", new ResourceText("graphical.legend.scale.answer"));

  private static LocalizedTextSetting legendRelativeFrequency = new LocalizedTextSetting("glegRF",
      "Grafiklegende: Relative Häufigkeit", new ResourceText("graphical.legend.relative.frequency"));

  private static LocalizedTextSetting legendAbsoluteFrequency = new LocalizedTextSetting("glegAF",
      "Grafiklegende: Absolute Häufigkeit", new ResourceText("graphical.legend.absolute.frequency"));

  private static LocalizedTextSetting legendN = new LocalizedTextSetting("glegN",
      "Grafiklegende: N=Gesamtzahl der Nennungen", new ResourceText("graphical.legend.n"));

  private static LocalizedTextSetting legendNz = new LocalizedTextSetting("glegNZ",
      "Grafiklegende: Nz=Anzahl Verweigerungen", new ResourceText("graphical.legend.nz"));

  private static LocalizedTextSetting legendMedianAnswer = new LocalizedTextSetting("glegMA",
      "Grafiklegende: Medianantwort", new ResourceText("graphical.legend.median.answer"));

  private static LocalizedTextSetting legendReferenceGroup = new LocalizedTextSetting("glegRG",
      "Grafiklegende: Vergleichsgruppe", new ResourceText("graphical.legend.comparison.group"));

  private static LocalizedTextSetting legendMeanValue = new LocalizedTextSetting("glegMV",
      "Grafiklegende: Mittelwert", new ResourceText("graphical.legend.mean.value"));

  private static LocalizedTextSetting legendStdDev = new LocalizedTextSetting("glegStdDev",
      "Grafiklegende: Standardabweichung", new ResourceText("graphical.legend.stddev"));

  private static LocalizedTextSetting legendMedian = new LocalizedTextSetting("glegM",
      "Grafiklegende: Median", new ResourceText("graphical.legend.median"));

  private static LocalizedTextSetting legendFirstQuartile = new LocalizedTextSetting("gleg1Q",
      "Grafiklegende: 1. Quartil", new ResourceText("graphical.legend.1.quartile"));

  private static LocalizedTextSetting legendThirdQuartile = new LocalizedTextSetting("gleg3Q",
      "Grafiklegende: 3. Quartil", new ResourceText("graphical.legend.3.quartile"));

  private static LocalizedTextSetting legendInterQuartileRange = new LocalizedTextSetting("glegIQR",
      "Grafiklegende: Quartilsabstand", new ResourceText("graphical.legend.inter.quartile.range"));

  /**
   * Contains every setting field of the class exactly once, 35 in all, in the order getSettings
   * returns them. It must be declared after all of them, or static initialisation would place
   * nulls in it.
   */
  private static Setting settings[] = {
      evalNameSetting, histoBlubberExplanation, histoBarsExplanation, nValueExplanation,
      nzValueExplanation, medianAnswerExplanation, otherAnswersHeading, freeTextHeading,
      publicFreeTextHint,
      compScopeSetting, autoScaleSetting, compExcludesSetting, interimWatermarkText, compAlgSetting,
      markMedianSetting,
      coverDozentHeading, coverTutorialHeading, tooManyAnswersNotice, legendPosition,
      legendLeftScaleMark,
      legendRightScaleMark, legendScaleMarksBeside, legendScaleAnswer, legendRelativeFrequency,
      legendAbsoluteFrequency, legendN, legendNz, legendMedianAnswer, legendReferenceGroup,
      legendMeanValue,
      legendStdDev, legendMedian, legendFirstQuartile, legendThirdQuartile,
      legendInterQuartileRange

  };

  /**
   * Created eagerly after the settings array. The private constructor leaves getInstance as the
   * only way to obtain the group.
   */
  private static GeneralResultSettings instance = new GeneralResultSettings();

  private GeneralResultSettings() {
  }

  public static GeneralResultSettings getInstance() {
    return instance;
  }

  @Override
  public final Setting[] getSettings() {
    return settings;
  }

  @Override
  public final String getLongTitle() {
    return "Allgemeine Auswertungseinstellungen";
  }

  @Override
  public final String getShortTitle() {
    return "Allgemein";
  }

  /**
   * Converts the stored label of compScopeSetting back into its EvalMode.
   */
  public static EvalMode getCompScopeValue(Evaluation eval) {
    return EvalMode.fromLabel((compScopeSetting.getValue2(eval)));
  }

  /**
   * Reads the bar-histogram explanation in language l and fills its placeholders. The caller's two
   * yes/no settings decide whether the N and Nz texts appear.
   */
  public static String getBarsExplanation(Evaluation eval, Language l,
      YesNoSetting displayLegend, YesNoSetting displayZSetting) {
    return replaceLegendPlaceholders(
        histoBarsExplanation.getValueInLanguage(eval, l), eval, l, displayLegend, displayZSetting);
  }

  public static String getBlubberExplanation(Evaluation eval, Language l,
      YesNoSetting displayLegend, YesNoSetting displayZSetting) {
    return replaceLegendPlaceholders(
        histoBlubberExplanation.getValueInLanguage(eval, l), eval, l, displayLegend, displayZSetting);
  }

  /**
   * Each placeholder is replaced by its text, first run through formatText and then through
   * escapeText. When the enabling setting is false, the explanation setting is not read at all and
   * null is passed on, so Stuff.formatText decides what replaces the placeholder. The replacements
   * run in this order: median, then N, then Nz.
   */
  private static String replaceLegendPlaceholders(String text, Evaluation e, Language l,
      YesNoSetting displayLegend, YesNoSetting displayZSetting) {
    String medianText = null;
    if (markMedianSetting.getBoolean(e)) {
      medianText = medianAnswerExplanation.getValueInLanguage(e, l);
    }
    text = Stuff.replaceVariable(text, "mediananswertext", Stuff.escapeText(Stuff.formatText(medianText, true)));
    String nValueText = null;
    if (displayLegend.getBoolean(e)) {
      nValueText = nValueExplanation.getValueInLanguage(e, l);
    }
    text = Stuff.replaceVariable(text, "nvaluetext", Stuff.escapeText(Stuff.formatText(nValueText, true)));
    String nzValueText = null;
    if (displayZSetting.getBoolean(e)) {
      nzValueText = nzValueExplanation.getValueInLanguage(e, l);
    }
    text = Stuff.replaceVariable(text, "nzvaluetext", Stuff.escapeText(Stuff.formatText(nzValueText, true)));
    return text;
  }

  /**
   * Returns 35, the length of the settings array.
   */
  public static int getSettingCount() {
    return settings.length;
  }

  /**
   * Trägt die Grafische Legende Einstellungen in die Textkonfiguration ein.
   *
   * @param tp  Textkonfiguration.
   * @param e   Evaluation.
   * @param lan Sprache.
   */
  public static void applyLegendSettings(TypedProperties tp, Evaluation e, Language lan) {
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_LEFT_SCALE_MARK,
        legendLeftScaleMark.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_RIGHT_SCALE_MARK,
        legendRightScaleMark.getValueInLanguage(e, lan));
    tp.putBoolean(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_SCALE_MARKS_BESIDE,
        legendScaleMarksBeside.getBoolean(e));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_SCALE_ANSWER,
        legendScaleAnswer.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_RELATIVE_FREQUENCY,
        legendRelativeFrequency.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_ABSOLUTE_FREQUENCY,
        legendAbsoluteFrequency.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_N, legendN.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_NZ, legendNz.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_MEDIAN_ANSWER,
        legendMedianAnswer.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_REFRENCE_GROUP,
        legendReferenceGroup.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_MEAN_VALUE,
        legendMeanValue.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_STDDEV,
        legendStdDev.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_MEDIAN,
        legendMedian.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_1_QUARTILE,
        legendFirstQuartile.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_3_QUARTILE,
        legendThirdQuartile.getValueInLanguage(e, lan));
    tp.put(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_INTER_QUARTILE_RANGE,
        legendInterQuartileRange.getValueInLanguage(e, lan));
    // This flag is not taken from a legend setting but from
    // StatisticSeries.isQuartileStatisticsEnabled for the evaluation.
    tp.putBoolean(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_USE_QUARTILES,
        StatisticSeries.isQuartileStatisticsEnabled(e));
  }

  /**
   * Adds the fifteen legend text settings that applyLegendSettings reads through
   * getValueInLanguage. legendPosition and legendScaleMarksBeside are not added, and because col
   * is a Set, repeated calls do not multiply entries.
   */
  public static void collectLegendSettings(Set col) {
    col.add(legendLeftScaleMark);
    col.add(legendRightScaleMark);
    col.add(legendScaleAnswer);
    col.add(legendRelativeFrequency);
    col.add(legendAbsoluteFrequency);
    col.add(legendN);
    col.add(legendNz);
    col.add(legendMedianAnswer);
    col.add(legendReferenceGroup);
    col.add(legendMeanValue);
    col.add(legendStdDev);
    col.add(legendMedian);
    col.add(legendFirstQuartile);
    col.add(legendThirdQuartile);
    col.add(legendInterQuartileRange);
  }

  /**
   * Collects the explanation settings that the bars or bubble explanation can use, under the same
   * conditions replaceLegendPlaceholders applies. The bars text is chosen only when algSetting's
   * value is exactly "Balken"; any other value selects the bubble text.
   */
  public static void collectExplanationSettings(EnumSetting algSetting, Evaluation eval,
        Set col, YesNoSetting displayLegend, YesNoSetting displayZSetting) {
    if (algSetting.getValue2(eval).equals("Balken")) {
      col.add(histoBarsExplanation);
    } else {
      col.add(histoBlubberExplanation);
    }
    if (markMedianSetting.getBoolean(eval)) {
      col.add(medianAnswerExplanation);
    }
    if (displayLegend.getBoolean(eval)) {
      col.add(nValueExplanation);
    }
    if (displayZSetting.getBoolean(eval)) {
      col.add(nzValueExplanation);
    }
  }

  public static int getLegendPosition(Evaluation e) {
    String value = legendPosition.getValue2(e);
    // "links" gives 0, "mittig" gives 1, and any other value, including "rechts", gives 2.
    return value.equals("links") ? 0 : (value.equals("mittig") ? 1 : 2);
  }

}
