/*
 * Keeps a pool of JDBC connections, each wrapped in a ConnectionStore, and hands them out as plain
 * connections, transaction connections, or prepared statements cached per SQL string. A store
 * moves between freeStores (idle, most recently returned at the front) and usedStores (keyed by
 * its Connection). statementStores maps each SQL string to the stores that already hold a prepared
 * statement for it, so getPreparedStatement can reuse one. Every return path ends in
 * returnConnectionDetailed, which validates the store and puts it back at the front of the free
 * list or drops it. init must run first; runUpdate and runQuery retry on the listed connection
 * states, waiting longer each time.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Verwaltet den Aufbau, Abbau und die Verwaltung eines Pools von Datenbank-Verbindungen. In Methoden, die Verbindungen erzeugen oder auf der Datenbank arbeiten, wird
 * {@link ErrorDispatcher#handleException} verwendet.
 */
public class Database {

	/**
	 * Three loggers split the output: poolLog for pool events and status dumps, callTraceLog for
	 * method entry and exit traces at debug level, and dumpLog for printing stores as they are
	 * looked up or returned.
	 */
	private static final Logger poolLog = Logger.getLogger("de.talvano.zensus.db.ConnectionPool"); //NON-NLS
	@NonNls
	private final static Logger callTraceLog = Logger.getLogger("de.talvano.zensus.db.ConnectionPoolCallTrace"); //NON-NLS
	@NonNls
	private static final Logger dumpLog = Logger.getLogger("de.talvano.zensus.db.ConnectionPoolDumpStores"); //NON-NLS
	/**
	 * Set by init and null until then, which isConnected and getDescription check to detect a pool
	 * that has not been initialised; its database field is the JDBC URL.
	 */
	public DatabaseSettings config;
	private final HashSet unusedStores = new HashSet();
	/**
	 * Time of the last cleanUp, updated in place rather than replaced, so every store handed this
	 * object through markStale sees the current value.
	 */
	private final Date lastCleanTime = new Date();
	/**
	 * Maps an SQL string to the list of stores whose attributes already hold a prepared statement
	 * for that SQL; the map is guarded by its own monitor, the lists by statementLock.
	 */
	private final HashMap statementStores = new HashMap();
	/**
	 * Idle stores: returned ones are inserted at index 0 and takers remove index 0, so the most
	 * recently returned connection is reused first.
	 */
	private final List freeStores = new LinkedList();
	/**
	 * Stores currently handed out, keyed by their Connection, so a Connection a caller gives back
	 * can be mapped to its store.
	 */
	private final HashMap usedStores = new HashMap();
	/**
	 * Static, so it is shared by every Database instance and guards the per-SQL store lists across
	 * all of them.
	 */
	private final static Object statementLock = new Object();
	/**
	 * Used only as the monitor for the timed wait in waitBeforeRetry; being private, and never
	 * notified in this class, it makes each wait run until its timeout.
	 */
	private final static Object retryLock = new Object();
	/**
	 * Counts connections and per-SQL timings, and also holds the connectionsInUse and
	 * statementsInUse maps, which callers lock on directly.
	 */
	private ConnectionPoolStatistics statistics = new ConnectionPoolStatistics();
	private static PoolTimer throttle = new DefaultPoolTimer();
	/**
	 * Eine Liste von Connection-States, die auf einen Fehler hindeuten--bei einem Fehler innerhalb einer Connection sollte eine neue Verbindung erzeugt werden.
	 */
	@NonNls
	private static HashSet retryableSqlStates = new HashSet();

	static {
		// shouldRetry retries only when an exception's SQL state equals one of these five strings
		// exactly; any other state, or a null state, ends the retry loop.
		retryableSqlStates.add("08000"); //NON-NLS
		retryableSqlStates.add("08001"); //NON-NLS
		retryableSqlStates.add("08003"); //NON-NLS
		retryableSqlStates.add("08006"); //NON-NLS
		retryableSqlStates.add("08S01"); //NON-NLS
	}

	/**
	 * Static and shared by all pools: when true, runUpdate, runQuery and prepared-statement
	 * returns record their durations through statistics.recordExecution; when false,
	 * returnPreparedStatement takes the path without timing.
	 */
	public static boolean timingEnabled = true;

	/**
	 * Der Pool muss über die {@link #init(DatabaseSettings)}-Methode mit einem entsprechenden jdbc-treber sowie einer jdbc-url initialisiert werden.
	 */
	public Database() {
		// Nothing is set up here; the pool can hand out nothing until init has loaded the driver
		// and set config.
		callTraceLog.debug("in constructor"); //NON-NLS
	}

	/**
	 * Liefert eine Zeichenkette mit dem aktuellen Status des ConnectionPools.
	 * 
	 * @return Eine Zeichenkette mit dem aktuellen Status des ConnectionPools
	 */
	public final synchronized String getStatus() {
		// Each count is read under its own collection's lock, one after another, so the three
		// numbers come from slightly different moments rather than one consistent state.
		callTraceLog.debug("entered getStatus"); //NON-NLS
		int freeCount;
		int usedCount;
		int cachedCount;
		String generalStats = null;

		synchronized (freeStores) {
			freeCount = freeStores.size();
		}

		synchronized (usedStores) {
			usedCount = usedStores.size();
		}
		synchronized (statementStores) {
			cachedCount = statementStores.size();
		}

		generalStats = statistics.toString();

		StringBuilder statString = new StringBuilder();

        statString.append("--------------------- <ConnectionPool status> ---------------------"); //NON-NLS

		statString.append("\n\tFree Connections: ").append(freeCount); //NON-NLS
		statString.append("\n\tUsed Connections: ").append(usedCount); //NON-NLS
		statString.append("\n\tStatements cached: ").append(cachedCount); //NON-NLS

		statString.append("\n\nGENERAL STATISTICS DUMP:\n"); //NON-NLS
		statString.append(generalStats); //NON-NLS

		statString.append("\n\n SQL STATISTICS DUMP:"); //NON-NLS
		statString.append(statistics.dumpStatementStats());

        statString.append("--------------------- </ConnectionPool status> ---------------------"); //NON-NLS

		callTraceLog.debug("leaving getStatus()"); //NON-NLS

		return statString.toString();
	}

