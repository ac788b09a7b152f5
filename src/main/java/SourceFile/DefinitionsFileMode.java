package SourceFile;

/**
 * Decides whether RawDataExporter adds the pseudonym column to an export.
 */
public enum DefinitionsFileMode {
	/**
	 * never
	 */
	NEVER,
	
	/**
	 * only if participants are identified by pseudonym
	 */
	MAYBE,
	
	/**
	 * always
	 */
	ALWAYS
}
