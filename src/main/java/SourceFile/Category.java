package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Category of the courses of an evaluation, stored in table category. The order (reihenfolge)
 * sorts the categories of an evaluation.
 */
public class Category extends AbstractReloadable implements Deletable, Comparable {

    private static final Logger logger = Logger.getLogger(Category.class);

    static Database db = Initializer.getDbmsHolder();

    /** Loaded categories by id, so each row has one instance. */
    private static final Map cache = new HashMap();

    private static DbEntityStore store = new CategoryInserter();

    public Category2 data = new Category2();

    /** The same object as data; callers reach the id as key.id. */
    public final Category2 key = data;

    /** Number and summary of the courses of this category. */
    public CategoryEventsLoader stats = new CategoryEventsLoader(this);

    /** Contact attributes of the category (table categoryatt), keyed by the channel's db name. */
    private LocalizedTextStore attributes = new LocalizedTextStore(this, "categoryatt");

    private List children = java.util.Arrays.asList(new LazyLoadable[] { stats, attributes });

    private final DeletionHandler deleter = new DeletionHandler(new CategoryDeleter(this));

    Category() {
    }

    public static Category create(Category2 spec) {
        int id = store.insertRecord(spec);
        Category result = get(id);
        DataChangeDispatcher.dispatch(LoadHandler.getInstance());
        return result;
    }

    public static Category get(int id) {
        return get(Integer.valueOf(id));
    }

    /**
     * The one instance for this id; null for a null id.
     */
    public static Category get(Integer id) {
        if (id == null) return null;
        synchronized (cache) {
            Category category = (Category) cache.get(id);
            if (category == null) {
                category = new Category();
                category.data.id = id;
                category.dispose();
                cache.put(id, category);
            }
            return category;
        }
    }

    public static Category forId(Integer id) {
        return get(id);
    }

    private static Vector readCategories(String sql, Evaluation evaluation, String name) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = db.getPreparedStatement(sql);
            stmt.setInt(1, evaluation.getId().intValue());
            if (name != null) {
                stmt.setString(2, name);
            }
            ResultSetWrapper rs = stmt.executeQuery();
            Vector result = new Vector();
            while (rs.next()) {
                result.add(get(rs.getInt(1)));
            }
            return result;
        } finally {
            db.returnPreparedStatement(stmt);
        }
    }

    /**
     * All categories of the evaluation in their order.
     */
    public static Vector findByEvaluation(Evaluation evaluation) {
        return readCategories("SELECT id FROM category WHERE evalid=? ORDER BY reihenfolge, name", evaluation, null);
    }

    /**
     * The categories of the evaluation that hold at least one course, in their order.
     */
    public static Vector findDistinctByEvaluation(Evaluation evaluation) {
        return new Vector(readCategories(
                "SELECT DISTINCT c.id, c.reihenfolge, c.name FROM category c, veranstaltung v "
                + "WHERE c.evalid=? AND v.categoryid=c.id ORDER BY c.reihenfolge, c.name", evaluation, null));
    }

    /**
     * The category of that name in the evaluation, or null. With several of that name, the first
     * in order.
     */
    public static Category findByName(String name, Evaluation evaluation) {
        Vector found = readCategories("SELECT id FROM category WHERE evalid=? AND name=? ORDER BY reihenfolge",
                evaluation, name);
        return found.isEmpty() ? null : (Category) found.get(0);
    }

    public static Category find(String name, Evaluation evaluation) {
        return findByName(name, evaluation);
    }

    public static boolean exists(String name, Evaluation evaluation) {
        return findByName(name, evaluation) != null;
    }

    @Override
    final List getChildren() {
        return children;
    }

    @Override
    final PreparedStatementWrapper createSaveStatement() {
        PreparedStatementWrapper stmt = db.getPreparedStatement("UPDATE category SET name=?, reihenfolge=? WHERE id=?");
        stmt.setString(1, data.name);
        stmt.setInt(2, data.sequence);
        stmt.setInt(3, data.id.intValue());
        return stmt;
    }

    @Override
    final String getTableName() {
        return "category";
    }

    @Override
    final void clearId() {
        // The instance no longer stands for a row, so it leaves the cache.
        synchronized (cache) {
            if (data.id != null) cache.remove(data.id);
        }
        data.id = null;
    }

    @Override
    final void readRow(ResultSetWrapper rs) {
        data.name = rs.getStringByName("name");
        data.sequence = rs.getIntByName("reihenfolge");
        data.evaluation = Evaluation.getById(rs.getIntByName("evalid"));
    }

    @Override
    public final Object getData() {
        return data.id;
    }

    public final Integer getId() {
        ensureLoaded();
        return data.id;
    }

    /**
     * The stored data of this category.
     */
    public final Category2 getIdentity() {
        ensureLoaded();
        return data;
    }

    public final String getName() {
        ensureLoaded();
        return data.name;
    }

    public final String getName7() {
        return getName();
    }

    public final String getTypeName() {
        return getName();
    }

    public final String getCategoryName() {
        return getName();
    }

    public final void setName(String name) {
        ensureLoaded();
        data.name = name;
        setModified2();
    }

    public final int getOrder() {
        ensureLoaded();
        return data.sequence;
    }

    public final void setOrder(int order) {
        ensureLoaded();
        data.sequence = order;
        setModified2();
    }

    public final Evaluation getEvaluation() {
        ensureLoaded();
        return data.evaluation;
    }

    public final boolean save() {
        return writeChanges();
    }

    /** The category's address for the channel; null when none is stored. */
    public final String getAttribute(ContactChannel channel) {
        return attributes.getValue(channel.dbName);
    }

    /** Blank values remove the attribute; the change is stored by save. */
    public final void setAttribute(ContactChannel channel, String value) {
        attributes.setValue(channel.dbName, de.talvano.common.Language.CANONICAL_LANGUAGE,
                de.talvano.common.Stuff.isBlank(value) ? null : value);
    }

    @Override
    public final boolean canDelete() {
        return deleter.isDeletable();
    }

    @Override
    public final void delete() {
        logger.debug("deleting category " + data.id);
        deleter.delete();
    }

    @Override
    public int compareTo(Object o) {
        Category other = (Category) o;
        if (getOrder() != other.getOrder()) return getOrder() < other.getOrder() ? -1 : 1;
        return Messages.compareLowercased(getName(), other.getName());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Category)) return false;
        return data.equals(((Category) other).data);
    }

    @Override
    public int hashCode() {
        return data.id == null ? 0 : data.id.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
