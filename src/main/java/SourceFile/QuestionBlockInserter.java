/*
 * Inserts new question block rows and builds block objects for given ids. The insert statement
 * binds every column except id from QuestionBlockData. create makes a block holding only its id
 * and disposes it. Selecting all blocks is unsupported.
 */
package SourceFile;

final class QuestionBlockInserter extends DbEntityStore {
	
	private static PreparedStatementWrapper createInsertStatement(final QuestionBlockData data) {
		final PreparedStatementWrapper pstmt =
			QuestionBlock.db8
					.getPreparedStatement("INSERT INTO questionblock (id,parentid,place,name,randomized,tutor,targetlayer) VALUES (?,?,?,?,?,?,?)");
		if (null == data.parent) {
			pstmt.setNull(2, java.sql.Types.INTEGER);
		}
		else {
			pstmt.setInt(2, data.parent.data.id.intValue());
			// The parent's children change with this insert, so its items loader is reset while
			// the statement is being built.
			data.parent.items.reset();
		}
		pstmt.setInt(3, data.place);
		if (null == data.name) {
			pstmt.setNull(4, java.sql.Types.VARCHAR);
		}
		else {
			pstmt.setString(4, data.name);
		}
		pstmt.setBoolean(5, data.randomized);
		pstmt.setBoolean(6, data.tutor);
		// targetlayer stores the repeat mode's int value, 0 or 1.
		pstmt.setInt(7, data.repeatMode.value);
		return pstmt;
	}
	
	@Override
	final String sequenceName() {
		return "questionblockseq";
	}
	
	@Override
	final PreparedStatementWrapper prepareSelect(final Subject subject) {
		throw new UnsupportedOperationException("getAll() not supported for questionblocks");
	}
	
	@Override
	final PreparedStatementWrapper prepareInsert(final Object data) {
		return createInsertStatement((QuestionBlockData) data);
	}
	
	@Override
	public final Loadable create(final Object id) {
		final QuestionBlock questionBlock = new QuestionBlock((byte) 0);
		questionBlock.data.id = (Integer) id;
		questionBlock.dispose();
		return questionBlock;
	}
	
}
