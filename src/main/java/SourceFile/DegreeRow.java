package SourceFile;

import de.talvano.zensus.Initializer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * A degree. Each {@link Evaluation} has a list of {@link DegreeRow}s attached
 * to it.
 */
public class DegreeRow extends AbstractReloadable implements Deletable, Formattable, Comparable {
    private static final Logger logger = Logger.getLogger(DegreeRow.class);
    static Database db4 = Initializer.getDbmsHolder();
    /** the actual data */
    DegreeData data = new DegreeData();
    /** The list of events attached to this degree. */
    public DegreeEvents events = new DegreeEvents(this);
    /** The same loader as events: the courses and their summary, invalidated on changes. */
    public final DegreeEvents stats = events;
    /** external ids, stored in the degreeatt table */
    public LocalizedTextStore degreeAttribute = new LocalizedTextStore(this, "degreeatt");
    /**
     * Field initializers run in declaration order, so this list must stay below events and
     * degreeAttribute, or it would hold nulls.
     */
    private List items = Arrays.asList(new LazyLoadable[]{
            events,
            degreeAttribute,
    });
    private static DbEntityStore factory;
    /**
     * factory is assigned while the cache is built, so findByData inserts through the same
     * DegreeFactory that the cache uses to create rows.
     */
    private static LoadableFactory cache = CacheFactory.create(factory = new DegreeFactory());

    private DegreeRow() {
    }

    DegreeRow(byte unused) {
        this();
    }

    /**
     * Returns the cached row for this id; its data is read lazily when a getter calls
     * ensureLoaded.
     */
    public static DegreeRow loadFromDB2(Integer degreeid) {
        return (DegreeRow) cache.create(degreeid);
    }

    /**
     * Find a {@link DegreeRow} by its actual data.
     * @param degreeData the data
     * @return the degree this data represents
     */
    public static DegreeRow findByData(DegreeData degreeData) {
        // The id returned by insertRecord is loaded through the cache, so the caller gets the
        // shared instance for the new row.
        DegreeRow degreeRow = loadFromDB2(factory.insertRecord(degreeData));
        Evaluation evaluation = degreeRow.getEvaluation();
        // The evaluation's degree list is reset after the insert, so later lookups such as
        // findByName do not search the list as it was before.
        evaluation.degreeIds.reset();
        return degreeRow;
    }

    /**
     * Find a {@link DegreeRow} by its name. This operation is actually a search in
     * the {@link Evaluation}'s {@link Evaluation#degrees}.
     * @param name the name of the degree
     * @param evaluation the {@link Evaluation} to search in
     * @return the degree with the above name or <code>null</code>
     */
    public static DegreeRow findByName(String name, Evaluation evaluation) {
        // Linear search using collated comparison. The first match wins, and null is returned when
        // nothing matches.
        List itemList = evaluation.degreeIds.getItemList();
        Iterator it = itemList.iterator();
        while (it.hasNext()) {
            DegreeRow degreeRow = (DegreeRow) it.next();
            if (Messages.equalsCollated(degreeRow.getName8(), name)) {
                return degreeRow;
            }
        }
        return null;
    }

    /**
     * Find a {@link DegreeRow} by its short name. This operation is actually a search in
     * the {@link Evaluation}'s {@link Evaluation#degrees}.
     * @param shortName the shortName of the degree
     * @param evaluation the {@link Evaluation} to search in
     * @return the degree with the above shortName or <code>null</code>
     */
    public static DegreeRow findByShortName(String shortName, Evaluation evaluation) {
        List itemList = evaluation.degreeIds.getItemList();
        Iterator it = itemList.iterator();
        while (it.hasNext()) {
            DegreeRow degreeRow = (DegreeRow) it.next();
            if (Messages.equalsCollated(degreeRow.getShortName(), shortName)) {
                return degreeRow;
            }
        }
        return null;
    }

    /**
     * Gets multiple {@link DegreeRow}s from the specified ResultSet.
     *
     * @param rs the db result set
     * @param columnName name of the column in the result set with the degree ids
     * @return list of {@link DegreeRow}s
     */
    public static List readList(ResultSetWrapper rs, @NonNls String columnName) {
        // Loads one row per result row through the cache. An empty result gives an empty list.
        List degreeRows = new ArrayList();
        while (rs.next()) {
            degreeRows.add(loadFromDB2(rs.getIntByName(columnName)));
        }
        return degreeRows;
    }

    @Override
    final List getChildren() {
        return items;
    }

    @Override
    final String getTableName() {
        return "degree";
    }

    @Override
    final void clearId() {
        data.id = null;
    }

    @Override
    final void readRow(ResultSetWrapper rs) {
        data.name = rs.getStringByName("name");
        data.shortName = rs.getStringByName("shortname");
        data.evaluation = Evaluation.getById(rs.getIntByName("evalid"));
    }

