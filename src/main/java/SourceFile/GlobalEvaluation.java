/*
 * Models rows of the globalevaluation table as objects obtained by id through a shared cache whose
 * entries GlobalEvaluationFactory builds holding only the id. Getters and setters call
 * ensureLoaded before touching data, readRow copies the columns into it, setters flag the object
 * modified, and createSaveStatement supplies the UPDATE for its columns. create inserts a row
 * through the factory, loads it by its new id and dispatches a ClearHandler; delete removes the
 * row when no evaluation row refers to it. A null id maps to the shared noneEvaluation, and the
 * two catalog rows named "pubcatalogs" and "unpubcatalogs" are reached by name and left out of
 * getAll.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Date;
import java.util.Iterator;
import java.util.Vector;

public class GlobalEvaluation extends AbstractReloadable implements Deletable {
    /**
     * Shared database handle; GlobalEvaluationFactory also uses it through this package-visible
     * field to build its INSERT.
     */
    static Database database = Initializer.getDbmsHolder();
    /**
     * Built once by getEvaluationQuery and then reused by every instance.
     */
    private static String[] evaluationQuery = null;
    public static EvaluationData noneData = new NoneData();
    /**
     * Sentinel for no evaluation: returned for a null id and by getActive when nothing is preset,
     * and compared by identity in setPreset.
     */
    public static GlobalEvaluation noneEvaluation = new NoneEvaluation();
    /**
     * Holds the id and column values; equals and hashCode are based on it.
     */
    public EvaluationData data = new EvaluationData();
    /**
     * Factory used both to build cached instances and, in create, to insert new rows.
     */
    private static DbEntityStore creator = new GlobalEvaluationFactory();

    private static Cache cache = CacheManager.create(creator);

    private GlobalEvaluation() {
        super();
    }

    /**
     * A null id yields noneEvaluation; any other id goes through the cache, whose entries come
     * from creator.create.
     */
    public static GlobalEvaluation loadFromDB2(Integer globalEvaluationID) {
        if (globalEvaluationID == null) {
            return noneEvaluation;
        }
        return (GlobalEvaluation) cache.create(globalEvaluationID);
    }

    /**
     * Finds the id of the row with this exact name and loads it; with several matches only the
     * first row returned is used, and with none an IllegalStateException is thrown after the
     * statement is handed back in finally.
     */
    private static GlobalEvaluation getByName(String name) {
        PreparedStatementWrapper statement = null;
        try {
            statement = database.getPreparedStatement("SELECT id FROM globalevaluation WHERE name=?");
            statement.setString(1, name);
            ResultSetWrapper rs;
            if (!(rs = statement.executeQuery()).next()) {
                throw new IllegalStateException(new StringBuilder("Missing global eval: ").append(name).toString());
            }
            return loadFromDB2(rs.getInt(1));
        } finally {
            database.returnPreparedStatement(statement);
        }
    }

    public static GlobalEvaluation getUnpublishedCatalogs() {
        return getByName("unpubcatalogs");
    }

    public static GlobalEvaluation getPublishedCatalogs() {
        return getByName("pubcatalogs");
    }

    /**
     * Inserts the data through the factory, loads the result by the returned id, and only then
     * dispatches a ClearHandler.
     */
    public static GlobalEvaluation create(EvaluationData data) {
        GlobalEvaluation evaluation;
        evaluation = loadFromDB2(creator.insertRecord(data));
        DataChangeDispatcher.dispatch(new ClearHandler());
        return evaluation;
    }

    /**
     * Note the argument order: EvaluationData takes name, description, fromDate, toDate, so
     * description moves ahead of the dates here.
     */
    public static GlobalEvaluation createFromValues(String name, Date fromDate, Date toDate, String description, boolean locked, boolean preset) {
        return create(new EvaluationData(name, description, fromDate, toDate, locked, preset));
    }

    /**
     * Returns the first preset row from getAll(false), that is the unlocked one with the latest
     * fromdate, then by name; if none is preset, noneEvaluation.
     */
    public static GlobalEvaluation getActive() {
        Iterator iterator;
        Vector vector;
        iterator = (vector = getAll(false)).iterator();
        while (iterator.hasNext()) {
            GlobalEvaluation other;
            if ((other = (GlobalEvaluation) iterator.next()).isPreset()) {
                return other;
            }
        }
        return noneEvaluation;
    }

    /**
     * Binds every column in table order, storing the two flags as 1 or 0 to match the == 1 test in
     * readRow; the id goes last for the WHERE clause.
     */
    @Override
    final PreparedStatementWrapper createSaveStatement() {
        PreparedStatementWrapper statement;
        (statement = database.getPreparedStatement("UPDATE globalevaluation SET name=?,description=?, fromdate=?, todate=?, locked=?, preset=? WHERE id=?")).setString(1, getName20());
        statement.setString(2, getDescription());
        statement.setDate(3, getFromDate());
        statement.setDate(4, getToDate());
        statement.setInt(5, isLocked() ? 1 : 0);
        statement.setInt(6, isPreset() ? 1 : 0);
        statement.setInt(7, getId().intValue());
        return statement;
    }

    public final Integer getId() {
        ensureLoaded();
        return data.id;
    }

    /**
     * Fills everything except the id, which the factory sets when the instance is made; a flag
     * column holding any value other than 1 reads as false.
     */
    @Override
    final void readRow(ResultSetWrapper rs) {
        data.name = rs.getStringByName("name");
        data.fromDate = rs.getDateByName("fromdate");
        data.toDate = rs.getDateByName("todate");
        data.description = rs.getStringByName("description");
        data.locked = rs.getIntByName("locked") == 1;
        data.preset = rs.getIntByName("preset") == 1;
    }

    /**
     * Used by delete once the row is gone.
     */
    @Override
    final void clearId() {
        data.id = null;
    }

    @Override
    final String getTableName() {
        return "globalevaluation";
    }

    /**
     * The flag is mapped to the value to exclude: false binds 1, so locked rows drop out; true
     * binds 2, so rows written by this class with locked 0 or 1 all stay. Results come newest
     * fromdate first, then by name, and never include the two catalog rows.
     */
    public static Vector getAll(boolean locked) {
        PreparedStatementWrapper statement = null;
        try {
            (statement = database.getPreparedStatement("SELECT id FROM globalevaluation WHERE (name != 'pubcatalogs' AND name !='unpubcatalogs') AND locked!=? ORDER BY fromdate DESC, name ASC")).setInt(1, locked ? 2 : 1);
            ResultSetWrapper rs;
            Vector vector;
            rs = statement.executeQuery();
            vector = new Vector();
            while (rs.next()) {
                vector.add(loadFromDB2(rs.getIntByName("id")));
            }
            return vector;
        } finally {
            database.returnPreparedStatement(statement);
        }
    }

    /**
     * With a subject the query also filters by fachid, and parameter 2 is bound only in that case
     * so the bound count matches the chosen SQL; with null every evaluation of this global
     * evaluation is returned.
     */
    public final Vector getEvaluations(Subject subject) {
        PreparedStatementWrapper statement = null;
        try {
            if (subject != null) {
                statement = database.getPreparedStatement("SELECT id FROM evaluation WHERE globalevalid=? AND fachid=?");
            } else {
                statement = database.getPreparedStatement("SELECT id FROM evaluation WHERE globalevalid=?");
            }
            statement.setInt(1, getId().intValue());
            if (subject != null) {
                statement.setInt(2, subject.getId().intValue());
            }
            ResultSetWrapper rs;
            return Evaluation.loadFromResult(rs = statement.executeQuery(), "id");
        } finally {
            database.returnPreparedStatement(statement);
        }
    }

    /**
     * Equality is by data, not identity; the exact class check means a NoneEvaluation never equals
     * a plain GlobalEvaluation.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GlobalEvaluation other;
        other = (GlobalEvaluation) o;
        if (data != null ? !data.equals(other.data) : other.data != null) {
            return false;
        }
        return true;
    }

    /**
     * Based on data, matching equals.
     */
    @Override
    public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }

    public String getName20() {
        ensureLoaded();
        return data.name;
    }

    public String getDescription() {
        ensureLoaded();
        return data.description;
    }

    /**
     * Returns a fresh copy so callers cannot change the stored date; fromDate must be set, since a
     * null value makes getTime throw NullPointerException.
     */
    public final Date getFromDate() {
        ensureLoaded();
        return new Date(data.fromDate.getTime());
    }

    /**
     * Same copying and non-null precondition as getFromDate.
     */
    public final Date getToDate() {
        ensureLoaded();
        return new Date(data.toDate.getTime());
    }

    /**
     * Loads before writing the field, then flags the object modified; nothing reaches the database
     * here.
     */
    public final void setName(String name) {
        ensureLoaded();
        data.name = name;
        setModified2();
    }

    public final void setDescription(String description) {
        ensureLoaded();
        data.description = description;
        setModified2();
    }

    /**
     * Evaluations of this global evaluation for every subject except the given one; unlike
     * getEvaluations, subject must not be null.
     */
    public final Vector getOtherEvaluations(Subject subject) {
        PreparedStatementWrapper statement = null;
        try {
            (statement = database.getPreparedStatement("SELECT id FROM evaluation WHERE globalevalid=? AND fachid!=?")).setInt(1, getId().intValue());
            statement.setInt(2, subject.getId().intValue());
            ResultSetWrapper rs;
            return Evaluation.loadFromResult(rs = statement.executeQuery(), "id");
        } finally {
            database.returnPreparedStatement(statement);
        }
    }

    public boolean isLocked() {
        ensureLoaded();
        return data.locked;
    }

    public final void setLocked(boolean locked) {
        ensureLoaded();
        data.locked = locked;
        setModified2();
    }

    public boolean isPreset() {
        ensureLoaded();
        return data.preset;
    }

    /**
     * When turning the flag on, the currently active evaluation is cleared and written at once. If
     * this object is itself the active one, it clears and writes itself, then the assignment below
     * sets the flag back to true and marks it modified. Turning the flag off touches no other row.
     */
    public final void setPreset(boolean preset) {
        ensureLoaded();
        GlobalEvaluation other;
        if (preset && (other = getActive()) != noneEvaluation) {
            other.setPreset(false);
            other.writeChanges();
        }
        data.preset = preset;
        setModified2();
    }

    @Override
    public String toString() {
        return getName20();
    }

    /**
     * Deletable only when checkNoRows finds nothing for the query that selects evaluation rows
     * with this globalevalid.
     */
    @Override
    public final boolean canDelete() {
        return checkNoRows(getEvaluationQuery());
    }

    /**
     * Synchronized so concurrent first calls build the array once; the DBMS-specific limit clause
     * is appended to the query.
     */
    private static synchronized String[] getEvaluationQuery() {
        String s;
        if (evaluationQuery == null) {
            s = new StringBuilder("SELECT * FROM evaluation WHERE globalevalid=? ").append(Initializer.getDbmsSettings().limitClause()).toString();
            evaluationQuery = new String[]{s};
        }
        return evaluationQuery;
    }

    /**
     * Does nothing if evaluations still refer to this row; otherwise deletes the row, clears the
     * id, disposes the object and dispatches a ClearHandler, in that order.
     */
    @Override
    public final void delete() {
        if (!canDelete()) {
            return;
        }
        PreparedStatementWrapper statement = null;
        try {
            (statement = database.getPreparedStatement("DELETE FROM globalevaluation WHERE id=?")).setInt(1, getId().intValue());
            statement.executeUpdate();
            clearId();
            dispose();
            DataChangeDispatcher.dispatch(new ClearHandler());
        } finally {
            database.returnPreparedStatement(statement);
        }
    }

    /**
     * Returns the first evaluation for the same subject under this global evaluation that is not
     * equal to the given one, or null when there is none.
     */
    public final Evaluation findDifferent(Evaluation evaluation) {
        Iterator iterator;
        Vector vector;
        for (iterator = (vector = getEvaluations(evaluation.getSubject())).iterator(); iterator.hasNext(); ) {
            Evaluation different;
            if (!(different = (Evaluation) iterator.next()).equals(evaluation)) {
                return different;
            }
        }
        return null;
    }

    /**
     * Returns the id directly, without ensureLoaded.
     */
    @Override
    public Object getData() {
        return data.id;
    }

    /**
     * The byte only selects this constructor; the factory and NoneEvaluation use it in place of
     * the private one.
     */
    GlobalEvaluation(byte marker) {
        this();
    }

    /**
     * Both getName and getDisplayName just return getName20.
     */
    public String getName() {
        return getName20();
    }

    public String getDisplayName() {
        return getName20();
    }
}
