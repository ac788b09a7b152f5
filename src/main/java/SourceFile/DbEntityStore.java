package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Inserts the rows of one kind of entity and creates its instances from ids. A new row gets its id
 * from the store's sequence; that id is bound as parameter 1 of every insert statement. Subclasses
 * name the sequence (getSequenceName, sequenceName or getTableName), the select of the ids of a
 * subject (prepareSelect or createListStatement), the insert (prepareInsert or
 * createInsertStatement, or createStatements for several rows) and the creation of an instance
 * (create, createInstance or createEntity); each pair hands on to the other, so a subclass
 * overrides one of each.
 */
abstract class DbEntityStore implements ObjectFactory {

    private static final Logger logger = Logger.getLogger(DbEntityStore.class);

    /** The cache that holds this store's instances, once one has registered. */
    private LoadableFactory cache;

    String getSequenceName() {
        return sequenceName();
    }

    String sequenceName() {
        return getTableName();
    }

    String getTableName() {
        return getSequenceName();
    }

    /** The select of the ids (column 1) of the subject's entities. */
    PreparedStatementWrapper prepareSelect(Subject subject) {
        return createListStatement(subject);
    }

    PreparedStatementWrapper createListStatement(Subject subject) {
        return prepareSelect(subject);
    }

    /** The insert of one entity; parameter 1 (the id) is bound by insertRecord. */
    PreparedStatementWrapper prepareInsert(Object data) {
        return createInsertStatement(data);
    }

    PreparedStatementWrapper createInsertStatement(Object data) {
        return prepareInsert(data);
    }

    /** All statements that insert one entity; parameter 1 of each is the new id. */
    PreparedStatementWrapper[] createStatements(Object data) {
        return new PreparedStatementWrapper[] {prepareInsert(data)};
    }

    @Override
    public Loadable create(Object id) {
        return createInstance(id);
    }

    public Loadable createInstance(Object id) {
        return createEntity(id);
    }

    public Loadable createEntity(Object id) {
        return create(id);
    }

    @Override
    public void register(LoadableFactory loadableFactory) {
        this.cache = loadableFactory;
    }

    /**
     * Inserts the entity under a new id from the sequence.
     *
     * @return the new id
     */
    public final int insertRecord(Object data) {
        int id = Initializer.getDbmsHolder().config.sslConfig.nextSequenceValue(getSequenceName());
        insertRecords(data, id);
        return id;
    }

    /**
     * Inserts the entity under the given id. A failing statement is reported by the statement
     * wrapper; the following statements still run.
     */
    public final void insertRecords(Object data, int id) {
        Database db = Initializer.getDbmsHolder();
        PreparedStatementWrapper[] statements = createStatements(data);
        for (PreparedStatementWrapper statement : statements) {
            try {
                statement.setInt(1, id);
                statement.executeUpdate();
                if (statement.hasException()) {
                    logger.error("insert into sequence " + getSequenceName() + " failed for id " + id);
                }
            } finally {
                db.returnPreparedStatement(statement);
            }
        }
    }

    /**
     * The entities of the subject, in the order of the select, each read from its row; cached
     * instances where a cache has registered.
     */
    public final Vector loadList(Subject subject) {
        Vector result = new Vector();
        Database db = Initializer.getDbmsHolder();
        PreparedStatementWrapper statement = prepareSelect(subject);
        try {
            ResultSetWrapper rs = statement.executeQuery();
            while (rs.next()) {
                Integer id = rs.getInt(1);
                AbstractReloadable entity = (AbstractReloadable) (cache != null ? cache.get(id) : create(id));
                entity.ensureLoaded();
                result.add(entity);
            }
        } finally {
            db.returnPreparedStatement(statement);
        }
        return result;
    }
}
