package SourceFile;

public enum PageState
{
	/**
	 * ungeprüfte Seite
	 */
	NEW( 0, "unbearbeitet", false ),
	/**
	 * Seite zur späteren Prüfung zurückgestellt
	 */
	DEFERRED( 1, "zurückgestellt", false ),
	/**
	 * per "Freigabe notwendig" unter Quarantäne gestellte Seite
	 */
	QUARANTINE( 2, "durch Text ersetzen", true ),
	/**
	 * Seite, die als Bild gespeichert werden soll
	 */
	KEEP( 3, "Als Bild behalten", false ),
	/**
	 * Seite, zu der Rücksprache gehalten werden soll
	 */
	INQUIRY( 4, "Rücksprache", false ),
	/**
	 * ehemals unter Quarantäne gestellte Seite, die als Bild gespeichert werden
	 * soll
	 */
	QUARANTINE_KEEP( 5, "als Bild behalten", true ),
	/**
	 * ehemals unter Quarantäne gestellte Seite, die gelöscht werden soll
	 */
	QUARANTINE_DELETE( 6, "löschen", true );

	/**
	 * Wert für die Datenbank
	 */
	public int dbValue;
	/**
	 * Label zur Verwendung in der Oberfläche
	 */
	public String label;
	/**
	 * Gibt an, ob "Freigabe notwendig" gilt
	 */
	public boolean requiresRelease;

	private PageState( int dbValue, String label, boolean requiresRelease )
	{
		// fromDbValue returns the first constant with a matching dbValue, so these values must
		// stay unique.
		this.dbValue = dbValue;
		this.label = label;
		this.requiresRelease = requiresRelease;
	}

	public final String getDisplayText()
	{
		String t = label;
		if ( this.requiresRelease )
		{
			// QUARANTINE, for example, shows as "Freigabe notwendig (durch Text ersetzen)".
			t = "Freigabe notwendig " + "(" + t + ")";
		}
		return t;
	}

	public static PageState fromDbValue( int dbValue )
	{
		for ( PageState s : PageState.values() )
		{
			if ( s.dbValue == dbValue )
			{
				return s;
			}
		}
		// An unknown stored value throws rather than falling back to a default state.
		throw new IllegalArgumentException( "Unknown db value: " + dbValue );
	}

}
