/*
 * Deletes the single row in the linkedvas table that links a course to an evaluation, with
 * subclasses naming both ends through getEvaluation and getCatalog, and then notifies listeners
 * through the unlock handler.
 */
package SourceFile;

public abstract class AbstractRetractLinkAction extends ActionBase {

    @Override
    public void execute() {
        Course2 eval = getEvaluation();
        Evaluation cat = getCatalog();
        PreparedStatementWrapper st = null;
        try {
            // The course id binds to veranstaltungid and the evaluation id to evaluationid, so
            // both getters must return objects with a non-null id.
            st = Course2.db.prepareStatement("DELETE FROM linkedvas WHERE veranstaltungid=? AND evaluationid = ?");
            st.setInt(1, eval.getId().intValue());
            st.setInt(2, cat.getId().intValue());
            st.executeUpdate();
        } finally {
            // The statement is released even when the update throws, and the dispatch that follows
            // is then skipped.
            Course2.db.release(st);
        }
        DataChangeDispatcher.dispatch(UnlockHandler.getInstance());
    }

    protected abstract Course2 getEvaluation();

    protected abstract Evaluation getCatalog();

    @Override
    public String getName() {
    	
        return "Verknüpfung zurückziehen";
        
    }

    @Override
    public final String getCommandName() {
    	
        return "Veranstaltungsverknüpfung zurückziehen";
        
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }
}
