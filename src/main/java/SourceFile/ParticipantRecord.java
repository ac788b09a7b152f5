/*
 * Holds one row of the participant table: personal and address fields, five free fields, an access
 * token and the owning project, all kept in a ParticipantData. Records are handed out by id
 * through a shared cache built on an insert store, so findById, the list queries and
 * createParticipant all return cached instances. Getters call ensureLoaded first so readRow can
 * fill data lazily, and setters mark the record modified for a later save or commitChanges. Token
 * helpers build project-prefixed token texts, and getPseudonym strips that prefix again. Deleting
 * writes the status cache, removes the row and persists the token in one transaction.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Equality and hashing go through data, and the natural order used by compareTo, and so by
 * Collections.sort in listByFilter, is by pseudonym.
 */
public class ParticipantRecord extends AbstractReloadable implements Deletable, Comparable {

    private static final Logger LOG = Logger.getLogger(ParticipantRecord.class);
    private static final Database database = Initializer.getDbmsHolder();
    /**
     * Built during class initialisation, so its instance fields first get the empty defaults; the
     * static block below then replaces its data with sample values.
     */
    public static final ParticipantRecord PSEUDONYM = new PseudonymParticipant();
    public static final FormatHelper emailValidator = new EmailAddressValidator();
    /**
     * Inserts new rows and returns their id; the cache below is created from it, and
     * cache.create(id) yields the record for that id.
     */
    private static final DbEntityStore creator = new ParticipantInsertDao();
    static final Caching cache = CacheFactory.create(creator);

    static {
        // Sample values for the placeholder, with no token and no project, so code reading its
        // token or project must allow for null.
        PSEUDONYM.data = new ParticipantData("Sehr geehrte Frau", "Dr.", "Mustermensch", "Veronika",
                "c/o Meier", "Milchstraße 23", "12345", "Musterstadt", "Deutschland", "mustermensch@musterstadt.test",
                "012345-231453", "09876-231453",
                "Freie Spalte 1", "Freie Spalte 2", "Freie Spalte 3",
                "Freie Spalte 4", "Freie Spalte 5",
                null, null);
    }

    /**
     * Holds every column value plus the id; getters and setters touch it only after ensureLoaded.
     */
    public ParticipantData data = new ParticipantData();
    /**
     * The only child reported by getChildren, wrapped once below in a fixed-size single-element
     * list.
     */
    public ParticipationStatusCache dependencies = new ParticipationStatusCache(this);
    private List dependencyList = Arrays.asList(dependencies);

    private ParticipantRecord() {
    }

    /**
     * The byte argument is ignored; it gives package code a constructor, while the no-argument one
     * stays private.
     */
    ParticipantRecord(final byte unused) {
        this();
    }

    @Override
    final List getChildren() {
        return dependencyList;
    }

    /**
     * Same as loadFromDB2 for an int id; the result comes from the shared cache, and
     * createParticipant allows for it being null.
     */
    public static ParticipantRecord findById(final int id) {
        return loadFromDB2(Integer.valueOf(id));
    }

    /**
     * Only tests whether a row with this id exists; nothing is loaded into the cache, and the
     * statement is handed back in finally even when the query throws.
     */
    public static boolean existsById(final int id) {
        PreparedStatementWrapper pstmt = null;
        try {
            pstmt = database.getPreparedStatement("SELECT id FROM participant WHERE id=?");
            pstmt.setInt(1, id);
            ResultSetWrapper rs = pstmt.executeQuery();
            return rs.next();
        } finally {
            database.returnPreparedStatement(pstmt);
        }
    }

    public static ParticipantRecord loadFromDB2(final Integer id) {
        return (ParticipantRecord) cache.create(id);
    }

    public static ParticipantRecord createParticipant(final String salutation,
                                                      final String title,
                                                      final String lastname,
                                                      final String firstname,
                                                      final String co,
                                                      final String street,
                                                      final String zipcode,
                                                      final String city,
                                                      final String country,
                                                      final String emailAddress,
                                                      final String telephone1,
                                                      final String telephone2,
                                                      final String free1,
                                                      final String free2,
                                                      final String free3,
                                                      final String free4,
                                                      final String free5,
                                                      final Token token,
                                                      final Evaluation project) {
        // Packs the arguments in the constructor's order; the overload below does the insert and
        // the follow-up work.
        return createParticipant(new ParticipantData(
                salutation, title, lastname, firstname, co, street, zipcode, city, country, emailAddress,
                telephone1, telephone2, free1, free2, free3, free4, free5, token, project));
    }

