package SourceFile;

import java.util.List;

/**
 * Pending questionnaires are generated first and then moved to the finished list; a null
 * participant filter means one output per questionnaire.
 */
public final class QuestionnaireBatch implements ImportData5 {
	public List pendingQuestionnaires;

	public List finishedQuestionnaires;

	public String outputDirectory;

	public String filenameTemplate;

	public ParticipantFilter participantFilter;

	/** non-null if we should merge the output files into a single file */
	public String mergedOutputFile;

	/**
	 * Determines whether the pages of a page should be put on two sides of one
	 * sheet of paper.
	 */
	public DuplexMode duplexMode;

	/**
	 * Entry i is compared with free field i+1; null entries are skipped, and empty ones also
	 * accept blank values.
	 */
	public String[] addressFilters;
}
