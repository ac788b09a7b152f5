package SourceFile;

/**
 * Wie wird festgestellt, ob jemand den Prüfungsteil bestanden hat?
 */
enum PassThresholdType {
    
    /**
     * Das Bestehenskriterium ist abgeschaltet.
     */
    NONE("Inaktiv"),

    /**
     * Der Prozentwert entscheidet.
     */
    PERCENT("Prozentual"),
    
    /**
     * Die absolute Anzahl Punkte entscheidet.
     */
    ABSOLUTE("Absolut");
    
    /**
     * Display text, returned by toString. The combo box in PassModeColumn shows these labels.
     */
    private String label;

    /**
     * Enum-Typen werden ohne öffentlichen Konstruktor verwendet.
     * @param label Label
     */
    private PassThresholdType(String label) {
		this.label = label;
	}
    
    @Override
    public final String toString() {
        return label;
    }
    
}
