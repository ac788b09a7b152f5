package SourceFile;

import de.talvano.common.Language;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Repräsentiert die Erhebungssprachen einer Veranstaltung.
 *
 * <p>
 * Die Sprachen sind in der gespeicherten Reihenfolge geordnet.
 * </p>
 */
final class EventLanguages extends LazyLoadable {
	/**
	 * Eine Liste der Language-Objekte, die die Sprachen der Veranstaltung enthält.
	 */
	private List languages = new ArrayList(2);
	/**
	 * Die Veranstaltung, zu der die Sprachen gehören.
	 */
	private Course2 event;

	/**
	 * Erzeugt die Erhebungssprachen für eine Veranstaltung.
	 *
	 * @param event die Veranstaltung, in der dieses Objekt leben soll
	 */
	public EventLanguages(Course2 event) {
		super(event);
		this.event = event;
	}

	/**
	 * Liefert die Erhebungssprachen der Veranstaltung.
	 *
	 * @return eine <code>List</code> der <code>Language</code>s
	 */
	final List getLanguages() {
		ensureLoaded();
		// The view is read-only, so every change has to go through setLanguages, which calls
		// markModified.
		return Collections.unmodifiableList(this.languages);
	}

	/**
	 * Lädt die Erhebungssprachen aus der Datenbank.
	 *
	 * @return <code>true</code>, wenn das Laden erfolgreich war
	 */
	@Override
	protected final boolean loadData() {
		PreparedStatementWrapper ps = null;
		try {
			ps = LOG_CONFIG.prepareStatement("SELECT lang FROM veranstaltunglanguages WHERE " +
					"veranstaltungid=? ORDER BY place");
			ps.setInt(1, ((Course2) syncRoot).getId().intValue());

			ResultSetWrapper rs = ps.executeQuery();
			if (ps.hasException())
				return false;

			// The list is cleared before filling, so a reload replaces the entries instead of
			// appending. Rows arrive sorted by place, which keeps the stored order.
			this.languages.clear();
				while (rs.next()) {
					languages.add(Language.getLanguage(rs.getStringByName("lang")));
				}
		} finally {
			LOG_CONFIG.close(ps);
		}
		return true;
	}

	/**
	 * Speichert Änderungen dieser Einstellung in der Datenbank.
	 *
	 * @return <code>true</code>, wenn die Übertragung erfolgreich war
	 */
	@Override
	public final boolean doSave() {
		PreparedStatementWrapper ps = null;
		try {
			ps = LOG_CONFIG.prepareStatement("DELETE FROM veranstaltunglanguages WHERE " +
					"veranstaltungid=?");
			ps.setInt(1, ((Course2) syncRoot).getId().intValue());
			ps.executeUpdate();
			if (ps.hasException())
				return false;
			else
				LOG_CONFIG.close(ps);

			// The parent's cache is reset once the old rows are deleted and before the new ones
			// are inserted.
			this.event.clearCaches();
			ps = LOG_CONFIG.prepareStatement("INSERT INTO veranstaltunglanguages " +
					"(veranstaltungid, lang, place) VALUES (?,?,?)");
			ps.setInt(1, ((Course2) syncRoot).getId().intValue());
			// place is 1-based and follows the list order. For example, [de, en] is written with
			// places 1 and 2, and ORDER BY place in loadData restores that order.
			int i = 1;
			for (Iterator it = this.languages.iterator(); it.hasNext(); ) {
				ps.setString(2, ((Language) it.next()).getTwoLetterCode());
				ps.setInt(3, i++);
				ps.executeUpdate();
				if (ps.hasException())
					return false;
			}
		} finally {
			LOG_CONFIG.close(ps);
		}

		return true;
	}

	/**
	 * Ersetzt die bisherige Liste der Sprachen durch eine
	 * neue.
	 *
	 * @param languages die neuen Sprachen der Veranstaltung
	 */
	public final void setLanguages(List languages) {
		ensureLoaded();
		// An equal list leaves the object unmodified, so no save is triggered. The elements are
		// copied into the held list, so later changes to the argument do not reach it.
		if (!this.languages.equals(languages)) {
			this.languages.clear();
			this.languages.addAll(languages);
			markModified();
		}
	}

	/**
	 * Löscht die Erhebungssprachen der Veranstaltung aus der Datenbank.
	 *
	 * @see LazyLoadable#onSave(java.sql.Connection)
	 */
	@Override
	protected final void onSave(Connection c) {
		PreparedStatement ps = null;
		try {
			ps = c.prepareStatement("DELETE FROM veranstaltunglanguages WHERE veranstaltungid=?");
			// This uses the given connection and key.id instead of LOG_CONFIG and getId().
			ps.setInt(1, ((Course2) syncRoot).data.id);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw rethrow(e);
		} finally {
			Database.closeStatements(ps);
		}
	}

	/**
	 * Reicht eine geprüfte Exception ungeprüft weiter.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception propagate without being declared. The return
		// type exists only so callers can write throw rethrow(e).
		throw (T) thrown;
	}
}