	/**
	 * Liefert eine Beschreibung der nicht zurückgegebenen Statements und Verbindungen.
	 * 
	 * @return Die Beschreibung oder <code>null</code>, wenn keine vorliegt
	 */
	public final String getStatisticsDump() {
		// Either description can be null; both are joined with a newline only when both exist, and
		// the result is null only when both are null.
		String statements = statistics.describeNotReturnedStatements(true);
		String connections = statistics.describeNotReturnedConnections(true);
		if (statements == null) {
			return connections;
		} else if (connections == null) {
			return statements;
		} else {
			return statements + "\n" + connections;
		}
	}

	private synchronized void cleanUp() {
		// Empties the pool while keeping config: free stores are removed and closed, stores still
		// handed out have their connections closed, and the SQL-to-store mapping is dropped. Locks
		// nest as freeStores, then usedStores, then statementStores.
		callTraceLog.debug("entering cleanUp()"); //NON-NLS
		if (poolLog.isDebugEnabled()) {
			poolLog.debug(getStatus());
		}

		poolLog.debug("CLEAN_UP: setting lastCallOfClean to current time"); //NON-NLS

		synchronized (lastCleanTime) {
			lastCleanTime.setTime(System.currentTimeMillis());
		}

		poolLog.debug("CLEAN_UP: clearing list of free connections"); //NON-NLS

		synchronized (freeStores) {
			while (!freeStores.isEmpty()) {
				// Removed without forced close, which still closes the connection of a store not
				// marked in use; the free counter is decremented once per store to stay in step.
				removeConnectionStore((ConnectionStore) freeStores.remove(0), false);
				statistics.decrementFreeConnections();
			}
			freeStores.clear();

			poolLog.debug("CLEAN_UP: clearing remaining list of currently used Connctions"); //NON-NLS
			synchronized (usedStores) {
				// Once usedStores is cleared, a holder that later returns one of these connections
				// finds no store, and returnConnectionDetailed takes its close branch.
				for (Iterator iterator = usedStores.values().iterator(); iterator.hasNext();) {
					ConnectionStore store;
					if ((store = (ConnectionStore) iterator.next()) != null) {
						store.closeConnection2();
					}
				}
				usedStores.clear();
			}

			poolLog.debug("CLEAN_UP: clearing remains of PreparedStatement->Connection mapping"); //NON-NLS
			synchronized (statementStores) {
				statementStores.clear();
			}
		}

		callTraceLog.debug("leaving cleanUp()"); //NON-NLS

	}

	/**
	 * Loads the driver, lists the driver's properties at debug level, clears any earlier pool
	 * state, then opens and returns one connection to prove the URL works; initialized is set only
	 * after that succeeds, and any failure becomes a PoolException.
	 */
	@SuppressWarnings({"ResultOfMethodCallIgnored"})
    public final synchronized void init(DatabaseSettings dbConfig) {
		this.config = dbConfig;
		try {
			// Loading the class lets a driver that registers itself in a static initializer be
			// found by DriverManager; a missing class becomes a PoolException.
			Class.forName(dbConfig.sslConfig.driverClassName());
			if (poolLog.isDebugEnabled()) {
				poolLog.debug("aDbDriver = " + dbConfig.sslConfig.driverClassName() + "; aDbUrl = " + this.config.database + "; aCharset = UNICODE"); //NON-NLS
			}
		} catch (ClassNotFoundException e) {
			throw new PoolException("Database driver not found!", e); //NON-NLS
		}

		if (poolLog.isDebugEnabled()) {
			try {
				// Purely diagnostic: an SQLException while listing the properties is logged and
				// init goes on.
				Driver driver = DriverManager.getDriver(this.config.database);
				DriverPropertyInfo propertyInfo[] = driver.getPropertyInfo(this.config.database, new Properties());
				for (DriverPropertyInfo info : propertyInfo) {
					poolLog.debug(info.name + ": " + info.description);
				}
			} catch (SQLException e) {
				poolLog.error(e);
			}
		}

		// Runs before the first connection is opened, so calling init again closes and drops every
		// connection made under the previous configuration.
		cleanUp();

		Connection connection = null;

		SQLException firstEx = null;

		try {
			// Goes through the normal getConnection path, which creates a store because cleanUp
			// just emptied the free list; the finally below hands it back so, if it validates, it
			// becomes the first free store.
			connection = getConnection(this.getClass());

			if ((connection == null) || (connection.isClosed())) {
				throw new PoolException("Connection was " + ((connection == null) ? "null" : "closed")); //NON-NLS
			}
		} catch (java.sql.SQLException e) {
			// Kept so returnConnection receives the error; a retryable state then still triggers
			// invalidateStores even though the connection is null.
			firstEx = e;
			throw new PoolException("init: error creating first DB-Connection ", e); //NON-NLS
					
		} catch (Exception e) {
			throw new PoolException("init: error creating first DB-Connection ", e); //NON-NLS
		} finally {
			returnConnection(connection, firstEx);
		}

		this.initialized = true;

	}

	/**
	 * Set true only at the end of a successful init; cleanUp leaves it unchanged.
	 */
	public boolean initialized;

	/**
	 * Liefert eine Verbindung zur Datenbank zurück.
	 * 
	 * @return Eine Verbindung zur Datenbank.
	 */
	public final Connection getConnection(Class callerClass) throws SQLException {
		// Counts a normal connection and records it in statistics.connectionsInUse as "NC: " plus
		// the caller's class name; the caller must give it back through returnConnection.
		callTraceLog.debug("entering getConnection()"); //NON-NLS
		statistics.incrementNormalConnections();
		Connection result = getConnectionInternal(true, "NC: " + callerClass.getName());
		callTraceLog.debug("leaving getConnection()"); //NON-NLS
		return result;
	}

