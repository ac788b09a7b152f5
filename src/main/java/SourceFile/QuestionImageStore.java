/*
 * Keeps one image file per language for a question, backed by the questionimage table and keyed by
 * question id and language code. loadData copies every stored image into a temporary file and
 * records its MIME type. setFile stages additions in pendingFiles and deletions in
 * removedLanguages without touching the database. doSave writes the staged additions as UPDATE or
 * INSERT statements, deletes the removed languages and folds both into the cache. Readers combine
 * the three collections so staged changes are visible before a save, and onSave removes all rows
 * of the question over a raw JDBC connection.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class QuestionImageStore extends LazyLoadable {
  private static final Logger logger =
      Logger.getLogger(QuestionImageStore.class);

	/**
	 * Language to temp File for images that are already in the database; doSave uses it to choose
	 * between UPDATE and INSERT.
	 */
	private Map cachedFiles;
	/**
	 * Language to File picked by the user and not yet written.
	 */
	private Map pendingFiles;
	
	/**
	 * Language to MIME type for the cached images, kept in step with cachedFiles.
	 */
	private Map mimeTypes;
	/**
	 * Languages whose image is to be deleted on the next save.
	 */
	private Set removedLanguages;

	public QuestionImageStore(final Question3 question) {
		super( question );
		cachedFiles = new HashMap();
		pendingFiles = new HashMap();
		mimeTypes = new HashMap();
		removedLanguages = new HashSet();
	}
	/**
	 * Rebuilds the cache from the database, giving each language's image its own temporary file
	 * named by the extension of its MIME type, so callers get a File rather than a stream.
	 */
	@Override
	protected final boolean loadData() {
		mimeTypes.clear();
		cachedFiles.clear();
		PreparedStatementWrapper st = null;
		try{
			st = db.prepare( "SELECT mimetype,lang,value FROM questionimage WHERE frageid=? " );
			st.setInt( 1, ((Question3) syncRoot).getId().intValue() );
			ResultSetWrapper res = st.executeQuery();
			while ( res.next() ) {
				String mimeType = res.getStringByName("mimetype");
				Language lang = Language.getLanguage( res.getStringByName("lang") );
				InputStream is = res.getBinaryStreamByName("value");
				try {
					File f = Initializer.createTempFile("zensus","."+MimeTypes.getExtensionForMimeType(mimeType),true);
					OutputStream fos = new FileOutputStream( f, false );
					try {
						// Copies the stream in 8 KB chunks until read returns -1; a 20 000-byte
						// image takes three reads of 8192, 8192 and 3616 bytes.
						byte[] buf = new byte[8192];
						int bytesRead = is.read( buf );
						while ( bytesRead != -1 ) {
							fos.write( buf, 0, bytesRead );
							bytesRead = is.read( buf );
						}
					} finally {
						fos.close();
					}
					mimeTypes.put( lang, mimeType );
					cachedFiles.put( lang, f );

				} catch (IOException e1) {
          // A failure on any row empties both maps and returns false, so the cache never holds a
          // partial image set.
          logger.error( "while caching content", e1 );
					mimeTypes.clear();
					cachedFiles.clear();
          return false;
        }
			}
		} finally {
			db.close( st );
		}
		return true;
	}

	/**
	 * Applies the staged changes in two passes, additions first and deletions second, and keeps
	 * cachedFiles and mimeTypes in line with what was written.
	 */
	@Override
	protected final boolean doSave() {
		PreparedStatementWrapper updateSt = null;
		PreparedStatementWrapper DeleteSt = null;
		PreparedStatementWrapper insertSt = null;
		try {
			updateSt = db.prepare( "UPDATE questionimage  SET mimetype=?, value=? WHERE frageid=? AND lang=?" );
			DeleteSt = db.prepare( "DELETE FROM questionimage WHERE frageid=? AND lang=?" );
			insertSt = db.prepare("INSERT INTO questionimage (frageid,lang,mimetype,value) VALUES (?,?,?,?)");

			// The question id sits at a different parameter index in each statement and is bound
			// once, because only the language and the content change per row.
			updateSt.setInt( 3, ((Question3) syncRoot).getId().intValue() );
			DeleteSt.setInt( 1, ((Question3) syncRoot).getId().intValue() );
			insertSt.setInt( 1, ((Question3) syncRoot).getId().intValue() );

			
			for (Iterator iter = pendingFiles.keySet().iterator(); iter.hasNext();) {
				Language lang = (Language) iter.next();
				File f = (File) pendingFiles.get(lang);
				// The MIME type comes from the file name's extension, not from the file contents.
				String mimeType = MimeTypes.getImageMimeTypeByExtension(FileNames.getFileName(f));
				// A language already in the cache has a row, so it is updated; for example, with
				// DE cached and DE and EN pending, DE takes the UPDATE and EN the INSERT.
				if ( cachedFiles.containsKey( lang ) ) {
					// there already is an image for that language
					updateSt.setString( 4, lang.getTwoLetterCode() );
					updateSt.setString( 1, mimeType );
					InputStream in = new FileInputStream( f );
					try {
						updateSt.setBinaryStream( 2, in, (int) f.length() );
						updateSt.executeUpdate();
					} finally {
						closeQuietly( in );
					}
				}else {
					// this is a new entry
					insertSt.setString( 2, lang.getTwoLetterCode() );
					insertSt.setString( 3, mimeType );
					InputStream in = new FileInputStream( f );
					try {
						insertSt.setBinaryStream( 4, in, (int) f.length() );
						insertSt.executeUpdate();
					} finally {
						closeQuietly( in );
					}
				}
				// The written file becomes the cached copy, so later reads no longer depend on
				// pendingFiles.
				cachedFiles.put( lang, f );
				mimeTypes.put( lang, mimeType );
			}
			pendingFiles.clear();
			
			for (Iterator iter = removedLanguages.iterator(); iter.hasNext();) {
				Language lang = (Language) iter.next();
				DeleteSt.setString( 2, lang.getTwoLetterCode() );
				DeleteSt.executeUpdate();
				cachedFiles.remove( lang );
				mimeTypes.remove( lang );
			}
			removedLanguages.clear();
		} catch ( FileNotFoundException e ) {
			// A pending file that has vanished is reported through ErrorDispatcher, and the loops
			// stop where they are.
			ErrorDispatcher.notifyError(Messages.getDefaultMessage("frage.er.couldnotfindimagefile", new Object[0]), e , true, null, this.getClass());
			return true;
		} finally {
			db.close( updateSt );
			db.close( DeleteSt );
			db.close( insertSt );
		}
		return true;
	}

	/**
	 * Returns null when the question has no id yet, and otherwise resolves in order of priority:
	 * staged file, then staged deletion, then cached image.
	 */
	public final File getFile( Language language ) {
		ensureLoaded();
		if ( ((Question3) syncRoot).getId() == null ) {
			logger.warn( "attempt to get value of null" );
			return null;
		}
		if ( pendingFiles.containsKey(language) )
			return (File) pendingFiles.get( language );
		else if ( removedLanguages.contains( language ) )
			return null;
		else
			return (File) cachedFiles.get( language );
	}
	
	/**
	 * A null file means deletion, and each branch takes the language out of the other collection,
	 * so it is never both pending and removed. For example, setFile(EN, null) followed by
	 * setFile(EN, f) leaves EN only in pendingFiles.
	 */
	public final void setFile( Language language, File file ) {
		ensureLoaded();
		if ( file == null ) {
			// a deleted entry
			pendingFiles.remove( language );
			removedLanguages.add( language );
		} else {
			removedLanguages.remove( language );
			pendingFiles.put( language, file );
		}
		markModified();		
	}
	
	/**
	 * returns the mime type of the image for the given language
	 */
	public final String getEncodedContent( Language language ) {
    ensureLoaded();
		// A staged file reports the type implied by its extension; otherwise the type loaded from
		// or last saved to the database is returned, or null if there is none.
		if ( pendingFiles.containsKey( language ) ) {
			File f = (File) pendingFiles.get( language );
			return MimeTypes.getImageMimeTypeByExtension(FileNames.getFileName(f));
		}else
			return (String) mimeTypes.get( language );
	}
  /**
   * Stored plus pending languages, minus those staged for deletion, built as a new set that
   * callers may change freely.
   */
  public final Set languages() {
	  Set result = new HashSet( cachedFiles.keySet() );
	  result.addAll( pendingFiles.keySet() );
	  result.removeAll( removedLanguages );
	  return result;
	}

	/**
	 * Deletes every image row of the question in one statement on the given connection and
	 * rethrows any failure unchecked.
	 */
	@Override
	protected final void onSave(final Connection jdbcConnection) {

	  try
	  {
		 PreparedStatement deleteQuestionImages =
				 jdbcConnection.prepareStatement("DELETE FROM questionimage where frageid=?");
		 try {
			 // Unboxing requires data.id to be non-null.
			 deleteQuestionImages.setInt(1, ((Question3) syncRoot).data.id);
			 deleteQuestionImages.executeUpdate();
		 } finally {
			 Database.closeStatements(deleteQuestionImages);
		 }

	  } catch (Throwable e) {
		 throw rethrow( e );
	  }
	}

	/**
	 * Logs a failed close instead of throwing, so it cannot hide the outcome of the statement that
	 * read the stream.
	 */
	private static void closeQuietly( InputStream in ) {
		try {
			in.close();
		} catch ( IOException e ) {
			logger.warn( "while closing image file", e );
		}
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
		// T is inferred as an unchecked type at the call site and the cast is erased, so the
		// original checked exception passes through unchanged; the RuntimeException return type
		// lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
