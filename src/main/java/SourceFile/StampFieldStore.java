/*
 * Creates StampField instances and their INSERT statements for the generic DbEntityStore. create
 * makes an instance that holds only its id, and prepareInsert binds the columns of a
 * StampFieldData. Selecting by subject is not supported and throws.
 */
package SourceFile;

final class StampFieldStore extends DbEntityStore {
	private static PreparedStatementWrapper buildInsert(StampFieldData data) {
		PreparedStatementWrapper statement = StampField.database
				.getPreparedStatement("INSERT INTO stampfield (id,fieldname,evalid,active,posx,posy,width,height,textvalue,fontsize,target) VALUES (?,?,?,?,?,?,?,?,?,?,?)");

		// Placeholder 1, the id, is not bound here; the other ten follow the column list in order.
		statement.setString(2, data.fieldName);
		statement.setInt(3, data.evalId.getId().intValue());
		statement.setBoolean(4, data.active);
		statement.setInt(5, data.posX);
		statement.setInt(6, data.posY);
		statement.setInt(7, data.width);
		statement.setInt(8, data.height);
		statement.setStringOrNull(9, data.textValue, true);
		statement.setIntObject(10, data.fontSize);
		statement.setInt(11, data.target.code);

		return statement;
	}

	@Override
	final String getSequenceName() {
		return "stampfieldseq";
	}

	@Override
	final PreparedStatementWrapper prepareSelect(Subject subject) {
		throw new UnsupportedOperationException();
	}

	@Override
	final PreparedStatementWrapper prepareInsert(Object data) {
		return buildInsert((StampFieldData) data);
	}

	@Override
	public final Loadable create(Object id) {
		StampField stampField = new StampField((byte) 0);
		stampField.data.id = ((Integer) id);
		// Only the id is set at this point; the other StampFieldData fields stay at their defaults
		// until readRow fills them.
		stampField.dispose();
		return stampField;
	}
}
