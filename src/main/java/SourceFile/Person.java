package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Persistent lecturer/person entity. Fields are read lazily: every getter calls ensureLoaded
 * before touching values, and every setter marks the object modified so the row is rewritten
 * through createSaveStatement.
 */
public class Person extends AbstractReloadable implements Deletable, Comparable{

    private static final Logger logger = Logger.getLogger(Person.class);

    static Database database = Initializer.getDbmsHolder();

    @NonNls
    private static String[] cachedQueries = null;
    
    public final static TextDescriber labelRenderer = new PersonLabelRenderer();

    public final static TextDescriber tooltipRenderer = new PersonTooltipRenderer();

    public final static TextDescriber nameRenderer = new PersonNameRenderer();

    /** The same renderers as above, under the names other classes use. */
    public final static TextDescriber LABEL_RENDERER = labelRenderer;
    public final static TextDescriber TOOLTIP_RENDERER = tooltipRenderer;
    public final static TextDescriber NAME_FORMAT = nameRenderer;

    public ParticipantInfo values = new ParticipantInfo();

    /** The same object as values, under the names other classes reach it by. */
    public final ParticipantInfo data = values;
    public final ParticipantInfo key = values;

    private static DbEntityStore dao;


    /**
     * The assignment inside the argument sets dao while the cache is built, so the static finders
     * and the cache share one PersonDao instance.
     */
    private static LoadableFactory cache = CacheFactory.create(dao = new PersonDao());


    public PersonUserLink userLink = new PersonUserLink(this);



    private LocalizedTextStore attributes = new LocalizedTextStore(this, "personatt");
    public PersonMailLogs mailer = new PersonMailLogs(this);


    /**
     * Fixed list of dependent parts returned by getChildren. The order here is the order the base
     * class sees them in.
     */
    private List linkedParts = Arrays.asList(new LazyLoadable[] {userLink,
        attributes, mailer});

    /**
     * Verarbeitung zum Löschen aus der DB.
     */
    public DeletionHandler persister =
        new DeletionHandler(new PersonSaveHandler(this));

    /**
     * Keine Instanziierung von außen.
     * Um eine neue Person anzulegen dient die Methode <code>create()</code>.
     *
     * @see #create
     */
    private Person() {
    }

    /**
     * Person zu einer ID holen.
     *
     * @param id ID.
     * @return Person.
     */
    public static Person findById(final int id) {
        // Instances come from the shared cache, so repeated lookups of one id return the object
        // the cache holds for that id.
        return (Person) cache.create(Integer.valueOf(id));
    }

    /**
     * Person aus Daten erzeugen.
     *
     * @param data Daten.
     * @return Person.
     */
    public static Person create(final ParticipantInfo data) {
        int id;
        // The row is inserted first, and the new id comes back from the store. The person is then
        // fetched through the cache so it is registered there like any loaded person.
        id = dao.insertRecord(data);
        Person person = findById(id);
        // The new row is a change of the open file, so quitting asks to save it.
        AppContext.markModified();
        // Listeners are reset after creation so cached person lists pick up the new entry.
        DataChangeDispatcher.dispatch(ResetHandler.getInstance());
        return person;
    }

    /**
     * Person anlegen.
     *
     * @param title           Titel.
     * @param lastName        Nachname.
     * @param firstName       Vorname.
     * @param email           E-Mail.
     * @param secretariat     Sekretariat.
     * @param additional      Zusatzfeld.
     * @param publicResults   Ergebnisse öffentlich ja/nein.
     * @param status          Wird nicht ausgewertet.
     * @param subject         Fach.
     * @param language        Sprache.
     * @param free            Wird nicht ausgewertet.
     * @param externalId      externalId
     * @return Neu erzeugter Dozent.
     */
    public static Person createFromFields(final String lastName,
        final String firstName, final String email, final String additional,
        final Secretariat secretariat, final String title,
        final boolean publicResults, final boolean status,
        final Subject subject, final Language language, final String[] free,
        final String externalId) {

        // The archived flag of a new person always starts as FALSE.
        return create(new ParticipantInfo(additional, lastName, firstName,
            secretariat, title, Boolean.valueOf(publicResults), Boolean.FALSE,
            subject, email, language, null, externalId));
    }

