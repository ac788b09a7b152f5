/*
 * Holds one named setting of an evaluation. It is stored as a text row in evalproperties, keyed by
 * keyrep and evalid. Instances come from the LoadableFactory `cache`, which builds them through
 * EvalPropertyFactory. A new instance is stale, so the first accessor runs load(). load() reads
 * the row, or falls back to the DefaultProperty of the evaluation's subject when no row exists.
 * Setters change only the in-memory value and drop the default. writeChanges() then updates,
 * deletes or inserts the row. dispose() marks the instance stale again, so the next accessor
 * reloads it.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import org.apache.log4j.Logger;

public class EvalProperty implements Loadable {

	private static final Logger log = Logger.getLogger(EvalProperty.class);

	/**
	 * Shared by every instance and by the static helpers. Each method borrows a statement from it
	 * and hands it back in a finally block.
	 */
	private static Database database = Initializer.getDbmsHolder();
	/**
	 * Set by EvalPropertyFactory right after construction. While it is null, load() logs an error
	 * and loads nothing.
	 */
	EvalPropertyKey key;
	/**
	 * Holds the own value. It is ignored by getValue() while defaultProperty is non-null.
	 */
	private String value = "";
	/**
	 * Non-null only when load() found no row. It is cleared by setValue(), so an explicit value
	 * replaces the default.
	 */
	private DefaultProperty defaultProperty;
	/**
	 * While true, the next accessor reloads from the database. It is cleared by load() and
	 * writeChanges().
	 */
	boolean stale;

	private EvalProperty() {
		// henceforth, only the static interface is provided
	}

	// lets the factory create instances
	EvalProperty(byte unused) {
		this();
	}

	public final void dispose() {
		stale = true;
	}

	/**
	 * Does no query itself. A fresh instance from the factory is stale, so the database is read on
	 * first access.
	 */
	public static EvalProperty get(String name, Evaluation eval) {
		return (EvalProperty) cache.create(new EvalPropertyKey(eval, name));
	}

	/**
	 * @return the property with the given name, or null if no such property
	 * exists
	 */
	public static EvalProperty find(String name, Evaluation eval) {
		// Needs a row to exist for this name and evaluation. Without one it returns null, while
		// get() would still yield an instance that shows the default.
		PreparedStatementWrapper st = null;
		try {
			st = database.getPreparedStatement("SELECT keyrep FROM evalproperties WHERE keyrep=? AND evalid=?");
			st.setString(1, name);
			st.setInt(2, eval.getId().intValue());
			ResultSetWrapper res = st.executeQuery();
			if (res.next())
				return get(name, eval);
			else
				return null;
		} finally {
			// Runs even when the query throws, so the statement always goes back to the pool.
			database.returnPreparedStatement(st);
		}
	}

	public final boolean writeChanges() {
		PreparedStatementWrapper stmt = null;
		// Stays true when no statement runs. If there is no row and the value is null, nothing is
		// written and the method returns false.
		boolean err = true;
		try {
			stmt = database.getPreparedStatement("SELECT value FROM evalproperties WHERE keyrep=? AND evalid=?");
			stmt.setString(1, getKey());
			stmt.setInt(2, getEvaluation().getId().intValue());
			ResultSetWrapper res = stmt.executeQuery();
			// This text may be the default's value, when no own value has been set since load().
			String value = getValue();

			if (res.next()) {
				// The select statement is returned before stmt is reassigned. This keeps only one
				// statement borrowed at a time; the finally block returns the last one.
				database.returnPreparedStatement(stmt);
				// The choice between update and delete follows the field value. A null field
				// deletes the stored row.
				if (this.value != null) {
					stmt = database.getPreparedStatement("UPDATE evalproperties SET value = ? WHERE keyrep = ? AND evalid = ?");
					stmt.setString(1, value);
					stmt.setString(2, getKey());
					stmt.setInt(3, getEvaluation().getId().intValue());
				} else {
					stmt = database.getPreparedStatement("DELETE FROM evalproperties WHERE keyrep = ? AND evalid = ?");
					stmt.setString(1, getKey());
					stmt.setInt(2, getEvaluation().getId().intValue());
				}
				err = (stmt.executeUpdate() == 0);
			} else if (value != null) {
				database.returnPreparedStatement(stmt);
				stmt = database.getPreparedStatement("INSERT INTO evalproperties (keyrep, value, evalid) VALUES (?,?,?)");
				stmt.setString(1, getKey());
				stmt.setString(2, value);
				stmt.setInt(3, getEvaluation().getId().intValue());
				err = (stmt.executeUpdate() == 0);
			}
			// The in-memory state now counts as current, so the next accessor does not read the
			// row back.
			this.stale = false;
			return !err;
		} finally {
			database.returnPreparedStatement(stmt);
		}
	}

	/**
	 * Synchronized so concurrent accessors load at most once per stale period.
	 */
	private synchronized void load() {
		if (!stale)
			return;
		if (key == null) {
			log.error("attempt to reload null");
			return;
		}
		if (log.isDebugEnabled()) {
			log.debug(key + "/" + super.toString() + ": (re)loading");
		}
		PreparedStatementWrapper stmt = null;
		try {
			stmt = database.getPreparedStatement("SELECT value FROM evalproperties WHERE keyrep=? AND evalid=?");
			stmt.setString(1, key.key);
			stmt.setInt(2, key.eval.getId().intValue());
			ResultSetWrapper res = stmt.executeQuery();
			if (!res.next()) {
				if (log.isDebugEnabled()) {
					log.debug("not in db: " + key + "; falling back to default");
				}
				defaultProperty = DefaultProperty.get(key.key, key.eval
						.getSubject());
				stale = false;
				return;
			}
			String value = res.getStringByName("value");
			// Cleared before setValue(), because setValue() calls load() itself. Without this, the
			// row would be queried again.
			stale = false;
			// setValue() also drops any earlier default, so the loaded row wins.
			setValue(value);
		} finally {
			database.returnPreparedStatement(stmt);
		}
	}

	public final String getKey() {
		load();
		return key.key;
	}

	public final String getValue() {
		load();
		if (defaultProperty != null)
			return defaultProperty.getValue();
		else
			return value;
	}

	public final boolean isTrue() {
		// Boolean.valueOf gives true only for "true", in any letter case. Null or "1" give false.
		return Boolean.valueOf(getValue()).booleanValue();
	}

	public final void setBoolean(Boolean o) {
		setValue(String.valueOf(o));
	}

	public final void setInt(int value) {
		setValue(String.valueOf(value));
	}

	/**
	 * Gives 0 for null or non-numeric text. For example "12" gives 12, while "abc" gives 0.
	 */
	public final int getInt() {
		try {
			return Integer.parseInt(getValue());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Evaluation getEvaluation() {
		load();
		return key.eval;
	}

	public final void setValue(String value) {
		// Loading first keeps a pending reload from overwriting the new value with the stored one
		// later.
		load();
		this.value = value;
		this.defaultProperty = null;
	}

	/**
	 * Each setValueFor overload changes the value and writes it at once. The boolean result of
	 * writeChanges() is not passed on.
	 */
	public static void setValueFor(String keyrep, Evaluation eval, int value) {
		EvalProperty prop = get(keyrep, eval);
		prop.setInt(value);
		prop.writeChanges();
	}

	public static void setValueFor(String keyrep, Evaluation eval,
			String value) {
		EvalProperty prop = get(keyrep, eval);
		prop.setValue(value);
		prop.writeChanges();
	}

	public static void setValueFor(String keyrep, Evaluation eval,
			boolean b) {
		EvalProperty prop = get(keyrep, eval);
		prop.setBoolean(Boolean.valueOf(b));
		prop.writeChanges();
	}

	public static boolean exists(String property, Evaluation eval) {
		PreparedStatementWrapper stmt = null;
		try {
			stmt = database
					.getPreparedStatement("SELECT count(*) FROM evalproperties WHERE keyrep=? AND evalid=?");
			stmt.setString(1, property);
			stmt.setInt(2, eval.getId().intValue());
			ResultSetWrapper res = stmt.executeQuery();
			// count(*) always returns exactly one row, so next() is not checked.
			res.next();
			return res.getInt(1) > 0;
		} finally {
			database.returnPreparedStatement(stmt);
		}

	}

	/**
	 * Static fields initialise in text order, so `database` is already set when this runs.
	 */
	private static LoadableFactory cache = CacheFactory
			.create(new EvalPropertyFactory());

	/**
	 * Hands the factory key back as the identity of this instance.
	 */
	public final Object getData() {
		return key;
	}

	//--------------- Other call forms of the methods above

	public static EvalProperty forKey(String name, Evaluation eval) {
		// The forms in this section only forward to get, find, exists, setValueFor, writeChanges,
		// dispose and the value accessors.
		return get(name, eval);
	}

	public static EvalProperty getProperty(String name, Evaluation eval) {
		return get(name, eval);
	}

	public static EvalProperty lookup(String name, Evaluation eval) {
		return get(name, eval);
	}

	public static EvalProperty getOrCreate(String name, Evaluation eval) {
		return get(name, eval);
	}

	/**
	 * Like find: null when the evaluation has no such property.
	 */
	public static EvalProperty findByKey(String name, Evaluation eval) {
		return find(name, eval);
	}

	public static EvalProperty findProperty(String name, Evaluation eval) {
		return find(name, eval);
	}

	public static boolean hasProperty(String name, Evaluation eval) {
		return exists(name, eval);
	}

	public static boolean isSet(String name, Evaluation eval) {
		return exists(name, eval);
	}

	public static boolean isDefined(String name, Evaluation eval) {
		return exists(name, eval);
	}

	public static boolean hasValue(String name, Evaluation eval) {
		return exists(name, eval);
	}

	public static boolean contains(String name, Evaluation eval) {
		return exists(name, eval);
	}

	public static void set(String name, Evaluation eval, String value) {
		setValueFor(name, eval, value);
	}

	public static void store(String name, Evaluation eval, String value) {
		setValueFor(name, eval, value);
	}

	public static void put(String name, Evaluation eval, String value) {
		setValueFor(name, eval, value);
	}

	public static void setProperty(String name, Evaluation eval, String value) {
		setValueFor(name, eval, value);
	}

	public static void set(String name, Evaluation eval, boolean value) {
		setValueFor(name, eval, value);
	}

	public static void store(String name, Evaluation eval, boolean value) {
		setValueFor(name, eval, value);
	}

	public static void put(String name, Evaluation eval, boolean value) {
		setValueFor(name, eval, value);
	}

	public static void setFlag(String name, Evaluation eval, boolean value) {
		setValueFor(name, eval, value);
	}

	public static void put(String name, Evaluation eval, int value) {
		setValueFor(name, eval, value);
	}

	public final boolean save() {
		return writeChanges();
	}

	public final void reload() {
		// Only marks the instance stale. The actual reload happens on the next accessor call.
		dispose();
	}

	public final String getString() {
		return getValue();
	}

	public final String getStringValue() {
		return getValue();
	}

	public final String getText() {
		return getValue();
	}

	public final boolean getBoolean() {
		return isTrue();
	}

	public final boolean getBooleanValue() {
		return isTrue();
	}

	public final boolean getBoolValue() {
		return isTrue();
	}

	public final boolean asBoolean() {
		return isTrue();
	}

	public final boolean isEnabled() {
		return isTrue();
	}

	public final void set(boolean value) {
		setBoolean(Boolean.valueOf(value));
	}

	public final int getIntValue() {
		return getInt();
	}

	public final int getNumber() {
		return getInt();
	}

	public final void setIntValue(int value) {
		setInt(value);
	}

	public static void setBoolean(String name, Evaluation eval, boolean value) {
		setValueFor(name, eval, value);
	}

	/** Whether the evaluation has a stored value for the property; see exists. */
	public static boolean hasEntry(String name, Evaluation eval) {
		return exists(name, eval);
	}

	/** The property of the evaluation; see get. */
	public static EvalProperty getEntry(String name, Evaluation eval) {
		return get(name, eval);
	}
}