	/**
	 * Decides whether a store may be handed out or kept free. Checks run in order: marked stale
	 * (removed without forced close), in use (rejected but left alone), connection null or closed,
	 * the optional test query, then the warning chain, which is only logged and never rejects.
	 * Each failure except null and in use removes the store from the pool, and any exception
	 * during the checks removes it with its connection closed.
	 */
	private boolean validateStore(ConnectionStore store, boolean testConnection) {
		callTraceLog.debug("entering validateStoreUsability(ConnectionStore)"); //NON-NLS

		if (store == null) {
			callTraceLog.debug("leaving validateStoreUsability(ConnectionStore)"); //NON-NLS
			return false;
		}

		if (store.markStale(lastCleanTime)) {
			// somebody has marked this connection store for closing
			removeConnectionStore(store, false);
			store.closeIfExpired();
			callTraceLog.debug("leaving validateStoreUsability(ConnectionStore)"); //NON-NLS
			return false;

		}

		// Callers must clear the in-use flag first, as returnConnectionDetailed does with
		// setStoreUnUsed, or the store is rejected here.
		if (store.isInUse()) {
			callTraceLog.debug("leaving validateStoreUsability(ConnectionStore)"); //NON-NLS
			return false;
		}

		try {
			Connection connection = store.connection;

			// A dead connection's store is removed with its connection closed, so it leaves the
			// free list and the SQL mapping.
			if ((connection == null) || connection.isClosed()) {
				removeConnectionStore(store, true);

				callTraceLog.debug("leaving validateStoreUsability(ConnectionStore)"); //NON-NLS

				return false;
			}

			// The test can take seconds: testConnection makes up to six attempts with growing
			// waits between them.
			if (testConnection) {
				if (!testConnection(connection)) {
					removeConnectionStore(store, true);
					callTraceLog.debug("leaving validateStoreUsability(ConnectionStore)"); //NON-NLS
					return false;
				}

			}

			// check the warning chain
			for (SQLWarning warning = store.connection.getWarnings(); warning != null; warning = warning.getNextWarning()) {

				String state = warning.getSQLState();
				/*
				 * 02000 ('no data') is a normal result, e.g. for a DELETE whose where-clause matches nothing, and is not logged.
				 */
				if (!"02000".equals(state)) { //NON-NLS
					String mesg = warning.getMessage();
					int errcode = warning.getErrorCode();
					poolLog.warn("mesg=" + mesg + ";"//NON-NLS
									+ "errcode=" + errcode + ";" //NON-NLS
									+ "state=" + state);//NON-NLS
				}
			}

		} catch (Exception e) {

			removeConnectionStore(store, true);
			callTraceLog.debug("leaving validateStoreUsability(ConnectionStore)"); //NON-NLS
			return false;
		}

		callTraceLog.debug("leaving validateStoreUsability(ConnectionStore) -- success"); //NON-NLS

		return true;
	}

	/**
	 * Erzeugt ein Prepared Statement und liefert dieses zurück. Bei gegebenheit wird dabei ein {@link SQLException} mit {@link ErrorDispatcher#handleException} behandelt.
	 * 
	 * @param aSql
	 *            Die SQL-Query für das Prepared Statement.
	 * @return Ein Prepared Statement oder null bei Fehler.
	 */
	public final PreparedStatementWrapper getPreparedStatement(@NonNls String aSql) {
		// Looks for a free store that has already prepared aSql; failing that, it takes any pooled
		// or new connection, prepares the statement on it and caches it in the store's attributes.
		// The returned wrapper keeps its store in usedStores until returnPreparedStatement (or
		// close, closeStatement, release) gives the connection back. Returns null when preparing
		// fails, after returning the connection with the error; failing to get any connection is
		// reported and rethrown as a RuntimeException.
		if (callTraceLog.isDebugEnabled())
		//NON-NLS
		{
			callTraceLog.debug("ENTER getPreparedStatement:" + aSql); //$NON-NLS
		}

		throttle.tick();

		List storeList;

		synchronized (statementStores) {
			storeList = (List) statementStores.get(aSql);
		}

		ConnectionStore store = null;

		if (storeList != null) {
			// Candidates are checked without the test query; a store lent out elsewhere fails the
			// in-use check and is skipped, so no two callers share a cached statement.
			synchronized (statementLock) {
				// iterate over a copy: validating a store may remove it from the list
				for (Iterator iterator = new ArrayList(storeList).iterator(); iterator.hasNext();) {
					ConnectionStore store1 = (ConnectionStore) iterator.next();

					if (dumpLog.isDebugEnabled()) {
						dumpLog.debug("getPreparedStatement, store=" + store1); //NON-NLS
					}

					// Holding freeStores while validating and marking the store used keeps
					// getConnectionStoreInternal, which takes free stores under the same lock,
					// from handing out the same store.
					synchronized (freeStores) {

						if (!validateStore(store1, false)) {
							continue;
						}

						store = store1;
						setStoreUsed(store);
						// The store may be sitting idle in the free list; it is taken out so it is
						// not also handed out as a plain connection.
						if (freeStores.remove(store)) {
							statistics.decrementFreeConnections();
						}

						break;
					}
				}
			}
		} else {
			// First request for this SQL: an empty list is registered now and gains a store once
			// one has prepared the statement.
			storeList = new ArrayList();

			synchronized (statementStores) {
				statementStores.put(aSql, storeList);
			}
		}

		PreparedStatementWrapper statement = null;
		// Each store caches one PreparedStatementWrapper per SQL string on its own connection, so reusing the
		// store means reusing its prepared statement.
		if ((store != null) && (store.attributes != null)) {
			synchronized (store.attributes) {
				statement = (PreparedStatementWrapper) store.attributes.get(aSql);
			}
		}

		if (store == null) {
			try {
				// No reusable store: one comes from the free list or is newly created, recorded in
				// statistics as "PS: " plus the SQL.
				store = getConnectionStoreInternal(true, "PS: " + aSql); //NON-NLS
				setStoreUsed(store);

				synchronized (statementLock) {
					// The list is a plain list, so this check keeps one store from being entered
					// twice for the same SQL.
					if (!storeList.contains(store)) {
						storeList.add(store);
					}
				}
			} catch (SQLException e) {
                ErrorDispatcher.handleException(e);
                throw new RuntimeException("Datenbankkommunikation fehlgeschlagen", e);

			}
		}

		if (statement == null) {
			try {
				// Prepared on the store's own connection; on failure the connection goes back with
				// the exception, so the store is pinned and tested, and a retryable state
				// invalidates the stores.
				statement = new PreparedStatementWrapper(store.connection.prepareStatement(aSql), aSql);
			} catch (SQLException e) {
                ErrorDispatcher.handleException(e);
                returnConnectionInternal(store.connection, e);
                return null;
			}

			synchronized (store.attributes) {
				store.attributes.put(aSql, statement);
			}

			synchronized (statementLock) {
				synchronized (statementStores) {

					if (!storeList.contains(store)) {
						storeList.add(store);
					}

					// Putting the list again restores the entry if cleanUp cleared statementStores
					// while this call was running.
					statementStores.put(aSql, storeList);
				}
			}
		}

		statistics.incrementPreparedStatements();

		callTraceLog.debug("leaving getPrepStatement(String)"); //NON-NLS
		if (null != statement) {
			// Counts how many times each wrapper is currently handed out; returnPreparedStatement
			// calls statistics.releaseStatement for the same wrapper.
			synchronized (statistics.statementsInUse) {
				if (statistics.statementsInUse.containsKey(statement)) {
					statistics.statementsInUse.put(statement, ((Integer) statistics.statementsInUse.get(statement)).intValue() + 1);
				} else {
					statistics.statementsInUse.put(statement, 1);
				}
			}
			// Cleared for the new holder, since returnPreparedStatement passes lastException on as
			// the error of this use.
			statement.lastException = null;
		}

		// The connection stays in usedStores until the statement goes back through
		// returnPreparedStatement.
		return statement;
	}