    @Override
    final PreparedStatementWrapper createSaveStatement() {
        PreparedStatementWrapper statement;
        statement =
            database.getPreparedStatement(
                "UPDATE person " + "SET name=?, email=?, sekretariat=?, "
                    + "zusatz=?, resultspublic=? , archived=?, "
                    + "vorname=?, title=?, free1=?, free2=?, free3=?, "
                    + "extid=?, preflang=? "
                    + "WHERE id=?");
        statement.setString(1, getName14());
        statement.setString(2, getEMail());
        // Secretariat.none is written as SQL NULL instead of an id.
        if (getSecretariat() != Secretariat.none) {
            statement.setInt(3, getSecretariat().getId().intValue());
        } else {
            statement.setNull(3, Types.INTEGER);
        }
        statement.setString(4, getAdditional());
        statement.setInt(5, getResultsPublic().booleanValue() ? 1 : 0);
        statement.setInt(6, getArchived().booleanValue() ? 1 : 0);
        statement.setString(7, getFirstName());
        statement.setString(8, getTitle());
        // The free fields are 1-based: i = 0..2 binds free1..free3 to parameters 9..11.
        for (int i = 0; i < 3; i++) {
            statement.setNullableString(9 + i, getFree(i + 1));
        }
        statement.setNullableString(12, getExtId());
        // The language is stored by its two-letter code and read back in readRow through
        // Language.getLanguage.
        statement.setString(13, getLanguage().getTwoLetterCode());
        statement.setInt(14, getId().intValue());
        return statement;
    }

    @Override
    final String getTableName() {
        return "person";
    }


    @Override
    final void clearId() {
        values.id = null;
    }

    /**
     * Daten schreiben.
     *
     * @param rs Datenbankverbindung.
     */
    @Override
    final void readRow(ResultSetWrapper rs) {
        // Column-to-field mapping as used throughout this class: email goes to key, zusatz to
        // email, sekretariat to group, fachid to status, and extid to comment.
        values.key = rs.getStringByName("email");
        values.lastName = rs.getStringByName("name");
        values.firstName = rs.getStringByName("vorname");
        values.group =
            Secretariat.loadFromDB2(rs.getIntegerByName("sekretariat"));
        // A NULL zusatz becomes an empty string, so getAdditional never needs a null check for
        // values read here.
        values.email = Stuff.emptyIfNull(rs.getStringByName("zusatz"));
        values.flagOne = rs.getIntByName("resultspublic") == 1;
        values.flagTwo = rs.getIntByName("archived") == 1;
        values.status = Subject.getById(rs.getIntByName("fachid"));
        values.title = rs.getStringByName("title");
        values.language = Language.getLanguage(rs.getStringByName("preflang"));

        // Always three slots, matching columns free1..free3. NULL columns become empty strings.
        values.answers = new String[3];
        for (int i = 0; i < values.answers.length; i++) {
            values.answers[i] =
                Stuff.emptyIfNull(rs.getStringByName("free" + (i + 1)));
        }

        values.comment = rs.getStringByName("extid");

    }

    /**
     * Leere alle Namensdatensätze.
     *
     * @param conn Connection.
     *
     * @throws java.sql.SQLException database error
     */
    public static void deleteAll(Connection conn) throws SQLException {
        // Only allowed in the KLAUS distribution.
        Initializer.requireDistribution(new SurveyProduct[] {
            SurveyProduct.KLAUS });

        Statement st;

        st = conn.createStatement();
        try {
            // Attribute rows are removed before the persons they are joined to by id.
            st.executeUpdate("DELETE FROM personatt");
            st.executeUpdate("DELETE FROM person");
        } finally {
            Database.closeStatements(st);
        }
    }


    /**
     * Rückgabe des Namens.
     *
     * @return String, in dem der Name enthalten ist.
     */
    public final String getName14() {
        ensureLoaded();
        return values.lastName;
    }

    /**
     * setName.
     *
     * @param name The name to set
     */
    public final void setName(String name) {
        ensureLoaded();
        values.lastName = name;
        setModified2();
    }

