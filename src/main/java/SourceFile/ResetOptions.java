package SourceFile;

/**
 * Spezielle Methoden für das Zurücksetzen von Veranstaltungen
 */
public interface ResetOptions {
	
	/**
	 * go selects whether the questionnaire structure is deleted.
	 */
	public void setDeleteStructure(boolean go);		
	
	/**
	 * Answers and grades are chosen independently. Both false deletes neither.
	 */
	public void setDeleteOptions(boolean deleteAnswers, boolean deleteGrades);
	
}
