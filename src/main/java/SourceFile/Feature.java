/*
 * Catalogue of switchable features: each constant carries a switch group, a numbered display
 * label, a key, a numeric code, an optional note and the set of products it may be offered for.
 * The three constructors chain down to the last one, which builds the label from the group and
 * copies the product array into an EnumSet. isAvailableFor answers product membership from that
 * set. checkCode is static and checks a key and code pair by arithmetic alone, without looking at
 * any constant. Codes do not follow declaration order.
 */
package SourceFile;

import static SourceFile.SurveyProduct.*;
import static SourceFile.SwitchState.*;

import java.util.Arrays;
import java.util.EnumSet;

import org.jetbrains.annotations.NonNls;

public enum Feature {

	/**
	 * Constants with no boolean and no text go through the five-argument constructor, which passes
	 * false and a null note on to the full constructor.
	 */
	FLEXIBLE_RESULT_ACCESS(ALWAYS_ON, "Ergebnisse nur mit gültigem Token", "ergebnisseMitToken", 112, defaultProducts),

	KURSNUMMERNSUCHE(ALWAYS_ON, "Suche nach Kursnummern im Portal", "kursNummernSuche", 123, defaultProducts),
	/**
	 * SurveyProduct.values() is passed directly as the varargs array, so every product constant is
	 * listed.
	 */
	CUSTOM_EXPORT_DELIMITER(ALWAYS_ON, "Benutzerdefinierte Trennzeichen", "exportTrennzeichen", 131, SurveyProduct
			.values()),
	SPSS_SYNTAX_FILE(ALWAYS_ON, "SPSS Syntaxdatei erzeugen können", "spssSyntaxFile", 142, allProducts),
	/**
	 * Products can also be named one by one instead of through a shared array; the order given
	 * does not matter, since they end up in an EnumSet.
	 */
	UNIVERSAL_TOKEN(ALWAYS_ON, "Universaltoken", "universalToken", 143, UNIZENSUS, ZENSUS_ZENTRAL, QUESTOR_PRO),
	QUARTILES_STATISTICS(ALWAYS_ON, "Median und Quartilsabstand zusätzlich zu Mittelwert und Standardabweichung",
			"quartiles", 146, allProducts),
	PERSON_ZUSATZ_FIELD(ALWAYS_OFF, "Personen haben ein Zusatz-Feld zum Sekretariat", "personenZusatzFeld", 150, defaultProducts),
	PORTAL_EXPLANATION_POSITION(ALWAYS_ON, "Erläuterung im Portal vor oder nach der Auswertung",
			"portalErgebnisErlaeuterungenOben", 153, defaultProducts),

	ZWANGSFRAGEN(ALWAYS_ON, "Zwangsfragen möglich", "forcedQuestions", 164, allProducts),

	ANONYMIZED_RANKING(KUNDENSPEZIFISCH, "Anonymisiertes Ranking", "anoRank", 173, defaultProducts),
	CODEPLAN(ALWAYS_ON, "SPSS-Codeplanwerte einstellbar", "codeplanView", 182, allProducts),

