/*
 * Lists the extra attributes a course can carry, each with a German display label that toString
 * returns, a numeric code and a flag for long text. all() gives every key, while getDefaults()
 * gives a fixed subset of five keys built once in the static block. The enum has no getters, so
 * code in the package reads code and longText directly.
 */
package SourceFile;

/**
 * Veranstaltungsspezifische Zusatzattribute.
 */
public enum AttributeKey {
	/**
	 * longText is true for this key and for ONLINE_TITLE and TABLET_TITLE only; every other key
	 * has false.
	 */
	AUSWERTUNG_SUPPLEMENTAL_TEXT("Zusätzlicher Auswertungstext",0, true),
	PARALLEL_VERANST("Parallele Veranstaltungen",1, false),
	STUDIP_VL_ID("StudIp Veranstaltungskennung", 2, false),
	UNIVIS_VL_ID("UnivIS Veranstaltungskennung", 3, false),
	KLAUS_PERMUTATION_NUM("Permutationsnummer",4, false),
	STUDIP_SEM_ID("StudIp Semesterkennung",5, false),
	LSF_VL_ID("LSF Veranstaltungskennung",6, false),
	TC_MANAGER_VL_ID("TC-Manager Veranstaltungskennung", 7, false),
	/**
	 * code is not the ordinal: this key is the ninth constant (ordinal 8) but has code 10, and
	 * codes 8, 9 and 36 to 41 are not used by any key.
	 */
	CODEPLAN_PREFIX("SPSS-Codeplan-Präfix für Fragen",10, false),
	ONLINE_START_DATE("Online gestellt ab",11, false),
	ONLINE_FINISH_DATE("Online gestellt bis",12, false),
	CAMPUS_NET_VL_ID("CampusNet Veranstaltungskennung",13, false),
	ONLINE_TITLE("Titel über dem Fragebogen",14, true),
	AA_CLAUSE_REFEREE("VA wird für Referenz der Gleitklausel in Klaus verwendet",15,false),
	ACTIONS_ID("aCTIons Veranstaltungskennung",16, false),
	EVENTO_ID("Evento Veranstaltungskennung",17, false),
	EENA_EXT_ID("Nordakademie Veranstaltungskennung",18, false),
	LISSY_ID("Lissy Veranstaltungskennung",19, false),
	PAPERQUEST_PER_LMS_ALLOWED("Zugriff auf Papierfragebögen per LMS",20,false),
	MOODLE_ID("Moodle Veranstaltungskennung",21,false),
	SEMIRO_ID("Semiro Veranstaltungs ID",22,false),
	CAMPUS_DUAL_ID("Campus Dual Veranstaltungs ID",23,false),
	VOTERS_CHOOSE_ITERATING_DOZ("Online-Teilnehmende wählen die zu bewertenden iterierenden Dozierenden",24,false),
	ORBIS_ID("Orbis-ID", 25, false),
	EWFB_ID("ID des bfi Wien", 26, false),
	WEBUNTIS_ID("WebUntis-ID", 27, false),
	ESBW_ID("Seminar-ID des BiWe", 28, false),
	EIGM_ID("Seminarnummer der IGM", 29, false),
	PAPER_QUEST_TEMPLATE_SPEC("Template für Papierfragebögen",30, false),
	TIMESTAMP_TABLET_VALIDATION("Zuletzt geändert",31, false),
	/**
	 * Shares its label with ONLINE_TITLE, so toString alone does not tell the two keys apart.
	 */
	TABLET_TITLE("Titel über dem Fragebogen",32, true),
	TABLET_START_DATE("Veröffentlicht ab",33, false),
	TABLET_FINISH_DATE("Veröffentlicht bis",34, false),
	OVERRIDE_COMPARISON_SCOPE("Vergleichs-Mittelwert für Einzelauswertungen dieser VA",35, false),
	KLAUS_FORM_VERIFIER("Validierung für Integrierte Formulare",42, false),
	SCANNED_NUMBERS("Eingelesene Nummern", 43, false),
	TAGS("Schlagworte", 44, false),
	COMMENT("Kommentar", 45, false);


	private String label;
	int code;

	boolean longText;

	/** All keys, in declaration order. */
	public static AttributeKey[] all() {
		return values();
	}

	AttributeKey(String title, int cod, boolean longTxt) {
		label=title;
		code=cod;
		longText=longTxt;
	}

	@Override
	public final String toString() {
		return label;
	}

	private static AttributeKey[] defaults;

	static {
		defaults=new AttributeKey[5];
		defaults[0]=AUSWERTUNG_SUPPLEMENTAL_TEXT;
		defaults[1]=PARALLEL_VERANST;
		defaults[2]=ONLINE_START_DATE;
		defaults[3]=ONLINE_FINISH_DATE;
		defaults[4]=ONLINE_TITLE;
	}

	/**
	 * Returns the same array on every call, so a caller that writes into it changes the defaults
	 * for every later caller.
	 */
	public static AttributeKey[] getDefaults() {
		return defaults;
	}

}
