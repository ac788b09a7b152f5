/*
 * Represents a login account in the benutzer table; its fields live in a NamedOption and its
 * subject access in a UserAccess child. Instances come from a shared cache keyed by id, and
 * UserTable builds them holding only the id. Getters call ensureLoaded so readRow can fill the
 * data first, and setters mark the object modified so save or update writes it back through
 * createSaveStatement. Static finders query by name, person or subject and resolve every id
 * through that cache. Password policy values (failed-login limit, minimum length, required
 * character rules) are kept as properties on the root subject.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.db.DatabaseSchema;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class User extends AbstractReloadable implements Deletable, Comparable {

    private final static DbEntityStore table;
    private final static Cache cache;
    public final static TextDescriber formatter;
    /** The same formatter, under the name other classes use. */
    public final static TextDescriber NAME_FORMAT;
    /**
     * Access rows to subjects; it is the single child returned by getChildren, and its full-access
     * flag is what isHidden reports.
     */
    public UserAccess subjects = new UserAccess(this);

    /**
     * Field mapping used throughout: name is the login, code the password representation, active
     * the coordination flag, owner the area role, title the full name, description the email,
     * label the phone, sortOrder the last login in milliseconds, failedLogins the failed login
     * count, parent the linked person and key the id.
     */
    NamedOption data = new NamedOption();

    static {
        Logger.getLogger(User.class);
        // formatter and NAME_FORMAT refer to one shared UserFormatter instance.
        formatter = new UserFormatter();
        NAME_FORMAT = formatter;

        table = new UserTable();
        // The cache is created over the table, whose create method builds a User that holds only
        // its id.
        cache = CacheManager.create(table);
    }

    /**
     * Builds an HTML list of requirements: one line for a positive minimum length, then one line
     * per configured rule. Returns an empty string when the length is zero or less and no rules
     * are set.
     */
    public static String getPasswordRequirements() {
        StringBuilder message = new StringBuilder();
        int minLength = getMinPasswordLength();
        if (minLength > 0) {
            message.append(MessageFormat.format("- Das Passwort muss mindestens {0} Zeichen lang sein.", minLength));
            message.append("<br/>");
        }
        // An empty array never matches, so validate returns the rule's message here. With minimum
        // length 8 and rules DIGITS and UPPER_CHAR, this yields three lines, each ending in <br/>.
        for (PasswordRule rule : (List<PasswordRule>) getPasswordRules()) {
            message.append("- ").append(rule.validate(new char[0])).append("<br/>");
        }
        // Cutting five characters removes exactly one "<br/>", e.g. "- a<br/>- b<br/>" becomes "-
        // a<br/>- b" before it is wrapped.
        if (message.length() > 0) {
            // drop the trailing "<br/>"
            return FormatHelper.wrapHtml(message.substring(0, message.length() - 5));
        }
        return "";
    }

    @Override
    final List getChildren() {
        return Arrays.asList(new UserAccess[]{subjects});
    }

    private User() {
    }

    /**
     * Package-private constructor used by UserTable.create; the byte argument is ignored.
     */
    User(byte unused) {
        this();
    }

    public static User findById(int id) {
        return loadFromDB2(id);
    }

    /**
     * Matches the login case-insensitively by lowering both sides, and returns null when no row
     * matches. The statement goes back to the pool in finally, even if the query throws.
     */
    public static User findByName(String name) {
        Database database = Initializer.getDbmsHolder();
        PreparedStatementWrapper ps = database.getPreparedStatement("SELECT id FROM benutzer WHERE LOWER(name)=LOWER(?)");
        try {
            ps.setString(1, name);
            ResultSetWrapper rs = ps.executeQuery();
            if (rs.next()) {
                return loadFromDB2(rs.getIntByName("id"));
            } else {
                return null;
            }
        } finally {
            database.returnPreparedStatement(ps);
        }
    }

    /**
     * Returns the account linked to the given person, or null; when several rows match, only the
     * first is used.
     */
    public static User findByPerson(Person person) {
        Database database = Initializer.getDbmsHolder();
        PreparedStatementWrapper ps = database.getPreparedStatement("SELECT id FROM benutzer WHERE personid=?");
        try {
            ps.setInt(1, person.getId());
            ResultSetWrapper rs = ps.executeQuery();
            if (rs.next()) {
                return loadFromDB2(rs.getIntByName("id"));
            } else {
                return null;
            }
        } finally {
            database.returnPreparedStatement(ps);
        }
    }

    /**
     * All finders end here, so every user is obtained from the cache by its id.
     */
    public static User loadFromDB2(Integer id) {
        return (User) cache.create(id);
    }

    /**
     * Inserts the row with coordination false and no person. The password is then applied through
     * setPassword, which marks the user modified so it is written on the next save.
     */
    public static User create(String name, String passwordHash, boolean coordination, AreaRole areaRole, String fullName, String email, String phone) {
        NamedOption data = new NamedOption(name, false, areaRole, phone, fullName, email);
        User user = createFromData(data);
        user.setPassword(passwordHash);
        return user;
    }

    /**
     * Inserts the row, loads the new id through the cache and then dispatches a change event to
     * InitHandler.
     */
    public static User createFromData(NamedOption data) {
        User user = loadFromDB2(table.insertRecord(data));
        DataChangeDispatcher.dispatch(InitHandler.getInstance());
        return user;
    }

    /**
     * The login name is the person's id as text, with area role NOTHING and empty full name, email
     * and phone. The person is disposed after the insert and dispatch.
     */
    public static User createForPerson(Person person) {

        NamedOption data = new NamedOption(String.valueOf(person.getId()), false, AreaRole.NOTHING, "", "", "");
        data.parent = person;
        User user = loadFromDB2(table.insertRecord(data));
        DataChangeDispatcher.dispatch(InitHandler.getInstance());
        person.dispose();
        return user;
    }

    /**
     * A null id returns false without querying the database.
     */
    public static boolean exists(Integer id) {
        if (id == null) {
            return false;
        }

        Database database = Initializer.getDbmsHolder();
        PreparedStatementWrapper ps = null;
        try {
            ps = database.getPreparedStatement("SELECT id FROM benutzer WHERE id=?");
            ps.setInt(1, id);
            ResultSetWrapper rs = ps.executeQuery();
            return rs.next();
        } finally {
            database.returnPreparedStatement(ps);
        }
    }

    public static Vector findAll() {
        return queryBySubject(null, true, true);
    }

    public static Vector findBySubject(Subject subject, boolean showHiddenLogins) {
        return queryBySubject(subject, true, showHiddenLogins);
    }

    public static Vector findInSubject(Subject subject, boolean showHiddenLogins) {
        return queryBySubject(subject, false, true);
    }

    /**
     * A null or root subject lists every user ordered by name, dropping full-access users when
     * hidden logins are not wanted. Otherwise the access table is joined with either the subject's
     * non-archived descendants (hierarchy true) or only the subject itself.
     */
    private static Vector queryBySubject(Subject subject, boolean hierarchy, boolean showHiddenLogins) {

        if (subject == null || subject.equals(Subject.getRoot())) {
            Database database = Initializer.getDbmsHolder();
            ResultSetWrapper rs = database.runQuery2("SELECT id FROM benutzer ORDER BY name");
            Vector result = removeDuplicates(readUsers(rs, "id"));
            if (!showHiddenLogins) {
                Iterator it = result.iterator();
                while (it.hasNext()) {
                    User user = (User) it.next();
                    if (user.isHidden()) {
                        it.remove();
                    }
                }
            }
            return result;
        }

        StringBuilder subjectJoin = new StringBuilder();
        subjectJoin.append("SELECT id FROM benutzer, access WHERE id=benutzerid AND fachid IN (");
        boolean first = true;
        if (hierarchy) {
            Vector subjects = Subject.getNonArchivedDescendants(subject);
            // The update clause sets first to false after each pass, so a comma precedes every id
            // but the first; descendants 4 and 7 give "IN (4,7)".
            for (Iterator iterator = subjects.iterator(); iterator.hasNext(); first = false) {
                Subject childSubject = (Subject) iterator.next();
                if (!first) {
                    subjectJoin.append(",");
                }
                subjectJoin.append(childSubject.getId());
            }
        } else {
            subjectJoin.append(subject.getId());
            first = false;
        }

        // first stays true only when there were no descendants; returning an empty Vector here
        // keeps "IN ()" from being sent to the database.
        if (first) {
            return new Vector();
        } else {
            subjectJoin.append(") ORDER BY name");
            Database database = Initializer.getDbmsHolder();
            ResultSetWrapper rs = database.runQuery2(subjectJoin.toString());
            // The join yields one row per matching access entry, so a user with access to two
            // listed subjects appears twice before removeDuplicates.
            return removeDuplicates(readUsers(rs, "id"));
        }

    }

    /**
     * Each id in the given column is resolved through the cache, keeping the query order.
     */
    private static Vector readUsers(ResultSetWrapper rs, @NonNls String columnName) {
        Vector users = new Vector();
        while (rs.next()) {
            users.add(loadFromDB2(rs.getIntByName(columnName)));
        }
        return users;
    }

    /**
     * Keeps the first occurrence of each user in order. contains compares with equals, which
     * compares the loaded data, and makes this quadratic in the list size.
     */
    private static Vector removeDuplicates(Vector users) {
        Vector uniqueUsers = new Vector();
        for (Iterator iterator = users.iterator(); iterator.hasNext();) {
            User user = (User) iterator.next();
            if (!uniqueUsers.contains(user)) {
                uniqueUsers.add(user);
            }
        }
        return uniqueUsers;
    }

    @Override
    final PreparedStatementWrapper createSaveStatement() {
        PreparedStatementWrapper ps = Initializer.getDbmsHolder().getPreparedStatement(
                "UPDATE benutzer SET name=?, passwordrep=?, areaCoordination=?, areaRole=?, fullname=?, email=?, telefon=?, personid=?, lastLogin=?, failedlogins=? " +
                "WHERE id=?");
        ps.setString(1, Messages.toLowerCaseLocalized(getLoginName()));
        ps.setString(2, data.code);
        ps.setBoolean(3, isCoordination());
        ps.setString(4, getAreaRole().dbId);
        ps.setString(5, getFullname());
        ps.setString(6, getEmail());
        ps.setString(7, getPhone());
        if (getPerson() == null) {
            ps.setNull(8, Types.INTEGER);
        } else {
            ps.setInt(8, getPerson().getId());
        }
        if (getLastLogin() == null) {
            ps.setNull(9, Types.TIMESTAMP);
        } else {
            ps.setTimestamp(9, new Timestamp(getLastLogin()));
        }
        ps.setIntObject(10, data.failedLogins);
        ps.setInt(11, getUserId());
        return ps;
    }

    /**
     * A null count, as left by resetFailedLogins, reads as zero.
     */
    public final int getFailedLogins() {
        ensureLoaded();
        if (data.failedLogins == null) {
            return 0;
        }
        return data.failedLogins;
    }

    public final void resetFailedLogins() {
        ensureLoaded();
        data.failedLogins = null;
        setModified2();
    }

    /**
     * Applies only with the PASSWORD_POLICIES feature, and a limit of 0 disables it. With the
     * default limit 3, a user at 3 failed logins counts as expired and one at 2 does not.
     */
    public final boolean isPasswordExpired() {
        if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES)) {
            int maxFailedLogins = getMaxFailedLogins();
            return maxFailedLogins != 0 && getFailedLogins() >= maxFailedLogins;
        } else {
            return false;
        }
    }

    /**
     * The last login is kept in data.sortOrder as epoch milliseconds and is null when unknown.
     */
    public final Long getLastLogin() {
        ensureLoaded();
        return data.sortOrder;
    }

    public final boolean isCoordination() {
        ensureLoaded();
        return data.active;
    }

    public final void setCoordination(boolean coordination) {
        ensureLoaded();
        data.active = coordination;
        setModified2();
    }

    public final AreaRole getAreaRole() {
        ensureLoaded();
        return data.owner;
    }

    public final void setAreaRole(AreaRole areaRole) {
        ensureLoaded();
        data.owner = areaRole;
        setModified2();
    }

    @Override
    final String getTableName() {
        return "benutzer";
    }

    @Override
    final void clearId() {
        data.key = null;
    }

    @Override
    final void readRow(ResultSetWrapper rs) {

        String name = rs.getStringByName("name");
        data.setCode(rs.getStringByName("passwordrep"), false);
        data.name = name;

        data.active = rs.hasColumn("areacoordination") && rs.getBooleanByName("areacoordination");

        if (rs.hasColumn("arearole")) {
            data.owner = AreaRole.fromDbId(rs.getStringByName("arearole"));
        } else {
            data.owner = AreaRole.MANAGE;
        }

        data.title = rs.getStringByName("fullname");
        data.description = rs.getStringByName("email");
        data.label = rs.getStringByName("telefon");
        // lastLogin is reset first and read only in the Unizensus distribution, so elsewhere it
        // stays null.
        data.sortOrder = null;
        if (Initializer.isUnizensusDistribution()) {
            java.sql.Timestamp lastLogin = rs.getTimestampByName("lastLogin");
            if (lastLogin != null) {
                data.sortOrder = lastLogin.getTime();
            }
        }

        // failedlogins is read only once that migration is applied; otherwise the field keeps
        // whatever value it already had.
        if ((new AddFailedLoginsMigration()).isApplied()) {
            data.failedLogins = rs.getIntByName("failedlogins");
        }

        // The person link is loaded only when the column exists and holds a non-null value.
        if (rs.hasColumn("personId") && rs.getObjectByName("personid") != null) {
            data.parent = Person.findById(rs.getIntByName("personid"));
        }
    }

    public final String getLoginName() {
        ensureLoaded();
        return data.getName();
    }

    public boolean matchesHash(String hash, boolean hashInDb) {
        ensureLoaded();
        return PasswordHasher.matches(hash, data.code);
    }

    /**
     * Schemas at version 149 or below compare the encrypted input with the stored value under
     * collation rules; newer schemas go through matchesHash.
     */
    public final boolean checkPassword(String password) throws DetailedException {
        ensureLoaded();
        String passwordInDb = data.code;

        if (!DatabaseSchema.isVersionAbove149()) {
            String encryptedPassword = IdCrypt.encrypt(password);
            return Messages.equalsCollated(encryptedPassword, passwordInDb);
        }

        return matchesHash(password, true);
    }

    public final String getFullname() {
        ensureLoaded();
        return data.getFullName();
    }

    public final String getName() {
        ensureLoaded();
        return data.getTitle();
    }

    public final String getEmail() {
        ensureLoaded();
        return data.getDescription();
    }

    public final String getPhone() {
        ensureLoaded();
        return data.label;
    }

    /**
     * In the Zensus distribution this formats the current context person, not this user. Otherwise
     * the full name, or the login when that is empty, is combined with whichever of phone and
     * email are set. For example, an empty phone with an email picks user.shortinfo.name.email.
     */
    public final String getShortInfo() {
        if (Initializer.isZensusDistribution()) {
            return AppContext.formatPerson(AppContext.getCurrentPerson());
        }

        ensureLoaded();
        String name;
        if (!data.title.isEmpty()) {
            name = data.title;
        } else {
            name = data.name;
        }

        if (data.label.isEmpty()) {
            if (data.description.isEmpty()) {
                return Messages.getDefaultMessage("user.shortinfo.name", name);
            } else {
                return Messages.getDefaultMessage("user.shortinfo.name.email", name, data.description);
            }
        } else if (data.description.isEmpty()) {
            return Messages.getDefaultMessage("user.shortinfo.name.phone", name, data.label);
        } else {
            return Messages.getDefaultMessage("user.shortinfo.name.phone.email", name, data.label, data.description);
        }
    }

    public final Integer getUserId() {
        ensureLoaded();
        return data.key;
    }

    public final Person getPerson() {
        ensureLoaded();
        return data.parent;
    }

    public final void setName(String name) {
        ensureLoaded();
        assertNotPerson();
        data.name = name;
        setModified2();
    }

    /**
     * Guards the name, full name and email setters, which throw IllegalStateException on
     * person-linked accounts; the phone, password, role and coordination setters have no such
     * check.
     */
    private void assertNotPerson() {
        if (getPerson() != null) {
            throw new IllegalStateException("This method cannot be used on a Dozent-Account.");
        }
    }

    public final void setPassword(String password) {
        ensureLoaded();
        data.setCode(password, true);
        setModified2();
    }

    public final void setFullname(String fullname) {
        ensureLoaded();
        assertNotPerson();
        data.title = fullname;
        setModified2();
    }

    public final void setEmail(String email) {
        ensureLoaded();
        assertNotPerson();
        data.description = email;
        setModified2();
    }

    public final void setPhone(String phone) {
        ensureLoaded();
        data.label = phone;
        setModified2();
    }

    /**
     * Copies the characters into a String, then stores it through setPassword.
     */
    public final void setPasswordChars(char[] passwordSelection) {
        StringBuilder password = new StringBuilder();
        for (char aPasswordSelection : passwordSelection) {
            password.append(aPasswordSelection);
        }
        setPassword(password.toString());
    }

    public final List getSubjectsOf(boolean selectable) {
        if (selectable) {
            return subjects.getSelectableSubjects();
        } else {
            return subjects.getActiveSubjects();
        }
    }

    public final boolean hasSubject(Subject subject) {
        return subjects.hasAccess(subject);
    }

    public final void addSubject(Subject subject) {
        subjects.addSubjects(Collections.singletonList(subject));
    }

    public final void setSubjects(List subjectNodes) {
        subjects.addSubjects(subjectNodes);
    }

    public final void removeSubject(Subject node) {
        subjects.removeSubject(node);
    }

    /**
     * A user counts as hidden when its access covers all subjects.
     */
    public final boolean isHidden() {
        ensureLoaded();
        return subjects.isFullAccess();
    }

    public final void setAllSubjects(boolean allSubjects) {
        subjects.setFullAccess(allSubjects);
    }

    /**
     * The root subject in the list stands for full access. It is removed from a copy, the
     * remaining subjects are set, and full access is switched on afterwards only if root was
     * present; the caller's list stays unchanged.
     */
    public final void setSubjectsExceptDefault(List subjectList) {
        assertNotPerson();

        boolean fullAccess;
        List subjects = new ArrayList(subjectList);
        fullAccess = subjects.remove(Subject.getRoot());
        this.subjects.setSubjects(subjects);
        if (fullAccess) {
            this.subjects.setFullAccess(true);
        }
    }

    /**
     * Reads the affected users before deleting their access rows, since the rows are needed to
     * find them, then calls dispose on each. The select statement is returned before ps is reused,
     * and finally returns the delete statement.
     */
    public static void deleteAccessForSubject(Subject subject) {
        Database database = Initializer.getDbmsHolder();
        PreparedStatementWrapper ps = null;
        try {
            ps = database.getPreparedStatement("SELECT benutzerid FROM access WHERE fachid=?");
            ps.setInt(1, subject.getId());
            ResultSetWrapper rs = ps.executeQuery();
            Vector users = readUsers(rs, "benutzerid");
            database.returnPreparedStatement(ps);

            ps = database.getPreparedStatement("DELETE FROM access WHERE fachid=?");
            ps.setInt(1, subject.getId());
            ps.executeUpdate();

            for (Iterator iterator = users.iterator(); iterator.hasNext();) {
                User user = (User) iterator.next();
                user.dispose();
            }

        } finally {
            database.returnPreparedStatement(ps);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares the loaded data, so ensureLoaded runs first; hashCode follows the same
        // rule so that both stay consistent.
        ensureLoaded();
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }

        final User user = (User) o;

        if (data != null ? !data.equals(user.data) : user.data != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        ensureLoaded();
        return data != null ? data.hashCode() : 0;
    }

    @Override
    public final Object getData() {
        return data.key;
    }

    @Override
    public String toString() {
        return getLoginName();
    }

    /**
     * Person-linked accounts keep their name, full name, email, role and coordination, since the
     * guarded setters would throw for them. A failed-login count of exactly 0 resets the counter,
     * a null code keeps the current password, and the phone is always copied.
     */
    public final void applyData(NamedOption data) {

        if (!isPersonLinked()) {
            setName(data.getName());
            setFullname(data.getFullName());
            setEmail(data.getDescription());
            setAreaRole(data.owner);
            setCoordination(data.active);
        }

        if (data.failedLogins != null && data.failedLogins == 0) {
            resetFailedLogins();
        }

        if (data.code != null) {
            setPassword(data.code);
        }

        setPhone(data.label);
    }

    public final boolean isPersonLinked() {
        return getPerson() != null;
    }

    @Override
    public final boolean canDelete() {
        if (equals(AppContext.getUser())) {
            return false;
        }
        if (AppContext.getUser().isHidden()) {
            return true;
        }
        if (isCoordination() || isHidden()) {
            return false;
        }
        return true;
    }

    private NamedOption getLoadedData() {
        ensureLoaded();
        return data;
    }

    public static boolean existsName(String string) {
        Database database = Initializer.getDbmsHolder();
        PreparedStatementWrapper ps = database.getPreparedStatement("SELECT id FROM benutzer WHERE LOWER(name)=LOWER(?)");
        try {
            ps.setString(1, string);
            ResultSetWrapper rs = ps.executeQuery();
            return rs.next();
        } finally {
            database.returnPreparedStatement(ps);
        }
    }

    @Override
    public int compareTo(Object o) {
        // Orders users through compareByName on both data objects, each loaded via getLoadedData.
        User user = (User) o;
        return getLoadedData().compareByName(user.getLoadedData());
    }

    @Override
    public final void delete() {
        Database database = Initializer.getDbmsHolder();
        Connection conn = null;
        SQLException sqlException = null;
        try {
            conn = database.getTransactionConnection2(getClass());

            PreparedStatement ps = conn.prepareStatement("DELETE FROM access WHERE benutzerid=?");
            ps.setInt(1, data.key);
            ps.executeUpdate();

            ps = conn.prepareStatement("DELETE FROM benutzer WHERE id=?");
            ps.setInt(1, data.key);
            ps.executeUpdate();

            conn.commit();

            clearId();
            dispose();
            DataChangeDispatcher.dispatch(InitHandler.getInstance());
        } catch (SQLException e) {
            sqlException = e;
            ErrorDispatcher.notifySqlError(e);
        } finally {
            database.returnTransactionConnection2(conn, sqlException);
        }
    }

    /**
     * True when at least one row in schloss references this user's id.
     */
    public final boolean hasLocks() {
        Database database = Initializer.getDbmsHolder();
        PreparedStatementWrapper ps = null;
        try {
            ps = database.getPreparedStatement("SELECT benutzerid from schloss WHERE benutzerid=?");
            ps.setInt(1, getUserId());
            ResultSetWrapper rs = ps.executeQuery();
            return rs.next();
        } finally {
            database.returnPreparedStatement(ps);
        }
    }

    public static void clearCache() {
        cache.clear();
    }

    public static void setMaxFailedLogins(int maxFailedLogins) {
        DefaultProperty setting = failedLoginsSetting();

        setting.setIntValue(maxFailedLogins);
        setting.writeChanges();
    }

    public static int getMaxFailedLogins() {
        DefaultProperty setting = failedLoginsSetting();

        return setting.getInt();
    }

    /**
     * Inserts the root-level property with default "3" when it is absent, so a fresh setup reads a
     * limit of 3.
     */
    private static DefaultProperty failedLoginsSetting() {
        DefaultProperty.insertIfAbsent("max_failed_logins", Subject.getRoot(), "3");
        return DefaultProperty.get("max_failed_logins", Subject.getRoot());
    }

    public static void setMinPasswordLength(int minLength) {
        DefaultProperty setting = minPasswordLengthSetting();

        setting.setIntValue(minLength);
        setting.writeChanges();
    }

    public static int getMinPasswordLength() {
        DefaultProperty setting = minPasswordLengthSetting();

        return setting.getInt();
    }

    /**
     * Same pattern as the failed-login setting, with default "8".
     */
    private static DefaultProperty minPasswordLengthSetting() {
        DefaultProperty.insertIfAbsent("min_password_length", Subject.getRoot(), "8");
        return DefaultProperty.get("min_password_length", Subject.getRoot());
    }

    /**
     * Stores the rules' codes joined by commas: DIGITS and UPPER_CHAR give "1,3", and an empty
     * list stores an empty string.
     */
    public static void setPasswordRules(List passwordRules) {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < passwordRules.size(); i++) {
            if (i > 0) {
                value.append(",");
            }
            PasswordRule rule = (PasswordRule) passwordRules.get(i);
            value.append(rule.code);
        }

        DefaultProperty setting = passwordRulesSetting();

        setting.setValue(value.toString());
        setting.writeChanges();
    }

    /**
     * Parses the comma list, trimming each part and skipping non-numeric or unknown codes, so "1,
     * x,9,4" yields DIGITS and LOWER_CHAR. An empty value yields an empty list.
     */
    public static List getPasswordRules() {
        DefaultProperty setting = passwordRulesSetting();

        String value = setting.getValue();
        if (Stuff.isEmpty(value)) {
            return new ArrayList();
        }

        String[] ids = value.split(",");
        List rules = new ArrayList();
        for (String id : ids) {
            try {
                PasswordRule rule = PasswordRule.fromCode(Integer.parseInt(id.trim()));
                if (rule != null) {
                    rules.add(rule);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return rules;
    }

    /**
     * The default is an empty string, which getPasswordRules turns into no rules.
     */
    private static DefaultProperty passwordRulesSetting() {
        DefaultProperty.insertIfAbsent("passpartpol", Subject.getRoot(), "");
        return DefaultProperty.get("passpartpol", Subject.getRoot());
    }

    //--------------- Other call forms of the methods above

    public static Vector getAll() {
        return findAll();
    }

    public final boolean save() {
        // Returns the result of writeChanges.
        return writeChanges();
    }

    /**
     * Marks the user as changed and writes it.
     */
    public final void update() {
        setModified2();
        save();
    }

    public final String getName17() {
        return getName();
    }

    public final String getDisplayName() {
        return getName();
    }

    public final String getFullName() {
        return getFullname();
    }
}