	/**
	 * TOMBOLA's code 108 comes after CODEPLAN's 182, so a feature's code cannot be derived from
	 * its ordinal() or its position in values().
	 */
	TOMBOLA(NORMAL, "Tombolamodul", "tombola", 108, defaultProducts),
	INTERMED_RESULTS(NORMAL, "Zwischenergebnisse bei laufender Erhebung", "portalZwischenErg", 109, defaultProducts),
	STORE_QUESTIONNAIRE_DURATION_SECS(NORMAL, "Ausfülldauer der Fragebögen speichern", "ausfuellDauerSpeichern",
			116, allProducts),
	EDIT_COMMENTS(NORMAL, "Bearbeiten von Freitextkommentaren", "zensurModul", 117, allProducts),
	QUESTION_IMAGES(NORMAL, "Bilder in den Fragebögen", "bilderFragen", 121, allProducts),
	VERLOSUNG(NORMAL, "Verlosungssystem", "verlosungsSystem", 124, defaultProducts),
	GENERIC_QUESTIONNAIRES(NORMAL, "Deckblattverfahren", "genericQuestionnaires", 125, defaultProducts),
	PARALLELE_VERANSTALTUNGEN(NORMAL, "Dozentenwahlfrage, iterierende Frageblöcke in Veranstaltungen",
			"paralleleVeranstaltungen", 127, defaultProducts),
	INVENTAR_HILVE2(NORMAL, "Inventar HILVE II", "inventarHilve2", 128, defaultProducts),
	/**
	 * A bare boolean after the code selects the six-argument constructor, which passes a null note
	 * to the full constructor.
	 */
	DEKANATSAUSWERTUNG(NORMAL, "Dekanatsauswertung", "dekanatsauswertung", 129, false, defaultProducts),
	PUBLIC_COMMENTS_CLEARANCE(NORMAL, "Öffentliche Freitextkommentare müssen freigegeben werden", "pubKommentarFreigabe",
			132, defaultProducts),
	COMMENTS_LINK_THRESHOLD(NORMAL, "Initiale Anzahl angezeigter Freitextkommentare beschränken können",
			"kommentareAbschneiden", 133, defaultProducts),
	PORTAL_PDF_RESULT(NORMAL, "Drucklink für PDF-Detail-Auswertungen", "portalPdfErgebnisse", 134, defaultProducts),
	DELETE_BY_RAWID(NORMAL, "Einzelne Bewertungen löschen können", "fragebogenLoeschen", 137, defaultProducts),
	SAVE_SUBMISSION_TIMESTAMP(NORMAL, "Zeitpunkt der Bogeneinsendung erfassen", "bogenZeitPunktErfassen", 138, allProducts),
	PORTAL_TUTOR_RESULTS(NORMAL, "Übungsgruppenauswertung im Portal verfügbar", "portalTutErg", 144, defaultProducts),
	DATENDESTILLE(NORMAL, "Datendestille", "datenDestille", 147, defaultProducts),
	/**
	 * A boolean followed by text selects the full constructor directly, the only path that stores
	 * a non-null note; the adjacent literals are joined into one string at compile time.
	 */
	SEKRETARIATE(NORMAL, "Sekretariate für Personen", "sekretariat", 148, true,
			"Sie können die Dozentenauswertungen bündelweise pro Sekretariat drucken, so dass Ihnen die " +
					"Verteilung der Auswertungen per Fachpost erleichert wird.", defaultProducts),
	UEBUNGSGRUPPEN(NORMAL, "Übungsgruppen", "uebungsgruppen", 149, true,
			"Sie können einer Veranstaltung Übungsgruppenleiter"
					+ " zuordnen und spezielle Fragen erstellen, die sich nur auf die Übungsgruppen beziehen. " +
					"Auf den Fragebögen wählen die Teilnehmer aus,welchen Übungsgruppenleiter sie bewerten. "
					+ "Die Auswertung der Übungsgruppenfragen erfogt dann pro Übungsgruppenleiter.", defaultProducts),
	VERANSTALTUNG_AUSWTEXT_FIELD(NORMAL, "Individueller Auswertungstext für Veranstaltungen", "vaIndivAuswText", 151,
			true, "Auf den Ergebnisdokumenten können Sie pro Veranstaltung Zusatztexte einfügen.", defaultProducts),
	HANDTOKEN(ALWAYS_OFF, "Spezialtoken zur manuellen Erfassung von Papierbögen", "handToken", 152, defaultProducts),
	WEB_VL_PAGES(NORMAL, "Blättern in Veranstaltungsliste", "vaListeBlaettern", 158, defaultProducts),
	CAT_PROFILE(NORMAL, "Kategorienprofillinie", "profilePerKategory", 162, defaultProducts),
	DONT_CLEAR_ANLEGEVIEWS(NORMAL, "Anlegesichten nicht nach Anlegen löschen", "keepCreateViews", 163, allProducts),
	PAPERQUEST_TWO_ON_ONE(NORMAL, "Papier: Zwei Seiten auf einer", "twoPagesOnOne", 167, allProducts),
	EXPORT_USED_TOKENS(NORMAL, "Export bereits eingelöster Tokens", "exportUsedTokens", 168, defaultProducts),
	MOVE_VERANSTALTUNGEN_TO_OTHER_EVAL(NORMAL, "Veranstaltungen in andere Evaluation verschieben", "moveVlToOtherEval",
			169, defaultProducts),
	ALEXANDER(WORK_IN_PROGRESS, "Alexander-Normen", "alexander", 170, defaultProducts),
	SLIDER(NORMAL, "Schieberegler", "slider", 174, allProducts),
	RANDOMIZED_QUESTION_BLOCK(NORMAL, "Frageblöcke mit zufälliger Reihenfolge der Fragen", "randomQuests", 175, allProducts),
	FILTER_QUESTIONS(NORMAL, "Filterfragen", "filterQuests", 176, allProducts),
	/**
	 * An explicit list in any order; only membership counts once the constructor has copied it
	 * into the set.
	 */
	PERSON_CODE(NORMAL, "Personenkodefrage", "personCode", 178, ZENSUS_ZENTRAL, ZIAB, UNIZENSUS, QUESTOR_PRO),