    public static ParticipantRecord createParticipant(ParticipantData source) {
        final int id = creator.insertRecord(source);
        ParticipantRecord record = loadFromDB2(Integer.valueOf(id));
        // Nothing further happens when the inserted id yields no record.
        if (record != null) {
            // A new participant changes the project's count, so its cached value is invalidated; a
            // short link from the token to the project's login query URL is created only if none
            // resolves for that token yet.
            final Evaluation project = record.getProject();
            project.participantCount.invalidate();
            final String url = QuestorUrls.loginQuery(project);
            if (ShortLinks.getUrl(record.getToken(), url) == null) {
                ShortLinks.createShortlink(record.getToken(), project, url);
            }
        }
        return record;
    }

    @Override
    final PreparedStatementWrapper createSaveStatement() {
        // Parameter positions must match this column order: 1 to 17 are the text columns, 18 the
        // token text, 19 the project id and 20 the id in the WHERE clause.
        final PreparedStatementWrapper pstmt = database.getPreparedStatement("UPDATE participant SET"
                + " salutation=?,"
                + "title=?,"
                + "lastname=?,"
                + "firstname=?,"
                + "co=?,"
                + "street=?,"
                + "zipcode=?,"
                + "city=?,"
                + "country=?,"
                + "emailaddress=?,"
                + "telephone1=?,"
                + "telephone2=?,"
                + "free1=?,"
                + "free2=?,"
                + "free3=?,"
                + "free4=?,"
                + "free5=?,"
                + "token=?,"
                + "projectid=? WHERE id=?");
        pstmt.setStringOrNull(1, this.data.salutation, false);
        pstmt.setStringOrNull(2, this.data.title, false);
        pstmt.setStringOrNull(3, this.data.lastname, false);
        pstmt.setStringOrNull(4, this.data.firstname, false);
        pstmt.setStringOrNull(5, this.data.co, false);
        pstmt.setStringOrNull(6, this.data.street, false);
        pstmt.setStringOrNull(7, this.data.zipcode, false);
        pstmt.setStringOrNull(8, this.data.city, false);
        pstmt.setStringOrNull(9, this.data.country, false);
        pstmt.setStringOrNull(10, this.data.emailAddress, false);
        pstmt.setStringOrNull(11, this.data.telephone1, false);
        pstmt.setStringOrNull(12, this.data.telephone2, false);
        pstmt.setStringOrNull(13, this.data.free1, false);
        pstmt.setStringOrNull(14, this.data.free2, false);
        pstmt.setStringOrNull(15, this.data.free3, false);
        pstmt.setStringOrNull(16, this.data.free4, false);
        pstmt.setStringOrNull(17, this.data.free5, false);
        // A missing token is stored as SQL NULL of type VARCHAR; otherwise the token's text is
        // written, not an object id.
        if (this.data.token != null) {
            pstmt.setString(18, this.data.token.data.text);
        } else {
            pstmt.setNull(18, Types.VARCHAR);
        }
        // data.project must be set here, as its id is read without a null check.
        pstmt.setInt(19, this.data.project.getId());
        pstmt.setInt(20, getId().intValue());
        return pstmt;
    }

    @Override
    final String getTableName() {
        return "participant";
    }

    @Override
    final void clearId() {
        // Only the id is cleared; every other value stays in data.
        this.data.id = null;
    }

    @Override
    void readRow(final ResultSetWrapper rs) {
        // Column names must match the query that feeds readRow; token and project are resolved to
        // objects at the end.
        this.data.salutation = rs.getStringByName("salutation");
        this.data.title = rs.getStringByName("title");
        this.data.lastname = rs.getStringByName("lastname");
        this.data.firstname = rs.getStringByName("firstname");
        this.data.co = rs.getStringByName("co");
        this.data.street = rs.getStringByName("street");
        this.data.zipcode = rs.getStringByName("zipcode");
        this.data.city = rs.getStringByName("city");
        this.data.country = rs.getStringByName("country");
        this.data.emailAddress = rs.getStringByName("emailaddress");
        this.data.telephone1 = rs.getStringByName("telephone1");
        this.data.telephone2 = rs.getStringByName("telephone2");
        this.data.free1 = rs.getStringByName("free1");
        this.data.free2 = rs.getStringByName("free2");
        this.data.free3 = rs.getStringByName("free3");
        this.data.free4 = rs.getStringByName("free4");
        this.data.free5 = rs.getStringByName("free5");
        // The raw column is checked for SQL NULL before Token.find is asked, so a NULL column also
        // clears any earlier token.
        if (rs.getObjectByName("token") != null) {
            this.data.token = Token.find(rs.getStringByName("token"));
        } else {
            this.data.token = null;
        }
        // The stored project id is turned into its Evaluation through Evaluation.getById.
        this.data.project = Evaluation.getById(rs.getIntByName("projectid"));
    }

