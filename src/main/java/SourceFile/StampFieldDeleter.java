/*
 * Supplies the delete steps for one StampField to its DeletionHandler: the field counts as new
 * when its id is null, a single DELETE removes it by id, and afterwards the in-memory id is
 * cleared and the object disposed.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

final class StampFieldDeleter
		implements DeletionStrategy {
	private StampField stampField;

	StampFieldDeleter(StampField stampField) {
		this.stampField = stampField;
	}

	@Override
	public final boolean isNew() {
		// peekId is used so this check never loads the row.
		if (this.stampField.peekId() == null) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean isReferenced(Connection connection) {
		return true;
	}

	@Override
	public final PreparedStatement[] buildDeleteStatements(
			Connection connection) throws SQLException {
		PreparedStatement statement = connection
				.prepareStatement("DELETE FROM stampfield WHERE id=?");
		// getId loads the field first if needed.
		statement.setInt(1, this.stampField.getId().intValue());

		return new PreparedStatement[] { statement };
	}

	@Override
	public final void deleteDependents(Connection connection) {
		this.stampField.deleteFromDB(connection);
	}

	@Override
	public final void afterDelete() {
		this.stampField.clearId();
		this.stampField.dispose();
	}
}
