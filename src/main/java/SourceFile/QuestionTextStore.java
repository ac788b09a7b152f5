/*
 * Holds a question's per-language text, note label and note, stored in the fragei18n table and
 * keyed by question id and language code. loadData replaces the in-memory state with the stored
 * rows. setText stages a change in pendingTexts or a deletion in removedLanguages and keeps each
 * language in only one of them. doSave applies the staged changes to the database and moves each
 * one that succeeds into storedTexts. getText and languages put staged state ahead of stored
 * state, so edits show before a save, and onSave deletes every row of the question through a raw
 * JDBC connection.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public final class QuestionTextStore extends LazyLoadable {

	private static final Database db = Initializer.getDbmsHolder();

	private HashMap storedTexts;
	private HashMap pendingTexts;
	private HashSet removedLanguages;

	public	QuestionTextStore(final Question3 question) {
		super( question );
		storedTexts = new HashMap();
		pendingTexts = new HashMap();
		removedLanguages = new HashSet();
	}

	/**
	 * An unsaved question has no rows, so this returns true without touching the maps; otherwise
	 * staged edits are dropped along with the old stored texts.
	 */
	@Override
	protected final boolean loadData() {
		if ( syncRoot == null || ((Question3)syncRoot).data.id == null )
			return true;

		PreparedStatementWrapper loadSt = null;
		try {
			storedTexts.clear();
			pendingTexts.clear();
			removedLanguages.clear();
			loadSt = db.prepare( "SELECT * FROM fragei18n WHERE frageid=?" );
			loadSt.setInt( 1, ((Question3)syncRoot).data.id.intValue() );
			ResultSetWrapper res = loadSt.executeQuery();
			// A failed query reports false before any row is read, which leaves all three maps
			// empty.
			if ( loadSt.hasException() )
				return false;
			while ( res.next() ) {
				Language lang = Language.getLanguage(res.getStringByName("lang"));
				String text = res.getStringByName("textrep");
				String note = res.getStringByName("note");
				String noteLabel = res.getStringByName("notelabel");
				storedTexts.put( lang, new QuestionText(text, noteLabel, note) );
			}
		}finally {
			db.close( loadSt );
		}
		return true;
	}

	/**
	 * Pending keys are copied into a separate set because the loop removes entries from
	 * pendingTexts while it iterates.
	 */
	@Override
	protected final boolean doSave() {
		// first we do the pending updates/inserts 
		HashSet pending = new HashSet();
		pending.addAll( pendingTexts.keySet() );
		PreparedStatementWrapper updateSt = null;
		PreparedStatementWrapper insertSt = null;
		PreparedStatementWrapper delSt = null;
		try {
			for ( Iterator iter = pending.iterator(); iter.hasNext(); ) {
				Language lang = (Language) iter.next();
				QuestionText text = (QuestionText) pendingTexts.get( lang );
				QuestionText oldText = (QuestionText) storedTexts.get( lang );
				// A null entry is turned into a deletion for the second pass.
				if ( text == null ) {
					// delete the translation
					removedLanguages.add( lang );
					pendingTexts.remove( lang );
					continue;
				}

				// A text equal to the stored one is simply dropped from pendingTexts, so
				// re-setting an unchanged text causes no write.
				if ( !text.equals( oldText ) ) {
					//if pending and stored are different
					if ( oldText != null ) {
						// there already is a translation
						if ( updateSt == null )
							updateSt = db.prepare( "UPDATE fragei18n SET textrep=?,notelabel=?,note=? WHERE frageid=? AND lang=?" );
						updateSt.setString( 1, text.textRep );
						updateSt.setString( 2, text.noteLabel );
						updateSt.setString( 3, text.note );
						updateSt.setInt( 4, ((Question3)syncRoot).data.id.intValue() );
						updateSt.setString( 5, lang.getTwoLetterCode() );
						updateSt.executeUpdate();
						// Returning false leaves this language and any not yet processed in
						// pendingTexts, so a later save tries them again.
						if ( updateSt.hasException() )
							return false;
					}else {
						// there isn't a translation so far
						if ( insertSt == null )
							insertSt = db.prepare( "INSERT INTO fragei18n (frageid, lang, textrep, notelabel, note) VALUES (?,?,?,?,?)" );
						insertSt.setInt( 1, ((Question3)syncRoot).data.id.intValue() );
						insertSt.setString( 2, lang.getTwoLetterCode() );
						insertSt.setString( 3, text.textRep );
						insertSt.setString( 4, text.noteLabel );
						insertSt.setString( 5, text.note );
						insertSt.executeUpdate();
						if ( insertSt.hasException() )
							return false;
					}
				pendingTexts.remove( lang );
				storedTexts.put( lang, text );
				} else // the text equals the saved one, so it isn't new
					pendingTexts.remove( lang );
			}

			// remove the deleted languages
			pending = new HashSet();
			pending.addAll( removedLanguages );
			for ( Iterator iter = pending.iterator(); iter.hasNext(); ) {
				Language lang = (Language) iter.next();
				if ( storedTexts.get( lang ) == null ) {
					removedLanguages.remove( lang );
					continue;
				}
				if ( delSt == null )
					delSt = db.prepare( "DELETE FROM fragei18n WHERE frageid=? AND lang=?" );
				delSt.setInt( 1, ((Question3)syncRoot).data.id.intValue() );
				delSt.setString( 2, lang.getTwoLetterCode() );
				delSt.executeUpdate();
				if ( delSt.hasException() )
					return false;
				storedTexts.remove( lang );
				removedLanguages.remove( lang );
			}
		}
		finally {
			if ( updateSt != null )
				db.close( updateSt );
			if ( insertSt != null )
				db.close( insertSt );
			if ( delSt != null )
				db.close( delSt );
		}
		return true;
	}

	/**
	 * Order of priority is staged deletion, then staged text, then stored text; a language absent
	 * everywhere gives null.
	 */
	public final QuestionText getText( Language language ) {
		ensureLoaded();
		if ( removedLanguages.contains( language ) )
			return null;
		if ( pendingTexts.containsKey( language ) )
			return (QuestionText) pendingTexts.get( language );
		if ( !storedTexts.containsKey( language ) )
			return null;
		return (QuestionText) storedTexts.get( language );
	}

	/**
	 * Null marks a deletion; each branch clears the language from the other collection so the two
	 * never overlap.
	 */
	public final void setText( Language language, QuestionText text ) {
		ensureLoaded();
		if ( text == null ) {
			pendingTexts.remove( language );
			removedLanguages.add( language );
		}else {
			removedLanguages.remove( language );
			pendingTexts.put( language, text );
		}
		markModified();
	}

	/**
	 * Removes every text row of the question in one statement, builds the SQL by appending the
	 * Integer id, and rethrows any failure unchecked.
	 */
	@Override
	protected final void onSave(final Connection jdbcConnection) {
		try {
			if ( ((Question3)syncRoot).data.id == null )
				return; // the question hasn't been saved yet

			try (Statement st = jdbcConnection.createStatement()) {
				st.executeUpdate("DELETE FROM fragei18n WHERE frageid="
					+ ((Question3)syncRoot).data.id );
			}
		} catch ( Throwable e1 ) {
			throw rethrow( e1 );
		}
	}

	/**
	 * The TreeSet orders the result by Language's natural ordering and returns a fresh set built
	 * from stored plus pending languages minus removed ones.
	 */
	public final SortedSet languages() {
	  ensureLoaded();
	  SortedSet allLangs = new TreeSet();
	  allLangs.addAll( storedTexts.keySet() );
	  allLangs.addAll( pendingTexts.keySet() );
	  allLangs.removeAll( removedLanguages );
	  return allLangs;
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
		throw (T) thrown;
	}
}
