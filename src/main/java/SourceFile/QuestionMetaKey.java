/*
 * Lists the meta attributes a question can carry. Each constant pairs a short attribute id with an
 * optional meta key, a description and a flag saying whether its value may span several lines. The
 * constructor enforces a limit of 20 characters on the attribute id, and fromAttributeId maps a
 * stored id back to its constant. joinPair is a helper that builds a comma-separated pair value.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public enum QuestionMetaKey {
  /**
   * The attribute id is the first argument of each constant and the only field that
   * fromAttributeId and isNotExternalId look at.
   */
  EXTERNAL_ID("extid", "EXTERNALID", "Externe Id", false),
  MC_WEIGHT_MULT("mc.wmult", "MC_WEIGHT_MULT", "Multiplikator für das Gewicht", false),
  MC_WEIGHT_OPTIMUM("mc.opt", "METAKEY_MC_WEIGHT_OPT", "Optimumwert für das Gewicht", false),
  USE_SLIDER("use_slider", "METAKEY_USE_SLIDER", "Schieberegler", false),
  IS_PERSONCODE("is_personcode", "METAKEY_IS_PERSONCODE", "Persondenkodefrage", false),
  CODEPLAN_VALUE("codeplan_value", "METAKEY_CODEPLAN_VALUE", "Codeplanwert", false),
  CODEPLAN_COL_OTHER_ANSWER("codeplan.other_ans", "METAKEY_OTHER_ANSWER_COL_CODEPLAN", "Sonstiges-Antwort Spalten-Codeplan", false),
  MC_PAPER_LAYOUT("mc.layout", "METAKEY_MC_LAYOUT", "MC-Papier-Layoutstrategie", false),
  MC_PAPER_TRANSPOSE("mc.transpose", "METAKEY_MC_PAPER_TRANSPOSE", "MC-Papier-Antwortreihenfolge", false),
  MC_WEB_LAYOUT("mc.web.layout", "METAKEY_MC_WEB_LAYOUT", "MC-Web-Layoutstrategie", false),
  NUMBER_QUESTION_LAYOUT("num_quest.layout", "METAKEY_NUMBER_QUESTION_LAYOUT", "Zahlenwertfragen-Layoutstrategie", false),
  FREETEXT_MARKING_PLACEMENT("freetext.marking.pla", "METAKEY_FREETEXT_MARKING_PLACEMENT", "Punktefeld für Freitextfragen", false),
  /**
   * Several ids are shortened to stay within the 20-character limit; this one is exactly 20
   * characters long.
   */
  PAPER_ALIGNMENT("paper.alignment", "METAKEY_PAPER_ALIGNMENT", "Textausrichtung im Papierfragebogen", false),

  KPRIM("mc.layout.kprim", "METAKEY_MC_LAYOUT_KPRIM", "MC-Fragen mit K-Prim-Layout", false),

  FREETEXT_SAMPLE_SOLUTION("ft.sample.solution", "METAKEY_FREETEXT_SAMPLE_SOLUTION", "Musterlösung für Freitextfragen", false),

  /**
   * This constant and the last two pass a null meta key, so code that reads metaKey has to allow
   * for null.
   */
  FREETEXT_FIELD_IMAGE("ft.field.image", null, "Bild im Antwortfeld", false),

  TRAINING_QUESTION("numberreco.training", "METAKEY_TRAINING_QUESTION", "Musterlösung für Freitextfragen", false),

  NUMQ_STARTS_WITH_1("num.startwith.1", "NUMQ_START_WITH_1", "Zahlenwertfragen auf Papierbögen: Tabelle mit 1 beginnen",false),

  /**
   * This is one of the four constants, along with QUESTION_NOTE_PAPER, NO_DDVARIABLE_TEXT and
   * BARCODE_FIELD_TEXT, that set multiLine to true.
   */
  FORMAT_STRING("numq.format", "METAKEY_FORMAT_STRING", "Formatstring für Zahlenfragen", true),
  QUESTION_NUMBER_PAPER("paper.number", "METAKEY_QUESTION_NUMBER_PAPER", "Fragennummer auf Papierfragebögen", false),

  QUESTION_NOTE_PAPER("paper.note", "METAKEY_QUESTION_NOTE_PAPER", "Hinweis nach Frage auf Papierfragebögen", true),

  NUMQ_RAWDATA_STRATEGY("num.raw.strategy", "NUMQ_EXPORT_AS", "Zahlenwert-Ausgabe in den Rohdaten", false),

  NO_DDVARIABLE_TEXT("noddvariabletext", "METAKEY_NO_DDVARIABLE_TEXT", "Text der Frage, wenn Variable nicht ersetzt werden kann", true),

  MARKING_SIZE("marking.size", "METAKEY_MARKING_SIZE", "Ankreuzfeldgröße", false),

  MC_ANSWERS_CODED("mc.coded", "MC_ANSWERS_CODED", "Antworten auf den Bögen mit A,B,C,... kodieren", false),

  IMAGE_PER_LANGUAGE("image.per.lang", "METAKEY_IMAGE_PER_LANGUAGE", "Unterschiedliche Bilder je Sprache", false),

  FREETEXT_PAPERQUEST_PLACEMENT("ft.pq.placement", "METAKEY_FREETEXT_PAPER_POS", "Position des Freitextfeldes auf dem Papierfragebogen", false),

  FREETEXT_POINTS_RESTRICTION("ft.point.restrict", "FREETEXT_POINTS_RESTRICTION", "Beschränkung auf bestimmte Teilpunktzahlen", false),

  POINTS_INTERVAL("points.interval", "POINTS_INTERVAL", "Punkteaufteilung", false),

  IS_BARCODE_QUESTION("freeq.barcode", "METAKEY_FREETEXT_QUESTION_IS_BARCODE", "Freitextfrage ist eine Barcodefrage", false),
  BARCODE_WIDTH("freeq.barcode.width", "METAKEY_BARCODE_WIDTH", "Breite des Barcodes", false),
  /**
   * At 20 characters, this id is the longest the constructor accepts.
   */
  BARCODE_HEIGHT("freeq.barcode.height", "METAKEY_BARCODE_HEIGHT", "Höhe des Barcodes", false),
  BARCODE_TYPE("freeq.barcode.type", "METAKEY_BARCODE_TYPE", "Art des Barcode", false),
  BARCODE_VALIDATION("freeq.barcode.valid", "METAKEY_BARCODE_VALIDATION", "Ausdruck zur Validierung des Barcodes", false),
  BARCODE_FIELD_TEXT("freeq.barcode.text", "METAKEY_BARCODE_FIELD_TEXT", "Text im Klebefeld des Barcodes", true),

  DUAL_ANSWERRANGE_MARKER("scaledq.dual.marker", "METAKEY_DUAL_ANSWERRANGE_MARKER", "Markierung, ob Teil einer Doppelskalafrage", false),

  ASKED_SINGLESEL_MULTI_TRUE("klaus.mc.sgl.ma", null, "Wurde bei dieser Frage gefragt, ob es OK ist, dass sie Einfachauswahl hat, aber mehrere wahre Antwortoptionen?", false),

  OLD_FREETEXTPOINTS("oldftpoints", null, "Bisherige Klausspeicherung der Punkte für FT", false),

  /**
   * The lone semicolon ends the constant list, so the last constant can keep its trailing comma.
   */
  ;

	@NonNls
	public String attributeId;
	public String metaKey;
	private String description;
  /**
   * True only for constants whose value may contain line breaks.
   */
  boolean multiLine;

  /**
   * Compares against the attribute id of EXTERNAL_ID; a null value throws NullPointerException.
   */
  public static boolean isNotExternalId(String value) {
    return !value.equals(EXTERNAL_ID.attributeId);
  }

  /**
   * An id longer than 20 characters throws while the enum is being initialized, so the whole class
   * fails to load rather than a single constant.
   */
  QuestionMetaKey(@NonNls String attributeId, String metaKey, String description, boolean multiLine) {
    if ( attributeId.length() > 20 ) {
      throw new IllegalArgumentException("attid too long (>20 chars): "+attributeId);
    }
		this.attributeId = attributeId;
		this.metaKey = metaKey;
		this.description = description;
	  this.multiLine = multiLine;
	 }

  /**
   * Linear scan over all constants; an unknown or null id returns null, so callers must check for
   * it.
   */
  public static QuestionMetaKey fromAttributeId(@NonNls String value) {
    for (QuestionMetaKey key : QuestionMetaKey.values()) {
      if (key.attributeId.equals(value)) {
        return key;
      }
    }
    return null;
  }

  /**
   * Joins the two numbers with a comma, so joinPair(150, 3) gives "150,3", and a null argument
   * appears as the text "null".
   */
  public static String joinPair(Integer zoomFactor,
                                Integer maxCols) {
    return zoomFactor + "," + maxCols;
  }

}
