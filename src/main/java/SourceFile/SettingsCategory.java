package SourceFile;

/**
 * The groups of settings a new project can take over from an existing one, see
 * ProjectSettingsCopier.
 */
public enum SettingsCategory {
    MAIL_TEMPLATES("E-Mail-Vorlagen", "Übernimmt alle E-Mail-Vorlagen des gewählten Projekts."),
    SURVEYMODE_PARTICIPANTS("Befragungsmodus und Befragte",
            "Übernimmt den Befragungsmodus, die Spalten und die Befragten des gewählten Projekts."),
    QUESTION_CATALOGS("Fragebögen", "Übernimmt Kopien aller Fragebögen des gewählten Projekts."),
    PAPER_QUESTIONNAIRE_SETTINGS("Papierfragebogeneinstellungen",
            "Übernimmt die Dateinamensmuster der Papierfragebögen des gewählten Projekts."),
    RESULT_SETTINGS("Auswertungseinstellungen", "Übernimmt die Einstellungen der Auswertungen des gewählten Projekts."),
    ONLINE_SETTINGS("Onlineeinstellungen",
            "Übernimmt die HTML-Seiten, das Weblayout, den Verlauf und das Logo der Onlinebefragung des gewählten Projekts.");

    /** Label of the check box. */
    public final String title;

    /** Tooltip of the check box. */
    public final String description;

    SettingsCategory(String title, String description) {
        this.title = title;
        this.description = description;
    }

    @Override
    public String toString() {
        return title;
    }
}