    /**
     * getFirstName.
     *
     * @return firstName
     */
    public final String getFirstName() {
        ensureLoaded();
        return values.firstName;
    }

    /**
     * setFirstName.
     *
     * @param firstName The firstName to set
     */
    public final void setFirstName(String firstName) {
        ensureLoaded();
        values.firstName = firstName;
        setModified2();
    }


    /**
     * Rückgabe der E-Mail-Adresse.
     *
     * @return String, in dem die E-Mail-Adresse enthalten ist.
     */
    public final String getEMail() {
        ensureLoaded();
        // The stored address is trimmed on every read, and copyFrom also trims it before storing.
        return values.key.trim();
    }


    /**
     * E-Mail-Adresse setzen.
     *
     * @param eMail The E-Mail to set
     */
    public final void setEmail(String eMail) {
        ensureLoaded();
        values.key = eMail;
        setModified2();
    }

    /**
     * getAdditional.
     *
     * @return additional
     */
    public final String getAdditional() {
        ensureLoaded();
        return values.email;
    }

    /**
     * setAdditional.
     *
     * @param additional The additional to set
     */
    public final void setAdditional(String additional) {
        ensureLoaded();
        values.email = additional;
        setModified2();
    }

    public final Language getLanguage() {
        ensureLoaded();
        return values.language;
    }

    /**
     * Sprache setzen.
     *
     * @param language language
     */
    private void setLanguage(Language language) {
        ensureLoaded();
        values.language = language;
        setModified2();
    }

    /**
     * Ergebnis öffentlich?
     *
     * @return Boolean-Objekt.
     */
    public final Boolean getResultsPublic() {
        // With result visibility switched off, every person counts as public and no data is
        // loaded.
        if (AppContext.isResultVisibilityEnabled()) {
            ensureLoaded();
            return values.flagOne;
        }

        return Boolean.TRUE;
    }
    

    /**
     * Setzen der Eigenschaft.
     * @param results true, wenn Eigenschaft zu setzen.
     */
    public final void setResultsPublic(boolean results) {
        ensureLoaded();
        values.flagOne = results;
        setModified2();
    }

    /**
     * Holen der ID.
     *
     * @return Object, in dem ID enthalten ist.
     */
    public final Integer getId() {
        ensureLoaded();
        return values.id;
    }

    /**
     * Archiv-Flag?
     *
     * @return true, wenn Dozent archiviert.
     */
    public final Boolean getArchived() {
        ensureLoaded();
        return values.flagTwo;
    }

    /**
     * Dozenten aus dem Archiv entfernen.
     */
    public final void unarchive() {
        ensureLoaded();
        values.flagTwo = Boolean.FALSE;
        setModified2();
        writeChanges();
        DataChangeDispatcher.dispatch(ResetHandler.getInstance());
    }

    /**
     * Setzt das zugehörige Sekretariat.
     *
     * @param secretariat Das Sekretariat zum Dozenten.
     */
    public final void setSecretariat(final Secretariat secretariat) {
        ensureLoaded();
        values.group = secretariat;
        setModified2();
    }

    /**
     * Liefert das Sekretariat der Person.
     *
     * @return Sekretariat.
     */
    public final Secretariat getSecretariat() {
        ensureLoaded();
        return values.group;
    }


    /**
     * getTitle.
     *
     * @return title
     */
    public final String getTitle() {
        ensureLoaded();
        return values.title;
    }

    /**
     * setTitle.
     *
     * @param title The title to set
     */
    public final void setTitle(String title) {
        ensureLoaded();
        values.title = title;
        setModified2();
    }


    /**
     * getSubject.
     *
     * @return the subject
     */
    public final Subject getSubject() {
        ensureLoaded();
        return values.status;
    }


    /**
     * Gets the external ID of this person.
     *
     * @return External ID.
     */
    public final String getExtId() {
        ensureLoaded();
        return values.comment;
    }

    /**
     * Sets the external ID of the person.
     *
     * @param theExtId External ID.
     */
    public final void setExtId(final String theExtId) {
        // Blank or whitespace-only input is stored as null, so "  " becomes NULL in the extid
        // column rather than an empty string.
        String tempExtId = theExtId;

        if (tempExtId != null && tempExtId.trim().isEmpty()) {
            tempExtId = null;
        }

        ensureLoaded();
        values.comment = tempExtId;
        setModified2();
    }