	CATEGORY_EMAILS(NORMAL, "Kategorien-Email-Adressen", "categoryEmails", 183, defaultProducts),

	VA_ONLINE_RUN_STATUS(NORMAL, "Online-Durchführungs-Status für Veranstaltungen", "vaOnlineRunStatus", 200, defaultProducts),

	PAPER_QUESTIONNAIRES(NORMAL, "Papierbefragungen", "paperQuestionnaires", 201, allProducts),
	PAPER_FREETEXT_ANSWERS_EXTRA_BORDER(NORMAL, "Einstellbarer Extra-Rand beim Erfassen von Freitextkommentaren",
			"papQuestExtraBorder", 202, ZENSUS_ZENTRAL, ZIAB, QUESTOR, UNIZENSUS, QUESTOR_PRO),
	VERANSTALTUNGS_UNIVERSAL_TOKEN(NORMAL, "Universaltoken für einzelne Veranstaltung", "vaUniversalToken", 203, defaultProducts),
	RANKING(NORMAL, "Ranking", "ranking", 204, defaultProducts),
	PERSONAL_EVALUATION_RECORD(NORMAL, "Persönliche Evaluationsakte", "personalEvalRecord", 205, defaultProducts),
	INDIKATOR_PROFILE(NORMAL, "Indikatorprofil in Detailauswertung", "indikatorProfile", 206, defaultProducts),
	STUDIENGAENGE(NORMAL, "Studiengänge zu Veranstaltungen", "studienGaenge", 207, defaultProducts),
	DELETE_ALL_DELETABLE_PERSONS(NORMAL, "Alle löschbaren Personen auf einmal löschen", "delAllDelblePersons", 208, defaultProducts),

