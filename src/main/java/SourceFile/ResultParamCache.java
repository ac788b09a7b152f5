/*
 * Caches the resultparam rows of one setting in one evaluation as a map from index to a map from
 * Language to CacheEntry. load reads all rows into values, first inserting default rows when none
 * exist and the evaluation is outside the published-catalogs environment. setText and setFile
 * stage new entries in pendingValues, edit loaded entries in place and queue deletions in
 * removedValues, and each change marks the cache MODIFIED. writeChanges then deletes, rewrites and
 * inserts in one transaction and merges the pending entries into values. Reads call load first and
 * look in values before pendingValues, and dispose resets the state so that the next read loads
 * again.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class ResultParamCache implements Reloadable, Loadable {

	private static final Logger log = Logger.getLogger(ResultParamCache.class);

	private static final
	Database database = Initializer.getDbmsHolder();

	/**
	 * Setting and evaluation this cache belongs to; cleared to null after a failed load or a
	 * missing binary row, after which reads fall back to empty text or null.
	 */
	CacheKey key;
	/**
	 * Index to a map of Language to CacheEntry, filled by load and extended by the merge after a
	 * successful write.
	 */
	private HashMap values = new HashMap();
	/**
	 * Entries added since the last load or write, in the same shape as values; writeChanges turns
	 * them into INSERTs.
	 */
	private HashMap pendingValues = new HashMap();
	/**
	 * Index to the set of languages whose rows writeChanges deletes.
	 */
	private HashMap removedValues = new HashMap();
	/**
	 * NOT_LOADED makes the next read load; MODIFIED makes writeChanges write; LOADED means the
	 * maps match the last read or write.
	 */
	LoadState state = LoadState.NOT_LOADED;

	/**
	 * One manager shared by all instances; it builds new caches through ResultParamCacheFactory.
	 */
	private static Cache cacheManager =
			CacheManager.create(new ResultParamCacheFactory());

	private ResultParamCache() {
	}

	// package-level access to the private constructor
	ResultParamCache(byte marker) {
		this();
	}

	@Override
	public final void dispose() {
		// Only the state is reset; the maps keep their contents until the next successful load
		// replaces them.
		synchronized (this) {
			state = LoadState.NOT_LOADED;
		}
	}

	@Override
	public final boolean isValid() {
		synchronized(this) {
			// Both LOADED and MODIFIED count as valid.
			return state != LoadState.NOT_LOADED;
		}
	}

	private void markModified() {
		synchronized (this) {
			state = LoadState.MODIFIED;
		}
	}

	public static ResultParamCache getCache(Setting setting,
			Evaluation evaluation) {
		// Wraps the evaluation and setting in a CacheKey and asks the shared manager for an
		// instance for that key.
		return (ResultParamCache) cacheManager.create(
				new CacheKey(evaluation, setting));
	}

	/** Same as getCache; the form its callers use. */
	public static ResultParamCache forSetting(Setting setting, Evaluation evaluation) {
		return getCache(setting, evaluation);
	}

	/** Same as getCache. */
	public static ResultParamCache of(Setting setting, Evaluation evaluation) {
		return getCache(setting, evaluation);
	}

	/** Same as hasEntry. */
	public static boolean exists(Setting setting, Evaluation evaluation) {
		return hasEntry(setting, evaluation);
	}

	/** Same as findIndex. */
	public static int indexOf(Setting setting, Evaluation evaluation, String value) {
		return findIndex(setting, evaluation, value);
	}

	/**
	 * Queries the database directly and ignores cached and pending entries, so unsaved additions
	 * do not count; true when at least one row exists for the setting key and evaluation id.
	 */
	public static boolean hasEntry(Setting setting, Evaluation evaluation) {
		PreparedStatementWrapper dbStatement = null;
		try {
			dbStatement =
					database.getPreparedStatement(
							"SELECT keyrep FROM resultparam" +
							" WHERE keyrep=? AND evalid=?");
			dbStatement.setString(1,setting.key);
			dbStatement.setInt(2,evaluation.getId());
			ResultSetWrapper rs = dbStatement.executeQuery();
			return rs.next();
		}
		finally {
			// The statement is returned in every case, including when the query throws.
			database.returnPreparedStatement(dbStatement);
		}
	}

	/**
	 * Reads the database, not the cache, and returns the idx of the single row whose value equals
	 * the given text; no match or several matches give -1, so a value stored at both index 0 and
	 * index 2 yields -1.
	 */
	public static int findIndex(Setting setting, Evaluation evaluation, String value) {
		PreparedStatementWrapper dbStatement = null;
		try {
			dbStatement =
					database.getPreparedStatement(
							"SELECT idx FROM resultparam" +
							" WHERE keyrep=? AND evalid=? AND value=?");
			dbStatement.setString(1,setting.key);
			dbStatement.setInt(2,evaluation.getId());
			dbStatement.setString(3, value);
			ResultSetWrapper rs = dbStatement.executeQuery();
			if (!rs.next()) {
				return -1;
			}
			int i = rs.getInt(1);
			// A second matching row makes the index ambiguous.
			if (!rs.next()) {
				return i;
			}
			return -1;
		}
		finally {
			database.returnPreparedStatement(dbStatement);
		}
	}

	/**
	 * Each attempt reads all rows for the key into a temporary map and replaces the three maps
	 * only after the commit succeeds. A failed commit is rolled back, followed by a 50 ms pause
	 * and another try, with three tries at most; if all fail, the state stays NOT_LOADED. Any
	 * other SQLException ends the load, clears key and is passed to ErrorDispatcher.
	 */
	synchronized void load() {
		synchronized (this) {
			// A MODIFIED cache is not reloaded, so unsaved edits survive repeated reads.
			if (state != LoadState.NOT_LOADED) {
				return;
			}
			// With key cleared by an earlier failure there is nothing to query.
			if (key == null) {
				log.error("attempt to reload null");
				return;
			}

			boolean ph = key.setting.key.startsWith("ph");
			if (log.isDebugEnabled()) {
				log.debug(key.setting.key + "," + key.evaluation + "/" +
						super.toString() + ": (re)loading");
			}
			Connection connection = null;
			SQLException sqlException = null;
			try {
				List languages = key.evaluation.getLanguages();
				connection = database.getTransactionConnection2(getClass());
				// The loop ends as soon as a commit sets LOADED, or after the third try.
				for (int i = 0; state == LoadState.NOT_LOADED && i < 3; i++) {
					// Default rows are written only outside the published-catalogs environment.
					if (!isLocalEnvironment()) {
						// check whether value in DB
						PreparedStatement ps =
								connection.prepareStatement(
										"SELECT keyrep" +
										" FROM resultparam" +
										" WHERE keyrep=? AND evalid=?");
						ps.setString(1,key.setting.key);
						ps.setInt(2,key.evaluation.getId());
						ResultSet rs = ps.executeQuery();
						// No row exists yet, so one row at index 0 is inserted for each target
						// language.
						if (!rs.next()) {
							try {
								ps = connection.prepareStatement(
										"INSERT INTO resultparam" +
										" (keyrep,evalid,lang,idx," +
										"value,mimetype,binaryvalue)" +
										" VALUES (?,?,?,?,?,?,?)");
								ps.setString(1,key.setting.key);
								ps.setInt(2,key.evaluation.getId());
								ps.setInt(4,0);
								Set targetLanguages = new HashSet();
								// A setting that is not internationalized gets a single row in the
								// default language; otherwise each evaluation language gets one.
								if (!key.setting.internationalized) {
									targetLanguages.add(Language.getDefaultLanguage());
								}
								else {
									targetLanguages.addAll(languages);
								}

								for (Iterator iterator = targetLanguages.iterator();
										iterator.hasNext();) {
									Language language = (Language) iterator.next();
									ps.setString(3, language.getTwoLetterCode());

									ps.setString(5,
											key.setting.getLocalizedText(key.evaluation,language));

									File localizedFile =
											key.setting.getLocalizedFile(key.evaluation, language);
									InputStream stream = null;
									// With a localized file, the MIME type column takes the
									// setting's text-or-null and the file content is streamed into
									// binaryvalue.
									if (localizedFile != null) {
										ps.setString(6,
												key.setting.getTextOrNull(key.evaluation, language));

										stream = new FileInputStream(localizedFile);
										ps.setBinaryStream(7, stream,
												(int) localizedFile.length());
									}
									else {
										// Without a file, settings of other types keep their
										// localized text and store null MIME type and binary.
										if (key.setting.valueType != ParamType.NONE) {
											ps.setNull(6, Types.VARCHAR);
											ps.setNull(7, Types.BINARY);
										}
										else {
											// ParamType.NONE rows store an empty value instead
											// of the localized text.
											ps.setString(5,
													"");
											ps.setNull(6, Types.VARCHAR);
											ps.setNull(7, Types.BINARY);
										}
									}
									try {
										ps.executeUpdate();
									}
									finally {
										// The stream is closed after each row, also when the
										// insert throws.
										IOUtils.closeQuietly(stream);
									}
								}
							}
							catch (FileNotFoundException e) {
								log.error("fnf", e);
								connection.rollback();
							}
						}
					}
					// Rows are gathered in temp first so values stays untouched if the commit
					// below fails.
					PreparedStatement ps = connection.prepareStatement(
							"SELECT lang,idx,value,mimetype" +
							" FROM resultparam" +
							" WHERE keyrep=? AND evalid=?");
					ps.setString(1,key.setting.key);
					ps.setInt(2,key.evaluation.getId());
					ResultSet rs = ps.executeQuery();

					HashMap temp = new HashMap();
					int maxIndex = -1;
					while (rs.next()) {
						int index = rs.getInt("idx");
						maxIndex = Math.max(maxIndex, index);
						HashMap data = (HashMap) temp.get(index);
						if (data == null) {
							data = new HashMap();
							temp.put(index, data);
						}
						// The lang code is turned into a Language key; a second row with the same
						// lang and idx would replace the first.
						data.put(Language.getLanguage(rs.getString("lang")),
								new CacheEntry(rs));
					}
					try {
						// Replacing all three maps here drops any pending edits and queued
						// deletions left from before a dispose.
						connection.commit();
						values.clear();
						pendingValues.clear();
						removedValues.clear();
						values.putAll(temp);
						state = LoadState.LOADED;
					}
					catch (SQLException e) {
						connection.rollback();
						try {
							Thread.sleep(50);
						}
						catch (InterruptedException e1) {
							log.warn("while sleeping for new try", e1);
						}
					}
				}
			}
			catch (SQLException e)
			{
				// Clearing key makes later loads return at once and reads return empty text or
				// null.
				key = null;
				sqlException = e;
				ErrorDispatcher.notifySqlError(e);
			}
			finally
			{
				// The connection is handed back together with the exception, or null after
				// success.
				database.returnTransactionConnection2(connection,sqlException);
			}
		}
	}

	/**
	 * True when the evaluation's environment equals the published catalogs; there no default rows
	 * are inserted and missing texts stay empty.
	 */
	private boolean isLocalEnvironment() {
		return GlobalEvaluation.getPublishedCatalogs().equals(
				key.evaluation.getEnvironment());
	}

	private String getResourceName() {
		return key.setting.key;
	}

	/**
	 * Returns the text of the loaded or pending entry. Without an entry, or with a null text, it
	 * returns an empty string when key is null or in the published-catalogs environment, and the
	 * setting's localized text otherwise; that fallback is not stored.
	 */
	public final String getText(Language language, int index) {
		load();
		String s = null;
		CacheEntry entryCopy;
		if ((entryCopy = findEntry(language, index)) != null) {
			s = entryCopy.text;
		}
		if (s != null) {
			return s;
		}
		if (key == null) {
			return "";
		}
		if (isLocalEnvironment()) {
			return "";
		}
		return key.setting.getLocalizedText(key.evaluation,language);
	}

	/**
	 * The canonical language is first mapped to the default language. The CacheEntry returned is
	 * the object held in the map, so changing its fields changes the cache.
	 */
	private CacheEntry findEntry(Language language, int index) {
		language = resolveLanguage(language);
		HashMap hashMap = (HashMap) values.get(index);
		CacheEntry entryCopy;
		if (hashMap != null) {
			if (hashMap.containsKey(language)) {
				entryCopy = (CacheEntry) hashMap.get(language);
				return entryCopy;
			}
		}
		if ((hashMap =
				(HashMap) pendingValues.get(index)) != null) {
			if (hashMap.containsKey(language)) {
				entryCopy = (CacheEntry) hashMap.get(language);
				return entryCopy;
			}
		}
		return null;
	}

	/**
	 * Only the canonical language is remapped; every other language passes through unchanged.
	 */
	private static Language resolveLanguage(Language language) {
		if (language.equals(Language.CANONICAL_LANGUAGE)) {
			language = Language.getDefaultLanguage();
		}
		return language;
	}

	/**
	 * Builds a read-only map of language to text for one index, putting loaded entries first and
	 * pending ones after them.
	 */
	public final Map getTexts(int index) {
		load();
		HashMap result = new HashMap();
		HashMap localePairs = (HashMap) values.get(index);
		if (localePairs != null) {
			for (Iterator iterator = localePairs.entrySet().iterator();
					iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				result.put(entry.getKey(), ((CacheEntry) entry.getValue()).text);
			}
		}
		localePairs = (HashMap) pendingValues.get(index);
		if (localePairs != null) {
			for (Iterator iterator = localePairs.entrySet().iterator();
					iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				result.put(entry.getKey(), ((CacheEntry) entry.getValue()).text);
			}
		}
		return Collections.unmodifiableMap(result);
	}

	/**
	 * A text for an absent entry creates a pending entry. A text that differs under
	 * Messages.equalsCollated updates the found entry in place, and null removes it and queues a
	 * deletion. A text equal to the stored one leaves the state unchanged.
	 */
	public final void setText(Language language, int index, String text) {
		load();
		language = resolveLanguage(language);
		CacheEntry entry = findEntry(language,index);
		// Setting null on an absent entry is a no-op. A queued deletion for that language stays
		// and runs before the insert.
		if (entry == null) {
			if (text == null) {
				return;
			}
			HashMap data = (HashMap) pendingValues.get(index);
			if (data == null) {
				data = new HashMap();
				pendingValues.put(index,data);
			}
			data.put(language,new CacheEntry(text, (byte) 0));
			markModified();
		}
		else {
			if (!Messages.equalsCollated(entry.text,text)) {
				if (text == null) {
					// Removal looks in values first; an entry found only among pending ones is
					// dropped there, and its language is still queued for deletion.
					HashMap hashMap = (HashMap) values.get(index);
					if (hashMap != null && hashMap.containsKey(language)) {
						hashMap.remove(language);
					}
					else if ((hashMap = (HashMap) pendingValues.get(index)) != null
							&& hashMap.containsKey(language)) {
						hashMap.remove(language);
					}
					Set removeSet =
							(Set) removedValues.get(index);
					if (removeSet == null) {
						removeSet = new HashSet();
						removedValues.put(index,removeSet);
					}
					removeSet.add(language);
				}
				else {
					// The entry is shared with the map, so this edit is what writeChanges later
					// writes.
					entry.text = text;
				}
				markModified();
			}
		}
	}

	/**
	 * Writes nothing unless the state is MODIFIED. Deletions, then rewrites of all loaded entries,
	 * then inserts of pending entries run in one transaction. On SQLException or a missing file it
	 * logs and returns false, keeping the MODIFIED state and the queues so a later call can retry;
	 * the connection goes to rollbackTransactionConnection in every case.
	 */
	@Override
	public final boolean writeChanges() {
		synchronized (this) {
			switch (state) {
			case MODIFIED:
				Connection connection = null;
				SQLException sqlException = null;
				try {
					Integer evalId = key.evaluation.getId();
					connection =
							database.getTransactionConnection2(getClass());
					// One DELETE per queued index and language, so two languages queued at index 1
					// give two statements.
					if (!removedValues.isEmpty()) {
						PreparedStatement ps =
								connection.prepareStatement(
										"DELETE FROM resultparam" +
										" WHERE keyrep=? AND evalid=? AND lang=? AND idx=?");
						ps.setString(1,getResourceName());
						ps.setInt(2,evalId);
						for (Iterator iterator = removedValues.entrySet().iterator();
								iterator.hasNext();) {
							Map.Entry entry = (Map.Entry) iterator.next();
							ps.setInt(4,(Integer) entry.getKey());
							for (Iterator languageIt = ((Set) entry.getValue()).iterator();
									languageIt.hasNext();) {
								Language language = (Language) languageIt.next();
								ps.setString(3, language.getTwoLetterCode());
								ps.executeUpdate();
							}
						}
					}
					// Key columns 4 and 5 stay fixed for the whole loop; language and index are
					// set per entry.
					PreparedStatement ps = connection.prepareStatement(
							"UPDATE resultparam" +
							" SET value=?,mimetype=?,binaryvalue=?" +
							" WHERE keyrep=? AND evalid=? AND lang=? AND idx=?");
					ps.setString(4,getResourceName());
					ps.setInt(5,evalId);
					// Binary content not fetched yet stays as stored; only the text is rewritten.
					PreparedStatement textPs = connection.prepareStatement(
							"UPDATE resultparam SET value=?" +
							" WHERE keyrep=? AND evalid=? AND lang=? AND idx=?");
					textPs.setString(2, getResourceName());
					textPs.setInt(3, evalId);
					// Every loaded entry is rewritten, not only the changed ones. ParamType.NONE
					// entries without a file are skipped.
					for (Iterator iterator = values.entrySet().iterator();
							iterator.hasNext();) {
						Map.Entry entry = (Map.Entry) iterator.next();
						ps.setInt(7,(Integer) entry.getKey());
						HashMap localePairs = (HashMap) entry.getValue();
						for (Iterator localeIt = localePairs.entrySet().iterator();
								localeIt.hasNext();) {
							Map.Entry localeEntry = (Map.Entry) localeIt.next();
							CacheEntry cacheEntry =
									(CacheEntry) localeEntry.getValue();
							InputStream stream = null;
							if (cacheEntry.file == null) {
								if (key.setting.valueType != ParamType.NONE) {
									if (cacheEntry.mimeType != null) {
										textPs.setString(1, Stuff.nullToEmpty(cacheEntry.text));
										textPs.setString(4,
												((Language) localeEntry.getKey()).getTwoLetterCode());
										textPs.setInt(5, (Integer) entry.getKey());
										textPs.executeUpdate();
										continue;
									}
									// No MIME type: the row's MIME type and binary are cleared to
									// null.
									ps.setNull(2, Types.VARCHAR);
									ps.setNull(3, Types.BINARY);
								}
								else {
									continue;
								}
							}
							else {
								ps.setString(2, cacheEntry.mimeType);
								// An entry with a file, from setFile or a previous getFile, has
								// its content streamed in; a file that cannot be opened aborts the
								// whole write before the commit.
								stream = new FileInputStream(cacheEntry.file);
								ps.setBinaryStream(3, stream,
										(int) cacheEntry.file.length());
							}
							ps.setString(1, Stuff.nullToEmpty(cacheEntry.text));
							ps.setString(6,
									((Language) localeEntry.getKey()).getTwoLetterCode());
							try {
								ps.executeUpdate();
							}
							finally {
								IOUtils.closeQuietly(stream);
							}
						}
					}
					Database.closeStatements(textPs);
					// Pending entries become INSERTs; ParamType.NONE entries without a file store
					// an empty value, as load does for its default rows.
					if (!pendingValues.isEmpty()) {
						ps = connection.prepareStatement(
								"INSERT INTO resultparam" +
								" (keyrep,evalid,lang,idx,value,mimetype,binaryvalue)" +
								" VALUES (?,?,?,?,?,?,?)");
						ps.setString(1,getResourceName());
						ps.setInt(2,evalId);
						for (Iterator iterator = pendingValues.entrySet().iterator();
								iterator.hasNext();) {
							Map.Entry entry = (Map.Entry) iterator.next();
							ps.setInt(4,(Integer) entry.getKey());
							for (Iterator localeIt = ((HashMap) entry.getValue()).
									entrySet().iterator();
									localeIt.hasNext();) {
								Map.Entry loopEntry = (Map.Entry) localeIt.next();
								ps.setString(3,
										((Language) loopEntry.getKey()).
										getTwoLetterCode());
								CacheEntry cacheEntry =
										(CacheEntry)
										loopEntry.getValue();
								InputStream stream = null;
								if (cacheEntry.file != null) {
									ps.setString(5, Stuff.nullToEmpty(cacheEntry.text));
									ps.setString(6, cacheEntry.mimeType);
									stream = new FileInputStream(cacheEntry.file);
									ps.setBinaryStream(7, stream,
											(int) cacheEntry.file.length());
								}
								else {
									if (key.setting.valueType == ParamType.NONE) {
										ps.setString(5, "");
									}
									else {
										ps.setString(5, Stuff.nullToEmpty(cacheEntry.text));
									}
									ps.setNull(6, Types.VARCHAR);
									ps.setNull(7, Types.BINARY);
								}
								try {
									ps.executeUpdate();
								}
								finally {
									IOUtils.closeQuietly(stream);
								}
							}
						}
					}
					// The maps change only after the commit, so a failed write leaves every
					// pending entry to be inserted again.
					connection.commit();
					for (Iterator iterator = pendingValues.entrySet().iterator();
							iterator.hasNext();) {
						Map.Entry entry = (Map.Entry) iterator.next();
						// Pending entries merge into an existing index map or start a new one;
						// loaded {0={A}} plus pending {0={B},1={A}} gives {0={A,B},1={A}}.
						HashMap stored = (HashMap) values.get(entry.getKey());
						if (stored == null) {
							values.put(entry.getKey(), entry.getValue());
						}
						else {
							stored.putAll((Map) entry.getValue());
						}
					}
					pendingValues.clear();
					removedValues.clear();
					state = LoadState.LOADED;
					Main.markDocumentModified();
				}
				catch (SQLException e) {
					log.error("while saving",e);
					sqlException = e;
					return false;
				}
				catch (FileNotFoundException e) {
					log.error("while saving",e);
					return false;
				}
				finally {
					database.rollbackTransactionConnection(
							connection,sqlException);
				}
			// A successful write falls through to here.
			case LOADED:
				return true;
			}
			return true;
		}
	}

	/**
	 * Only index 0 is consulted; languages present only at other indexes are not included.
	 */
	public final Set getLanguages() {
		load();
		Set result = new HashSet();
		HashMap hashMap = (HashMap) values.get(0);
		if (hashMap != null) {
			result.addAll(hashMap.keySet());
		}
		hashMap = (HashMap) pendingValues.get(0);
		if (hashMap != null) {
			result.addAll(hashMap.keySet());
		}
		return Collections.unmodifiableSet(result);
	}

	/**
	 * Returns null when key is null or the entry has no MIME type. Otherwise, on first access, it
	 * copies the binaryvalue column into a temp file and keeps it on the entry, so later calls
	 * skip the query.
	 */
	public final File getFile(Language language, int index) {
		load();
		if (key == null) {
			if (log.isDebugEnabled()) {
				log.debug("attempt to get value of null primary key");
			}
			else {
				log.warn("attempt to get value of null");
			}
			return null;
		}
		language = resolveLanguage(language);
		CacheEntry entryCopy = findEntry(language,index);
		if (entryCopy != null && entryCopy.mimeType != null) {
			if (entryCopy.file != null) {
				return entryCopy.file;
			}
			PreparedStatementWrapper dbStatement = null;
			try {
				dbStatement =
						database.getPreparedStatement(
								"SELECT binaryvalue" +
								" FROM resultparam" +
								" WHERE keyrep=? AND evalid=? AND lang=? AND idx=?");
				dbStatement.setString(1,key.setting.key);
				dbStatement.setInt(2,key.evaluation.getId());
				dbStatement.setString(3, language.getTwoLetterCode());
				dbStatement.setInt(4,index);
				ResultSetWrapper rs = dbStatement.executeQuery();
				if (rs.next()) {
					InputStream is =
							rs.getBinaryStreamByName("binaryvalue");
					// A NULL binaryvalue leaves the file unset, so null is returned below.
					if (is != null) {
						// The temp file's extension comes from the entry's MIME type, and the
						// content is copied in 8 KiB chunks.
						entryCopy.file =
								Initializer.createTempFile("zensus",
										"." + MimeTypes.getExtensionForMimeType(entryCopy.mimeType),
										true);
						OutputStream os = new FileOutputStream(entryCopy.file,false);
						try {
							byte[] buffer = new byte[8 * 1024];
							int read = is.read(buffer);
							while (read != -1) {
								os.write(buffer,0,read);
								read = is.read(buffer);
							}
						}
						finally {
							os.close();
						}
					}
					return entryCopy.file;
				}
				// A MIME type with no matching row clears key, so later getFile calls return null
				// and getText falls back to an empty string.
				log.error("not in db");
				key = null;
			}
			catch (IOException e) {
				log.error("while caching content", e);
				return null;
			}
			finally {
				database.returnPreparedStatement(dbStatement);
			}
		}
		return null;
	}

	/**
	 * A missing entry is first staged through setText with an empty text; a null text removes an
	 * existing entry as setText(null) does, and is ignored for a missing one. The file is only
	 * referenced here; writeChanges reads its content.
	 */
	public final void setFile(Language language, int index,
			File fileOrNull, String mimeType, String text)
	{
		load();
		CacheEntry entryCopy;
		if ((entryCopy = findEntry(language,index)) == null) {
			if (text == null) {
				return;
			}
			setText(language,index,"");
			entryCopy = findEntry(language,index);
		}
		else if (text == null) {
			setText(language,index,null);
			return;
		}
		entryCopy.text = text;
		entryCopy.file = fileOrNull;
		entryCopy.mimeType = mimeType;
		markModified();
	}

	/**
	 * Null both for a missing entry and for an entry stored without a MIME type.
	 */
	public final String getMimeType(Language language, int index) {
		load();
		CacheEntry entryCopy;
		if ((entryCopy = findEntry(language,index)) != null) {
			return entryCopy.mimeType;
		}
		return null;
	}

	/**
	 * Indexes {0,2} give 2, none give -1. An index whose languages were all removed still counts,
	 * because its empty inner map stays in place.
	 */
	public final int getMaxIndex() {
		load();
		Set indexes = getAllIndexes();
		if (indexes.isEmpty()) {
			return -1;
		}
		return (Integer) Collections.max(indexes);
	}

	/**
	 * Does not load by itself; getMaxIndex loads before calling it.
	 */
	Set getAllIndexes() {
		Set result = new HashSet();
		result.addAll(values.keySet());
		result.addAll(pendingValues.keySet());
		return result;
	}

	/**
	 * The key this instance was created for, or null after a failed load or a missing binary row.
	 */
	@Override
	public final Object getData() {
		return key;
	}

}
