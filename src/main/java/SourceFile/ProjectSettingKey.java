/*
 * Names the settings a survey project can store: each constant pairs its key string with a German
 * description and a hasExtension flag. The enum declares no methods, so code in the package reads
 * key and hasExtension directly, while description stays private.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

/**
 * Einstellungsschlüssel für Befragungsprojekte.
 */
public enum ProjectSettingKey {
	/**
	 * Key strings are NonNls and not translated. hasExtension is true exactly for the three keys ending
	 * in an underscore.
	 */
	SURVEY_MODE("survey_mode", "Wellenmodus eines Befragungsprojekts. Werte aus ModeInfo",false),
	PARTICIPANT_TYPE("participant_type","Art der Befragten eines Befragungsprojekts. Werte aus ParticipantType",false),
	PARTICIPANT_COLUMN_INACTIVE("partcol_","Aktive Spalten für Befragte",true),
	PARTICIPANT_FREE_N_NAME("partfree_","Feldbezeichnung für freie Befragtenfelder", true),
	PARTICIPANT_FREE_N_DESCRIPTION("partfreedesc_","Feldbeschreibung für freie Befragtenfelder", true),
	PARTICIPANTS_FILE("participants","csv-file zum import von Teilnehmern einer Klausur", false),
	QUESTIONNAIRE_MODE("qqmode","Modus der Papierfragebögen", false),
	PAPERQUEST_PER_LMS_ALLOWED("lms_paper_quest", "Zugriff auf Papierfragebögen per LMS", false);

	@NonNls
	String key;

	private String description;

	boolean hasExtension;

	/**
	 * The third argument, named prefix, is the value that becomes hasExtension.
	 */
	ProjectSettingKey(@NonNls String key, String description, boolean prefix) {
		this.key=key;
		this.description=description;
		this.hasExtension=prefix;
	}

}