	/**
	 * A single product limits availability to that one product; isAvailableFor returns false for
	 * every other.
	 */
	INVENTAR_HAGEN(ALWAYS_OFF, "Fragenkatalog der Studierendenschaft Musterhochschule", "inventarHagen", 118,
			ZENSUS_ZENTRAL),
	HAGEN_URZ_TOKEN(ALWAYS_OFF, "URZ Authentfizierung Musterhochschule", "hagenAuthentifizierung", 122, ZENSUS_ZENTRAL),
	HOME_LINK_TO_LEFT_LOGO_URL(NORMAL, "Homelink führt zur URL des Portallogos", "portalHomeLinkToLogoURL", 145,
			ZENSUS_ZENTRAL),
	IMU_LOGIN(KUNDENSPEZIFISCH, "eimu: Externes Login", "imuLogin", 193, ZENSUS_ZENTRAL),
	/**
	 * Codes in the 500s, 600s, 700s, 1000s and 2000s sit apart from the 1xx and 2xx range used
	 * above; nothing in this enum checks codes for clashes, so a new constant needs a code picked
	 * by hand.
	 */
	EENA_IMPORT(KUNDENSPEZIFISCH, "eena: Musterschule-Plugin", "eenaimport", 500, ZENSUS_ZENTRAL),
	LISSY(KUNDENSPEZIFISCH, "ewvh: Lissy-Integration", "lissy", 501, ZENSUS_ZENTRAL),
	SEMIRO(KUNDENSPEZIFISCH, "enpa,enpe: Semiro-Import", "semiro", 502, ZENSUS_ZENTRAL),
	WEB_UNTIS(KUNDENSPEZIFISCH, "WebUntis-Import", "webuntis", 503, ZENSUS_ZENTRAL),

	IMPORT_EVV(ALWAYS_OFF, "EVV-Import", "evv", 130, UNIZENSUS),
	LINK_VERANSTALTUNGEN(NORMAL, "Fremde Veranstaltungen verknüpfen", "multiFachVa", 155, UNIZENSUS),
	UNIVIS(ALWAYS_OFF, "UnivIS-Plugin", "univis", 156, UNIZENSUS),
	DOZENTEN_ACCOUNTS(NORMAL, "Dozenten-Konten", "dozentenKonten", 157, UNIZENSUS),
	LSF(NORMAL, "HIS-LSF-Import", "lsf", 171, UNIZENSUS),
	TC_MANAGER(ALWAYS_OFF, "TC-Manager", "tcmanager", 172, UNIZENSUS),
	INTEGRATED_DOZ_STUD_EVAL(NORMAL, "Integrierte Lehrenden- und Studierendenbefragung", "intDozStudEval", 177,
			UNIZENSUS),
	STORE_LAST_LOGIN_TIME(NORMAL, "Letzten Login der Unizensus-Benutzer speichern", "storeLastLoginTime", 189,
			UNIZENSUS),

	// Questor Pro

	TWO_LEVEL_AREAS(ALWAYS_ON, "Unterteilbereiche möglich", "twoLevelAreas", 600, QUESTOR_PRO),

	CAMPUS_NET(NORMAL, "CampusNet-Integration", "campusnet", 602, ZENSUS_ZENTRAL, UNIZENSUS),
	BLACK_BOARD(NORMAL, "Blackboard-Integration", "blackboard", 603, ZENSUS_ZENTRAL, UNIZENSUS),
	USERLOG(NORMAL, "Ersetzt durch Audit-Log: User-Log", "userlog", 604, UNIZENSUS),
	ACTIONS_IMPORT(KUNDENSPEZIFISCH, "ekfh: aCTIons-Integration", "action", 605, UNIZENSUS),
	EVENTO_IMPORT(KUNDENSPEZIFISCH, "ebfu: Evento-Import", "evento", 606, ZENSUS_ZENTRAL, UNIZENSUS),
	CAMPUS_DUAL_IMPORT(KUNDENSPEZIFISCH, "esba: CampusDual-Integration", "campusdual", 607, UNIZENSUS),
	STUD_IP(NORMAL, "StudIP-Integration", "studip", 135, ZENSUS_ZENTRAL, UNIZENSUS),
	MOODLE(NORMAL, "Moodle-Integration", "moodle", 136, ZENSUS_ZENTRAL, UNIZENSUS),
	VERANST_ABO(KUNDENSPEZIFISCH, "ehfu: Veranstaltungs-Email-Abo", "vaAbonnieren", 159, ZENSUS_ZENTRAL, UNIZENSUS),
	DATA_COLLECTION_NODE(ALWAYS_OFF, "Fragebogen ohne Rahmen anzeigbar", "dataCollectionNode", 179, ZENSUS_ZENTRAL,
			UNIZENSUS),
	EVALUATION_GROUPING(NORMAL, "Evaluationsgruppierungen", "evalGroups", 185, ZENSUS_ZENTRAL,
			UNIZENSUS),
	SUPER_UPLOAD(NORMAL, "Hochladen für alle Fächer des Benutzers erlaubt", "superUpload", 186,
			ZENSUS_ZENTRAL, UNIZENSUS, QUESTOR_PRO),
	PERSON_HISTORY(NORMAL, "Längsschnittauswertung für Personen", "personHistory", 190, ZENSUS_ZENTRAL,
			UNIZENSUS),