    public final Integer getId() {
        // Each getter loads lazily first, so the first access fills data through readRow.
        ensureLoaded();
        return this.data.id;
    }

    public final String getTitle() {
        ensureLoaded();
        return this.data.title;
    }

    public final String getSalutation() {
        ensureLoaded();
        return this.data.salutation;
    }

    public final String getLastname() {
        ensureLoaded();
        return this.data.lastname;
    }

    public final String getFirstname() {
        ensureLoaded();
        return this.data.firstname;
    }

    public final String getCo() {
        ensureLoaded();
        return this.data.co;
    }

    public final String getStreet() {
        ensureLoaded();
        return this.data.street;
    }

    public final String getZipcode() {
        ensureLoaded();
        return this.data.zipcode;
    }

    public final String getCity() {
        ensureLoaded();
        return this.data.city;
    }

    public final String getCountry() {
        ensureLoaded();
        return this.data.country;
    }

    public final String getEmailAddress() {
        ensureLoaded();
        return this.data.emailAddress;
    }

    public final String getTelephone1() {
        ensureLoaded();
        return this.data.telephone1;
    }

    public final String getTelephone2() {
        ensureLoaded();
        return this.data.telephone2;
    }

    public final Token getToken() {
        ensureLoaded();
        return this.data.token;
    }

    public final void setSalutation(String salutation) {
        // Setters load first, so the later update statement, which writes every column, carries
        // the stored values of the untouched fields; then the record is marked modified.
        ensureLoaded();
        this.data.salutation = salutation;
        setModified2();
    }

    public final void setTitle(final String title) {
        ensureLoaded();
        this.data.title = title;
        setModified2();
    }

    public final void setLastname(final String lastname) {
        ensureLoaded();
        this.data.lastname = lastname;
        setModified2();
    }

    public final void setFirstname(final String firstname) {
        ensureLoaded();
        this.data.firstname = firstname;
        setModified2();
    }

    public final void setCo(final String co) {
        ensureLoaded();
        this.data.co = co;
        setModified2();
    }

    public final void setStreet(final String street) {
        ensureLoaded();
        this.data.street = street;
        setModified2();
    }

    public final void setZipcode(final String zipcode) {
        ensureLoaded();
        this.data.zipcode = zipcode;
        setModified2();
    }

    public final void setCity(final String city) {
        ensureLoaded();
        this.data.city = city;
        setModified2();
    }

    public final void setCountry(final String country) {
        ensureLoaded();
        this.data.country = country;
        setModified2();
    }

    public final void setEmailAddress(final String emailAddress) {
        ensureLoaded();
        this.data.emailAddress = emailAddress;
        setModified2();
    }

    public final void setTelephone1(final String telephone1) {
        ensureLoaded();
        this.data.telephone1 = telephone1;
        setModified2();
    }

    public final void setTelephone2(final String telephone2) {
        ensureLoaded();
        this.data.telephone2 = telephone2;
        setModified2();
    }

    private Evaluation getProject() {
        ensureLoaded();
        return this.data.project;
    }

