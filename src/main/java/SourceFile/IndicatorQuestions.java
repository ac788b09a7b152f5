/*
 * Holds the ordered questions linked to one indicator through indikatortofragen, loaded lazily,
 * plus two pending lists of links to remove and to add. addQuestion, clearQuestions and
 * replaceQuestions change the in-memory list and queue the matching link changes. doSave then
 * applies removals before additions and empties both queues only if every statement succeeded.
 * onSave deletes every link row of the indicator on a given connection.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class IndicatorQuestions extends LazyLoadable {

    private static final Logger logger = Logger.getLogger(IndicatorQuestions.class);

    private ElementList questionList = new ElementList();
    /**
     * Questions whose link row doSave still has to insert or delete.
     */
    private ArrayList addedQuestions = new ArrayList();
    private ArrayList removedQuestions = new ArrayList();

    public IndicatorQuestions(IndicatorItem indi) {
        super(indi);
    }


    /**
     * Clears the list before reading and returns false if the query failed. Each frageid is turned
     * into a question through Question3.findById.
     */
    protected final boolean loadData() {
        PreparedStatementWrapper stmt = null;

        try {
            questionList.items.clear();

            stmt = database.getPreparedStatement("SELECT frageid FROM indikatortofragen WHERE indikatorid=?");
            stmt.setInt(1, ((IndicatorItem)syncRoot).getId().intValue());

            final ResultSetWrapper fragenids = stmt.executeQuery();
            if (stmt.hasException()) {
                return false;
            }

            // fragenids als fragen laden
            while (fragenids.next()) {
                questionList.addItem(Question3.findById(Integer.valueOf(fragenids.getInt(1))));
            }
        }
        finally {
            database.returnPreparedStatement(stmt);
        }

        return true;
    }


    /**
     * Removals run before insertions, so a question in both queues ends up linked. For example,
     * replacing [q1, q2] with [q2, q3] deletes q1 and q2, then inserts q2 and q3.
     */
    protected final boolean doSave() {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = database.getPreparedStatement("DELETE FROM indikatortofragen  WHERE indikatorid=? AND frageid=?");
            stmt.setInt(1, ((IndicatorItem)syncRoot).getId().intValue());

            final Iterator forRemoval = removedQuestions.iterator();
            while (forRemoval.hasNext()) {
                final Question3 removedFrage = (Question3)forRemoval.next();
                stmt.setInt(2, removedFrage.getId().intValue());
                stmt.executeUpdate();

                // On any failed statement it returns false with both queues intact, so a later
                // save repeats them.
                if (stmt.hasException()) {
                    return false;
                }
            }
        }
        finally {
            database.returnPreparedStatement(stmt);
        }

        try {
            stmt = database.getPreparedStatement("INSERT INTO indikatortofragen  (indikatorid,frageid) VALUES (?,?)");
            stmt.setInt(1, ((IndicatorItem)syncRoot).getId().intValue());

            final Iterator forInsertion = addedQuestions.iterator();
            while (forInsertion.hasNext()) {
                final Question3 addedFrage = (Question3)forInsertion.next();
                stmt.setInt(2, addedFrage.getId().intValue());
                stmt.executeUpdate();

                if (stmt.hasException()) {
                    return false;
                }
            }
        }
        finally {
            database.returnPreparedStatement(stmt);
        }

        // The queues are emptied only after every statement succeeded.
        removedQuestions.clear();
        addedQuestions.clear();

        return true;
    }


    public final Question3 getQuestion(int pos) {
        ensureLoaded();
        return questionList.get(pos);
    }

    /**
     * Appends to the end of the list and queues the link for insertion.
     */
    public final void addQuestion(Question3 newQuestion) {
        ensureLoaded();
        questionList.addItem(newQuestion);
        addedQuestions.add(newQuestion);
        markModified();
    }


    public final int countQuestions() {
        ensureLoaded();
        return questionList.items.size();
    }

    /** Same as countQuestions. */
    public final int size() {
        return countQuestions();
    }


    /**
     * Loads the stored questions first, so each of them is queued for removal.
     */
    public final void clearQuestions() {
        ensureLoaded();
        for (int i = 0; i < questionList.items.size(); i++) {
            Question3 question = questionList.get(i);
            logger.debug("Adding to forRemoval: " + question);
            removedQuestions.add(question);
        }

        questionList.items.clear();
        markModified();
    }

    /**
     * Queues every currently listed question for removal and drops previous unsaved additions.
     * Then it lists each new question and queues it for insertion, in the given order.
     */
    public final void replaceQuestions(List newQuestions) {
        ensureLoaded();
        for (int i = 0; i < questionList.items.size(); i++) {
            Question3 question = questionList.get(i);
            logger.debug("Adding to forRemoval: " + question);
            removedQuestions.add(question);
        }

        questionList.items.clear();
        addedQuestions.clear();

        for (Iterator iter = newQuestions.iterator(); iter.hasNext();) {
            Question3 question = (Question3)iter.next();
            logger.debug("Adding to forAddition: " + question);
            questionList.addItem(question);
            addedQuestions.add(question);
        }
        markModified();
    }


    /**
     * Removes all link rows of the indicator through the caller's connection and closes the
     * statement even when the update fails. Errors escape unchecked.
     */
    protected final void onSave(Connection connection) {
        try {
            PreparedStatement removeOld = connection.prepareStatement("DELETE FROM indikatortofragen WHERE indikatorid=?");
            try {
                removeOld.setInt(1, ((IndicatorItem)syncRoot).data.id.intValue());
                removeOld.executeUpdate();
            }
            finally {
                removeOld.close();
            }
        }
        catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets a checked
        // exception pass without a throws clause.
        throw (T) thrown;
    }
}