	FRED_SEND_EXAM_VIA_EMAIL(NORMAL, "Prüfung per E-Mail senden", "emailExam", 187, FRED),

	// Klaus

	KLAUS_UNLOCKED_PDFS(NORMAL, "Bearbeitbare Prüfungs- und Auswertungs-PDFs", "klausEditablePdfs", 700, KLAUS),
	KLAUS_RAWDATA_EXPORT(ALWAYS_ON, "Rohdatenexport", "klausExportRaw", 701, KLAUS),
	/**
	 * Codes in the 1000s appear here alongside the 700s used by the constants above.
	 */
	KLAUS_ILIAS_IMPORT(NORMAL, "ILIAS-Import", "klausImportIlias", 1001, KLAUS),
	KLAUS_META_QUESTIONS(KUNDENSPEZIFISCH, "ppau: Metafragen", "klausmetaquestions", 1002, KLAUS),

	FRED_PSAV_IMPORT(KUNDENSPEZIFISCH, "psav: Aufgabenimport", "fredpsavimport", 1003, FRED),
	FRED_BLUEPRINT(NORMAL, "Blaupause", "fredblueprint", 1004, FRED),
	FRED_KAISEREXAM_IMPORT(KUNDENSPEZIFISCH, "KaiserExam-Aufgabenimport", "fredkaiserexamimport", 1005, FRED),
	FRED_QUALITY_HISTORY(ALWAYS_ON, "Aufgabenhistorie", "fredqualityhistory", 1006, FRED),

	NUMBER_RECOGNITION(ALWAYS_ON, "Erkennung handschriftlicher Ziffern", "numberReco", 2000, QUESTOR_PRO,
			QUESTOR),
	RECAPTCHA(NORMAL, "reCAPTCHA-Abfrage vor Absenden des Fragebogens", "reCaptcha", 2001, UNIZENSUS, ZENSUS_ZENTRAL),

	// Laura

	WEB_AFFE(NORMAL, "Laura: Lasttest", "webAffe", 2002, allProducts),

	// Questor u. Q-Pro

	MARKING_SIZE(ALWAYS_ON, "Größe der Ankreuzfelder einstellbar", "markSize", 2003, QUESTOR_PRO, QUESTOR),
	DUAL_ANSWER_RANGE(ALWAYS_ON, "Doppelskalen", "dualAnswerRange", 2004, QUESTOR_PRO,
			QUESTOR),

	SCAN_HANDLE_MISSING_SELECTION(ALWAYS_ON, "Erfassung: Fehler bei nicht beantworteten Zwangsfragen",
			"scanHandleMissingSelection", 2005, allProducts),

	QUESTIONNAIRE_I18N(NORMAL, "Internationalisierung von Fragebögen", "i18n", 2006, allProducts),

	PASSWORD_POLICIES(NORMAL, "Passwortregeln einstellbar", "passwordpolicies", 2007, UNIZENSUS
	, QUESTOR_PRO),
	COVER_LETTER_PDF(ALWAYS_ON, "Eigenes PDF als Anschreiben", "coverLetterPDF", 2008, QUESTOR_PRO),