    public final ParticipantInfo getData6() {
        ensureLoaded();
        return values;
    }


    /**
     * Personenliste holen.
     *
     * @param subject Fach.
     * @return Vector mit allen Personen des Fachs.
     */
    public static Vector loadAllForSubject(final Subject subject) {
        return dao.loadList(subject);
    }

    /**
     * Returns the persons of one subject with the given archive flag, ordered by last name. Each
     * id is resolved through the cache.
     */
    public static Vector queryArchivedForSubject(boolean archive,
        Subject subject) {
        Vector persons;
        ResultSetWrapper rs;
        PreparedStatementWrapper stmt = null;

        try {
            stmt =
                database.getPreparedStatement("SELECT id FROM person "
                    + "WHERE archived=? AND fachid=? " + "ORDER BY name");
            stmt.setInt(1, archive ? 1 : 0);
            stmt.setInt(2, subject.getId().intValue());
            rs = stmt.executeQuery();
            persons = new Vector();

            while (rs.next()) {
                persons.add(findById(rs.getIntByName("id")));
            }

            return persons;
        } finally {
            database.returnPreparedStatement(stmt);
        }

    }

    /**
     * Rückgabe als String.
     *
     * @return String mit Name und, falls vorhanden, Vorname.
     */
    @Override
    public String toString() {
        // Example: last name "Meier" with first name " Anna " gives "Meier, Anna". An empty first
        // name leaves just "Meier".
        String result = getName14();
        String tempFirstName = getFirstName().trim();

        if (!tempFirstName.isEmpty()) {
            result += ", " + tempFirstName;
        }

        return result;
    }


