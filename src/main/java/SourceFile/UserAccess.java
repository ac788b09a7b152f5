/*
 * Lazily loaded subject access list of one user, read from and written to the access table by
 * benutzerid. loadData splits the rows: the root subject sets fullAccess instead of entering the
 * sets, and every other subject goes into subjects and, if not archived, also into activeSubjects.
 * selectableSubjects is a derived set of active subjects under the current subject, built on first
 * request and kept in step by the subject mutators. All mutators call ensureLoaded and
 * markModified, and doSave replaces all of the user's rows in one transaction.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class UserAccess extends LazyLoadable {

    /**
     * Every granted subject except the root; activeSubjects holds the non-archived subset. Both
     * are TreeSets, so subjects must be mutually comparable.
     */
    private SortedSet subjects = new TreeSet();
    private SortedSet activeSubjects = new TreeSet();
    /**
     * Null means not yet computed; loadData resets it so it is rebuilt after a reload.
     */
    private SortedSet selectableSubjects = null;
    private boolean fullAccess;

    protected UserAccess(User owner) {
        super(owner);
    }
    private static final Logger logger = Logger.getLogger(UserAccess.class);

    @Override
    protected final boolean loadData() {
        PreparedStatementWrapper statement = null;
        try {
            subjects.clear();
            activeSubjects.clear();
            selectableSubjects = null;
            fullAccess = false;
            Integer userId = ((User) syncRoot).getUserId();
            if (userId == null) {
                return false;
            } else {
                statement = Initializer.getDbmsHolder().getPreparedStatement("SELECT fachid FROM access WHERE benutzerid=?");
                statement.setInt(1, ((User) syncRoot).getUserId().intValue());
                ResultSetWrapper rs = statement.executeQuery();
                for (Subject subject : (Vector<Subject>) Subject.collectFromResult(rs, "fachid")) {
                    if (subject.equals(Subject.getRoot())) {
                        fullAccess = true;
                    } else {
                        subjects.add(subject);
                        if (!subject.isArchived()) {
                            activeSubjects.add(subject);
                        }
                    }
                }
                return true;
            }
        } finally {
            Initializer.getDbmsHolder().returnPreparedStatement(statement);
        }
    }

    @Override
    protected final boolean doSave() {
        Connection conn = null;
        SQLException error = null;
        PreparedStatement statement = null;
        try {
            Integer userId = ((User) syncRoot).getUserId();
            if (userId == null) {
                return false;
            } else {
            	 conn = Initializer.getDbmsHolder().getTransactionConnection2(this.getClass());
                statement = conn.prepareStatement("DELETE FROM access WHERE benutzerid=?");
                statement.setInt(1, userId);
                statement.executeUpdate();
                // The delete statement is closed here because the variable is reused for the
                // insert, which finally closes.
                statement.close();
                statement = conn.prepareStatement("INSERT INTO access(benutzerid,fachid) VALUES(?,?)");
                statement.setInt(1, userId);
                if (fullAccess) {
                    statement.setInt(2, Subject.getRoot().data.id);
                    statement.executeUpdate();
                }
                for (Subject subject : (SortedSet<Subject>) subjects) {
                    Integer subjectId = subject.data.id;
                    if (subjectId != null) {
                        statement.setInt(2, subjectId);
                        statement.executeUpdate();
                    }
                }
                conn.commit();
                return true;
            }
        } catch (SQLException ex) {
            error = ex;
            return false;
        } finally {
            Database.closeStatements(statement);
        	Initializer.getDbmsHolder().returnConnection2(conn, error);
        }
    }

    /**
     * Checks only the explicit subjects: fullAccess is not consulted, and the root subject is
     * never in the set.
     */
    public final boolean hasAccess(Subject subject) {
        ensureLoaded();
        return subjects.contains(subject);
    }

    /**
     * Computed against the current subject at the time of the first call and cached until the next
     * load; callers get a copy.
     */
    public final List getSelectableSubjects() {
        ensureLoaded();
        if (selectableSubjects == null) {
            selectableSubjects = new TreeSet();
            for (Subject subject : (SortedSet<Subject>) subjects) {
                if (!subject.isArchived() && subject.isDescendantOf(AppContext.getCurrentSubject())) {
                    selectableSubjects.add(subject);
                }
            }
        }
        return new ArrayList(selectableSubjects);
    }

    public final List getActiveSubjects() {
        ensureLoaded();
        return new ArrayList(activeSubjects);
    }

    public final void removeSubject(Subject subject) {
        ensureLoaded();
        // Ensures the selectable set is non-null before removing from it.
        initSelectableSubjects();
        subjects.remove(subject);
        activeSubjects.remove(subject);
        selectableSubjects.remove(subject);
        markModified();
    }

    /**
     * Archived subjects go only into subjects; non-archived ones also go into activeSubjects, and
     * into the selectable set when they lie under the current subject.
     */
    public final void addSubjects(List list) {
        ensureLoaded();
        subjects.addAll(list);
        initSelectableSubjects();
        for (Subject subject : (List<Subject>) list) {
            if (!subject.isArchived()) {
                activeSubjects.add(subject);
                if (subject.isDescendantOf(AppContext.getCurrentSubject())) {
                    selectableSubjects.add(subject);
                }
            }
        }
        markModified();
    }

    /**
     * Keeps the entries of the current set that Subject.notUnderRoot.toList selects, appends the
     * given list, and rebuilds all three sets from that combined list.
     */
    public final void setSubjects(List list) {
        ensureLoaded();
        List newUnderRoot = Subject.notUnderRoot.toList(subjects);
        newUnderRoot.addAll(list);
        subjects.clear();
        activeSubjects.clear();
        initSelectableSubjects();
        selectableSubjects.clear();
        for (Subject subject : (List<Subject>) newUnderRoot) {
            subjects.add(subject);
            if (!subject.isArchived()) {
                activeSubjects.add(subject);
                if (subject.isDescendantOf(AppContext.getCurrentSubject())) {
                    selectableSubjects.add(subject);
                }
            }
        }
        markModified();
    }
    private void initSelectableSubjects() {
        if (selectableSubjects == null) {
            selectableSubjects = new TreeSet();
        }
    }

    public final boolean isFullAccess() {
        ensureLoaded();
        return fullAccess;
    }

    public final void setFullAccess(boolean b) {
        ensureLoaded();
        fullAccess = b;
        markModified();
    }

    /**
     * Sorts a copy with Subject.hasNonRootParent, leaving the internal set untouched.
     */
    public final List getSortedActiveSubjects() {
        List list = getActiveSubjects();
        Subject.hasNonRootParent.sort(list);
        return list;
    }

    /** The areas the user may coordinate: the active subjects of the access list, sorted. */
    public final List getCoordinationAreas() {
        return getSortedActiveSubjects();
    }
}
