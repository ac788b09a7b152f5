/*
 * Lazily holds the file name and timestamp of the scan page identified by its ChoiceAnswerStore.
 * The getters call ensureLoaded before reading the fields, which loadData fills from the scans
 * table keyed by raw data id and page number, and doSave writes nothing.
 */
package SourceFile;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * Informationen zu Scan-Dateien.
 */
public class ScanFileInfo extends LazyLoadable
{
	private String filename;
	private Long fileDate;

	static
	{
		Logger log = Logger.getLogger( ScanFileInfo.class );
	}

	protected ScanFileInfo( ChoiceAnswerStore c )
	{
		super( c );
	}

	@Override
	protected final boolean loadData()
	{
		PreparedStatementWrapper stmt = null;
		try
		{
			// The statement is closed in the finally block on every path, including the early
			// return after a failure.
			stmt = LOG_CONFIG
					.prepareQuery( "SELECT filename, filedate FROM scans WHERE rawid=? AND pageno=?" );
			stmt.setInt( 1, ( ( ChoiceAnswerStore ) syncRoot ).getRawDataId().intValue() );
			stmt.setInt( 2, ( ( ChoiceAnswerStore ) syncRoot ).getPageNo() );
			ResultSetWrapper rs = stmt.executeQuery();
			// A failed query clears both fields and returns false, while a missing row still
			// returns true with both fields null.
			if ( stmt.hasFailed() )
			{
				this.filename = null;
				this.fileDate = null;
				return false;
			}
			if ( rs.next() )
			{
				this.filename = rs.getString( 1 );
				Timestamp date = rs.getTimestamp( 2 );
				if ( date != null )
				{
					// The date is kept as epoch milliseconds, or null when the column is null.
					this.fileDate = date.getTime();
				}
				else
				{
					this.fileDate = null;
				}
			}
			else
			{
				this.filename = null;
				this.fileDate = null;
			}
			return true;
		}
		finally
		{
			LOG_CONFIG.closeStatement( stmt );
		}
	}

	@Override
	protected final boolean doSave()
	{
		// Scaninfos werden beim Speichern des Scans gesichert
		//
		return true;
	}

	public final String getFilename()
	{
		ensureLoaded();
		return filename;
	}

	public final Long getFileDate()
	{
		ensureLoaded();
		return fileDate;
	}

	/** The name of the scan file the transcription belongs to; null when there is none. */
	public final String getOwnerName()
	{
		return getFilename();
	}
}