    @Override
    public String toString() {
        String name = null;
        // Whether names may be shown depends on the current evaluation's participant type, not on
        // this record's own project.
        final Evaluation p = AppContext.getCurrentEvaluation();
        ensureLoaded();
        final ParticipantType type = p.getParticipantType();
        // Joins title, first name and last name, skipping null or empty parts; e.g. title "Dr.",
        // empty first name and last name "Meier" use the message key participant.title.lastname
        // with "Dr." and "Meier".
        if (type.isKnownSubtype()) {
            if (this.data.title != null && !this.data.title.isEmpty()) {
                if (this.data.lastname != null && !this.data.lastname.isEmpty()) {
                    if (this.data.firstname != null && !this.data.firstname.isEmpty()) {
                        name = Messages.getDefaultMessage("participant.title.firstname.lastname", this.data.title, this.data.firstname, this.data.lastname);
                    } else {
                        name = Messages.getDefaultMessage("participant.title.lastname", this.data.title, this.data.lastname);
                    }
                } else if (this.data.firstname != null && !this.data.firstname.isEmpty()) {
                    name = Messages.getDefaultMessage("participant.title.firstname", this.data.title, this.data.firstname);
                } else {
                    name = this.data.title;
                }
            } else if (this.data.lastname != null && !this.data.lastname.isEmpty()) {
                if (this.data.firstname != null && !this.data.firstname.isEmpty()) {
                    name = Messages.getDefaultMessage("participant.firstname.lastname", this.data.firstname, this.data.lastname);
                } else {
                    name = this.data.lastname;
                }
            } else if (this.data.firstname != null && !this.data.firstname.isEmpty()) {
                name = this.data.firstname;
            } else {
                name = "";
            }
            // Every branch above sets name, so trim never sees null; a name of only spaces becomes
            // empty and falls through to the pseudonym.
            name = name.trim();
        }
        // Types that are not known subtypes, and known records without any name, show the
        // pseudonym; "?????" covers a null pseudonym.
        if (name == null || name.isEmpty()) {
            name = getPseudonym();
            if (name == null) {
                name = "?????";
            }
        }
        return name;
    }

    public final int compareNames(final ParticipantRecord other) {
        // Compares pseudonyms with localized ordering, not the names toString shows.
        return Messages.compareLocalized(this.getPseudonym(), other.getPseudonym());
    }

