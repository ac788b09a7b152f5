/*
 * Carries out deletion of one question. It reports whether the question is unsaved or still has
 * rows in rawdata, and builds deletes for its filter answers, filters and frage row. Before those
 * run, it removes dependent indicator items and stored records. Afterwards it clears and disposes
 * the question and resets the items of the block it belonged to.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final class QuestionDeleter implements DeletionStrategy {
	private Integer questionBlockId;
	private Question3 question;

	QuestionDeleter(Question3 question) {
		this.question = question;
	}

	@Override
	public boolean isNew() {
		return question.data.id == null;
	}

	@Override
	public boolean isReferenced(Connection c) throws SQLException {
		return question.checkNoRowsOn(c, 
				new String[] {
					"SELECT frageid FROM rawdata WHERE frageid=? " + Initializer.getDbmsSettings().limitClause()
				});
	}

	@Override
	public PreparedStatement[] buildDeleteStatements(Connection c) throws SQLException {
		// The array is returned in this order: filter answers first, then filters, then the frage
		// row itself.
		PreparedStatement remQuestionFilterAnswers = c.prepareStatement("DELETE FROM filteranswer WHERE questionid=?");
		PreparedStatement remQuestionFilters = c.prepareStatement("DELETE FROM filterquestion WHERE questionid=?");
		PreparedStatement remQuestion = c.prepareStatement("DELETE FROM frage WHERE id=?");
	
		remQuestionFilterAnswers.setInt(1, question.data.id);
		remQuestionFilters.setInt(1, question.data.id);
		remQuestion.setInt(1, question.data.id);

		return new PreparedStatement[] {remQuestionFilterAnswers, remQuestionFilters, remQuestion};
	}

	@Override
	public void deleteDependents(Connection c) throws SQLException {
		IndicatorItem.removeFromQuestion(question, c);
		question.deleteFromDB(c);
		// The block id is captured here so afterDelete can reset that block. If this method was
		// not called first, questionBlockId stays null and no block is reset.
		try (PreparedStatement getQuestionBlock = c.prepareStatement("SELECT questionblockid FROM frage WHERE id=?")) {
			getQuestionBlock.setInt(1, question.data.id);
			try (ResultSet rs = getQuestionBlock.executeQuery()) {
				if (rs.next()) {
					questionBlockId = rs.getInt(1);
				} else {
					questionBlockId = null;
				}
			}
		}
	}

	@Override
	public void afterDelete() {
		question.clearId();
		question.dispose();
		// The block is reset only if it still exists; otherwise findById is never reached.
		if (questionBlockId != null) {
			if (QuestionBlock.exists(questionBlockId)) {
				QuestionBlock block = QuestionBlock.findById(questionBlockId);
				block.items.reset();
			}
		}
	}
}
