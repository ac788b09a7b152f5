/*
 * Keeps counters and usage records for a connection pool: plain counters changed by the
 * synchronized increment and decrement methods, a per-SQL statistics cache, and maps of
 * connections and prepared statements handed out but not yet returned. Each group has its own
 * lock. The counters use this object's monitor, statementCache guards itself and totalExecutions,
 * and the two in-use maps are locked on themselves. toString combines the counters with the
 * descriptions of unreturned statements and connections into a diagnostic dump.
 */
package SourceFile;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Statistikdaten des ConnectionPools
 */
class ConnectionPoolStatistics {

	final static Logger logger = Logger.getLogger(ConnectionPoolStatistics.class);

	private int createdConnections;
	private int freeConnections;
	private int garbageConnections;
	private int usedConnections;
	private int timeouts;
	private int wrongFreeEntries;
	private int closedConnections;
	private int preparedStatementsUsed;
	private int transactionConnectionsUsed;
	private int normalConnectionsUsed;
	/**
	 * Summed in recordExecution under the statementCache lock, not under this object's monitor
	 * like the other counters.
	 */
	int totalExecutions;
	final HashMap statementCache = new HashMap(); //String sql statement -> SqlStatistics obj

	/**
	 * Statements that are handed out.
	 * These are not free statements but those that are currently in use.
	 */
	final HashMap statementsInUse = new HashMap();//all "outstanding preparedstatements"
	final HashMap connectionsInUse = new HashMap();//all "outstanding" connections HashMap connection-> a descriptive usage string

	public ConnectionPoolStatistics() {
		resetCounters();
	}

	public final void releaseConnection(Connection c) {
		synchronized (connectionsInUse) {
			connectionsInUse.remove(c);
		}
	}


	/**
	 * Values in statementsInUse are per-statement hand-out counts: a count of 2 drops to 1, a
	 * count of 1 removes the entry, and a statement not in the map is only logged as an error.
	 */
	public final void releaseStatement(PreparedStatementWrapper s) {
		synchronized (statementsInUse) {
			if (statementsInUse.containsKey(s)) {
				Integer i = (Integer) statementsInUse.get(s);
				if (i.intValue() > 1) {
					statementsInUse.put(s, i.intValue() - 1);
				} else {
					statementsInUse.remove(s);
				}
			} else {
				logger.error("Trying to remove non-existant statement: " + s);
			}
		}
	}

	/**
	 * Copies the keys under the map's lock so callers can iterate without holding it while other
	 * threads add or release statements.
	 */
	private List statementsInUseSnapshot() {
		synchronized (statementsInUse) {
			//per copy to be safe
			return new ArrayList(statementsInUse.keySet());
		}
	}

	/**
	 * @param sql ein SQL-String
	 * @return (fortschreibbare) Statistiken dazu
	 */
	SqlStatistics getStatementStats(String sql) {
		// Creates and stores the entry on first use, so every later call for the same SQL string
		// returns and updates the same object.
		synchronized (statementCache) {
			SqlStatistics ret = (SqlStatistics) statementCache.get(sql);
			if (ret == null) {
				ret = new SqlStatistics(sql);
				statementCache.put(sql, ret);
			}
			return ret;
		}
	}

	public final void recordExecution(String sql, int executionCount, long timeNeeded) {
		synchronized (statementCache) {
			// Re-entering the statementCache lock inside getStatementStats works because Java
			// monitors are reentrant; holding it across record keeps the per-SQL update and the
			// totalExecutions sum together.
			SqlStatistics ss = getStatementStats(sql);
			ss.record(timeNeeded, executionCount);
			totalExecutions += executionCount;
		}
	}

	private synchronized void resetCounters() {
		createdConnections = 0;
		freeConnections = 0;
		garbageConnections = 0;
		usedConnections = 0;
		timeouts = 0;
		wrongFreeEntries = 0;
		closedConnections = 0;
		preparedStatementsUsed = 0;
		transactionConnectionsUsed = 0;
		normalConnectionsUsed = 0;
	}

	public final synchronized void incrementCreated() {
		createdConnections++;
	}

	public final synchronized void incrementFreeConnections() {
		freeConnections++;
	}

	public final synchronized void decrementFreeConnections() {
		freeConnections--;
	}

	public final synchronized void incrementUsedConnections() {
		usedConnections++;
	}

	public final synchronized void decrementUsedConnections() {
		usedConnections--;
	}

	public final synchronized void incrementTimeouts() {
		timeouts++;
	}

