/*
 * Supplies the question-specific statements that a generic entity store uses: the frage insert,
 * the per-subject id query ordered by text, the sequence name, and a factory for question objects
 * that hold only an id. The insert leaves parameter 1 (the id) unbound, so the caller must set it
 * before executing.
 */
package SourceFile;

import java.sql.Types;

final class QuestionStore extends DbEntityStore {
	
	private static PreparedStatementWrapper prepareInsert(QuestionData qo) {
		PreparedStatementWrapper stmt = Question3.database.prepare("INSERT INTO frage " +
					"(id, textrep , gewicht, typ, questionblockid, antwortrangeid, minval, maxval, " +
					"publicrep, tutor, zwang, reihenfolge, noteLabel, note)  " +
					"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		// Parameters follow the column list, so number goes to gewicht, answerScale to
		// questionblockid, category to antwortrangeid, sortOrder to minval, columns to maxval,
		// required to publicrep, mandatory to tutor, visible to zwang, points to reihenfolge, hint
		// to noteLabel and label to note.
		stmt.setString(2, qo.text);
		if (qo.number != null) {
			stmt.setInt(3, qo.number);
		} else {
			stmt.setNull(3, Types.INTEGER);
		}
		
		stmt.setInt(4, qo.type.code);
		stmt.setInt(5, qo.answerScale.data.id.intValue());
		
		if (qo.category != null) {
			stmt.setInt(6, qo.category.data.key.intValue());
		} else {
			stmt.setNull(6, Types.INTEGER);
		}
		if (qo.sortOrder != null) {
			stmt.setInt(7, qo.sortOrder);
		} else {
			stmt.setNull(7, Types.INTEGER);
		}
		if (qo.columns != null) {
			stmt.setInt(8, qo.columns);
		} else {
			stmt.setNull(8, Types.INTEGER);
		}
		if (qo.required != null) {
			// True is stored as 1 and false as 2; null becomes a SMALLINT NULL.
			stmt.setInt(9, qo.required ? 1 : 2);
		} else {
			stmt.setNull(9, Types.SMALLINT);
		}
		
		// Null and false both store 0; only Boolean.TRUE stores 1, and the same holds for visible
		// below.
		stmt.setInt(10, Boolean.TRUE.equals(qo.mandatory) ? 1 : 0);

		stmt.setInt(11, Boolean.TRUE.equals(qo.visible) ? 1 : 0);
		
		// A missing points value is stored as 0, not NULL, unlike the other optional integers.
		if (qo.points != null) {
			stmt.setInt(12, qo.points);
		} else {
			stmt.setInt(12, 0);
		}
		if (qo.hint != null) {
			stmt.setString(13, qo.hint);
		} else {
			stmt.setNull(13, Types.VARCHAR);
		}
		if (qo.label != null) {
			stmt.setString(14, qo.label);
		} else {
			stmt.setNull(14, Types.VARCHAR);
		}
		
		return stmt;
	}
	
	@Override
	String sequenceName() {
		return "frageseq";
	}

	@Override
	PreparedStatementWrapper prepareSelect(Subject s) {
		PreparedStatementWrapper stmt;
		stmt = Question3.database.prepare("SELECT id FROM frage WHERE fach=? ORDER BY textrep");
		stmt.setInt(1, s.getId());
		return stmt;
	}
	
	@Override
	PreparedStatementWrapper prepareInsert(Object data) {
		return prepareInsert((QuestionData) data);
	}

	@Override
	public Loadable create(Object id) {
		Question3 q = new Question3((byte) 0);
		q.data.id = (Integer) id;
		q.dispose();
		return q;
	}
}
