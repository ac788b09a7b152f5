/*
 * Resets the evaluation in the public field within one transaction. invalidateQuestionnaires
 * deletes its questionnaires, deleteResults deletes its ratings, and the transaction is then
 * committed. Only after a successful commit does it run a ReloadDataAction and dispatch a
 * FlushHandler. Both flags start false, so unless one is set, execute commits an empty transaction
 * and reloads.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Setzt eine Evaluation zurück, das heißt Fragebögen entwerten und/oder Antworten löschen.
 */
public final class ResetEvaluationAction extends BackgroundTask {

	final private Database connectionManager = Initializer
			.getDbmsHolder();

	public boolean invalidateQuestionnaires;

	public boolean deleteResults;

	public Evaluation evaluation;

	private ReloadDataAction finisher = new ReloadDataAction();

	public ResetEvaluationAction() {
		super();
		deleteResults = false;
	}

	public final void execute() {  
			
		Connection con = null;
		SQLException failure = null;
		try {
			con = connectionManager.getTransactionConnection2(this.getClass());
			if (invalidateQuestionnaires) {
				fireProgress(40,"Fragebögen entwerten","Entwerte");
				Questionnaire.deleteForEvaluation(con, evaluation);
			}
			if (deleteResults) {
				fireProgress(60,"Bewertungen löschen","Lösche");
				Rating.deleteByEvaluation(con, evaluation);
			}
			con.commit();
			finisher.execute();
			DataChangeDispatcher.dispatch(new FlushHandler());
		} catch (SQLException exc) {		
			// The SQL error is kept for returnTransactionConnection2, and its message is appended
			// to the CatalogException text.
			failure = exc;
			throw new CatalogException(new StringBuilder().append("Konnte die ").append("Evaluation nicht zurücksetzen. Datenfehler:").append(exc.getMessage()).toString());
		} finally {
			connectionManager.returnTransactionConnection2(con, failure);
		}
	}

	public final String getName() {
		return new StringBuilder().append("Evaluation").append(" zurücksetzen").toString();
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