    /**
     * Vergleich nach Nachname, Vorname, ID.
     *
     * @param o Vergleichsobjekt.
     * @return negativ, 0 oder positiv
     */
    public final int compareWith(final Person o) {
        // A null argument sorts before any person.
        if (o == null) {
            return 1;
        }
        if (getId() == null) {
            if (o.getId() == null) {
                return 0;
            }
            return -1;
        }
        // Sort order is localized last name, then localized first name, then id as the final
        // tie-breaker.
        int d = Messages.compareLocalized(getName14(), o.getName14());
        if (d != 0) {
            return d;
        }
        d = Messages.compareLocalized(getFirstName(), o.getFirstName());
        if (d != 0) {
            return d;
        }
        return getId().intValue() - o.getId().intValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Person)) {
            return false;
        }

        final Person person = (Person) o;

        // Equality and hashCode both delegate to the ParticipantInfo data, so they stay consistent
        // with each other.
        if (values != null ? !values.equals(person.values)
            : person.values != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return values != null ? values.hashCode() : 0;
    }

    @Override
    public final boolean canDelete() {
        return persister.isDeletable();
    }

    /**
     * Löschen.
     */
    @Override
    public final void delete() {
        persister.delete();
    }

    /**
     * Execute the deletion on the given connection.
     *
     * @param conn database connection
     * @return post delete implementation (call {@link PostDeletable#afterDelete()}
     * after commit)
     * @throws SQLException database error
     */
    public final PostDeletable savePending(Connection conn)
        throws SQLException {
        return persister.executeDelete(conn);
    }

    /**
     * Importiere Daten.
     *
     * @param data Daten.
     */
    public final void copyFrom(final ParticipantInfo data) {
        // Each setter marks the person modified; nothing is written until the object is saved.
        setName(data.lastName);
        setFirstName(data.firstName);
        setTitle(data.title);
        setAdditional(data.email);
        setResultsPublic(data.flagOne.booleanValue());

        // The incoming address is trimmed before storing, so surrounding spaces never reach the
        // email column.
        String trimmedKey = data.key.trim();

        setEmail(trimmedKey);
        setSecretariat(Secretariat.createFrom(data.getQuestionnaire().secretariatId));
        setLanguage(data.language);
        setExtId(data.comment);

        // Copies only as many free fields as are configured, starting at index 1.
        for (int i = 1; i <= Initializer.countPersonFreeNames(); i++) {
            setFree(i, data.getAnswer(i));
        }
    }

    /**
     * Existiert die E-Mail-Adresse?
     *
     * @param eMail   E-Mail.
     * @param subject Fach.
     * @return true, wenn eine Person mit der E-Mail-Adresse gefunden wurde.
     */
    public static boolean existsEmail(final String eMail,
        final Subject subject) {
        // Null, empty or blank addresses are reported as not existing, without a query.
        if (Stuff.isEmpty(eMail, true)) {
            return false;
        }

        PreparedStatementWrapper stmt = null;

        try {
            stmt =
                database.getPreparedStatement(
                    "SELECT id FROM person " + "WHERE LOWER(email)=LOWER(?) "
                        + "AND fachid=? " + Initializer.getDbmsSettings().limitClause());
            stmt.setString(1, eMail.trim());
            stmt.setInt(2, subject.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            return rs.next();
        } finally {
            database.returnPreparedStatement(stmt);
        }
    }

    /**
     * Namen suchen.
     *
     * @param firstName Vorname.
     * @param lastName  Nachname.
     * @param status    Fachbereich.
     * @return Dozent oder <code>null</code>, wenn nicht gefunden.
     */
    public static Person findByFullName(final String firstName,
        final String lastName, final Subject status) {

        PreparedStatementWrapper stmt = null;

        try {
            stmt =
                database.getPreparedStatement(
                    "SELECT id FROM person " + "WHERE vorname=? AND name=? "
                        + "AND fachid=?"
                        + Initializer.getDbmsSettings().limitClause());
            stmt.setString(1, lastName);
            stmt.setString(2, firstName);
            stmt.setInt(3, status.getId().intValue());

            ResultSetWrapper rs = stmt.executeQuery();
            if (rs.next()) {
                return findById(rs.getInt(1));
            }

            return null;
        } finally {
            database.returnPreparedStatement(stmt);
        }
    }

    /**
     * Name formatieren.
     *
     * @return Der Name der Person.
     */
    public final String getFormattedName() {
        ensureLoaded();
        return values.getFormalName();
    }

    /**
     * Holt den Namen der Person.
     *
     * @return Kompletter Name der Person.
     */
    public final String getHeader() {
        ensureLoaded();
        return values.getFullName();
    }

    /**
     * Prüft, ob eine Person mit der ID existiert.
     *
     * @param id   ID.
     * @return true, wenn die Person existiert.
     */
    public static boolean loadFromDB2(final Integer id) {
        // Plain existence check by primary key. id must not be null.
        PreparedStatementWrapper stmt = null;

        try {
            stmt =
                database.getPreparedStatement("SELECT id " + "FROM person "
                    + "WHERE id=?");
            stmt.setInt(1, id.intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            return rs.next();
        } finally {
            database.returnPreparedStatement(stmt);
        }
    }






    @Override
    final List getChildren() {
        return linkedParts;
    }

    /**
     * Liefere Liste aller Evaluationen, in denen diese Person als Dozent
     * eingetragen ist.
     *
     * @return Liste von {@link Evaluation Evaluationen}
     */
    public final Collection getEvaluations() {

        // pre-allocate for roughly estimated amount of evaluations
        ArrayList evals = new ArrayList(20);

        // search for lecturer in course table
        PreparedStatementWrapper stmt = null;
        try {
            stmt =
                database.getPreparedStatement("SELECT DISTINCT evalid "
                    + "FROM veranstaltung " + "WHERE dozentid=?");
            stmt.setInt(1, getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();

            while (rs.next()) {
                evals.add(Evaluation.getById(rs.getInt(1)));
            }
        } finally {
            database.returnPreparedStatement(stmt);
        }

        // search for lecturer in istDozent table
        stmt = null;
        try {
            stmt =
                database.getPreparedStatement("SELECT DISTINCT v.evalid "
                    + "FROM veranstaltung v, istdozent i "
                    + "WHERE i.personid=? " + "AND i.veranstaltungid=v.id");
            stmt.setInt(1, getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();

            while (rs.next()) {
                Evaluation eval =
                    Evaluation.getById(rs.getInt(1));

                // Both queries can return the same evaluation, so the second pass skips entries
                // already present, using equals.
                if (!evals.contains(eval)) {
                    evals.add(eval);
                }
            }
        } finally {
            database.returnPreparedStatement(stmt);
        }
        return evals;

    }

    /**
     * Built once on first use, with the DBMS query suffix read at that time. Synchronized so
     * concurrent first calls build a single array. Each query takes the person id as its only
     * parameter; PersonSaveHandler.isReferenced uses them.
     */
    static synchronized String[] getQueries() {
        if (cachedQueries == null) {
            String tmpString = Initializer.getDbmsSettings().limitClause();
            cachedQueries =
                new String[] {
                    "SELECT * FROM veranstaltung " + "WHERE dozentid =? "
                        + tmpString,
                    "SELECT * FROM isttutor " + "WHERE tutorid=? " + tmpString,
                    "SELECT id FROM benutzer " + "WHERE personid=? "
                        + tmpString,
                    "SELECT * FROM istdozent " + "WHERE personid=? "
                        + tmpString };
        }
        return cachedQueries;
    }

    /**
     * Kombiniere diese Person mit der angegebenen zweiten Person und lösche
     * dann diese Person.
     *
     * @param person zweite Person
     * @return Fehlermeldung oder <code>null</code>, wenn erfolgreich.
     */
    public final String mergeInto(Person person) {

        Connection conn = null;
        SQLException db = null;
        try {

            // Everything below runs in one transaction: the references move and this person is
            // deleted together, or, on SQLException, the message is returned and the exception is
            // handed back with the connection.
            conn = database.getTransactionConnection2(this.getClass());

            // Each statement moves references from this person's id (parameter 2) to the target's
            // id (parameter 1). The tables are updated before deletion so no listed row still
            // points at the removed id.
            String[] sql =
                new String[] {
                    "UPDATE veranstaltung SET dozentid=? WHERE dozentid=?",
                    "UPDATE bewertung SET personid=? WHERE personid=?",
                    "UPDATE isttutor SET tutorid=? WHERE tutorid=?",
                    "UPDATE rawdata SET personid=? WHERE personid=?",
                    "UPDATE kommentar SET person=? WHERE person=?",
                    "UPDATE benutzer SET personid=? WHERE personid=?",
                    "UPDATE istdozent SET personid=? WHERE personid=?",
                    "UPDATE imagecomment SET person=? WHERE person=?",
                    "UPDATE rawdataperson SET personid=? WHERE personid=?" };

            final int id = values.id;

            final int newId = person.values.id;

            for (int i = 0; i < sql.length; i++) {
                PreparedStatement stmt = conn.prepareStatement(sql[i]);
                try {
                    stmt.setInt(1, newId);
                    stmt.setInt(2, id);
                    stmt.executeUpdate();
                } finally {
                    Database.closeStatements(stmt);
                }
            }

            // The delete runs on the same connection before commit. afterDelete must only run
            // after commit, as savePending requires.
            PostDeletable post = savePending(conn);
            conn.commit();

            post.afterDelete();

            // Caches are reset only after a successful commit so they reload the merged state.
            DataChangeDispatcher.dispatch(ResetHandler.getInstance());
            Course2.clearCache();
            DataChangeDispatcher.dispatch(LoadHandler.getInstance());
            Comment.clearCache();
        } catch (SQLException save) {
            logger.error("while merging", save);
            db = save;
            return save.getLocalizedMessage();
        } finally {
            database.returnTransactionConnection2(conn, db);
        }
        return null;
    }

    /**
     * Search for a person by the value in a free-text field of persons.
     *
     * @param index field index (1-based).
     * @param key   Value to search for.
     * @param s     Subject to look in.
     * @return The person found, or <code>null</code> if not found.
     */
    public static Person findByFree(final int index, final String key,
        final Subject s) {

        PreparedStatementWrapper stmt = null;
        try {
            stmt =
                database.getPreparedStatement("SELECT id FROM person "
                    + "WHERE free" + (index) + "=? AND fachid=?");
            stmt.setString(1, key);
            stmt.setInt(2, s.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            if (rs.next()) {
                return findById(rs.getInt(1));
            }
        } finally {
            database.returnPreparedStatement(stmt);
        }
        return null;
    }

    /**
     * Liefert einen der 3 (spezifischen) Zusatzwerte.
     *
     * @param index 1 bis 3.
     * @return Zusatzwert.
     */
    public final String getFree(final int index) {
        ensureLoaded();
        String value = values.getAnswer(index);
        return value;
    }

    /**
     * Setzt einen der 3 (spezifischen) Zusatzwerte.
     * @param index 1 bis 3.
     * @param value Neuer Wert
     */
    public final void setFree(final int index, final String value) {
        ensureLoaded();

        values.setAnswer(index, value);
        setModified2();
    }

    /**
     * Suchen nach externer ID und Subject.
     *
     * @param extId   External Id.
     * @param subject Subjekt.
     * @return Person oder <code>null</code>.
     */
    public static Person findByExtIdAndSubject(final String extId,
        final Subject subject) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt =
                database.getPreparedStatement("SELECT id FROM person "
                    + "WHERE extid=? AND fachid=?");
            stmt.setString(1, extId);
            stmt.setInt(2, subject.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            if (rs.next()) {
                return findById(rs.getInt(1));
            }
        } finally {
            database.returnPreparedStatement(stmt);
        }
        return null;
    }

    public final String getAttribute(final PersonIdType key) {

        return attributes.getValue(key.key);
    }

    /**
     * Blank values are stored as null.
     */
    public final void setAttribute(PersonIdType att, String value) {
        if (Stuff.isBlank(value)) {
            value = null;
        }
        attributes.setValue(att.key, Language.CANONICAL_LANGUAGE, value);
    }

    public static Person findByAttribute(PersonIdType att, String value,
        Subject s) {
        try {
            return queryByAttribute(att, value, s, false);
        } catch (DuplicateKeyException never) {
            logger.error("", never);
            return null;
        }
    }

    private static Person queryByAttribute(PersonIdType att, String value,
        Subject s, boolean strict) throws DuplicateKeyException {

        PreparedStatementWrapper stmt = null;
        try {
            stmt =
                database
                    .getPreparedStatement("SELECT person.id FROM person,personatt "
                        + "WHERE personatt.attid=? "
                        + "AND personatt.id=person.id "
                        + "AND att=? AND person.fachid=?");
            stmt.setString(1, att.key);
            stmt.setString(2, value);
            stmt.setInt(3, s.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            // Only the first matching row is used; further matches are ignored, unless strict
            // asks for a unique match.
            if (rs.next()) {
                Person p = findById(rs.getInt(1));
                if (strict && rs.next()) {
                    throw new DuplicateKeyException(att.key + "=" + value);
                }
                return p;
            }
        } finally {
            database.returnPreparedStatement(stmt);
        }
        return null;
    }

    /**
     * Returns a list of languages that are the preferred languages of all
     * participants within a subject.
     *
     * @param subject subject
     * @return list of language strings
     */
    public static List getPreferredLanguages(Subject subject) {
        PreparedStatementWrapper stmt = null;

        try {
            stmt =
                database.getPreparedStatement("SELECT DISTINCT(preflang) "
                    + "FROM person WHERE fachid=?");

            stmt.setInt(1, subject.getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();

            // The TreeSet both removes duplicates and sorts the languages.
            SortedSet langs = new TreeSet();

            while (rs.next()) {
                langs.add(Language.getLanguage(rs.getString(1)));
            }
            // A subject without persons still yields the default language, so the list is never
            // empty.
            if (langs.isEmpty()) {
                langs.add(Language.getDefaultLanguage());
            }

            return new ArrayList(langs);
        } finally {
            database.returnPreparedStatement(stmt);
        }
    }

    /**
     * Log the sending of emails.
     *
     * @param course the course
     * @param type type of email
     * @param printDate date of print
     * @param fileSize size of the email
     */
    public final void sendEmail(Course2 course, MailType type,
        Date printDate, final Integer fileSize) {

        // A missing course is only accepted for GENERIC mails. Otherwise nothing is logged apart
        // from the error.
        if (course == null && !type.equals(MailType.GENERIC)) {
            logger.error("Logging of email sending failed "
                + "because Veranstaltung is null.");
            return;
        }

        mailer.addMailLog(course, type, printDate, fileSize);
    }

    /**
     * Finds the latest mail log entry for the given course and type.
     * @param course Veranstaltung
     * @param type type of email
     * @return latest mail log entry
     */
    public final PersonMailLog createEmail(Course2 course, MailType type) {
        return mailer.findLatest(course, type);
    }

    /**
     * Returns the ID without loading the data.
     *
     * @return Object
     */
    @Override
    public final Object getData() {
        // Reads the field directly so the id is available without triggering a load.
        return values.id;
    }

    //for sorting
    /** {@inheritDoc} */
    @Override
    public int compareTo(Object o) {
        return compareWith((Person) o);
    }

    /**
     * Constructor used by {@link PersonDao}.
     *
     * @param b unused
     */
    Person(byte b) {
        // Package-private entry for PersonDao, which needs an instance without going through
        // create.
        this();
    }

    //--------------- Other call forms of the methods above

    public static Vector findByArchivedAndSubject(boolean archived, Subject subject) {
        return queryArchivedForSubject(archived, subject);
    }

    public static Person findByExternalId(PersonIdType att, String value, Subject subject) {
        return findByAttribute(att, value, subject);
    }

    /**
     * The person of the subject whose free field with this number holds the value, or null.
     */
    public static Person findByIdField(int index, String value, Subject subject) {
        for (Person person : (Vector<Person>) loadAllForSubject(subject)) {
            if (value != null && value.equals(person.getFree(index))) {
                return person;
            }
        }
        return null;
    }

    public final boolean save() {
        return writeChanges();
    }

    public final boolean commit() {
        return writeChanges();
    }

    public final void setModified() {
        setModified2();
    }

    public final String getEmail() {
        return getEMail();
    }

    public final String getLastName() {
        return getName14();
    }

    public final String getName() {
        return getName14();
    }

    public final String getDisplayName() {
        return toString();
    }

    public final String getShortName() {
        return getName14();
    }

    public final String getFormalName() {
        return getFormattedName();
    }

    public final String getFullName() {
        return getHeader();
    }

    public final String getField(int index) {
        return getFree(index);
    }

    public final void setIdField(int index, String value) {
        setFree(index, value);
    }

    public final String getExternalId() {
        return getExtId();
    }

    public final void setExternalId(PersonIdType att, String value) {
        setAttribute(att, value);
    }

    public final ParticipantInfo getParticipantInfo() {
        return getData6();
    }

    public final void applyInfo(ParticipantInfo info) {
        copyFrom(info);
    }

    public final boolean isArchived() {
        return Boolean.TRUE.equals(getArchived());
    }

    /**
     * Archived persons count as deleted; undelete takes them out of the archive again.
     */
    public final boolean isDeleted() {
        return isArchived();
    }

    public final void undelete() {
        unarchive();
    }

    public final Integer getPersonId() {
        return getId();
    }

    /**
     * The identifier the person is known by outside: the external id.
     */
    public final String getIdentifier() {
        return getExtId();
    }

    /**
     * The persons with the given archive flag in all subjects the user may select.
     */
    public static Vector loadAll(boolean archived, User user) {
        Vector result = new Vector();
        for (Iterator it = user.getSubjectsOf(true).iterator(); it.hasNext(); ) {
            result.addAll(queryArchivedForSubject(archived, (Subject) it.next()));
        }
        return result;
    }

    public final void setFirstname(String firstName) {
        setFirstName(firstName);
    }

    public final String getLastname() {
        return getLastName();
    }

    /**
     * The person's identity (id and name) as the rating code compares persons.
     */
    public final PersonInfo getPerson() {
        return new PersonInfo(getId(), toString());
    }

    /**
     * Deletes the person's rows inside the caller's transaction; the returned object finishes the
     * deletion in memory once the transaction has been committed.
     */
    public final PostDeletable delete(java.sql.Connection conn) throws java.sql.SQLException {
        return persister.executeDelete(conn);
    }

    /**
     * The alias of an exam participant, which is kept in the title field (see AliasColumn).
     */
    public final String getAlias() {
        return getTitle();
    }
}
