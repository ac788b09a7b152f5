package SourceFile;

import java.sql.Types;

final class QuestionStore extends Dao {
	
	/**
	 * Binds every column except id (parameter 1), which is not set here. Optional values left null
	 * become SQL NULL, except order, which falls back to 0.
	 */
	private static PreparedStatementWrapper prepareInsert(QuestionOptions qo) {
		PreparedStatementWrapper stmt = Question3.database.prepare("INSERT INTO frage " +
					"(id, textrep , gewicht, typ, questionblockid, antwortrangeid, minval, maxval, " +
					"publicrep, tutor, zwang, reihenfolge, noteLabel, note)  " +
					"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		stmt.setString(2, qo.text);
		if (qo.weight != null) {
			stmt.setInt(3, qo.weight);
		} else {
			stmt.setNull(3, Types.INTEGER);
		}
		
		stmt.setInt(4, qo.type.code);
		// A question block with an id is required; there is no null branch for parameter 5.
		stmt.setInt(5, qo.questionBlock.data.id.intValue());
		
		if (qo.answerRange != null) {
			stmt.setInt(6, qo.answerRange.data.id.intValue());
		} else {
			stmt.setNull(6, Types.INTEGER);
		}
		if (qo.minValue != null) {
			stmt.setInt(7, qo.minValue);
		} else {
			stmt.setNull(7, Types.INTEGER);
		}
		if (qo.maxValue != null) {
			stmt.setInt(8, qo.maxValue);
		} else {
			stmt.setNull(8, Types.INTEGER);
		}
		if (qo.publicRep != null) {
			// publicRep is stored as 1 for true and 2 for false, and NULL when unset, unlike tutor
			// and zwang, which use 1 and 0.
			stmt.setInt(9, qo.publicRep ? 1 : 2);
		} else {
			stmt.setNull(9, Types.SMALLINT);
		}
		
		stmt.setInt(10, qo.tutor ? 1 : 0);

		stmt.setInt(11, qo.mandatory ? 1 : 0);
		
		if (qo.order != null) {
			stmt.setInt(12, qo.order);
		} else {
			stmt.setInt(12, 0);
		}
		if (qo.noteLabel != null) {
			stmt.setString(13, qo.noteLabel);
		} else {
			stmt.setNull(13, Types.VARCHAR);
		}
		if (qo.note != null) {
			stmt.setString(14, qo.note);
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
		return prepareInsert((QuestionOptions) data);
	}

	@Override
	public Loadable create(Object id) {
		// Builds an instance that carries only the id, and calls dispose before returning it.
		Question3 q = new Question3((byte) 0);
		q.data.id = (Integer) id;
		q.dispose();
		return q;
	}
}
