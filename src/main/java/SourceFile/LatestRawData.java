package SourceFile;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Hält Informationen über das Rohdatum, das für die Auswertung herangezogen werden soll;
 * i.e. das aktuellste Rohdatum.
 *
 * @see Course2
 */
public final class LatestRawData extends LazyLoadable {
	/**
	 * ID des aktuellsten Rohdatums.
	 */
	private Integer maxRawId;
	/**
	 * Zeitstempel des aktuellsten Rohdatums.
	 */
	private Date timestamp;
	/**
	 * Quellentyp des aktuellsten Rohdatums.
	 */
	private EvaluationSource scanType;

	/**
	 * Erzeugt ein neues Objekt für eine gegebene Veranstaltung.
	 *
	 * @param event die Veranstaltung
	 */
	public LatestRawData(Course2 event) {
		super(event);
	}

	/**
	 * Lädt die Informationen über das aktuellste Rohdatum.
	 *
	 * @return <code>true</code>, wenn erfolgreich
	 */
	@Override
	protected final boolean loadData() {
		// An event without an id has no raw data to query, so loading fails.
		if (((Course2) syncRoot).getId() == null)
			return false;

		// ohne Rohdaten gibt es kein aktuellstes Rohdatum
		if (((Course2) syncRoot).countFor(EvaluationSource.ALL) == 0) {
			maxRawId = null;
			return true;
		}

		PreparedStatementWrapper ps = null;
		try {
			// zunaechst ID bestimmen
			ps = LOG_CONFIG.prepareStatement("SELECT MAX(id) FROM rawdatavl WHERE veranstaltungid=?");
			ps.setInt(1, ((Course2) syncRoot).getId().intValue());

			ResultSetWrapper rs = ps.executeQuery();
			if (ps.hasException())
				return false;

			if (rs.next()) {
				// The int is autoboxed into the Integer field.
				maxRawId = rs.getInt(1);

				LOG_CONFIG.close(ps);

				// nun Zeitstempel und durationseconds bestimmen
				ps = LOG_CONFIG.prepareStatement("SELECT timerep, durationseconds FROM rawdatavl WHERE id=?");
				ps.setInt(1, maxRawId.intValue());

				rs = ps.executeQuery();
				if (ps.hasException())
					return false;

				if (rs.next()) {
					Timestamp ts = rs.getTimestamp(1);
					if (ts != null)
						this.timestamp = new java.util.Date(ts.getTime());
					else
						this.timestamp = null;

					int ds = rs.getInt(2);

					// A durationseconds value of -1 marks a paper record, and any other value
					// counts as online. EventStatistics uses the same rule and treats
					// durationseconds >= 0 as online.
					if (ds == -1)
						scanType = EvaluationSource.PAPER;
					else
						scanType = EvaluationSource.ONLINE;

					return true;
				}
			}

			// This is reached when either query returns no row. All three fields are cleared, but
			// the load still counts as successful.
			maxRawId = null;
			this.timestamp = null;
			this.scanType = null;
		} finally {
			LOG_CONFIG.close(ps);
		}
		return true;
	}

	/**
	 * Tut nichts, da readonly.
	 *
	 * @return <code>true</code>
	 */
	@Override
	protected final boolean doSave() {
		// Nothing is written because this data is only read.
		return true;
	}

	/**
	 * Liefert die ID des aktuellsten Rohdatums.
	 *
	 * @return die ID
	 */
	public final Integer getMaxRawId() {
		ensureLoaded();
		return maxRawId;
	}

	/**
	 * Liefert den Zeitstempel des aktuellsten Rohdatums.
	 *
	 * @return der Zeitstempel
	 */
	public final Date getTimestamp() {
		ensureLoaded();
		return timestamp;
	}

	/**
	 * Erlaubt festzustellen, wie das aktuellste Rohdatum erhoben wurde.
	 *
	 * @return der Quellentyp
	 */
	public final EvaluationSource getScanType() {
		ensureLoaded();
		return scanType;
	}

	/**
	 * Tut nichts.
	 *
	 * @param c unbenutzt
	 */
	@Override
	protected final void onSave(Connection c) {
	}

	/** Forgets the loaded id, so that the next query reads the database again. */
	public final void invalidate() {
		reset();
	}
}
