package SourceFile;

/**
 * 
 * @see RawDataExporter#idMode
 *
 */
public enum ParticipantMode {
	/**
	 * no grouping of participations
	 */
	NONE,
	
	/**
	 * ignore pcodes, use pseudonyms
	 */
	PARTICIPANT,

	/**
	 * use pcodes, ignore pseudonyms
	 */
	PERSON_CODE
}
