/*
 * Builds the insert statement for a new stamp field row from StampFieldData, and creates field
 * objects for given ids for the field cache. Selecting all fields is not supported. create sets
 * only the id and disposes the field before returning it.
 */
package SourceFile;

final class QuestionnaireStampFieldInserter extends DbEntityStore {
	
	private static PreparedStatementWrapper createInsertStatement(final StampFieldData data) {
		final PreparedStatementWrapper s =
			QuestionnaireStampField.logger
					.getPreparedStatement("INSERT INTO questionnairestampfield (id, fieldname, questionnaireid, posx, posy, width, height, textvalue, fontsize) VALUES (?,?,?,?,?,?,?,?,?)");
		// Binding starts at parameter 2; the id column is not bound in this method.
		s.setString(2, data.fieldName);
		s.setInt(3, data.questionnaire.getId().intValue());
		s.setInt(4, data.posX);
		s.setInt(5, data.posY);
		s.setInt(6, data.width);
		s.setInt(7, data.height);
		// textvalue may be null, and setStringOrNull is used for that case.
		s.setStringOrNull(8, data.textValue, true);
		s.setInteger(9, data.fontSize);

		return s;
	}
	
	@Override
	final String sequenceName() {
		return "questionnairestampfieldseq";
	}
	
	@Override
	final PreparedStatementWrapper prepareSelect(final Subject key) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	final PreparedStatementWrapper prepareInsert(final Object data) {
		return createInsertStatement((StampFieldData) data);
	}
	
	@Override
	public final Loadable create(final Object data) {
		final QuestionnaireStampField field = new QuestionnaireStampField((byte) 0);
		field.data.id = (Integer) data;
		field.dispose();
		return field;
	}
}
