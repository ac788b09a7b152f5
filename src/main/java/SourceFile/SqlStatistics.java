package SourceFile;

import java.text.DecimalFormat;
import java.util.HashSet;

/**
 * Speichert Statistiken über Jdbc-Statements (privat)
 */
final class SqlStatistics implements Comparable {
	/** DecimalFormat */
	private static DecimalFormat decimalFormat = new DecimalFormat("#.00");
	/**  SQL-Statement */
	private String sql;
	/**  GivenOut */
	int givenOut;
	/**  ExecCount */
	int execCount;
	/** Gesamtzeit */
	long totalTime;
	/** Min Zeit */
	long minTime;
	/** Max Zeit */
	long maxTime;
	private final HashSet keys = new HashSet();
	
	/**
	 * Konstruktor fuer SqlStatistics
	 * @param key Schlüssel
	 */
	public SqlStatistics(final String key) {
		sql = key;
		givenOut = 0;
		totalTime = 0;
		// Starts at Long.MAX_VALUE so the first record sets it. Before any record, toString prints
		// this value divided by 100.
		minTime = Long.MAX_VALUE;
		maxTime = 0;
		execCount = 0;
	}

	/**
	 * Liefert ausgegebenen String
	 * @return String
	 */
	@Override
	public final String toString() {
		long avgTime = 0;
		if (givenOut != 0) {
			// Averages over the record calls (givenOut), not over executions.
			avgTime = totalTime / givenOut;
		}
		StringBuffer out = new StringBuffer("SQL=\"" + sql + "\"\n");
		out.append("\texec=");
		out.append(execCount);
		out.append(" ;givenout=");
		out.append(givenOut);
		out.append(" ;min=");
		// Each time is divided by 100 and printed with two decimals. A total of 250 prints as
		// "2.50".
		out.append(decimalFormat.format(minTime / 100.0));
		out.append(" ;max=");
		out.append(decimalFormat.format(maxTime / 100.0));
		out.append(" ;avg=");
		out.append(decimalFormat.format(avgTime / 100.0));
		out.append(" ; Total=");
		out.append(decimalFormat.format(totalTime / 100.0));
		out.append(" sec)");
		return out.toString();
	}

	/**
	 * Neue Zeit für Objekt erfassen
	 * @param availabilityTime Dauer
	 * @param uses Anzahl der Ausführungen
	 */
	public final void record(final long availabilityTime, final int uses) {
		// givenOut counts record calls, while execCount adds up the uses reported by each call.
		givenOut++;
		execCount += uses;
		totalTime += availabilityTime;
		minTime = Math.min(availabilityTime, minTime);
		maxTime = Math.max(maxTime, availabilityTime);
	}

	/**
	 * Gleich, wenn das SQL-Statement übereinstimmt
	 * @param obj zu vergleichendes Objekt
	 * @return true bei gleichem SQL-Statement
	 */
	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		SqlStatistics ds = (SqlStatistics) obj;

		// Equality and hashCode depend only on the SQL text. The statistics fields are ignored.
		if (!sql.equals(ds.sql)) {
			return false;
		}
		return true;
	}

	/**{@inheritDoc} */
	@Override
	public final int hashCode() {
		return sql.hashCode();
	}

	/**{@inheritDoc} */
	@Override
	public final int compareTo(final Object obj) {
		SqlStatistics ds2 = (SqlStatistics) obj;
		int retval = 0;

		// Ascending by total time. Ties are ordered by the localized comparison of the SQL text.
		if ((retval = Long.compare(totalTime, ds2.totalTime)) != 0) {
			return retval;
		}
		retval = Messages.compareLocalized(this.sql, ds2.sql);
		return retval;
	}
}
