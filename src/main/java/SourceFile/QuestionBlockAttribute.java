/*
 * Enumerates the attributes a question block can carry. Each constant has a short storage key, a
 * metadata key and a German display label. fromKey maps a stored key back to its constant by
 * scanning values(). getTableName returns the fixed name questionblockatt.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public enum QuestionBlockAttribute {
	
	PAPER_PAGEBREAK_POSITIONS(
		"paperbreaks",
		"METAKEY_PAPER_BREAKS",
		"Positionen der manuellen Seitenumbr\u00fcche im Papierfragebogen", false),
	
	DETAIL_RESULTS_PAGEBREAK_POSITIONS(
		"detrespbs",
		"METAKEY_DETAIL_RESULT_BREAKS",
		"Positionen der manuellen Seitenumbr\u00fcche in Detailauswertungen", false),
			
	PROFILE_RESULTS_PAGEBREAK_POSITIONS(
		"profrespbs",
		"METAKEY_PROFILE_RESULT_BREAKS",
		"Positionen der manuellen Seitenumbr\u00fcche in Profilauswertungen", false),
	
	WEB_COLUMN_DIVIDER_POSITION(
		"webColPos",
		"METAKEY_WEB_COL_DIV_POSITION",
		"Position des Spaltentrenners im Onlinefragebogen", false),
	
	PAPER_DISTANCES(
		"distances",
		"METAKEY_PAPER_DISTANCES",
		"Positionen und Werte der manuellen Abst\u00e4nde im Papierfragebogen", false),

	COLUMN_DIVIDER_POSITION(
		"coldivpos",
		"METAKEY_COL_DIV_POSITION",
		"Position des Spaltentrenners im Papierfragebogen", false),

	ITERATE_BY_QUESTION("itByQuest",
		"METAKEY_ITERATE_BY_QUESTION",
		"Fragenweise iterieren", false),

	EXTERNAL_ID("externalId",
				"METAKEY_EXTERNAL_ID",
				"externe ID", false),
	
	COLUMNS_IN_ANSWER_SHEET("columnsInAnswerSheet",
		                     "METAKEY_COLUMNS_IN_ANSWER_SHEET",
		                     "Spalten auf dem Antwortbogen", false),
	
	KLAUS_TYPE("klausType", 
			   "METAKEY_KLAUS_TYPE",
			   "Typ des Frageblocks (Pr\u00fcfungsteil oder Vignette)", false),

	KLAUS_EXAMPART_MIN_PASS_POINTS("kEPMinP", 
			   "METAKEY_KLAUS_EXAMPART_MIN_PASS_POINTS",
			   "Minimal n\u00f6tige Punktzahl zum Bestehen eines Pr\u00fcfungsteils (inkl. Name der Notenstufe)", false),

	SINGLE_SCORING("singlScor", 
			   "METAKEY_SINGLE_SCORING",
			   "Bepunktungsregel f\u00fcr Einfachauswahlfragen", false),

	MULTI_SCORING("multScror", 
			   "METAKEY_MULTIPLE_SCORING",
			   "Bepunktungsregel f\u00fcr Mehrfachauswahlfragen", false),

	META_QUESTIONS("metaQuest",
			"METAKEY_META_QUESTIONS",
			"Ist Frageblock f\u00fcr Metafragen", false),
	
	KLAUS_EXAMPART_MIN_POINTS("minPoints", 
			   "METAKEY_KLAUS_EXAMPART_MIN_POINTS",
			   "Punktzahl, die in diesem Frageblock mindestesn erreicht wird", false)
			   ;

	/**
	 * This short key is the only field fromKey compares against.
	 */
	String key;

	/**
	 * Public, so other code can read the metadata key directly. fromKey never looks at this field.
	 */
	public String metaKey;
	
	private String label;
	boolean flagged = false;

	QuestionBlockAttribute(@NonNls String key, @NonNls String metaKey, String label, boolean flagged) {
		this.key = key;
		this.metaKey = metaKey;
		this.label = label;
	}
	// Statische Methoden
	
   public static QuestionBlockAttribute fromKey(@NonNls final String key) {
		for (final QuestionBlockAttribute bea: QuestionBlockAttribute.values()) {
			// Matching uses String.equals, so it is exact and case-sensitive. A null key matches
			// no constant, because equals returns false for null.
			if (bea.key.equals(key)) return bea;
		}
		// An unknown key yields null rather than an exception, so callers must check the result
		// before using it.
		return null;		
	}
	
   @NonNls
	public static String getTableName() {
		return "questionblockatt"; //$NON-NLS-1$
	}
	

}
