package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;

/**
 * An ordered list of pairs of points and grade labels
 * describing the contiguous grading intervals for a
 * question catalog.
 */
public final class GradingKeyList extends LazyLoadable {

    /**
     * Kept sorted by points through sortEntries after every change.
     */
    private ArrayList entries = new ArrayList();

    /**
     * Constructor.
     */
    public GradingKeyList(QuestionCatalog2 syncRoot) {
        super(syncRoot);
    }

    @Override
    protected final boolean loadData() {
        PreparedStatementWrapper select = null;

        try {
            entries.clear();

            // Rows arrive ordered by points; sortEntries still runs so the list follows GradeKey's
            // own ordering.
            final String query = "SELECT uptopoints, grade FROM gradingkey WHERE catalogid=? ORDER BY uptopoints";
            select = LOG_CONFIG.prepare(query);
            select.setInt(1, ((QuestionCatalog2) syncRoot).getId().intValue());

            ResultSetWrapper rs = select.executeQuery();
            if (select.hasException()) {
                return false;
            }

            while (rs.next()) {
                GradeKey newKey = new GradeKey(Integer.valueOf(rs.getIntByName("uptopoints")), rs.getStringByName("grade"), this);
                entries.add(newKey);
            }

            sortEntries();

            return true;
        } finally {
            LOG_CONFIG.close(select);
        }
    }


    @Override
    protected final boolean doSave() {
        Connection con = null;
        try {
            con = LOG_CONFIG.getConnection(getClass());

            // delete existing grading keys
            final String delete = "DELETE FROM gradingkey WHERE catalogid=" + ((QuestionCatalog2) syncRoot).data.id;
            // All existing rows are removed and the current entries reinserted, so the table
            // mirrors the list exactly. Nothing is committed until every insert has run.
            try (Statement deleteStatement = con.createStatement()) {
                deleteStatement.executeUpdate(delete);
            }

            // create new keys
            try (PreparedStatement insert = con.prepareStatement("INSERT INTO gradingkey (grade,uptopoints,catalogid) VALUES(?,?,?)")) {
            // The catalog id is bound once and reused for every row.
            insert.setInt(3, ((QuestionCatalog2) syncRoot).data.id);
            for (GradeKey key : (ArrayList<GradeKey>) entries) {
                insert.setInt(2, key.getPoints().intValue());
                insert.setString(1, key.label);
                insert.executeUpdate();
            }
            }

            con.commit();

        } catch (SQLException ex) {
            LOG_CONFIG.releaseConnection(con, ex);
            return false;
        } catch (Throwable ex) {
            LOG_CONFIG.releaseConnection(con, null);
            throw ex;
        }

        LOG_CONFIG.releaseConnection(con, null);
        return true;
    }


    /**
     * Removes an grading info for a points interval from the current configuration.
     *
     * @param key the answer grade info
     */
    public final void removeEntry(GradeKey key) {
        ensureLoaded();
        entries.remove(key);
        sortEntries();
        markModified();
    }

    /**
     * Returns the number of answer grade info objects contained in this answer grading key.
     */
    /** Called by a key of this list after it changed: the list must be saved again. */
    public final void notifyChanged() {
        markModified();
    }

    public final int size() {
        ensureLoaded();
        return entries.size();
    }

    /**
     * Returns the i'th grading info object in the ordered answer grading key.
     */
    public final GradeKey getEntry(int i) {
        ensureLoaded();
        return (GradeKey) entries.get(i);
    }

    /**
     * Convenience method: creates a new grading info object with the specified
     * attributes and adds it to this key.
     *
     * @param points the exam points at which this grading info becomes applicable
     * @param label  the grade
     */
    public final GradeKey addEntry(int points, String label) {
        ensureLoaded();
        GradeKey key = new GradeKey(Integer.valueOf(points), label, this);
        entries.add(key);
        sortEntries();
        markModified();
        return key;

    }

    /**
     * Returns an answer grade info object that is valid for the specified points value
     */
    public final GradeKey findEntryFor(Integer points) {
        ensureLoaded();
        if (entries.isEmpty()) {
            return GradeKey.NO_GRADE;
        }

        if (KlausMain.isAdvancedLicence()) {
            if (GradingSchema.getRules() != null) {
                int fallbackIndex = AppSettings.getInstance().getFallbackGradeIndex();
                // With an advanced licence and rules present, a score below the fallback entry's
                // lower bound but at least the rules' minimum gets the rules' grade. The fallback
                // index must lie within entries.
                if (points.intValue() < ((GradeKey) entries.get(fallbackIndex)).getPosition().intValue()
                        && points.intValue() >= GradingSchema.getRules().getPoints().intValue()) {
                    return GradingSchema.getRules();
                }
            }
        }

        // find entry
        int i = 0;
        while (i < entries.size() && ((GradeKey) entries.get(i)).getPoints().intValue() < points.intValue())
            i++;

        if (i == entries.size())
            i--;

        return (GradeKey) entries.get(i);
    }





    /**
     * Returns the index of the specified answer grading info.
     */
    public final int indexOf(GradeKey key) {
        ensureLoaded();
        return entries.indexOf(key);
    }


    @Override
    protected final void onSave(Connection con) {
        // Skipped for a missing root or an unsaved catalog. Otherwise all grading rows of the
        // catalog are deleted on the given connection.
        if (syncRoot == null)
            return;

        QuestionCatalog2 q = (QuestionCatalog2) syncRoot;
        if (q.data.id == null)
            return;

        final String delete = "DELETE FROM gradingkey WHERE catalogid=?";
        try (PreparedStatement ps=con.prepareStatement(delete)) {
            ps.setInt(1,q.data.id);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            throw GradingKeyList.<RuntimeException>sneakyThrow(sqle);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Sorts a copy and swaps it in only when the order changed, so calls on an already sorted list
     * do not mark it modified.
     */
    protected final void sortEntries()
    {
        ArrayList tmp = new ArrayList(entries);
        Collections.sort(tmp);
        
        if (! tmp.equals(entries))
        {
            entries = tmp;
            markModified();
        }
    }
}
