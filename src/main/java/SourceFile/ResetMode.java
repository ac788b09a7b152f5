package SourceFile;

/**
 * Die Zuruecksetzungsmoeglichkeiten des Reset-Dialogs; eine davon
 * kann vorausgewaehlt werden.
 */
public enum ResetMode{
	
	/**
	 * ermoeglicht Wahl zwischen allen Moeglichkeiten
	 */
	CHOICE,
	/**
	 * Kein Reset wird durchgefuehrt
	 */
	NOTHING,
	/**
	 * Der Fragebogen wird zurueckgesetzt
	 */
	INVALIDATE_PAPERQ (true, false, false),
	/**
	 * Alle Rohergebnisse werden geloescht
	 */
	DELETE_RESULTS (false, true, true),
	/**
	 * alle Papierergebnisse werden geloescht
	 */
	DELETE_PAPER_RESULTS (false, false, true),
	/**
	 * Fragebogen und Ergebnisse zurueckgesetzt
	 */
	INVALIDATE_PAPERQ_AND_DELETE_RESULTS (true, true, true);
		
	/**
	 * Used by CHOICE and NOTHING, so all three flags stay false.
	 */
	ResetMode(){
	
	}
	
	/**
	 * Argument order is invalidatesPaperQ, deletesResults, deletesPaperResults. DELETE_RESULTS
	 * also sets deletesPaperResults, while DELETE_PAPER_RESULTS sets only that one.
	 */
	ResetMode(boolean invalidatesPaperQ, boolean deletesResults, boolean deletesPaperResults){
		this.invalidatesPaperQ = invalidatesPaperQ;
		this.deletesResults = deletesResults;
		this.deletesPaperResults = deletesPaperResults;
	}
	
	boolean invalidatesPaperQ;
	boolean deletesResults;
	boolean deletesPaperResults;		
}