	/**
	 * Gives back the connection behind a statement from getPreparedStatement; the statement itself
	 * stays cached in the store's attributes for the next caller with the same SQL. A null
	 * argument is ignored, and a lastException set on the wrapper makes the connection count as
	 * broken on return.
	 */
	public final void returnPreparedStatement(PreparedStatementWrapper preparedStatement) {


		if (preparedStatement == null) {
			return;
		}

		if (callTraceLog.isDebugEnabled())
		//NON-NLS
		{
			callTraceLog.debug("RETURN:" + preparedStatement.sql); //$NON-NLS
		}

		statistics.releaseStatement(preparedStatement);
		Connection connection = preparedStatement.getConnection();

		if (timingEnabled) {
			/*
			 * Database traffic timing instrumentation.
			 */

			int executeCount = preparedStatement.executeCount;
			// Read and then zeroed, so each return records only the executions since the previous
			// return; three executes and a return record 3, and a following return with no
			// executes records 0.
			preparedStatement.executeCount = 0;
			returnConnectionDetailed(connection, preparedStatement.sql, preparedStatement.lastDuration, executeCount, preparedStatement.lastException);
		} else {
			returnConnectionInternal(connection, preparedStatement.lastException);
		}

		callTraceLog.debug("leaving returnPrepStatement(PrepSt)"); //NON-NLS

		return;
	}

	/**
	 * Pass the SQLException raised while using the connection, or null; a non-null one makes the
	 * pool test the connection before reuse and may trigger invalidateStores.
	 */
	public final void returnConnection(Connection connection, SQLException e) {
		callTraceLog.debug("entering returnConnection(Connection)"); //NON-NLS

		returnConnectionInternal(connection, e);
		callTraceLog.debug("leaving returnConnection(Connection)"); //NON-NLS
		return;
	}

	/**
	 * The detailed path with no SQL and zero counts, so nothing is recorded in the timing
	 * statistics.
	 */
	private void returnConnectionInternal(Connection connection, SQLException e) {
		callTraceLog.debug("entering returnConnectionInternal(Connection)"); //NON-NLS

		returnConnectionDetailed(connection, null, 0, 0, e);
		callTraceLog.debug("leaving returnConnectionInternal(Connection)"); //NON-NLS

		return;
	}

	/**
	 * Where every handed-out connection comes back: its store is looked up in usedStores, timing
	 * is recorded, the in-use flag is cleared and the store is validated, with the test query only
	 * when pinned. A usable store goes to the front of the free list; an unusable one has already
	 * been removed by validateStore; a connection with no store is closed directly.
	 */
	private void returnConnectionDetailed(Connection connection, final String sql, long duration, final int executeCount, final SQLException e) {
		callTraceLog.debug("entering returnConnectionInternal(Connection,String,long)"); //NON-NLS

		// Runs before the null check, so even a failed acquisition reported with a null connection
		// can trigger invalidateStores; delay is false, so a return never waits.
		shouldRetry(e, 0, false);

		ConnectionStore store;

		if (connection == null) {
			callTraceLog.debug("leaving returnConnectionInternal(Connection,String,long)"); //NON-NLS
			return;
		}

		synchronized (usedStores) {
			statistics.releaseConnection(connection);
			// Lookup and removal happen as one step under the lock; a second return of the same
			// connection finds nothing and takes the close branch below.
			store = (ConnectionStore) usedStores.remove(connection);
		}

		if (dumpLog.isDebugEnabled()) {
			dumpLog.debug("returning connection; store:\n" + store); //NON-NLS
		}

		if (store != null) {

			if (e != null) {
				// a connection that threw an SQLException while in use is considered broken; pinning it forces a full check below.

				store.setPinned(true);
			}

			// Only prepared-statement returns pass an SQL string, so plain connection returns
			// record nothing here.
			if (timingEnabled && sql != null) {
				statistics.recordExecution(sql, executeCount, duration);
			}

			// Has to come before validateStore, which rejects stores still marked in use.
			setStoreUnUsed(store);

			// A store pinned by an error during use, or by invalidateStores, gets the test query;
			// otherwise only the quick checks run.
			boolean usable = validateStore(store, store.isPinned());

			if (usable) {

				// The pin has served its purpose once the store passes, so the next return runs
				// only the quick checks unless a new error pins it again.
				store.setPinned(false);
				synchronized (freeStores) {
					freeStores.add(0, store);
				}

				statistics.incrementFreeConnections();
			} else {
				poolLog.warn("discarding unusable store" + store);

				if (poolLog.isDebugEnabled()) {
					poolLog.debug(getStatus());
				}

			}
		} else {
			// Reached when the connection was never handed out by this pool, was already returned,
			// or was detached by cleanUp or a forced removeConnectionStore.
			poolLog.warn("return Connection: could not find my Connection's ConnectionStore in useList!"); //NON-NLS
			Thread.dumpStack();
			poolLog.warn("=> closing the connection"); //NON-NLS

			try {
				connection.close();
			} catch (Exception e1) {
                ErrorDispatcher.report("on connection.close()", e1, false, null, getClass());
			}
		}

		callTraceLog.debug("leaving returnConnectionInternal(Connection,String,long)"); //NON-NLS

		return;
	}

