/*
 * Background task that clears, and optionally recreates, the "vorschau" preview access code of the
 * current evaluation. If the code's token exists, its related data is deleted first. Then each raw
 * rating of the participant tied to the token is deleted, followed by the participant, and the
 * token is saved. Unless skipCreation is set, the token and a preview participant are then created
 * where they are missing.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

final class PreviewCodeTask extends BackgroundTask {
	/**
	 * True means clean up only; false means clean up and then make sure a preview token and
	 * participant exist.
	 */
	private boolean skipCreation;

	PreviewCodeTask(boolean bl) {
		this.skipCreation = bl;
	}

	public final void execute() {
		Evaluation evaluation;
		Token authToken;
		String string = QuestionnairePage.initTemplates(evaluation = AppContext.getCurrentEvaluation());
		if (Token.exists(string)) {
			authToken = Token.find(string);
			this.fireProgress(20, "", "Lösche begonnene Bewertungen");
			Connection connection = null;
			SQLException error = null;
			try {
				connection = Token.database.openConnection(authToken.getClass());
				authToken.deleteRelated(connection, null);
			} catch (SQLException sQLException) {
				Token.logger.error("", (Throwable) sQLException);
				// The failure is logged and handed to closeConnection, and the task carries on
				// with its remaining steps.
				error = sQLException;
			} finally {
				Token.database.closeConnection(connection, error);
			}

			this.fireProgress(30, "", "Suche Bewertungen");
			ParticipantRecord participantRecord = ParticipantRecord.findByToken(authToken);
			if (participantRecord != null) {
				int n = 0;
				List answerList = Rating.findRawIdsByParticipant(participantRecord);
				Iterator iterator = answerList.iterator();
				while (iterator.hasNext()) {
					Integer n2 = (Integer) iterator.next();
					// The index and the total are passed with the range 40 to 70; with three
					// ratings the calls carry indexes 0, 1 and 2 out of 3.
					this.fireProgress(n, answerList.size(), 40, 70, "", "Lösche Bewertung");
					Rating.deleteRawRows((int) n2);
					++n;
				}

				this.fireProgress(80, "", "Lösche Kennung");
				participantRecord.delete();
			}

			authToken.save();
		}

		if (!this.skipCreation) {
			this.fireProgress(90, "", "Erzeuge Vorschaukennung");
			if (!Token.exists(string)) {
				authToken = Token.create(string,
						AuthDomain.findByEvaluation(evaluation), TokenType.getTypeOne());
			} else {
				authToken = Token.find(string);
			}

			if (ParticipantRecord.findByToken(authToken) == null) {
				ParticipantRecord.createParticipant("", "", "vorschau", "", "", "", "", "", "", "",
						"", "", "", "", "", "", "", authToken, evaluation);
			}
		}

		this.fireProgress(95, "", "Räume auf");
	}

	public final String getName() {
		return "Vorschaukennung verarbeiten";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
