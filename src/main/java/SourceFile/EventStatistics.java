package SourceFile;

import de.talvano.common.Language;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

/**
 * Cached die zur Anzeige verwendeten Statistiken zu einer Veranstaltung, damit diese nicht
 * bei jedem gleichartigen Aufruf neu bestimmt werden.
 */
final class EventStatistics extends LazyLoadable {
	/**
	 * Der Container für die globale Statistik.
	 */
	private StatCounts totals = new StatCounts();
	/**
	 * Die Zuordnung der Dozentenstatistiken.
	 */
	private HashMap lecturerCounts = new HashMap();
	/**
	 * Die Zuordnung der Tutorenstatistiken.
	 */
	private HashMap tutorCounts = new HashMap();
	/**
	 * Die Zuordnung der Sprachstatistiken.
	 */
	private HashMap languageCounts = new HashMap();

	/**
	 * Erzeugt einen neuen Container für diese Veranstaltung.
	 *
	 * @param event die Veranstaltung
	 */
	public EventStatistics(Course2 event) {
		super(event);
	}

	/**
	 * Lädt alle benötigten Statistiken zu dieser Veranstaltung.
	 *
	 * @return <code>true</code>, wenn erfolgreich
	 */
	@Override
	protected final boolean loadData() {
		if (((Course2) syncRoot).getId() == null)
			return false;

		PreparedStatementWrapper ps = null;
		try {
			ps = LOG_CONFIG.prepareStatement("SELECT lang,COUNT(*) FROM rawdatavl WHERE " +
					"veranstaltungid=? AND (durationseconds >= 0) GROUP BY lang");
			ps.setInt(1, ((Course2) syncRoot).getId().intValue());
			ResultSetWrapper rs = ps.executeQuery();
			if (ps.hasException())
				return false;
			// Only online records, those with durationseconds >= 0, are counted here, both per
			// language and in total.
			int recCount = 0;
			while (rs.next()) {
				Language lang = Language.getLanguage(rs.getString(1));
				int count = rs.getInt(2);
				recCount += count;
				StatCounts lc = (StatCounts) this.languageCounts.get(lang);
				if (lc == null) {
					lc = new StatCounts();
					this.languageCounts.put(lang, lc);
				}
				lc.recorded = count;
			}
			this.totals.recorded = recCount;
			LOG_CONFIG.close(ps);

			ps = LOG_CONFIG.prepareStatement("SELECT COUNT(*) FROM rawdatavl WHERE veranstaltungid=?");
			ps.setInt(1, ((Course2) syncRoot).getId().intValue());
			rs = ps.executeQuery();
			// A missing count row counts as failure. For the grouped queries, by contrast, no rows
			// simply means zero.
			if (ps.hasException() || !rs.next())
				return false;
			// This is the number of non-online records. For example, 50 records with 20 online
			// gives 30.
			int allCount = rs.getInt(1) - this.totals.recorded;

			LOG_CONFIG.close(ps);

			// A record counts as paged when it has a scan of page 1. The per-language paged values
			// come from this query.
			ps = LOG_CONFIG.prepareStatement("SELECT rv.lang,COUNT(rv.id) FROM rawdatavl rv, scans s " +
					"WHERE rv.id=s.rawid AND rv.veranstaltungid=? AND s.pageno=1 " +
					"GROUP BY rv.lang");
			ps.setInt(1, ((Course2) syncRoot).getId().intValue());
			rs = ps.executeQuery();
			if (ps.hasException())
				return false;
			int pagedCount = 0;
			while (rs.next()) {
				Language lang = Language.getLanguage(rs.getString(1));
				int count = rs.getInt(2);
				pagedCount += count;
				StatCounts lc = (StatCounts) this.languageCounts.get(lang);
				if (lc == null) {
					lc = new StatCounts();
					this.languageCounts.put(lang, lc);
				}
				lc.paged = count;
			}
			this.totals.paged = pagedCount;
			LOG_CONFIG.close(ps);

			ps = LOG_CONFIG.prepareStatement("SELECT COUNT(DISTINCT rv.id) FROM rawdatavl rv, scans s " +
					"WHERE rv.id=s.rawid AND rv.veranstaltungid=?");
			ps.setInt(1, ((Course2) syncRoot).getId().intValue());
			rs = ps.executeQuery();
			if (ps.hasException() || !rs.next())
				return false;
			// Records with any scan minus those with a page-1 scan. For example, 28 scanned and 25
			// with page 1 gives 3 unpaged.
			this.totals.unpaged = rs.getInt(1) - this.totals.paged;

			// passen die Zahlen nicht zusammen, gelten alle nicht online erhobenen
			// Fragebögen als gescannt
			if ((this.totals.paged + this.totals.unpaged) != allCount) {

				// For example, allCount 30 with paged 25 and unpaged 3 sums to 28, so paged
				// becomes 30 and unpaged 0. The per-language paged values are not adjusted.
				this.totals.paged = allCount;
				this.totals.unpaged = 0;
			}

			// The per-person maps are cleared, so statsFor queries each person again after a
			// reload.
			this.lecturerCounts.clear();
			this.tutorCounts.clear();

			LOG_CONFIG.close(ps);

			ps = LOG_CONFIG.prepareStatement("SELECT lang,COUNT(*) FROM pendingquestionnaire " +
					"WHERE veranstaltungid=? GROUP BY lang");
			ps.setInt(1, ((Course2) syncRoot).getId().intValue());
			rs = ps.executeQuery();
			if (ps.hasException())
				return false;
			int pendCount = 0;
			while (rs.next()) {
				Language lang = Language.getLanguage(rs.getString(1));
				int count = rs.getInt(2);
				pendCount += count;
				StatCounts lc = (StatCounts) this.languageCounts.get(lang);
				if (lc == null) {
					lc = new StatCounts();
					this.languageCounts.put(lang, lc);
				}
				lc.pending = count;
			}
			// Pending questionnaires come from pendingquestionnaire, not rawdatavl, and total()
			// does not include them.
			this.totals.pending = pendCount;


			// gleich noch Dozenten invalidieren
			for (Person lecturer : (List<Person>) ((Course2) syncRoot).lecturers.getList())
				lecturer.dispose();

		} finally {
			LOG_CONFIG.close(ps);
		}
		return true;
	}