	/**
	 * For each SQL the store has cached, removes the store from that SQL's list in
	 * statementStores, so getPreparedStatement no longer offers it. The SQL keys stay in the map
	 * even when their lists become empty; locks are taken as the store's attributes, then
	 * statementStores.
	 */
	@SuppressWarnings({"unchecked"})
    private void removeFromPreparedStatementMapping(ConnectionStore aStore) {
		callTraceLog.debug("entering removeFromPreparedStatementMapping(ConnectionStore)"); //NON-NLS
		synchronized (aStore.attributes) {
			for (Iterator iterator = aStore.attributes.keySet().iterator(); iterator.hasNext();) {
				String sql = (String) iterator.next();

				synchronized (statementStores) {
					Collection help;

					if ((help = (Collection) statementStores.get(sql)) != null) {
						boolean changed = false;
						changed = help.remove(aStore);

						if (dumpLog.isDebugEnabled()) {
							dumpLog.debug("Removed store (" + aStore.name + ") from list for Statement: " + sql);
							if (poolLog.isDebugEnabled()) {
								poolLog.debug("\tstore list changed after removal: " + changed);
							}
						}
					}
				}
			}
		}

		callTraceLog.debug("leaving removeFromPreparedStatementMapping(ConnectionStore)"); //NON-NLS
	}

	/**
	 * Entfernt einen {@link ConnectionStore} aus dem Pool.
	 * 
	 * @param aStore
	 *            Der zu entfernende {@link ConnectionStore}.
	 * @param aCloseConnection
	 *            Ob die Verbindung des Stores geschlossen werden soll.
	 */
	private void removeConnectionStore(ConnectionStore aStore, boolean aCloseConnection) {
		// Marks the store to be killed first, then takes it out of the free list and the SQL
		// mapping and drops its cached statements. With aCloseConnection the store also leaves
		// usedStores and its connection is closed even while it is in use; without it, the
		// connection is closed only when the store is not in use, so a current holder keeps a
		// working connection.
		callTraceLog.debug("entering removeConnectionStore(ConnectionStore,boolean)"); //NON-NLS

		aStore.markToBeKilled(true);

		synchronized (freeStores) {
			boolean removed = false;

			if (removed = freeStores.remove(aStore)) {
				statistics.decrementFreeConnections();
			}
		}

		removeFromPreparedStatementMapping(aStore);

		synchronized (aStore.attributes) {
			aStore.attributes.clear();
		}

		// Only a forced removal detaches a lent-out store from usedStores; its holder's later
		// return then finds no store and the connection is closed there.
		if (aStore.isInUse() && aCloseConnection) {
			synchronized (usedStores) {
				Connection connection = aStore.connection;
				statistics.releaseConnection(connection);
				ConnectionStore help = (ConnectionStore) usedStores.remove(connection);

				if (help != null) {
					statistics.decrementUsedConnections();
				}
			}
		}

		if (aStore.connection != null) {
			if (aCloseConnection || !aStore.isInUse()) {
				aStore.closeConnection2();
			}
		}

		callTraceLog.debug("leaving removeConnectionStore(ConnectionStore,boolean)"); //NON-NLS
	}

	/**
	 * Liefert eine Verbindung aus dem Pool.
	 */
	private Connection getConnectionInternal(boolean aTransact, @NonNls final String aNameWithPrefix) throws SQLException {
		// Hands out only the Connection; the store stays reachable through usedStores under that
		// connection.
		callTraceLog.debug("entering getConnectionInternal(boolean)"); //NON-NLS

		ConnectionStore csForUse = getConnectionStoreInternal(true, aNameWithPrefix);

		callTraceLog.debug("leaving getConnectionInternal(boolean)"); //NON-NLS

		return csForUse.connection;
	}

	/**
	 * Takes stores from the front of the free list until one validates, running the test query
	 * because every caller here passes aTransact as true; otherwise it creates a new connection
	 * and store. The chosen store is marked used, recorded in statistics under aNameWithPrefix,
	 * and set to autocommit. Free stores that fail on the way are removed by validateStore.
	 */
	private ConnectionStore getConnectionStoreInternal(boolean aTransact, @NonNls final String aNameWithPrefix) throws SQLException {
		callTraceLog.debug("entering getConnectionStoreInternal(boolean)"); //NON-NLS

		Connection result = null;
		ConnectionStore csForUse = null;

		synchronized (freeStores) {
			while ((result == null) && (freeStores.isEmpty() == false)) {
				csForUse = (ConnectionStore) freeStores.remove(0);
				statistics.decrementFreeConnections();
				if (csForUse.markStale(lastCleanTime)) {
					// concurrency: the store was marked by another thread just after obtaining it here...
					// emergency resolution: print a (gruesome) warning and go on.
					poolLog.warn("ConnectionPool.getConnectionInternal: ");
					poolLog.warn("Found a ConnectionStore that is marked for deletion in the 'free' list of the pool:");
					poolLog.warn(csForUse.toString());
					statistics.incrementWrongFreeEntries();
				}

				boolean usable = validateStore(csForUse, aTransact);

				if (usable) {
					result = csForUse.connection;
				}

			}

			if (result != null) {
				// Marked used while freeStores is still held; the second setStoreUsed below puts
				// the same key again and also covers a newly created store.
				setStoreUsed(csForUse);
			}
		}

		if ((csForUse == null) || (result == null)) {

		

			// createConnectionAndStore returns null when the new connection fails validation, and
			// the caller then gets an SQLException; a DriverManager failure propagates as its own
			// SQLException.
			if (((csForUse = createConnectionAndStore(true)) == null) || (csForUse.connection == null)) {
				poolLog.error("createConnection() returned a Connection" + ((csForUse == null) ? "Store" : "") + "that was null!"); //NON-NLS
				poolLog.error("the returned store: " + csForUse); //NON-NLS
				throw new SQLException("No usable data base connection could be created"); //NON-NLS
			}

		}

		synchronized (statistics.connectionsInUse) {
			statistics.connectionsInUse.put(csForUse.connection, aNameWithPrefix);
		}

		setStoreUsed(csForUse);

		try {
			// Every handed-out connection starts in autocommit mode, although createConnection
			// opened it with autocommit off; getTransactionConnection switches it off again. A
			// failure here is only logged.
			csForUse.connection.setAutoCommit(true);
		} catch (SQLException sqle) {
			poolLog.error("SQLEx setting autoCommit to true", sqle);
		}

		callTraceLog.debug("leaving getConnectionStoreInternal(boolean)"); //NON-NLS
		return csForUse;

	}

