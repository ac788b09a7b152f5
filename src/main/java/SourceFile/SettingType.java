/*
 * Enumerates the groups of project settings, from project and participant data through question
 * catalogs, paper and online settings and result settings to mail templates. Each group carries a
 * short German title and a longer description of what it covers.
 */
package SourceFile;

enum SettingType {
    SURVEYMODE_PARTICIPANTS("Projekt- und Befragtendaten",
        "Modus des Projekts, Typ der Befragten, freie Spalten sowie ggf. alle Befragten"),
    QUESTION_CATALOGS("Fragenkataloge", "Alle Fragenkataloge"),
    PAPER_QUESTIONNAIRE_SETTINGS("Einstellungen Papierfragebögen",
        "Alle Einstellungen der Papierfragebögen: Logo, Überschriften, Ausfüllanweisung, Dateinamensmuster etc."),
    ONLINE_SETTINGS("Einstellungen Onlinebefragung",
        "Alle Einstellungen der Onlinebefragung: Fragebogen-Layout, HTML-Fragmente, CSS etc."),
    RESULT_SETTINGS("Einstellungen Auswertungen", "Alle Einstellungen für Auswertungsdokumente"),
    MAIL_TEMPLATES("E-Mail-Vorlagen", "Alle E-Mail-Vorlagen");

    String title;

    String description;

    SettingType(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