	/**
	 * Nimmt keine Speicherung vor.
	 *
	 * @return <code>true</code>
	 */
	@Override
	protected final boolean doSave() {
		return true;
	}

	/**
	 * Gibt die Gesamtanzahl der Fragebögen zurück, unabhängig von der Sprache
	 * des Fragebogens und davon, ob es gescannt oder online-erhoben wurde.
	 *
	 * @return die Anzahl der gesammelten Fragebögen für diese Veranstaltung
	 */
	public final int getTotal() {
		ensureLoaded();
		return this.totals.total();
	}

	/**
	 * Gibt die Anzahl ungescannter Fragebögen zurück, unabhängig von der Sprache
	 * des Fragebogens.
	 *
	 * @return die Anzahl ungescannter Fragebögen für diese Veranstaltung
	 */
	public final int getUnpaged() {
		ensureLoaded();
		return this.totals.unpaged;
	}

	/**
	 * Gibt die Anzahl der online erhobenen Fragebögen zurück, unabhängig von der Sprache
	 * des Fragebogens.
	 *
	 * @return die Anzahl online erhobener Fragebögen für diese Veranstaltung
	 */
	public final int getRecorded() {
		ensureLoaded();
		return this.totals.recorded;
	}

	/**
	 * Gibt die Anzahl der noch zu verarbeitenden Fragebögen zurück, unabhängig von der
	 * Sprache des Fragebogens.
	 *
	 * @return die Anzahl noch zu verarbeitender Fragebögen für diese Veranstaltung
	 */
	public final int getPending() {
		ensureLoaded();
		return this.totals.pending;
	}


	/**
	 * Gibt die Anzahl gescannter Fragebögen zurück, unabhängig von der
	 * Sprache des Fragebogens.
	 *
	 * @return die Anzahl gescannter Fragebögen für diese Veranstaltung
	 */

	public final int getPaged() {
		ensureLoaded();
		return this.totals.paged;
	}

	/**
	 * Ermittelt die Anzahl erhobener Fragebögen, für die ausgefüllte Dozentenfragen
	 * vorhanden sind. Diese Fragebögen können dann ausgewertet werden.
	 *
	 *
	 * @param person      die Person
	 * @param lecturerRel <code>true</code>, wenn die Frage zum Dozenten gestellt wurde,
	 *                    <code>false</code>, wenn zum Tutor
	 * @return Anzahl der Fragebögen mit ausgefüllten Dozentenfragen
	 */
	public final int countFor(Person person, boolean lecturerRel) {
		ensureLoaded();
		// ohne paralelle Kurse lecturer unerheblich.
		if (lecturerRel &&
				!ParallelCourseConfig.hasParallelCourses((Course2) syncRoot))
			return this.totals.total();

		// Tutor counts, and lecturer counts for parallel courses, are computed per person.
		return statsFor(person, lecturerRel).total();
	}

