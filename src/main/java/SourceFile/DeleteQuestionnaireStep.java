/*
 * Deletion strategy for one questionnaire stamp field. It reports the field as new while it has no
 * id and always as referenced. It builds a single DELETE by id, delegates dependent removal to the
 * field itself, and afterwards clears the id and disposes the field.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

final class DeleteQuestionnaireStep implements DeletionStrategy {
	private QuestionnaireStampField owner;

	DeleteQuestionnaireStep(QuestionnaireStampField owner) {
		this.owner = owner;
	}

	@Override
	public final boolean isNew() {
		return owner.getId() == null;
	}

	@Override
	public final boolean isReferenced(Connection connection) {
		return true;
	}

	@Override
	public final PreparedStatement[] buildDeleteStatements(Connection connection) throws SQLException {
		PreparedStatement ps = connection.prepareStatement("DELETE FROM questionnairestampfield WHERE id=?");
		ps.setInt(1, owner.requireId());
		return new PreparedStatement[] {ps};
	}

	@Override
	public final void deleteDependents(Connection connection) {
		owner.deleteFromDB(connection);
	}

	@Override
	public final void afterDelete() {
		// Clearing the id first makes isNew report true from here on.
		owner.clearId();
		owner.dispose();
	}
}
