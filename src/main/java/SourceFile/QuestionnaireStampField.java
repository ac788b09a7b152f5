/*
 * Represents a stamp field stored for a questionnaire: a named rectangle with a text and a font
 * size. Instances come from a shared cache keyed by id, filled through
 * QuestionnaireStampFieldInserter, which creates a field holding only its id. The getters call
 * ensureLoaded before reading data, and readRow copies a result row into data. find looks a field
 * up by name, ignoring case, within one questionnaire. create inserts a row and returns the cached
 * instance for the new id.
 */
package SourceFile;

import com.lowagie.text.Rectangle;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stempelfeldentity
 * 
 */
public class QuestionnaireStampField extends AbstractReloadable implements Deletable {
	
	/**
	 * Database access used here for statements and transactions, and also by
	 * QuestionnaireStampFieldInserter.
	 */
	static final Database logger = Initializer.getDbmsHolder();
	
	StampFieldData data = new StampFieldData();
	
	private DeletionHandler store;
	private static DbEntityStore inserter;
	private static LoadableFactory cache;
	
	private QuestionnaireStampField() {
		// Deletion runs through a DeletionHandler with a single step for this field.
		store = new DeletionHandler(new DeleteQuestionnaireStep(this));
	}
	
	/**
	 * Fields are only inserted or deleted, so building a save statement is not supported.
	 */
	@Override
	final PreparedStatementWrapper createSaveStatement() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	final String getTableName() {
		return "questionnairestampfield";
	}
	
	@Override
	final void clearId() {
		data.id = null;
	}
	
	@Override
	final void readRow(final ResultSetWrapper resultSet) {
		data.fieldName = resultSet.getStringByName("fieldname");
		data.questionnaire = Questionnaire.findById(resultSet.getIntByName("questionnaireid"));
		data.posX = resultSet.getIntByName("posx");
		data.posY = resultSet.getIntByName("posy");
		data.width = resultSet.getIntByName("width");
		data.height = resultSet.getIntByName("height");
		data.textValue = resultSet.getStringByName("textvalue");
		// The font size is read as an Integer, while the position and size values use
		// getIntByName.
		data.fontSize = resultSet.getIntegerByName("fontsize");
	}
	
	@Override
	public final boolean canDelete() {
		return store.isDeletable();
	}
	
	@Override
	public final void delete() {
		Connection dbconn = null;
		SQLException exception = null;
		try {
			dbconn = logger.getTransactionConnection2(QuestionnaireStampField.class);
			final PostDeletable result = store.executeDelete(dbconn);
			dbconn.commit();
			// afterDelete runs only after the commit succeeds.
			result.afterDelete();
		}
		catch (final SQLException ex) {
			// The exception is not rethrown. It is passed to rollbackTransactionConnection, and
			// delete returns normally.
			exception = ex;
		}
		finally {
			logger.rollbackTransactionConnection(dbconn, exception);
		}
	}
	
	public final Integer getId() {
		return data.id;
	}
	
	/**
	 * Unlike getId, this loads the field first.
	 */
	public final Integer requireId() {
		ensureLoaded();
		return data.id;
	}
	
	public final Rectangle getRectangle() {
		ensureLoaded();
		return StampField.toRectangle(data.posX, data.posY, data.width, data.height);
	}
	
	public final String getText() {
		ensureLoaded();
		return data.textValue;
	}
	
	public final int getFontSize() {
		ensureLoaded();
		return data.fontSize;
	}
	
	// Statische Inits ====================================================================
	
	static {
		// The inserter is assigned inside the cache creation, so the cache and create share one
		// instance.
		cache = CacheFactory.create(inserter = new QuestionnaireStampFieldInserter());
	}
	
	public static void clearCache() {
		cache.clear();
	}
	
	public static QuestionnaireStampField find(final String fieldName, final int questionnaireId) {
		PreparedStatementWrapper pstmt = null;
		
		try {
			// Both sides are lowercased, so the name match ignores case. Only the first matching
			// row is used.
			pstmt = logger.getPreparedStatement("SELECT id FROM questionnairestampfield WHERE LOWER(fieldname)=LOWER(?) AND questionnaireid=?");
			pstmt.setString(1, fieldName);
			pstmt.setInt(2, questionnaireId);
			final ResultSetWrapper resultSet = pstmt.executeQuery();
			// When no row matches, find returns null.
			if (!resultSet.next()) return null;
			return getCached(Integer.valueOf(resultSet.getInt(1)));
		}
		finally {
			logger.returnPreparedStatement(pstmt);
		}
	}
	
	private static QuestionnaireStampField getCached(final Integer id) {
		return (QuestionnaireStampField) cache.create(id);
	}
	
	public static QuestionnaireStampField create(final Questionnaire questionnaire, final String fieldName, final int posX, final int posY, final int width, final int height, final String textValue, final int fontSize) {
		final StampFieldData data = new StampFieldData(questionnaire, fieldName, posX, posY, width, height, textValue, fontSize);
		// insertRecord returns the new id, which is then resolved through the cache so callers get
		// the shared instance.
		return getCached(Integer.valueOf(inserter.insertRecord(data)));
	}
	
	@Override
	public final Object getData() {
		// Returns only the id, not the whole data object.
		return data.id;
	}
	
	// Zugang fuer den Inserter zum privaten Konstruktor
	QuestionnaireStampField(final byte marker) {
		this();
	}
}
