package SourceFile;

/**
 * Interface für die Prüfung der Zugangsberechtigung zur Auswertungsseite.
 */
public interface ResultAccessor {

    /**
     * Prüft die Zugriffsberechtigung auf eine Aktion, z.B. der Zugriffsberechtigung auf die Ergebnisse.
     *
     * @return ein Meldungsschlüssel, falls die Berechtigung verweigert wird
     */
    String validate();
}