	/**
	 * This computes counts once per person and caches them. The entry is stored before querying,
	 * so a failed query leaves zero fields cached until the next reload. istutor is 0 for
	 * lecturers and 1 for tutors.
	 */
	private StatCounts statsFor(Person lecturer, boolean lecturerRel) {
		HashMap stats = lecturerRel ? lecturerCounts : tutorCounts;
		StatCounts counts = (StatCounts) stats.get(lecturer);
		if (counts == null) {
			counts = new StatCounts();
			stats.put(lecturer, counts);

			PreparedStatementWrapper ps = null;
			try {
				ps = LOG_CONFIG.prepareStatement("SELECT COUNT(rp.id) FROM rawdataperson rp, rawdatavl rv WHERE " +
						"rp.id=rv.id AND rv.veranstaltungid=? AND rp.istutor=? AND " +
						"rp.personid=? AND rv.durationseconds >= 0");

				ps.setInt(1, ((Course2) syncRoot).getId().intValue());
				ps.setInt(2, lecturerRel ? 0 : 1);
				ps.setInt(3, lecturer.getId().intValue());
				ResultSetWrapper rs = ps.executeQuery();
				if (!ps.hasException() && rs.next()) {
					counts.recorded = rs.getInt(1);
				}
				LOG_CONFIG.close(ps);

				ps = LOG_CONFIG.prepareStatement("SELECT COUNT(rp.id) FROM rawdataperson rp, rawdatavl rv WHERE " +
						"rp.id=rv.id AND rv.veranstaltungid=? AND rp.istutor=? AND " +
						"rp.personid=?");

				ps.setInt(1, ((Course2) syncRoot).getId().intValue());
				ps.setInt(2, lecturerRel ? 0 : 1);
				ps.setInt(3, lecturer.getId().intValue());
				rs = ps.executeQuery();
				// count starts at recorded, so a failed query yields 0 after the subtraction.
				// Otherwise count ends up as the person's non-online records.
				int count = counts.recorded;
				if (!ps.hasException() && rs.next()) {
					count = rs.getInt(1);
				}
				count -= counts.recorded;
				LOG_CONFIG.close(ps);

				ps = LOG_CONFIG.prepareStatement("SELECT COUNT(rp.id) FROM rawdataperson rp, rawdatavl rv, scans s WHERE " +
						"rp.id=rv.id AND rp.id=s.rawid AND " +
						"rv.veranstaltungid=? AND rp.istutor=? AND rp.personid=? AND " +
						"s.pageno=1");
				ps.setInt(1, ((Course2) syncRoot).getId().intValue());
				ps.setInt(2, lecturerRel ? 0 : 1);
				ps.setInt(3, lecturer.getId().intValue());
				rs = ps.executeQuery();
				if (!ps.hasException() && rs.next()) {
					counts.paged = rs.getInt(1);
				}
				LOG_CONFIG.close(ps);
				ps = LOG_CONFIG.prepareStatement("SELECT COUNT(DISTINCT rp.id) FROM rawdataperson rp, rawdatavl rv, scans s WHERE " +
						"rp.id=rv.id AND rp.id=s.rawid AND " +
						"rv.veranstaltungid=? AND rp.istutor=? AND rp.personid=?");
				ps.setInt(1, ((Course2) syncRoot).getId().intValue());
				ps.setInt(2, lecturerRel ? 0 : 1);
				ps.setInt(3, lecturer.getId().intValue());
				rs = ps.executeQuery();
				if (!ps.hasException() && rs.next()) {
					counts.unpaged = rs.getInt(1) - counts.paged;
				}

				// passen die Zahlen nicht zusammen, gelten alle nicht online erhobenen
				// Fragebögen als gescannt
				if ((counts.paged + counts.unpaged) != count) {
					// This is the same fallback as for the totals: all non-online records of the
					// person count as paged.
					counts.paged = count;
					counts.unpaged = 0;
				}
			} finally {
				LOG_CONFIG.close(ps);
			}


		}
		return counts;
	}

	/**
	 * Tut nichts.
	 *
	 * @see LazyLoadable#onSave(java.sql.Connection)
	 */
	@Override
	protected final void onSave(Connection connection) {
	}

	/** Questionnaires of all sources; see getTotal. */
	public final int countAll() {
		return getTotal();
	}

	public final int countOnline() {
		return getRecorded();
	}

	public final int countPaper() {
		return getPaged();
	}

	/** Paper sheets not assigned to pages (stray sheets). */
	public final int countStrayPaper() {
		return getUnpaged();
	}

	public final int countPending() {
		return getPending();
	}

	/** Drops the loaded counts, so the next query reads them again. */
	public final void invalidate() {
		reset();
	}
}
