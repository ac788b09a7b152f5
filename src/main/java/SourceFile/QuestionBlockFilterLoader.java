/*
 * Holds a question block's filter conditions. They are loaded lazily from two tables and written
 * back as a whole. loadData reads the filter questions in place order and, for each one, its
 * answers, building one QuestionCondition per row. doSave deletes every stored row for the block
 * and reinserts the current list in one transaction. The mutators call ensureLoaded first, so
 * edits apply to loaded data, then markModified, so the next save writes them.
 */
package SourceFile;

import de.talvano.common.Language;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filterinformation eines Frageblocks laden/speichern.
 */
public class QuestionBlockFilterLoader extends LazyLoadable {
	
	private List filters = new ArrayList();
	
	public QuestionBlockFilterLoader(final QuestionBlock syncRoot) {
		super(syncRoot);
	}
	
	@Override
	protected final boolean doSave() {
		Connection dbconn = null;
		SQLException exception = null;
		Statement st = null;
		PreparedStatement qs = null;
		PreparedStatement as = null;
		try {
			Integer id;
			// A block without an id cannot own filter rows, so the save fails before any
			// connection is taken.
			if ((id = ((QuestionBlock) syncRoot).getId()) == null) return false;
			dbconn = LOG_CONFIG.getTransactionConnection2(QuestionBlockFilterLoader.class);
			
			// bisherige Filterkriterien entfernen
			st = dbconn.createStatement();
			// Old answer and question rows are removed first, so the inserts fully replace them.
			// Delete and inserts take effect together at the single commit below.
			st.executeUpdate("DELETE FROM filteranswer WHERE questionblockid=" + id);
			st.executeUpdate("DELETE FROM filterquestion WHERE questionblockid=" + id);
			
			// neue schreiben
			qs =
				dbconn
						.prepareStatement("INSERT INTO filterquestion (questionblockid,questionid,place,filtertype,relation2next) VALUES (?,?,?,?,?)");
			qs.setInt(1, id.intValue());
			as =
				dbconn.prepareStatement("INSERT INTO filteranswer (questionblockid,questionid,answer) VALUES (?,?,?)");
			as.setInt(1, id.intValue());
			
			for (int i = 0; i < filters.size(); i++) {
				final QuestionCondition qc = (QuestionCondition) filters.get(i);
				
				qs.setInt(2, qc.model.data.id.intValue());
				// The list index becomes place, so the ORDER BY place in loadData restores this
				// order. For example, the third filter is stored with place 2.
				qs.setInt(3, i);
				// filtertype holds context.value and relation2next holds scale.code. loadData
				// reads them back with FilterCondition.fromValue and LogicOperator.fromCode.
				qs.setInt(4, qc.context.value);
				qs.setInt(5, qc.scale.code);
				qs.executeUpdate();
				
				// Antworten
				as.setInt(2, qc.model.data.id.intValue());
				// Only answers in the canonical language are stored. Each answer becomes its own
				// row, keyed by block and question.
				for (final Iterator it = qc.getAnswers(Language.CANONICAL_LANGUAGE).iterator(); it.hasNext();) {
					final String answer = (String) it.next();
					as.setString(3, answer);
					as.executeUpdate();
				}
				
			}
			
			// kein Fehler
			dbconn.commit();
			return true;
		}
		catch (final SQLException ex) {
			// The exception is handed to rollbackTransactionConnection in the finally block, and
			// the save then returns false.
			exception = ex;
		}
		finally {
			Database.closeStatements(st, qs, as);
			// Verbindung gleich wieder freigeben
			LOG_CONFIG.rollbackTransactionConnection(dbconn, exception);
		}
		return false;
		
	}
	
	@Override
	protected final boolean loadData() {
		PreparedStatementWrapper fqs = null;
		PreparedStatementWrapper fas = null;
		try {
			// Clearing first makes a reload replace the list instead of appending to it.
			filters.clear();
			fqs =
				LOG_CONFIG
						.getPreparedStatement("SELECT questionid,filtertype,relation2next FROM filterquestion WHERE questionblockid=? ORDER BY place");
			fas = LOG_CONFIG.getPreparedStatement("SELECT answer FROM filteranswer WHERE questionblockid=? AND questionid=?");
			final Integer qbid = ((QuestionBlock) syncRoot).getId();
			fqs.setInt(1, qbid.intValue());
			fas.setInt(1, qbid.intValue());
			final ResultSetWrapper fq = fqs.executeQuery();
			if (fqs.hasException()) return false;
			while (fq.next()) {
				// Filterquestion lesen
				final int questionId = fq.getInt(1);
				fas.setInt(2, questionId);
				final ResultSetWrapper fa = fas.executeQuery();
				// A failed answer query discards the filters read so far, so no partial list stays
				// loaded.
				if (fas.hasException()) {
					filters.clear();
					return false;
				}
				
				// Filterantworten lesen
				final List answers = new ArrayList();
				while (fa.next()) {
					answers.add(fa.getString(1));
				}
				
				// Filter anlegen
				final QuestionCondition qc =
					new QuestionCondition(
						Question3.findById(Integer.valueOf(questionId)),
						FilterCondition.fromValue(Integer.valueOf(fq.getInt(2))),
						LogicOperator.fromCode(Integer.valueOf(fq.getInt(3))),
						answers);
				filters.add(qc);
			}
			
		}
		finally {
			
			LOG_CONFIG.returnPreparedStatement(fqs);
			LOG_CONFIG.returnPreparedStatement(fas);
		}
		
		return true;
	}
	
	public final void clearFilters() {
		ensureLoaded();
		filters.clear();
		markModified();
	}
	
	public final int countFilters() {
		ensureLoaded();
		return filters.size();
	}
	
	public final QuestionCondition getFilter(final int index) {
		ensureLoaded();
		return (QuestionCondition) filters.get(index);
	}
	
	public final void addFilter(final QuestionCondition cond) {
		ensureLoaded();
		filters.add(cond);
		markModified();
	}
	
}
