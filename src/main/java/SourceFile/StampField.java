/*
 * Represents one row of the stampfield table, with every column held in a StampFieldData. Getters
 * and setters call ensureLoaded before touching that data, and setters mark the object modified so
 * createSaveStatement can write every column back by id. Both create and find return instances
 * produced by a cache built over the static StampFieldStore, which also prepares inserts. Deletion
 * runs a StampFieldDeleter through a DeletionHandler on a transaction connection and calls
 * afterDelete once the commit has completed.
 */
package SourceFile;

import com.lowagie.text.Rectangle;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.SQLException;

public class StampField extends AbstractReloadable
		implements Deletable {
	/**
	 * StampFieldStore prepares its insert through this same field.
	 */
	static final Database database = Initializer.getDbmsHolder();

	/**
	 * readRow fills this and createSaveStatement reads it; StampFieldStore.create sets its id
	 * directly on new instances.
	 */
	StampFieldData data = new StampFieldData();

	private static DbEntityStore factory;

	/**
	 * Built over factory in the static block at the end of the class; loadById goes through it, so
	 * find and create return whatever instance it yields for an id.
	 */
	private static LoadableFactory cache;

	/**
	 * canDelete and delete both go through this handler, which is bound to this instance.
	 */
	private DeletionHandler deleter = new DeletionHandler(
			new StampFieldDeleter(this));

	private StampField() {
	}

	// Lets StampFieldStore create instances.
	StampField(byte unused) {
		this();
	}

	@Override
	final PreparedStatementWrapper createSaveStatement() {
		// Loading first matters here: an instance holding only an id would have a null evalId, and
		// the next lines read its id and the target's code without a check.
		ensureLoaded();
		PreparedStatementWrapper statement = database
				.getPreparedStatement("UPDATE stampfield SET fieldname=?,evalid=?,active=?,posx=?,posy=?,width=?,height=?,textvalue=?,fontsize=?,target=? WHERE ID=?");
		statement.setString(1, data.fieldName);
		statement.setInt(2, data.evalId.getId().intValue());
		statement.setBoolean(3, data.active);
		statement.setInt(4, data.posX);
		statement.setInt(5, data.posY);
		statement.setInt(6, data.width);
		statement.setInt(7, data.height);
		// Placeholders follow the SQL order, and the id comes last for the WHERE clause.
		statement.setStringOrNull(8, data.textValue, true);
		statement.setIntObject(9, data.fontSize);
		statement.setInt(10, data.target.code);
		statement.setInt(11, data.id.intValue());
		return statement;
	}

	@Override
	final String getTableName() {
		return "stampfield";
	}

	@Override
	final void clearId() {
		data.id = null;
	}

	@Override
	final void readRow(ResultSetWrapper resultSet) {
		// Columns are read by name, so their order in the result set does not matter, and the id
		// is not read here but kept as already set.
		this.data.fieldName = resultSet.getStringByName("fieldname");
		this.data.evalId = Evaluation.getById(resultSet.getIntByName("evalid"));
		this.data.active = resultSet.getBooleanByName("active");
		this.data.posX = resultSet.getIntByName("posx");
		this.data.posY = resultSet.getIntByName("posy");
		this.data.width = resultSet.getIntByName("width");
		this.data.height = resultSet.getIntByName("height");
		this.data.textValue = resultSet.getStringByName("textvalue");
		this.data.fontSize = resultSet.getIntegerByName("fontsize");
		// fromCode throws IllegalArgumentException for any stored code other than 1 or 2.
		this.data.target = StampFieldTarget.fromCode(resultSet
				.getIntByName("target"));
	}

	@Override
	public final boolean canDelete() {
		return this.deleter.isDeletable();
	}

	@Override
	public final void delete() {
		Connection connection = null;
		try {
			connection = database
					.getTransactionConnection2(StampField.class);
			PostDeletable result = this.deleter.executeDelete(connection);
			// The commit comes before afterDelete, so the in-memory id is cleared and the object
			// disposed only after the row deletion has been committed.
			connection.commit();
			result.afterDelete();
		} catch (SQLException e) {
			database.rollbackTransactionConnection(connection, e);
			return;
		} catch (Throwable e) {
			database.rollbackTransactionConnection(connection, null);
			throw e;
		}
		database.rollbackTransactionConnection(connection,
				null);
	}

	/**
	 * Unlike getId, this skips ensureLoaded and so never triggers a load; StampFieldDeleter.isNew
	 * relies on that.
	 */
	public final Integer peekId() {
		return this.data.id;
	}

	public final Integer getId() {
		ensureLoaded();
		return this.data.id;
	}

	public final String getFieldName() {
		ensureLoaded();
		return this.data.fieldName;
	}

	public final boolean isActive() {
		ensureLoaded();
		return this.data.active;
	}

	public final int getPosX() {
		ensureLoaded();
		return this.data.posX;
	}

	public final int getPosY() {
		ensureLoaded();
		return this.data.posY;
	}

	public final int getWidth() {
		ensureLoaded();
		return this.data.width;
	}

	public final int getHeight() {
		ensureLoaded();
		return this.data.height;
	}

	public final Rectangle getRectangle() {
		ensureLoaded();
		return toRectangle(this.data.posX, this.data.posY, this.data.width,
				this.data.height);
	}

	// Stored values are in tenths of a unit.
	protected static Rectangle toRectangle(int x,
			int y, int width, int height) {
		// Each value is divided by 10, and width and height are added to the corner: posX 125,
		// posY 300, width 500 and height 80 give a rectangle from (12.5, 30.0) to (62.5, 38.0).
		float bottomLeftX = x / 10.0F;
		float bottomLeftY = y / 10.0F;
		float topRightX = bottomLeftX + width / 10.0F;
		float topRightY = bottomLeftY + height / 10.0F;
		return new Rectangle(bottomLeftX, bottomLeftY, topRightX, topRightY);
	}

	public final String getTextValue() {
		ensureLoaded();
		return this.data.textValue;
	}

	public final int getFontSize() {
		ensureLoaded();
		return this.data.fontSize;
	}

	/**
	 * Each setter loads before assigning, so a later save writes the loaded values of the other
	 * columns alongside this one, and then marks the object modified through setModified2.
	 */
	public final void setActive(boolean active) {
		ensureLoaded();
		this.data.active = active;
		setModified2();
	}

	public final void setPosX(int posX) {
		ensureLoaded();
		this.data.posX = posX;
		setModified2();
	}

	public final void setPosY(int posY) {
		ensureLoaded();
		this.data.posY = posY;
		setModified2();
	}

	public final void setWidth(int width) {
		ensureLoaded();
		this.data.width = width;
		setModified2();
	}

	public final void setHeight(int height) {
		ensureLoaded();
		this.data.height = height;
		setModified2();
	}

	public final void setTextValue(String textValue) {
		ensureLoaded();
		this.data.textValue = textValue;
		setModified2();
	}

	public final void setFontSize(int fontSize) {
		ensureLoaded();
		this.data.fontSize = fontSize;
		setModified2();
	}

	public static StampField find(String fieldName,
			StampFieldTarget target, Evaluation evaluation) {
		// Matches fieldName case-insensitively through LOWER on both sides, together with the
		// target code and the evaluation id. Only the first row read is used, and null is returned
		// when none match. The statement is handed back in finally, even when the query throws.
		PreparedStatementWrapper statement = null;
		try {
			statement = database
					.getPreparedStatement("SELECT id FROM stampfield WHERE LOWER(fieldname)=LOWER(?) AND target=? AND evalid=?");
			statement.setString(1, fieldName);
			statement.setInt(2, target.code);
			statement.setInt(3, evaluation.getId().intValue());
			ResultSetWrapper resultSet = statement.executeQuery();
			if (resultSet.next()) {
				return loadById(Integer.valueOf(resultSet.getInt(1)));
			}
			return null;
		} finally {
			database.returnPreparedStatement(statement);
		}
	}

	private static StampField loadById(Integer id) {
		// The cast holds because the cache is built over StampFieldStore, whose create returns a
		// StampField.
		return (StampField) cache.create(id);
	}

	public static StampField create(Evaluation evalId,
			String fieldName, StampFieldTarget target, boolean active,
			int posX, int posY, int width, int height,
			String textValue, int fontSize) {
		// evalId and target must be non-null, because the insert reads their id and code; the
		// returned instance is loaded by the id that insertRecord reports.
		StampFieldData data = new StampFieldData(evalId, fieldName, target,
				active, posX, posY, width, height, textValue, fontSize);

		Integer id = Integer.valueOf(factory.insertRecord(data));
		return loadById(id);
	}

	@Override
	public final Object getData() {
		// Returns the id rather than the StampFieldData.
		return this.data.id;
	}

	static {
		// The store is created first because the cache is built over it.
		factory = new StampFieldStore();
		cache = CacheFactory.create(factory);
	}
}
