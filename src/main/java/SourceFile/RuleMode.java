package SourceFile;

/**
 * Modus, der dem Tabellenmodell für Fragebögen übergeben wird.
 */
public enum RuleMode
{
	/**
	 * Passed together with a CatalogType to QuestionCatalogTableModel, which keeps it in its mode
	 * field.
	 */
	BY_EVAL, ALWAYS, NEVER
}
