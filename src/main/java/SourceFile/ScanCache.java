package SourceFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * ScanCache verwaltet den aktuellen Bestand an Scans für eine
 * Veranstaltung, die bei der Auswertung benötigt werden. Analog
 * zum QuestionnaireCache können also bei Bedarf alle aktuellen
 * oder nur einige Seiten (PageNo == 0 für online-Erhebungen)
 * mit einem Call geholt werden.
 *
 * <p>
 * Es werden nur die Metadaten (PageNo, FileName, FileDate*) geladen. Der
 * ScanFile muss bei Bedarf noch mit <code>loadFiles()</code> gefüllt werden.
 * </p>
 */
public class ScanCache extends LazyLoadable {
	public static final Logger logger = Logger.getLogger(ScanCache.class);

	/**
	 * storedScans holds rows from the database. pendingScans holds scans added since the last
	 * save. Both are keyed by raw id and page.
	 */
	private HashMap storedScans = new HashMap();
	private HashMap pendingScans = new HashMap();

	/**
	 * Erzeugt einen neuen Cache für die gegebene Veranstaltung. Beim Anlegen der Scans
	 * können <code>java.io.File</code>-Objekte übergeben werden.
	 *
	 * @param event eine <code>Course2</code>
	 */
	public ScanCache(Course2 event) {
		super(event);
	}

	@Override
	protected final boolean loadData() {
		if (((Course2) syncRoot).getId() == null) return false;
		PreparedStatementWrapper ps = null;
		try {
			// Only metadata is fetched. The last column reports whether the image column is empty
			// without transferring its content.
			ps = LOG_CONFIG.prepareStatement("SELECT s.pageno, s.filename, s.filedate, r.id, s.tifffile IS NULL FROM scans s, rawdatavl r WHERE r.veranstaltungid=? AND " +
					"r.id=s.rawid");
			ps.setInt(1, ((Course2) syncRoot).getId().intValue());
			ResultSetWrapper rs = ps.executeQuery();

			// A reload also discards scans that were added but not yet saved.
			this.storedScans.clear();
			this.pendingScans.clear();
			while (rs.next()) {
				int pageNo = rs.getInt(1);
				String fileName = rs.getString(2);
				Timestamp timestamp = rs.getTimestamp(3);
				// filedate must not be null, because getTime is called on it.
				java.util.Date fileDate = new java.util.Date(timestamp.getTime());
				int rawId = rs.getInt(4);
				ScanFile sf = new ScanFile(rawId, pageNo, fileName, fileDate, null, null);
				// cached means the files exist in the database and can be fetched later by
				// ScanFile.loadFiles.
				boolean cached = !rs.getBoolean(5);
				sf.cached = cached;

				ScanKey key = new ScanKey(this, rawId, pageNo);
				storedScans.put(key, sf);
			}
		} finally {
			LOG_CONFIG.close(ps);
		}
		return true;
	}

	@Override
	protected final boolean doSave() {
		if (((Course2) syncRoot).getId() == null) return false;
		PreparedStatementWrapper ps = null;
		FileInputStream tiffStream = null;
		FileInputStream recStream = null;
		try {
			ps = LOG_CONFIG.prepareStatement("INSERT INTO scans (rawid, pageno, filename, filedate, tifffile, recfile) VALUES (?,?,?,?,?,?)");
			// One statement is reused for every pending scan. All six parameters are set on each
			// pass, so no values carry over between rows.
			for (Iterator it = this.pendingScans.keySet().iterator(); it.hasNext(); ) {
				ScanKey key = (ScanKey) it.next();
				ScanFile scan = (ScanFile) this.pendingScans.get(key);
				// If a file is missing, the scan is still inserted, only without images, and the
				// save does not fail.
				if (scan.hasFile()) {
					try {
						tiffStream = new FileInputStream(scan.tiffFile);
						recStream = new FileInputStream(scan.recFile);
						// Lengths are passed as int, so each file must be smaller than 2^31 bytes.
						ps.setBinaryStream(5, tiffStream, (int) scan.tiffFile.length());
						ps.setBinaryStream(6, recStream, (int) scan.recFile.length());
					} catch (FileNotFoundException e) {
						logger.error("file not found", e);
						scan.tiffFile = null;
						scan.recFile = null;
					}
				}
				if (!scan.hasFile()) {
					ps.setNull(5, Types.BINARY);
					ps.setNull(6, Types.BINARY);
				}
				ps.setInt(1, key.rawId);
				ps.setInt(2, key.pageNo);
				ps.setString(3, scan.fileName);
				ps.setTimestamp(4, new Timestamp(scan.fileDate.getTime()));
				ps.executeUpdate();
				
				// The streams are closed and nulled after each row, so the finally block only
				// closes those left open by an interrupted iteration.
				try {
					if (tiffStream != null) {
						tiffStream.close();
						tiffStream = null;
					}
					if (recStream != null) {
						recStream.close();
						recStream = null;
					}
				} catch (IOException e) {
					logger.debug("closing streams", e);
				}
			}
			// Saved scans are moved into storedScans, so getScans and getScan see them without
			// a reload.
			this.storedScans.putAll(this.pendingScans);
			this.pendingScans.clear();
		} finally {
			LOG_CONFIG.close(ps);
			try {
				if (tiffStream != null)
					tiffStream.close();
				if (recStream != null)
					recStream.close();
			} catch (IOException e) {
				logger.debug("closing streams", e);
			}
		}
		return true;
	}