	/**
	 * Sets the in-use flag and registers the store in usedStores under its Connection; calling it
	 * twice for one store still leaves a single entry.
	 */
	private void setStoreUsed(ConnectionStore aStore) {
		callTraceLog.debug("entering setStoreUsed(ConnectionStore)"); //NON-NLS

		if (!aStore.isInUse()) {
			aStore.setInUse(true);
		}

		synchronized (usedStores) {
			usedStores.put(aStore.connection, aStore);
		}

		callTraceLog.debug("leaving setStoreUsed(ConnectionStore)"); //NON-NLS
	}

	/**
	 * Counterpart of setStoreUsed; it also drops the connection from the statistics' in-use
	 * record.
	 */
	private void setStoreUnUsed(ConnectionStore aStore) {
		callTraceLog.debug("entering setStoreUnUsed(ConnectionStore)"); //NON-NLS

		if (aStore.isInUse()) {
			aStore.setInUse(false);
		}

		synchronized (usedStores) {
			Connection connection = aStore.connection;
			statistics.releaseConnection(connection);
			usedStores.remove(connection);
		}

		callTraceLog.debug("leaving setStoreUnUsed(ConnectionStore)"); //NON-NLS
	}

	/**
	 * Opens a connection, wraps it in a store and validates it with the test query; a store
	 * failing that is removed by validateStore and null is returned. Being synchronized on the
	 * pool, connections are opened one at a time.
	 */
	private synchronized ConnectionStore createConnectionAndStore(boolean aTransact) throws SQLException {
		callTraceLog.debug("entering createConnectionAndStore()"); //NON-NLS

		ConnectionStore result = null;
		result = new ConnectionStore(statistics, createConnection());
		boolean usable = validateStore(result, true);

		if (!usable) {
			poolLog.error("Giving up creating a data base connection.");
			return null;
		}

		callTraceLog.debug("leaving createConnectionAndStore()"); //NON-NLS

		return result;
	}

	/**
	 * Uses config.database as the URL and config.toProperties() for the driver properties; new
	 * connections start with autocommit off and are counted as created.
	 */
	private synchronized Connection createConnection() throws SQLException {
		callTraceLog.debug("entering createConnection()"); //NON-NLS

		Connection connection = null;

		if ((connection = DriverManager.getConnection(this.config.database, this.config.toProperties())) != null) {

			connection.setAutoCommit(false);
			statistics.incrementCreated();
		}

		return connection;
	}

	/**
	 * Like getConnection but with autocommit off, so the caller's statements form one transaction
	 * until returnTransactionConnection or rollbackTransactionConnection ends it.
	 */
	public final Connection getTransactionConnection(Class callerClass) throws SQLException {
		callTraceLog.debug("entering getTransactionConnection()"); //NON-NLS

		statistics.incrementTransactionConnections();

		Connection connection = getConnectionInternal(true, "TC: " + callerClass.getName()); //NON-NLS

		try {
			connection.setAutoCommit(false);
		} catch (SQLException sqle) {
            ErrorDispatcher.report("error setting autoCommit=false for TransactionConnection", sqle, false, null, getClass());
			throw sqle;
		}

		callTraceLog.debug("leaving getTransactionConnection()"); //NON-NLS
		return connection;
	}

	/**
	 * Commits when e is null and rolls back otherwise, restores autocommit, then returns the
	 * connection. If commit, rollback or setAutoCommit fails and no error was given, that failure
	 * becomes e, so the connection is returned as broken; when an error was already given, the new
	 * failure is dropped.
	 */
	public final void returnTransactionConnection(Connection connection, SQLException e) {
		if (connection != null) {
			try {
				if (e != null) {
					connection.rollback();
					poolLog.error("Transaction rollback. Reason: " + e.getMessage());
				} else {
					connection.commit();
				}

				connection.setAutoCommit(true);

			} catch (SQLException sqle1) {

				if (e == null) {
					e = sqle1;
				}
			}
		}

		returnConnection(connection, e);

		callTraceLog.debug("leaving returnTransactionConnection(Connection)"); //NON-NLS

		return;
	}

	/**
	 * Rolls back only when e is given, then restores autocommit and returns the connection,
	 * substituting a failure for a missing e the same way returnTransactionConnection does.
	 */
	public final void rollbackTransactionConnection(Connection connection, SQLException e) {
		if (connection != null) {
			try {
				if (e != null) {
					connection.rollback();
					poolLog.error("Transaction rollback. Reason: " + e.getMessage());
				}

				connection.setAutoCommit(true);

			} catch (SQLException sqle1) {

				if (e == null) {
					e = sqle1;
				}
			}
		}

		returnConnection(connection, e);

		callTraceLog.debug("leaving returnTransactionConnection(Connection)"); //NON-NLS

		return;
	}

	/**
	 * Setzt ein UPDATE-SQL-Statement ab. Bei gegebenheit wird dabei ein {@link SQLException} mit {@link ErrorDispatcher#handleException} behandelt.
	 * 
	 * @param aSql
	 *            Das UPDATE-SQL-Statement.
	 * @return Anzahl der betroffenen Zeilen bzw. 0, wenn eine {@link SQLException} geworfen wird.
	 */
	public final int runUpdate(@NonNls String aSql) {
		try {
			return (runUpdateWithRetry(aSql, false));
		} catch (SQLException e) {
			ErrorDispatcher.handleException(e);
			return 0;
		}
	}

	/**
	 * Setzt ein SQL-SELECT-Statement ab. Bei gegebenheit wird dabei ein {@link SQLException} mit {@link ErrorDispatcher#handleException} behandelt.
	 * 
	 * @param aSql
	 *            Das SQL-SELECT-Statement.
	 * @return Das Ergebnis-Set bzw. das {@link EmptyResultSet}, wenn eine {@link SQLException} geworfen wird.
	 */
	public final ResultSetWrapper runQuery(@NonNls String aSql) {
		try {
			return (runQueryWithRetry(aSql, false));
		} catch (SQLException e) {
			ErrorDispatcher.handleException(e);
			return (new EmptyResultSet());
		}
	}

	/**
	 * Each attempt uses a fresh pooled connection; a retryable state leads to a wait and another
	 * attempt, at most eight attempts in all. The timing covers every attempt and wait together
	 * and is recorded once, also when the update finally fails.
	 */
	private int runUpdateWithRetry(String aSql, boolean aTransact) throws SQLException {
		long before = 0;
		if (timingEnabled) {
			before = System.currentTimeMillis();
		}

		try {
			int retryCount = 0;

			for (;;) {
				try {
					return executeUpdateOnce(aSql);
				} catch (SQLException e) {
					poolLog.debug("SQLException in runUpdate(\"" + aSql + "\"): ", e);

					if (!shouldRetry(e, retryCount++, true)) {
						throw e;
					}
				}
			}
		} finally {
			if (timingEnabled) {
				long duration = System.currentTimeMillis() - before;
				statistics.recordExecution(aSql, 1, duration);

			}
			callTraceLog.debug("leaving runUpdate(String)"); //NON-NLS
		}
	}