    @Override
    final PreparedStatementWrapper createSaveStatement() {
        // Only name and shortname are written; the evaluation of a saved degree is never changed
        // here.
        PreparedStatementWrapper ps = db4.getPreparedStatement("UPDATE degree SET NAME=?,shortname=? WHERE id=?");
        ps.setString(1, getName8());
        ps.setString(2, getShortName());
        ps.setInt(3, getId().intValue());
        return ps;
    }

    public final String getName8() {
        ensureLoaded();
        return data.name;
    }

    public final void setName(String name) {
        ensureLoaded();
        data.name = name;
        setModified2();
    }

    public final String getShortName() {
        ensureLoaded();
        return data.shortName;
    }

    public final void setShortName(String shortName) {
        ensureLoaded();
        data.shortName = shortName;
        setModified2();
    }

    public final Integer getId() {
        ensureLoaded();
        return data.id;
    }

    public final Evaluation getEvaluation() {
        ensureLoaded();
        return data.evaluation;
    }

    @Override
    public String toString() {
        // A short name that is blank after trimming is left out: name "Physics", short name "PHY"
        // gives "Physics (PHY)"; short name "  " gives "Physics".
        if (getShortName().trim().isEmpty()) {
            return getName8();
        } else {
            return getName8() + " (" + getShortName() + ")";
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DegreeRow)) {
            return false;
        }

        DegreeRow degreeRow = (DegreeRow) obj;

        // Equality is delegated to DegreeData, which compares ids. Two rows with the same saved id
        // are equal, and an unsaved row equals only itself.
        if (data != null ? !data.equals(degreeRow.data) : degreeRow.data != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        if (data != null) {
            return data.hashCode();
        }
        return 0;
    }

    @Override
    public final boolean canDelete() {
        return deleter.isDeletable();
    }

    /**
     * Built from this, so the strategy sees the same data object the row mutates.
     */
    private DeletionHandler deleter = new DeletionHandler(new DegreeDeletionStrategy(this));

    @Override
    public final void delete() {
        deleter.delete();
    }

    @Override
    public final String getKey() {
        // Degrees have no format key.
        return null;
    }

    /**
     * Find a {@link DegreeRow} by the specified external {@link AttributeName}.
     *
     * @param attName the name of the ext-attribute
     * @param value the value of the ext-attribute
     *
     * @param e search the degreerow of this evaluation
     * @return the {@link DegreeRow} or <code>null</code>
     */
    public static DegreeRow findByAttribute(AttributeName attName, String value, Evaluation e) {
        try {
            // Looks up the row whose degreeatt entry has the given attribute and value within the
            // evaluation. The first matching id is used; null is returned when none matches.
            return queryByAttribute(attName, value, e, false);
        } catch (DuplicateKeyException exc) {
            logger.error("", exc);
            return null;
        }
    }

    private static DegreeRow queryByAttribute(AttributeName attName, String value, Evaluation e, boolean isThrowException) throws DuplicateKeyException {
        PreparedStatementWrapper ps = null;

        try {
            ps = db4.getPreparedStatement("SELECT degree.id FROM degree,degreeatt WHERE degreeatt.attid=? AND degreeatt.id=degree.id AND att=? AND degree.evalid=?");
            ps.setString(1, attName.value);
            ps.setString(2, value);
            ps.setInt(3, e.getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();

            if (!rs.next()) {
                return null;
            }

            int degreeId = rs.getInt(1);

            return loadFromDB2(degreeId);
        } finally {
            db4.returnPreparedStatement(ps);
        }
    }

    @Override
    public final Object getData() {
        return data.id;
    }

    @Override
    public final Object format(String pattern, ImportProgressListener importProgressListener) {
        String id2;
        // The pattern is applied with MessageFormat, so {0} stands for the value: pattern "{0}
        // copy" with name "Physics" gives "Physics copy". A blank short name becomes "".
        if (getShortName().trim().isEmpty()) {
            id2 = "";
        } else {
            id2 = MessageFormat.format(pattern, getShortName());
        }
        DegreeData data2 = new DegreeData(MessageFormat.format(pattern, getName8()), id2, getEvaluation());
        // The formatted copy is inserted into the same evaluation as this row.
        return findByData(data2);
    }

    @Override
    public int compareTo(Object obj) {
        DegreeRow that = (DegreeRow) obj;

        // Orders by name using the locale rules in Messages; the argument must be a DegreeRow, or
        // the cast throws ClassCastException.
        return Messages.compareLocalized(getName8(), that.getName8());
    }

    public final boolean save() {
        return writeChanges();
    }

    public final String getName() {
        return getName8();
    }

    public final String getName7() {
        return getName8();
    }

    public final String getDegreeName() {
        return getName8();
    }
}