	/**
	 * Fügt einen neuen, mit Dateien verknüpften Scan hinzu und markiert
	 * die Veranstaltung gleich als dreckig.
	 *
	 * @param rawId  Rohdatensatz zum Fragebogen
	 * @param pageNo Seite, die gescannt wurde
	 * @param fname  Dateiname des zugehörigen Scans
	 * @param fdate  Datum, das die Datei hatte, als sie gescannt wurde
	 * @param tiff   Bilddatei
	 * @param rec    Erkennungsdatei
	 */
	public final void addScan(int rawId, int pageNo, String fname, java.util.Date fdate, File tiff, File rec) {
		ensureLoaded();
		ScanKey key = new ScanKey(this, rawId, pageNo);
		// A second add for the same raw id and page replaces the pending entry.
		this.pendingScans.put(key, new ScanFile(rawId, pageNo, fname, fdate, tiff, rec));
		markModified();
	}

	/**
	 * Fügt einen neuen Scan ohne Dateien für Seite 0 hinzu und markiert
	 * die Veranstaltung gleich als dreckig.
	 *
	 * @param rawId  Rohdatensatz zum Fragebogen
	 * @param fname  Dateiname des zugehörigen Scans
	 * @param fdate  Datum, das die Datei hatte, als sie gescannt wurde
	 */
	public final void addScan(int rawId, String fname, java.util.Date fdate) {
		ensureLoaded();
		ScanKey key = new ScanKey(this, rawId, 0);
		// Page 0 is the key used for online records, which have no image files.
		pendingScans.put(key, new ScanFile(rawId, 0, fname, fdate, null, null));
		markModified();
	}

	/**
	 * Liefert eine HashMap, in der die Scans auffindbar sind.
	 *
	 * @see ScanKey
	 * @return <code>HashMap</code> mit ScanFile-Objekten, indiziert mit ScanKey
	 */
	public final HashMap getScans() {
		ensureLoaded();
		// The clone is shallow. Pending entries override stored ones with the same key, and
		// changes to the returned map do not reach the cache.
		HashMap result = (HashMap) this.storedScans.clone();
		for (Iterator it = this.pendingScans.keySet().iterator(); it.hasNext(); ) {
			Object key = it.next();
			result.put(key, this.pendingScans.get(key));
		}
		return result;
	}

	/**
	 * Liefert eine Referenz auf einen gespeicherten Scan zu Rohdatensatz und
	 * Seitennummer.
	 *
	 * @param rawId  Rohdatensatz, zu dem der Fragebogen gehört
	 * @param pageNo Seitennummer, für die der Scan vorliegt
	 * @return <code>ScanFile</code>, wenn Scan verfügbar, sonst <code>null</code>
	 */
	public final ScanFile getScan(int rawId, int pageNo) {
		ensureLoaded();
		ScanKey key2 = new ScanKey(this, rawId, pageNo);
		// Only stored scans are searched, so pending scans are not found here.
		return (ScanFile) this.storedScans.get(key2);
	}

	public final int countScans() {
		ensureLoaded();
		// A key present in both maps is counted once.
		return getScans().size();
	}

	@Override
	protected final void onSave(Connection connection) {

	}

	/** The scans by ScanKey, pending ones included (see getScans). */
	public final HashMap getScanMap() {
		return getScans();
	}

	public final HashMap getScanFiles() {
		return getScans();
	}

	public final int getCount() {
		return countScans();
	}

	/** The scans are read again from the database on the next access. */
	public final void update() {
		reset();
	}
}