	MAIL_LOG_FILES(NORMAL, "Auswertungs-E-Mail-Versand nachvollziehbar", "maillogfiles", 2009, defaultProducts),
	MASS_MAIL_HEADER(NORMAL, "E-Mail-Header, der die E-Mail als von UZ/QP/Z kommend identifiziert", "massMailHeader",
			2018, allProducts),

	// Klaus

	NON_TIFF_SCANS(ALWAYS_OFF, "JPEG als Bogen-Bildformat möglich", "nontiffscan", 2020, KLAUS);

	/**
	 * Shortest form, used by most constants: no flag and no note.
	 */
	Feature(SwitchState group, String label, @NonNls String key, int code, SurveyProduct... products) {
		this(group, label, key, code, false, products);
	}

	/**
	 * Used by constants that give a flag but no note text; passes null as the note to the full
	 * constructor.
	 */
	Feature(SwitchState group, String label, @NonNls String key, int code, boolean hasSpecialNote,
			SurveyProduct... products) {
		this(group, label, key, code, false, null, products);
	}

	/**
	 * The only constructor that assigns fields, so every constant's label, key, code and product
	 * set are built here.
	 */
	Feature(SwitchState group, String label, @NonNls String key, int code, boolean hasSpecialNote, String note,
			SurveyProduct... products) {
		this.group = group;
		// Prefix is the group's ordinal plus one, zero-padded to two digits, followed by the group
		// label when there is one. Example: a group at ordinal 2 with a null label turns
		// "Tombolamodul" into "03 Tombolamodul"; with group label "Beta" it gives "03 Beta:
		// Tombolamodul". The unary plus in the first branch has no effect on the value.
		this.label = group.label == null ? String.format("%02d %s", +group.ordinal() + 1, label) :
				String.format("%02d %s: %s", group.ordinal() + 1, group.label, label);
		this.hasSpecialNote = hasSpecialNote;
		this.key = key;
		this.code = code;
		this.note = note;

		// EnumSet.noneOf gives an empty set typed to SurveyProduct, so the field is non-null for
		// every constant even when no products arrive.
		this.products = EnumSet.noneOf(SurveyProduct.class);
		// An explicit null array leaves the set empty, as does an empty varargs list; either way
		// isAvailableFor then returns false for every product.
		if (products != null) {
			this.products.addAll(Arrays.asList(products));
		}
	}

	// A code is valid for a key if it equals key squared modulo 2141, plus one.
	public static boolean checkCode(int key, int code) {
		// Plain int arithmetic: key*key wraps for a key above 46340 in magnitude, and % keeps the
		// sign of its left operand, so a wrapped negative product can only match a negative code.
		// Example: key 50 gives 2500 % 2141 = 359, so only code 360 passes.
		return code == ((key*key) % 2141) + 1;
	}

	/**
	 * Display label with the group number and group label already applied by the constructor.
	 */
	public String label;
	/**
	 * Numeric code given per constant; checkCode does not read it and works only on the values
	 * passed to it.
	 */
	public int code;
	/**
	 * Flag set only through the constructor chain; the constants shown pass it either directly as
	 * a boolean or as the false default.
	 */
	public boolean hasSpecialNote;
	/**
	 * Note text; null unless a constant uses the full constructor with text.
	 */
	public String note;
	private String key;
	/**
	 * Switch group as given; the constructor also reads its ordinal and label to build the display
	 * label.
	 */
	private SwitchState group;
	/**
	 * Products this feature may be offered for, filled once in the constructor and only read
	 * afterwards.
	 */
	private EnumSet<SurveyProduct> products;

	/**
	 * Constant-time EnumSet lookup; a null product returns false rather than throwing.
	 */
	public final boolean isAvailableFor(SurveyProduct product) {
		return products.contains(product);
	}
}