    @Override
    public boolean equals(final Object obj) {
        // A record whose data has no id is reported unequal before anything is loaded.
        if (this.data != null && this.data.id == null) {
            return false;
        }
        ensureLoaded();
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParticipantRecord)) {
            return false;
        }
        final ParticipantRecord other = (ParticipantRecord) obj;
        // Equality is decided by data, and hashCode also uses data, so equal records give equal
        // hash codes.
        if (this.data != null ? !this.data.equals(other.data) : other.data != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ensureLoaded();
        return this.data != null ? this.data.hashCode() : 0;
    }

    @Override
    public final boolean canDelete() {
        // An unsaved record cannot be deleted; a saved one only when checkNoRows reports no
        // raw-data rows pointing at it.
        if (this.data.id == null) {
            return false;
        }
        return checkNoRows(new String[]{
                "SELECT id FROM rawdatavl WHERE participantid=?"
        });
    }

    @Override
    public final void delete() {
        // Token and project are read up front, before the row and the id are gone.
        final Token token = getToken();
        Connection con = null;
        SQLException ex = null;
        try {
            Evaluation project = getProject();
            con = database.getTransactionConnection2(getClass());

            // The status cache writes on the same transaction connection first, so its changes and
            // the delete commit together.
            dependencies.onSave(con);
            final PreparedStatement pstmt = con.prepareStatement("DELETE FROM participant WHERE id=?");
            try {
                pstmt.setInt(1, this.data.id);
                pstmt.executeUpdate();
            } finally {
                Database.closeStatements(pstmt);
            }
            // The token is persisted in the same transaction, after the participant row is
            // removed.
            if (token != null) {
                token.persist(con);
            }
            con.commit();
            // Clearing the id, disposing and invalidating the project's count happen only after a
            // successful commit.
            clearId();
            dispose();
            project.participantCount.invalidate();
        } catch (final SQLException e) {
            // The SQLException is reported and not rethrown; it is passed on when the connection
            // is handed back.
            ex = e;
            ErrorDispatcher.notifySqlError(e);
        } finally {
            database.returnTransactionConnection2(con, ex);
        }
    }

    /**
     * Index counts from 1, as copyFrom maps free1 to 1 through free5 to 5.
     */
    public final String getFreeField(final int idx) {
        ensureLoaded();
        return this.data.getFreeField(idx);
    }

    public final void setFreeField(final int idx, final String value) {
        ensureLoaded();
        this.data.setFreeField(idx, value);
        setModified2();
    }

    /**
     * Copies through the setters, so each field is marked modified; token, project and id stay as
     * they are, and nothing is written until save or commitChanges.
     */
    public final void copyFrom(final ParticipantData source) {
        this.setSalutation(source.salutation);
        this.setTitle(source.title);
        this.setLastname(source.lastname);
        this.setFirstname(source.firstname);
        this.setCo(source.co);
        this.setStreet(source.street);
        this.setZipcode(source.zipcode);
        this.setCity(source.city);
        this.setCountry(source.country);
        this.setEmailAddress(source.emailAddress);
        this.setTelephone1(source.telephone1);
        this.setTelephone2(source.telephone2);
        this.setFreeField(1, source.free1);
        this.setFreeField(2, source.free2);
        this.setFreeField(3, source.free3);
        this.setFreeField(4, source.free4);
        this.setFreeField(5, source.free5);
    }

    public final void copyValues(final ParticipantData source) {
        copyFrom(source);
    }

    /** Writes the participant row now, including fields set directly on data. */
    public final boolean commitChanges() {
        setModified2();
        return writeChanges();
    }

    /**
     * Unlike commitChanges, this does not call setModified2 first.
     */
    public final boolean save() {
        return writeChanges();
    }

    /**
     * Loads every value into data, so that data can be copied on its own (as into another
     * project) without going back to the database.
     */
    public final void detach() {
        // A load failure is only logged; the method does not throw.
        if (!ensureLoaded()) {
            LOG.warn("participant " + this.data.id + " could not be loaded before copying");
        }
    }

    public static List listFieldsForCurrentProject() {
        return listFieldsFor(AppContext.getCurrentEvaluation());
    }

    /**
     * The participant type comes from the given project, while column activity and free-field
     * labels are read from the current evaluation.
     */
    public static List listFieldsFor(final Evaluation project) {
        final List fields = new ArrayList();
        final ParticipantType type = project.getParticipantType();
        if (type == ParticipantType.ANONYMOUS) {
            // anonymous projects show no personal columns
        }
        else if (type == ParticipantType.PSEUDONYMOUS) {
            // Pseudonymous projects get only the pseudonym column before the free fields.
            fields.add(new ExportPseudonymColumn(project));
        }
        else if (type.isKnownSubtype()) {
            // Personal columns are added in this fixed order, each only if active, and the
            // pseudonym column always follows them.
            final ParticipantColumn col1 = ParticipantColumn.SALUTATION;
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(col1)) {
                fields.add(new ExportSalutationColumn((byte) 0));
            }

            final ParticipantColumn col2 = ParticipantColumn.TITLE;
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(col2)) {
                fields.add(new ExportTitleColumn((byte) 0));
            }

            final ParticipantColumn col3 = ParticipantColumn.LASTNAME;
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(col3)) {
                fields.add(new ExportLastNameColumn((byte) 0));
            }

            final ParticipantColumn col4 = ParticipantColumn.FIRSTNAME;
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(col4)) {
                fields.add(new ExportFirstNameColumn((byte) 0));
            }

            final ParticipantColumn col5 = ParticipantColumn.CO;
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(col5)) {
                fields.add(new ExportCoColumn((byte) 0));
            }

            final ParticipantColumn col6 = ParticipantColumn.STREET;
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(col6)) {
                fields.add(new ExportStreetColumn((byte) 0));
            }

            final ParticipantColumn col7 = ParticipantColumn.ZIPCODE;
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(col7)) {
                fields.add(new ZipcodeColumn((byte) 0));
            }

            final ParticipantColumn col8 = ParticipantColumn.CITY;
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(col8)) {
                fields.add(new ExportCityColumn((byte) 0));
            }

            final ParticipantColumn col9 = ParticipantColumn.COUNTRY;
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(col9)) {
                fields.add(new ExportCountryColumn((byte) 0));
            }

            final ParticipantColumn col10 = ParticipantColumn.TELEPHONE1;
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(col10)) {
                fields.add(new ExportTelephone1Column((byte) 0));
            }

            final ParticipantColumn col11 = ParticipantColumn.TELEPHONE2;
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(col11)) {
                fields.add(new ExportTelephone2Column((byte) 0));
            }

            final ParticipantColumn col12 = ParticipantColumn.EMAIL_ADDRESS;
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(col12)) {
                fields.add(new ExportEmailColumn((byte) 0));
            }

            fields.add(new ExportPseudonymColumn(project));
        } else {
            // An unknown type adds no personal columns but still gets the free fields below.
            LOG.error("Unknown participant type: " + type);
        }

        // Free fields 1 to 5 are added for every type, each only when it has a label; e.g. a label
        // only on field 3 adds one FieldColumn(3, label).
        for (int i = 0; i < 5; i++) {
            final String freeName = AppContext.getCurrentEvaluation().getParticipantFreeName(i + 1);
            if (freeName != null) {
                fields.add(new FieldColumn(i + 1, freeName));
            }
        }

        return fields;
    }

    /**
     * Indexes count from 1, as listFieldsFor passes i + 1; these four helpers act on the current
     * evaluation.
     */
    public static String getFreeFieldLabel(final int index) {
        return AppContext.getCurrentEvaluation().getParticipantFreeName(index);
    }

    public static void setFreeFieldLabel(final int index, final String text) {
        AppContext.getCurrentEvaluation().setParticipantFreeName(index, text);
    }

    public static String getFreeFieldDescription(final int index) {
        return AppContext.getCurrentEvaluation().getParticipantFreeDescription(index);
    }

    public static void setFreeFieldDescription(final int index, final String text) {
        AppContext.getCurrentEvaluation().setParticipantFreeDescription(index, text);
    }

    public static boolean existsInProject(final Evaluation project) {
        PreparedStatementWrapper pstmt = null;
        try {
            // The DBMS-specific limit clause is appended; only whether a first row exists matters.
            pstmt = Initializer.getDbmsHolder().getPreparedStatement(
                    "SELECT id FROM participant WHERE projectid=? " + Initializer.getDbmsSettings().limitClause()
            );
            pstmt.setInt(1, project.getId());
            ResultSetWrapper rs = pstmt.executeQuery();
            return rs.next();
        } finally {
            Initializer.getDbmsHolder().returnPreparedStatement(pstmt);
        }
    }

    public static int countInProject(final Evaluation project) {
        PreparedStatementWrapper pstmt = null;
        try {
            pstmt = Initializer.getDbmsHolder().getPreparedStatement("SELECT COUNT(id) FROM participant WHERE projectid=?");
            pstmt.setInt(1, project.getId());
            ResultSetWrapper rs = pstmt.executeQuery();
            // COUNT always yields one row, so next() is not checked; a project without
            // participants gives 0.
            rs.next();
            return rs.getInt(1);
        } finally {
            Initializer.getDbmsHolder().returnPreparedStatement(pstmt);
        }
    }

    private static List readIds(final ResultSetWrapper rs, @NonNls final String idColumn) {
        final List participants = new ArrayList();
        // Each id is resolved through the cache, in the order the result set returns them.
        while (rs.next()) {
            final int id = rs.getIntByName(idColumn);
            participants.add(loadFromDB2(Integer.valueOf(id)));
        }
        return participants;
    }

    public String getPseudonym() {
        ensureLoaded();
        final String pseudonym;
        final Token token = this.data.token;
        if (token == null) {
            pseudonym = null;
        } else {
            // Strips the prefix that prefixWithProject added: project 7 and token text "7_ab3kX"
            // give "ab3kX". replaceFirst treats the prefix as a regular expression and removes its
            // first occurrence.
            final String suffix = this.data.project.getId() + "_";
            final String suffixRemoved = token.data.text.replaceFirst(suffix, "");
            pseudonym = suffixRemoved;
        }
        // With no token, the localized participant.nopseudonym message is returned.
        if (pseudonym == null) {
            return Messages.getDefaultMessage("participant.nopseudonym");
        }
        return pseudonym;
    }

    public static ParticipantRecord findByToken(final Token token) {
        if (!Initializer.isQuestorAnyDistribution()) {
            return null;
        }
        if (token != null) {
            // Hand-type and universal-type tokens are not matched to a participant, so no query
            // runs for them.
            if (token.data.type.isHandType() || token.data.type.isUniversalType()) {
                return null;
            }
        }
        final String text = token != null ? token.data.text : null;
        // A null token and empty token text both give null without a query.
        if (text == null || text.isEmpty()) {
            return null;
        }
        return findByTokenValue(text);
    }

    public static ParticipantRecord findByTokenValue(final String tokenText) {
        if (!Initializer.isQuestorAnyDistribution()) {
            return null;
        }
        PreparedStatementWrapper pstmt = null;
        try {
            // Matches the stored text exactly, project prefix included; only the first matching
            // row is used.
            pstmt = Initializer.getDbmsHolder().getPreparedStatement("SELECT id FROM participant WHERE token=?");
            pstmt.setString(1, tokenText);
            ResultSetWrapper rs = pstmt.executeQuery();
            if (!rs.next()) {
                return null;
            }
            final int id = rs.getInt(1);
            return loadFromDB2(Integer.valueOf(id));
        } finally {
            Initializer.getDbmsHolder().returnPreparedStatement(pstmt);
        }
    }

    public static List listByProject(final Evaluation project) {
        PreparedStatementWrapper pstmt = null;
        try {
            pstmt = Initializer.getDbmsHolder().getPreparedStatement("SELECT id FROM participant WHERE projectid=? ORDER BY lastname,token");
            pstmt.setInt(1, project.getId());
            ResultSetWrapper rs = pstmt.executeQuery();
            return readIds(rs, "id");
        } finally {
            Initializer.getDbmsHolder().returnPreparedStatement(pstmt);
        }
    }

    public static List listByFilter(final Course2 course, final FilterType filter) {
        final Evaluation project = course.getEvaluation();
        // ALL reuses listByProject and re-sorts by pseudonym, replacing the SQL order by last
        // name.
        if (filter == FilterType.ALL) {
            final List participants = listByProject(project);
            Collections.sort(participants);
            return participants;
        }
        PreparedStatementWrapper pstmt = null;
        try {
            final ParticipantType type = project.getParticipantType();
            if (filter == FilterType.ANSWERED) {
                // For these two types, answers are matched through the tokens recorded in
                // wurdebenutzt for the course; for the other types, through the participantid
                // column of rawdatavl.
                if (type == ParticipantType.KNOWN_NO_MAPPING || type == ParticipantType.KNOWN_NO_VISIBLE_MAPPING) {
                    pstmt = Initializer.getDbmsHolder().getPreparedStatement(
                            "SELECT id FROM participant WHERE token IN " +
                                    "  (SELECT token FROM wurdebenutzt WHERE veranstaltungid=?)");
                    pstmt.setInt(1, course.getId());
                } else {
                    pstmt = Initializer.getDbmsHolder().getPreparedStatement(
                            "SELECT participantid AS id FROM rawdatavl WHERE veranstaltungid=?");
                    pstmt.setInt(1, course.getId());
                }
            } else if (filter == FilterType.NOT_ANSWERED) {
                if (type == ParticipantType.KNOWN_NO_MAPPING || type == ParticipantType.KNOWN_NO_VISIBLE_MAPPING) {
                    pstmt = Initializer.getDbmsHolder().getPreparedStatement(
                            "SELECT id FROM participant WHERE projectid=? AND id NOT IN " +
                                    "  (SELECT id FROM participant " +
                                    "     WHERE token IN " +
                                    "        (SELECT token FROM wurdebenutzt WHERE veranstaltungid=?))");
                    pstmt.setInt(1, project.getId());
                    pstmt.setInt(2, course.getId());
                } else {
                    pstmt = Initializer.getDbmsHolder().getPreparedStatement(
                            "SELECT id FROM participant WHERE projectid=? AND id NOT IN " +
                                    "(SELECT participantid FROM rawdatavl WHERE veranstaltungid=? AND participantid IS NOT NULL)");
                    pstmt.setInt(1, project.getId());
                    pstmt.setInt(2, course.getId());
                }
            } else if (filter == FilterType.E_MAIL_SENT) {
                // Sent mails are found by the course id in surveyid and the database id of the
                // access-data event.
                pstmt = Initializer.getDbmsHolder().getPreparedStatement("SELECT participantid AS id FROM participantsurveyevent WHERE surveyid=? AND eventtype=?");
                pstmt.setInt(1, course.getId());
                pstmt.setInt(2, ParticipantEvent.ACCESS_DATA_EMAIL_SENT.dbId);
            } else if (filter == FilterType.E_MAIL_NOT_SENT) {
                pstmt = Initializer.getDbmsHolder().getPreparedStatement(
                        "SELECT id FROM participant WHERE projectid=? AND id NOT IN " +
                                "(SELECT participantid FROM participantsurveyevent WHERE surveyid=? AND eventtype=?)");
                pstmt.setInt(1, project.getId());
                pstmt.setInt(2, course.getId());
                pstmt.setInt(3, ParticipantEvent.ACCESS_DATA_EMAIL_SENT.dbId);
            } else {
                throw new IllegalArgumentException("Do not know how to handle filter " + filter);
            }
            ResultSetWrapper rs = pstmt.executeQuery();
            final List participants = readIds(rs, "id");
            // Every filtered result is sorted by pseudonym through compareTo.
            Collections.sort(participants);
            return participants;
        } finally {
            Initializer.getDbmsHolder().returnPreparedStatement(pstmt);
        }
    }

    public static List listDistinctFreeValues(final Evaluation project, final int field) {
        PreparedStatementWrapper pstmt = null;
        try {
            // field picks the column by name, e.g. 3 reads free3; NULL values are skipped below,
            // so the list holds only distinct non-null texts.
            pstmt = Initializer.getDbmsHolder().getPreparedStatement("SELECT DISTINCT(free" + field + ") FROM participant WHERE projectid=?");
            pstmt.setInt(1, project.getId());
            ResultSetWrapper rs = pstmt.executeQuery();
            final List values = new ArrayList();
            while (rs.next()) {
                final String value = rs.getString(1);
                if (value != null) {
                    values.add(value);
                }
            }
            return values;
        } finally {
            Initializer.getDbmsHolder().returnPreparedStatement(pstmt);
        }
    }

    public static ParticipantRecord findByRawDataId(final Integer rawDataId) {
        // Returns null when the distribution check fails, the id is null, no raw-data row exists
        // or that row has no participant.
        if (!Initializer.isQuestorAnyDistribution()) {
            return null;
        }
        if (rawDataId == null) {
            return null;
        }
        PreparedStatementWrapper pstmt = null;
        try {
            pstmt = Initializer.getDbmsHolder().getPreparedStatement("SELECT participantid FROM rawdatavl WHERE id=?");
            pstmt.setInt(1, rawDataId.intValue());
            ResultSetWrapper rs = pstmt.executeQuery();
            if (!rs.next()) {
                return null;
            }
            final Integer pId = rs.getIntegerByName("participantid");
            if (pId == null) {
                return null;
            } else {
                return loadFromDB2(pId);
            }
        } finally {
            Initializer.getDbmsHolder().returnPreparedStatement(pstmt);
        }
    }

    public static List generateTokens(final Evaluation project, final int count) {
        final AuthDomain session = AuthDomain.findByEvaluation(project);
        final List tokens = new ArrayList(count);
        final Set<String> tokenTexts = Token.listTexts(session);
        for (int i = 0; i < count; i++) {
            String text;
            do {
                // Each text is the project id, an underscore and 10 random characters; it is drawn
                // again while its lowercased form is among the domain's existing token texts.
                text = prefixWithProject(project, RandomStrings.generate(10));
            } while (tokenTexts.contains(Messages.toLowerCaseLocalized(text)));
            // Tokens are created in the project's auth domain with TokenType.getTypeOne; a count
            // of 0 returns an empty list.
            final Token token = Token.create(text, session, TokenType.getTypeOne());
            tokens.add(token);
        }
        return tokens;
    }

    private static String prefixWithProject(final Evaluation project, final String text) {
        // Project 42 and text "abc" give "42_abc", the form getPseudonym strips again.
        return project.getId() + "_" + text;
    }

    public static Token createToken(final Evaluation project, final String tokenText) {
        final String dbText = prefixWithProject(project, tokenText);
        // Returns null instead of a token when the prefixed text already exists.
        if (Token.exists(dbText)) {
            return null;
        }
        return Token.create(dbText, AuthDomain.findByEvaluation(project), TokenType.getTypeOne());
    }

    public static void clearCache() {
        cache.clear();
    }

    public static String getSalutationName(final int participantId) {
        // Returns IdCrypt.encryptInt of the id; nothing is loaded.
        return IdCrypt.encryptInt(Integer.valueOf(participantId));
    }

    public static boolean tokenExists(final String tokenText, final Evaluation project) {
        // The caller passes the text without the project prefix; the check runs on the prefixed
        // form.
        return Token.exists(prefixWithProject(project, tokenText));
    }

    @Override
    public Object getData() {
        // Exposes only the id, which is null after delete or clearId.
        return this.data.id;
    }

    @Override
    public int compareTo(final Object o) {
        // Throws ClassCastException for objects that are not participant records.
        final ParticipantRecord participant = (ParticipantRecord) o;
        return compareNames(participant);
    }

}