	public final synchronized void incrementWrongFreeEntries() {
		wrongFreeEntries++;
	}

	public final synchronized void incrementClosed() {
		closedConnections++;
	}

	public final synchronized void incrementPreparedStatements() {
		preparedStatementsUsed++;
	}

	public final synchronized void incrementTransactionConnections() {
		transactionConnectionsUsed++;
	}

	public final synchronized void incrementNormalConnections() {
		normalConnectionsUsed++;
	}

	@Override
	public synchronized String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("total Executions=");
		buff.append(totalExecutions);
		buff.append(" ;freeConnectionCounter=");
		buff.append(freeConnections);
		buff.append(" ;usedConnectionCounter=");
		buff.append(usedConnections);
		buff.append("\ntotal created=");
		buff.append(createdConnections);
		buff.append(" ;total closed=");
		buff.append(closedConnections);
		buff.append("\ntotal preparedStatements used=");
		buff.append(preparedStatementsUsed);
		buff.append("\ntotal TransactionConnections used=");
		buff.append(transactionConnectionsUsed);
		buff.append("\ntotal normal Connections used=");
		buff.append(normalConnectionsUsed);
		buff.append("\ngarbage Connections=");
		buff.append(garbageConnections);
		buff.append(" ;timeouts=");
		buff.append(timeouts);
		buff.append("\nwrong entries in free Connection list=");
		buff.append(wrongFreeEntries);
		buff.append("\n");
		buff.append(describeNotReturnedStatements(false));
		buff.append("\n");
		buff.append(describeNotReturnedConnections(false));
		return buff.toString();
	}

	/**
	 * Gibt alle PreparedStatements zurück, die bis jetzt noch nicht zum Pool
	 * "heimgekehrt" sind.
	 *
	 * @return beschreibenden String
	 */
	public final String describeNotReturnedStatements(boolean abortIfNotSet) {
		// With abortIfNotSet true an empty map yields null instead of a header line; toString
		// passes false, so it always gets text.
		if (abortIfNotSet && (statementsInUse.isEmpty())) {
			//nichts zu erzaehlen...
			return null;
		}
		// Entries are numbered from 1 and show each statement's SQL, read from the snapshot rather
		// than the live map.
		StringBuffer buff = new StringBuffer("Not returned statements: " + statementsInUse.size());
		List snapshot = statementsInUseSnapshot();
		for (int i = 0; i < snapshot.size(); ++i) {
			PreparedStatementWrapper statement = (PreparedStatementWrapper) snapshot.get(i);
			buff.append("\n");
			buff.append(i + 1);
			buff.append(": ");
			buff.append(statement.sql);
		}
		return buff.toString();
	}


	/**
	 * Gibt alle Verbindungen zurück, die bis jetzt noch nicht zum Pool
	 * "heimgekehrt" sind.
	 *
	 * @return beschreibenden String
	 */
	public final String describeNotReturnedConnections(boolean abortIfNotSet) {
		if (abortIfNotSet && (connectionsInUse.isEmpty())) {
			//nichts zu erzaehlen...
			return null;
		}
		StringBuffer buff = new StringBuffer("Not returned connections: " + connectionsInUse.size());
		int count = 1;
		// Unlike the statement listing this iterates the live map, so the lock is held for the
		// whole loop; each line shows the connection's hashCode and the purpose string stored as
		// its value.
		synchronized (connectionsInUse) {
			for (Iterator it = connectionsInUse.keySet().iterator(); it.hasNext(); ) {
				Connection connection = (Connection) it.next();
				buff.append("\n");
				buff.append(count++);
				buff.append(": ");
				buff.append(connection.hashCode());
				buff.append("; purpose: ");
				buff.append((String) connectionsInUse.get(connection));
			}
		}
		return buff.toString();
	}

	/**
	 * Dumpt die Statement-Statistik (sortiert)
	 */
	public final String dumpStatementStats() {
		StringBuffer ret = new StringBuffer();
		synchronized (statementCache) {
			Collection c = statementCache.values();
			// The TreeSet orders the entries by SqlStatistics' natural ordering, so SqlStatistics
			// must be Comparable for this dump to be built.
			TreeSet ts = new TreeSet();
			ts.addAll(c);
			for (Iterator it = ts.iterator(); it.hasNext();) {
				SqlStatistics ss = (SqlStatistics) it.next();
				ret.append(ss).append("\n");
			}
		}
		return ret.toString();
	}
}
