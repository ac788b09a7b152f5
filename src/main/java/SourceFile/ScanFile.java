/*
 * Holds one scanned page, meaning its raw record id, page number, file name and date, plus the
 * image (tiff) and recognition (rec) files. ScanCache creates these objects. When a row comes from
 * the database, cached marks that its file contents exist there but are not yet local, and
 * loadFiles copies them once into temporary files. hasFile counts a scan that has contents either
 * in the database or as a local file.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ScanFile enthält Dateinamen und Zeitstempel einer Scandatei
 * sowie Verweise auf tiff- und rec-Datei dahinter.
 */
public final class ScanFile {
	private int rawId;
	/**
	 * Seitennummer, für die der Scan vorliegt.
	 */
	public int pageNo;

	/**
	 * Dateiname, der dem Scan zugewiesen wurde.
	 */
	public String fileName;

	/**
	 * Datum der Scandatei.
	 */
	public java.util.Date fileDate;

	File tiffFile;
	public File recFile;
	/**
	 * True while the row holds file contents that have not been fetched into tiffFile and recFile.
	 */
	boolean cached = false;
	private boolean flagged = false;

	ScanFile(int rawId, int pageNo, String fileName, java.util.Date fileDate, File tiff, File rec) {
		this.rawId = rawId;
		this.pageNo = pageNo;
		this.fileName = fileName;
		this.fileDate = fileDate;
		tiffFile = tiff;
		recFile = rec;
	}

	public final boolean hasFile() {
		if (cached || (tiffFile != null)) {
			return true;
		} else {
			return false;
		}
	}

	public final File getTiffFile() {
		loadFiles();
		return tiffFile;
	}

	/** Path of the scanned image, loaded from the database if needed; null when there is none. */
	public final String getTiffPath() {
		File tiff = getTiffFile();
		return tiff == null ? null : tiff.getAbsolutePath();
	}

	/**
	 * Clears cached before fetching, so a missing row or an IOException leaves tiffFile null and
	 * later calls do not try again. The query only matches rows where both contents are present.
	 */
	public void loadFiles() {
		if (cached) {
			cached = false;
			if (tiffFile == null) {
				PreparedStatementWrapper ps = LazyLoadable.LOG_CONFIG.prepareStatement("SELECT tifffile, recfile FROM scans " +
						"WHERE rawid=? AND pageno=? AND tifffile IS NOT NULL AND recfile IS NOT NULL");
				ps.setInt(1, rawId);
				ps.setInt(2, pageNo);
				ResultSetWrapper rs = ps.executeQuery();

				if (rs.next()) {
					try {
						this.tiffFile = writeStreamToFile(rs.getBinaryStreamByName("tifffile"), "tif");
						this.recFile = writeStreamToFile(rs.getBinaryStreamByName("recfile"), "rec");
					} catch (IOException e) {
						ScanCache.logger.error("while caching content", e);
						this.tiffFile = null;
						this.recFile = null;
					} finally {
						LazyLoadable.LOG_CONFIG.close(ps);
					}
				} else {
					ScanCache.logger.error("not in db");
					LazyLoadable.LOG_CONFIG.close(ps);
				}
			}
		}
	}


	/**
	 * Copies the stream into a new temporary file in 8192-byte chunks until read returns -1. The
	 * output is closed even on failure.
	 */
	private static File writeStreamToFile(InputStream iStream, String suffix) throws IOException {
		File f = Initializer.createTempFile("zensus", "." + suffix, true);

		OutputStream oStream = new FileOutputStream(f, false);
		try {
			byte[] buf = new byte[8192];
			int count = iStream.read(buf);
			while (count != -1) {
				oStream.write(buf, 0, count);
				count = iStream.read(buf);
			}
		} finally {
			oStream.close();
		}

		return f;

	}
}
