/*
 * Represents one row of the vatyp table as a lazily loaded course type, shared through a cache
 * keyed by id. The static factories and finders query vatyp for ids and resolve each one through
 * the cache. loadFromDB2 maps a null id to NULL_TYPE, and create inserts a draft through the store
 * and then loads the new row. Most getters call ensureLoaded before reading recordData, which
 * readRow fills, and setters mark the object modified so createSaveStatement can later write the
 * editable columns. mergeInto moves all references to another type and deletes this row in one
 * transaction.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CourseType extends AbstractReloadable implements Deletable, Formattable {

    private static final Logger log3 = Logger.getLogger(CourseType.class);
    static Database database = Initializer.getDbmsHolder();
    /**
     * Loader for the courses of this type, bound to this instance and listed among the children.
     */
    public EventListLoader typeData = new EventListLoader(this);
    /** The same loader as typeData: the courses of this type and their summary. */
    public final EventListLoader stats = typeData;
    public QuestionnaireFlag subTypeA = new QuestionnaireFlag(this);
    public RawDataFlag subTypeB = new RawDataFlag(this);
    private DefaultCatalogLoader subTypeC = new DefaultCatalogLoader(this);
    EventType recordData = new EventType();
    /**
     * Fixed-size child list handed out by getChildren; it is built during field initialisation, so
     * it relies on the four loaders above already being assigned, which the field order ensures.
     */
    private List children = Arrays.asList(new LazyLoadable[]{typeData,
                subTypeA, subTypeB, subTypeC});
    /**
     * Shared record whose name and display name are a fixed label rather than data from a row.
     */
    static final EventType NONE = new EmptyCourseTypeData();
    /**
     * Returned by loadFromDB2 for a null id and by findByName for an empty name.
     */
    public static final CourseType NULL_TYPE = new NullEventType();
    private static DbEntityStore dao;
    /**
     * dao is assigned inside this initializer, so the static create methods and logEvent-style
     * inserts through dao work only once class initialisation has reached this line.
     */
    private static Cache cache = CacheManager.create(dao = new EventTypeSaver());

    private CourseType() {
    }
    /**
     * Built from delete statements bound to this type; canDelete and delete both delegate to it.
     */
    private DeletionHandler deletionHandler = new DeletionHandler(new EventTypeDeleteStatements(this));

    /**
     * A null id short-circuits to NULL_TYPE without touching the cache; any other id is handed to
     * the cache, and the cast assumes the cache's store yields CourseType objects.
     */
    public static CourseType loadFromDB2(Integer id) {
        if (id == null) {
            return NULL_TYPE;
        }
        return (CourseType) cache.create(id);
    }

    /**
     * The given name is used both as the internal name and as the display name.
     */
    public static CourseType create(String name, Evaluation evaluation) {
        return create(new EventType(name, name, evaluation));
    }

    /**
     * Returns the instance loaded through the cache for the new key, not the draft itself, and
     * then dispatches the StopHandler instance to signal the data change.
     */
    public static CourseType create(EventType draft) {
        int pkey = dao.insertRecord(draft);
        CourseType eventType = loadFromDB2(Integer.valueOf(pkey));
        DataChangeDispatcher.dispatch(StopHandler.getInstance());
        return eventType;
    }

    /**
     * eval and its id must be non-null; rows come back ordered by name and each id is resolved
     * through the cache. The statement is handed back in finally even if the query throws.
     */
    public static Vector listByEvaluation(Evaluation eval) {
        PreparedStatementWrapper statement = null;
        try {
            statement = database.getPreparedStatement("SELECT id FROM vatyp WHERE evalid=? ORDER BY name");
            statement.setInt(1, eval.getId().intValue());
            ResultSetWrapper rs = statement.executeQuery();
            Vector items = new Vector();
            while (rs.next()) {
                items.add(loadFromDB2(Integer.valueOf(rs.getIntByName("id"))));
            }
            return items;
        } finally {
            database.returnPreparedStatement(statement);
        }
    }

    @Override
    final List getChildren() {
        return children;
    }

    @Override
    final String getTableName() {
        return "vatyp";
    }

    @Override
    final void clearId() {
        recordData.id = null;
    }

    @Override
    final void readRow(ResultSetWrapper rs) {
        recordData.name = rs.getStringByName("name");
        recordData.displayName = rs.getStringByName("displayname");
        recordData.evaluation = Evaluation.getById(rs.getIntByName("evalid"));
        Integer pqsId;
        // When pqsid is null, pqsId is cleared.
        if ((pqsId = rs.getIntegerByName("pqsid")) != null) {
            // The setting item is looked up within this type's evaluation, which is why the
            // evaluation is read before this lookup.
            recordData.pqsId = ListItem2.loadById(recordData.evaluation, pqsId.intValue());
        } else {
            recordData.pqsId = null;
        }
    }

    @Override
    final PreparedStatementWrapper createSaveStatement() {
        PreparedStatementWrapper statement = database.getPreparedStatement("UPDATE vatyp SET name=?,displayname=?,pqsid=? WHERE id=?");
        statement.setString(1, getName18());
        statement.setString(2, getDisplayName());
        if (getPqs() == null) {
            statement.setNull(3, Types.INTEGER);
        } else {
            statement.setInt(3, getPqs().id.intValue());
        }
        statement.setInt(4, getId().intValue());
        return statement;
    }

    public String getName18() {
        ensureLoaded();
        return recordData.getName();
    }

    /**
     * Only marks the object modified; the value reaches the table on the next save.
     */
    public final void setName(String name) {
        ensureLoaded();
        recordData.name = name;
        setModified2();
    }

    /**
     * Goes through EventType.getDisplayName, unlike getDisplayName below, which trims the raw
     * field.
     */
    public String getTitle() {
        ensureLoaded();
        return recordData.getDisplayName();
    }

    public final String getDisplayName() {
        ensureLoaded();
        return recordData.displayName.trim();
    }

    /**
     * The update is skipped only when the stored display name is empty per Stuff.isEmpty and the
     * new title equals the internal name under Messages.equalsCollated. For example, with name
     * "Seminar" and an empty display name, setDisplayName("Seminar") leaves it empty, while any
     * other title, or a non-empty current value, is stored.
     */
    public final void setDisplayName(String title) {
        ensureLoaded();
        if (!Stuff.isEmpty(recordData.displayName, true) ||
                !Messages.equalsCollated(title, recordData.name)) {
            recordData.displayName = title;
            setModified2();
        }
    }

    public final Integer getId() {
        ensureLoaded();
        return recordData.id;
    }

    public final Evaluation getEvaluation() {
        ensureLoaded();
        return recordData.evaluation;
    }

    public final ListItem2 getPqs() {
        ensureLoaded();
        return recordData.pqsId;
    }

    public final void setPqs(ListItem2 item) {
        ensureLoaded();
        recordData.pqsId = item;
        setModified2();
    }

    /**
     * Returns the live record, so changes made to it directly do not call setModified2.
     */
    public EventType getData10() {
        ensureLoaded();
        return recordData;
    }

    @Override
    public String toString() {
        return getName18();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CourseType)) {
            return false;
        }
        final CourseType other = (CourseType) obj;
        // Delegates to EventType equality.
        if (recordData != null ? !recordData.equals(other.recordData) : other.recordData != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        if (recordData != null) {
            return recordData.hashCode();
        } else {
            return 0;
        }
    }

    @Override
    public final boolean canDelete() {
        return deletionHandler.isDeletable();
    }

    @Override
    public final void delete() {
        deletionHandler.delete();
    }

    /**
     * Reads the default catalog through subTypeC without calling ensureLoaded on this object.
     */
    public List getSubItems() {
        return subTypeC.getCatalog().allItems();
    }

    public final void setSubItems(List list) {
        subTypeC.setCatalog(list);
    }

    /**
     * The two "no result" cases differ: an empty name yields NULL_TYPE, while a name with no
     * matching row yields null. Because of this, exists reports true for an empty name. Only the
     * first matching row is used.
     */
    public static CourseType findByName(String name, Evaluation eval) {
        if (Stuff.isEmpty(name, true)) {
            return NULL_TYPE;
        }
        PreparedStatementWrapper statement = null;
        try {
            statement = database.getPreparedStatement("SELECT id FROM vatyp WHERE evalid=? AND name=?");
            statement.setInt(1, eval.getId().intValue());
            statement.setString(2, name);
            ResultSetWrapper rs = statement.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return loadFromDB2(Integer.valueOf(rs.getInt(1)));
        } finally {
            database.returnPreparedStatement(statement);
        }
    }

    /**
     * True whenever findByName returns anything non-null, including NULL_TYPE for an empty name.
     */
    public static boolean exists(String name, Evaluation evaluation) {
        CourseType type = findByName(name, evaluation);
        if (type != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Repoints veranstaltung.typ and defaultcatalog.vatyp from this type to target, then deletes
     * this vatyp row, all on one transaction connection committed once. Returns null on success or
     * the localized SQL error message on failure; the caught error is passed to
     * returnTransactionConnection2 with the connection. Both ids are read from recordData without
     * ensureLoaded and unboxed, so they must be present.
     */
    public final String mergeInto(CourseType target) {
        Connection connection = null;
        SQLException sqlError = null;
        try {
                connection = database.getTransactionConnection2(getClass());
                final String[] queries = new String[]{
                            "UPDATE veranstaltung SET typ=? WHERE typ=?",
                            "UPDATE defaultcatalog SET vatyp=? WHERE vatyp=?",};
                final int thisId = this.recordData.id;
                final int targetId = target.recordData.id;
                // Move all references from this type to the target type
                for (int i = 0; i < 2; ++i) {
                    final PreparedStatement prepareStatement = connection.prepareStatement(queries[i]);
                    try {
                        prepareStatement.setInt(1, targetId);
                        prepareStatement.setInt(2, thisId);
                        prepareStatement.executeUpdate();
                    } finally {
                        prepareStatement.close();
                    }
                }
                // The row is deleted only after every reference has been moved to target.
                final PreparedStatement prepareStatement2 = connection.prepareStatement("DELETE FROM vatyp WHERE id=?");
                try {
                    prepareStatement2.setInt(1, thisId);
                    prepareStatement2.executeUpdate();
                } finally {
                    prepareStatement2.close();
                }
                // After the commit, this object drops its id and target is disposed. Course2's
                // cache is cleared between a StopHandler and a LoadHandler dispatch.
                connection.commit();
                this.clearId();
                target.dispose();
                DataChangeDispatcher.dispatch(StopHandler.getInstance());
                Course2.clearCache();
                DataChangeDispatcher.dispatch(LoadHandler.getInstance());
                return null;
        } catch (SQLException ex) {
            log3.error("while merging", ex);
            sqlError = ex;
            return ex.getLocalizedMessage();
        } finally {
            database.returnTransactionConnection2(connection, sqlError);
        }
    }

    /**
     * name is a MessageFormat pattern in which {0} becomes this type's internal name, so "Copy of
     * {0}" on type "Lab" gives "Copy of Lab"; single quotes follow MessageFormat quoting. Display
     * name, evaluation, default catalogs and setting are carried over, and writeChanges runs once
     * after all of them are set.
     */
    public CourseType copyAs(String name) {
        String title = MessageFormat.format(name, getName18());
        String formattedTitle = getTitle();
        Evaluation evaluation = getEvaluation();
        CourseType copy = create(new EventType(title, formattedTitle, evaluation));
        copy.setSubItems(getSubItems());
        copy.setPqs(getPqs());
        copy.writeChanges();
        return copy;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public Object getData() {
        return recordData.id;
    }

    @Override
    public Object format(String key, ImportProgressListener lst) {
        return copyAs(key);
    }

    // Lets other classes of this package create instances despite the private constructor.
    CourseType(byte b) {
        this();
    }

    //--------------- Other call forms of the methods above

    public static CourseType get(Integer id) {
        return loadFromDB2(id);
    }

    public static CourseType find(String name, Evaluation eval) {
        return findByName(name, eval);
    }

    public final boolean save() {
        return writeChanges();
    }

    public final String getName() {
        return getName18();
    }

    public final String getName7() {
        return getName18();
    }

    public final String getTypeName() {
        return getName18();
    }

    public final String getInternalName() {
        return getName18();
    }

    public final void setInternalName(String name) {
        setName(name);
    }

    /**
     * Follows setDisplayName's rule, so the display name may stay unchanged.
     */
    public final void setTitle(String title) {
        setDisplayName(title);
    }

    /**
     * The default catalogs of this type.
     */
    public final List getCatalogs() {
        return getSubItems();
    }

    public final ListItem2 getSetting() {
        return getPqs();
    }
}
