/*
 * Counts the text comments and the image comments attached to the courses of one evaluation, both
 * in one lazy load. loadData runs two count queries one after the other on the same statement
 * variable. getCount adds up whichever of the two totals the caller selects. Saving writes
 * nothing.
 */
package SourceFile;

import java.sql.Connection;

public final class CommentCount extends LazyLoadable {
    private int commentCount;
    private int imageCommentCount;

    public CommentCount(Evaluation evaluation) {
        super(evaluation);
    }

    @Override
    protected final boolean doSave() {
        return true;
    }

    @Override
    protected final boolean loadData() {
        PreparedStatementWrapper ps = null;
        try {
            ps = database.getPreparedStatement(
                    "SELECT COUNT(*) FROM kommentar, veranstaltung WHERE " +
                    "veranstaltung.evalid=? AND kommentar.veranstaltungid=veranstaltung.id"
            );
            ps.setInt(1, ((Evaluation) syncRoot).getId());
            ResultSetWrapper rs = ps.executeQuery();
            // A failed first query returns false with both counts unchanged.
            if (ps.hasException()) return false;
            rs.next();
            commentCount = rs.getInt(1);

            // The first statement is handed back before the second is borrowed, so only one is
            // held at a time. The finally block returns whichever statement ps refers to last,
            // which is the first one if that query failed.
            database.returnPreparedStatement(ps);
            ps = database.getPreparedStatement(
                    "SELECT COUNT(*) FROM imagecomment, veranstaltung WHERE " +
                    "veranstaltung.evalid=? AND imagecomment.veranstaltungid=veranstaltung.id"
            );
            ps.setInt(1, ((Evaluation) syncRoot).getId());
            ResultSetWrapper imageCommentResultSet = ps.executeQuery();
            // A failure here returns false, but commentCount already holds the newly read value.
            if (ps.hasException()) return false;
            imageCommentResultSet.next();
            imageCommentCount = imageCommentResultSet.getInt(1);
        } finally {
            database.returnPreparedStatement(ps);
        }
        return true;
    }

    /**
     * @return simple sum
     */
    public final int getCount(boolean textComments, boolean imageComments) {
        ensureLoaded();
        // Example: with 4 text comments and 2 image comments, (true, false) gives 4, (true, true)
        // gives 6 and (false, false) gives 0.
        int result = 0;
        if (textComments) {
            result += commentCount;
        }
        if (imageComments) {
            result += imageCommentCount;
        }
        return result;
    }

    @Override
    protected final void onSave(Connection connection) {
    }
}