	/**
	 * One attempt: borrows a connection, runs the update on a throwaway Statement, and returns the
	 * connection in every case, with the exception when the attempt failed so its store gets
	 * tested.
	 */
	private int executeUpdateOnce(String aSql) throws SQLException {
		int numRows = 0;
		Connection connection = null;
		SQLException subhelp = null;

		try {
			connection = getConnection(this.getClass());
			Statement updateSt = connection.createStatement();
			try {
				numRows = updateSt.executeUpdate(aSql);
			} finally {
				updateSt.close();
			}
		} catch (SQLException e) {
			subhelp = e;
			throw e;
		} finally {
			returnConnection(connection, subhelp);
		}

		return numRows;
	}

	/**
	 * Same shape as executeUpdateOnce; the connection goes back to the pool in finally as soon as
	 * executeQuery has returned its wrapped ResultSet.
	 */
	private ResultSetWrapper executeQueryOnce(String aSql) throws SQLException {
		Connection connection = null;
		SQLException subhelp = null;

		try {
			connection = getConnection(this.getClass());
			Statement queryST = connection.createStatement();
			return new ResultSetWrapper(queryST.executeQuery(aSql));
		} catch (SQLException e) {
			subhelp = e;
			throw e;
		} finally {
			returnConnection(connection, subhelp);
		}

	}

	/**
	 * Same retry loop and timing as runUpdateWithRetry, for queries.
	 */
	private ResultSetWrapper runQueryWithRetry(String aSql, boolean aTransact) throws SQLException {
		long startTime = 0;
		if (timingEnabled) {
			startTime = System.currentTimeMillis();
		}

		try {
			int retryCount = 0;

			for (;;) {
				try {
					return executeQueryOnce(aSql);
				} catch (SQLException e) {
					if (!shouldRetry(e, retryCount++, true)) {
						throw e;
					}
				}
			}

		} finally {
			if (timingEnabled) {
				long endTime = System.currentTimeMillis();

				long duration = endTime - startTime;
				statistics.recordExecution(aSql, 1, duration);
			}
			callTraceLog.debug("leaving runQuery(String)"); //NON-NLS
		}
	}

	/**
	 * Retries only for a non-null exception whose SQL state is in retryableSqlStates while
	 * retryCount is at most 6. A retry first pins every used store and tests every free one
	 * through invalidateStores, then waits when delay is true. In the retry loops this allows
	 * eight attempts; the seven waits for retryCount 0 to 6 are about 500, 846, 1049, 1193, 1304,
	 * 1395 and 1472 ms, roughly 7.8 s in all.
	 */
	private boolean shouldRetry(SQLException aException, int retryCount, boolean delay) {
		boolean result = false;

		if (aException != null && retryCount <= 6) {
			String state = aException.getSQLState();

			if (state != null) {
				if (retryableSqlStates.contains(state)) {
					poolLog.info("Retrying data base access because of sql state " + state);
                    invalidateStores();

					if (delay) {
						waitBeforeRetry(retryCount);
					}

					result = true;
				} else {
					poolLog.info("Not retrying data base access because of sql state " + state);
				}
			}
		}

		return result;
	}

	/**
	 * Waits 500 * (1 + ln(retryCount + 1)) milliseconds, growing slowly: 0 gives 500 ms, 1 gives
	 * about 846 ms, 9 gives about 1651 ms. An interrupt ends the wait early and is only logged.
	 */
	public static void waitBeforeRetry(int retryCount) {
		try {
			double waitSec = 1 + Math.log(retryCount + 1);

			synchronized (retryLock) {
				retryLock.wait((long) (waitSec * 500));
			}
		} catch (InterruptedException ie) {
			poolLog.warn("while waiting for connection retry", ie); //NON-NLS
		}
	}

	/**
	 * Used stores are pinned so they get the test query when they come back; free stores are
	 * tested now, and validateStore removes and closes those that fail. freeStores stays locked
	 * across all the tests, so callers wanting a free connection wait until they finish.
	 */
	private synchronized void invalidateStores() {
		synchronized (usedStores) {
			for (Iterator stores = usedStores.values().iterator(); stores.hasNext();) {
				ConnectionStore store = (ConnectionStore) stores.next();
				store.setPinned(true);
			}
		}

		synchronized (freeStores) {
			// iterate over a copy: validating a store may remove it from the free list
			for (Iterator stores = new ArrayList(freeStores).iterator(); stores.hasNext();) {
				ConnectionStore store = (ConnectionStore) stores.next();

				validateStore(store, true);
			}
		}
	}

	/**
	 * Runs the configured test query up to six times, closing the result set and statement each
	 * time, and returns true on the first success. Each failure is logged and followed by
	 * waitBeforeRetry, so a dead connection costs about 6.3 s (500 + 846 + 1049 + 1193 + 1304 +
	 * 1395 ms) before false is returned.
	 */
	private boolean testConnection(Connection connection) {
		boolean result = false;

		final int maxTries = 6;

		for (int tries = 0; tries < maxTries; tries++) {
			try {
				Statement testSt = connection.createStatement();
				try {
					testSt.executeQuery(config.sslConfig.testQuery()).close();
				} finally {
					testSt.close();
				}

				result = true;
				break;
			} catch (SQLException e) {
				poolLog.error("While testing connection", e);
				waitBeforeRetry(tries);
			}
		}

		if (!result) {
			poolLog.error("Giving up testing connection after " + maxTries + " tries");
		}

		return result;
	}

	/**
	 * Closes every connection, handed-out ones included; config is kept, so later calls open new
	 * connections on demand.
	 */
	public final synchronized void cleanUpPool() {
		cleanUp();
		return;
	}

	/**
	 * Liefert <code>true</code>, wenn Verbindung zur Datenbank besteht.
	 * 
	 * @return <code>true</code>, wenn Verbindung zur Datenbank besteht.
	 */
	public final synchronized boolean isConnected() {
		// False before init; otherwise borrows a connection, which creates one if none is free,
		// and reports whether it is open. Failures are logged, and the connection, if any, goes
		// back with the error.
		callTraceLog.debug("entering isConnected()"); //NON-NLS

		if (config == null) {
			poolLog.debug("isConnected: dbDriver was null; probably someone wants to find out whether the pool must be initialized.."); //NON-NLS

			callTraceLog.debug("leaving isConnected()"); //NON-NLS
			return false;
		}

		SQLException subhelp = null;
		Connection connection = null;
		boolean result = false;

		try {
			connection = getConnection(this.getClass());

			if ((connection != null) && (!connection.isClosed())) {
				result = true;
			}

			if (poolLog.isDebugEnabled()) {
				poolLog.debug("isConnected=" + result);
			}

		} catch (SQLException e)
		{
			poolLog.error("in isConnected", e); //NON-NLS
			result = false;
			subhelp = e;

		} finally {
			returnConnection(connection, subhelp);
			callTraceLog.debug("leaving isConnected()"); //NON-NLS
		}

		return result;
	}

	/**
	 * The pool counters followed by the statistics of every statement, slowest first.
	 */
	public final String describeStatistics() {
		return statistics.toString() + "\n" + statistics.dumpStatementStats();
	}

	/** Sets the statistics back to zero. */
	public final void clear() {
		resetStatistics();
	}

	/**
	 * Zeroes every per-SQL entry in statementCache and the total execution count; minTime goes to
	 * Long.MAX_VALUE so the next recorded duration becomes the new minimum. Statistics fields not
	 * set here keep their values.
	 */
	public final void resetStatistics() {
		ConnectionPoolStatistics stats = statistics;
		for (Iterator iterator = stats.statementCache.keySet().iterator(); iterator.hasNext();) {
			SqlStatistics entry = (SqlStatistics) stats.statementCache.get(iterator.next());
			entry.givenOut = 0;
			entry.totalTime = 0L;
			entry.minTime = Long.MAX_VALUE;
			entry.maxTime = 0L;
			entry.execCount = 0;
		}
		stats.totalExecutions = 0;
	}

	public final Timestamp getServerTime() {
		Timestamp result = null;

		ResultSetWrapper resForTime = null;

		// Runs the configured current-timestamp query through runQuery and takes column 1 of the
		// first row, so the result is null when the query yields no row.
		resForTime = runQuery(config.sslConfig.currentTimestampSql());

		if (resForTime.next()) {
			result = resForTime.getTimestamp(1);
		}

		return result;
	}


	// Call forms used by the callers; each hands on to the method above it names.

	public final PreparedStatementWrapper prepare(@NonNls String aSql) {
		return getPreparedStatement(aSql);
	}

	public final PreparedStatementWrapper prepareStatement(@NonNls String aSql) {
		return getPreparedStatement(aSql);
	}

	public final PreparedStatementWrapper prepareQuery(@NonNls String aSql) {
		return getPreparedStatement(aSql);
	}

	/** Closes each non-null statement; a failed close is logged, as nothing more is left to release. */
	static void closeStatements(Statement... statements) {
		for (Statement s : statements) {
			if (s != null) {
				try {
					s.close();
				} catch (SQLException e) {
					poolLog.warn("Could not close statement", e);
				}
			}
		}
	}

	public final void close(PreparedStatementWrapper statement) {
		returnPreparedStatement(statement);
	}

	public final void closeStatement(PreparedStatementWrapper statement) {
		returnPreparedStatement(statement);
	}

	public final void release(PreparedStatementWrapper statement) {
		returnPreparedStatement(statement);
	}

	public final Connection getConnection2(Class callerClass) throws SQLException {
		return getConnection(callerClass);
	}

	public final Connection getTransactionConnection2(Class callerClass) throws SQLException {
		return getTransactionConnection(callerClass);
	}

	public final void returnConnection2(Connection connection, SQLException e) {
		returnConnection(connection, e);
	}

	public final void releaseConnection(Connection connection, SQLException e) {
		returnConnection(connection, e);
	}

	public final Connection openConnection(Class callerClass) throws SQLException {
		return getConnection(callerClass);
	}

	public final void closeConnection(Connection connection, SQLException e) {
		returnConnection(connection, e);
	}

	public final void release(Connection connection, SQLException e) {
		returnConnection(connection, e);
	}

	public final void returnTransactionConnection2(Connection connection, SQLException e) {
		returnTransactionConnection(connection, e);
	}

	public final ResultSetWrapper runQuery2(@NonNls String aSql) {
		return runQuery(aSql);
	}

	public final ResultSetWrapper query(@NonNls String aSql) {
		return runQuery(aSql);
	}

	public final int runUpdate2(@NonNls String aSql) {
		return runUpdate(aSql);
	}

	public final int execute(@NonNls String aSql) {
		return runUpdate(aSql);
	}

	public final int executeUpdate(@NonNls String aSql) {
		return runUpdate(aSql);
	}

	public final ResultSetWrapper executeQuery(@NonNls String aSql) {
		return runQuery(aSql);
	}

	public final boolean isAvailable() {
		return isConnected();
	}

	public final boolean isDbAvailable() {
		return isConnected();
	}

	public final void clearStats() {
		resetStatistics();
	}

	public final Timestamp getTimestamp() {
		return getServerTime();
	}

	/** The database server's current time, null when it gives none. */
	public final Date currentDate() {
		Timestamp time = getServerTime();
		return time == null ? null : new Date(time.getTime());
	}

	/**
	 * The connection URL and the product and driver versions, for error reports; null before init.
	 */
	public final String getDescription() {
		if (config == null) {
			return null;
		}
		StringBuilder description = new StringBuilder("Database URL: ").append(config.database);
		Connection connection = null;
		SQLException error = null;
		try {
			// Borrows a connection only to read its metadata; when none can be had, the
			// exception's message is appended instead of failing, and an obtained connection goes
			// back with any error.
			connection = getConnection(this.getClass());
			java.sql.DatabaseMetaData meta = connection.getMetaData();
			description.append("\nDBMS: ").append(meta.getDatabaseProductName()).append(' ').append(meta.getDatabaseProductVersion());
			description.append("\nDriver: ").append(meta.getDriverName()).append(' ').append(meta.getDriverVersion());
		} catch (SQLException e) {
			error = e;
			description.append("\n(no connection: ").append(e.getMessage()).append(')');
		} finally {
			if (connection != null) {
				returnConnection(connection, error);
			}
		}
		return description.toString();
	}
}
