package SourceFile;

/**
 * Approves the requested link of a course to an evaluation: the linkedvas row of the pair is
 * marked as confirmed. The course and the evaluation come from a CourseQuestionnairePair target.
 */
final class ConfirmLinkAction extends ActionBase {

    @Override
    public void execute() {
        CourseQuestionnairePair pair = (CourseQuestionnairePair) target;
        PreparedStatementWrapper st = null;
        try {
            st = Course2.db.prepareStatement(
                    "UPDATE linkedvas SET confirmed=1 WHERE veranstaltungid=? AND evaluationid=?");
            st.setInt(1, pair.course.getId().intValue());
            st.setInt(2, pair.questionnaire.getId().intValue());
            st.executeUpdate();
        } finally {
            Course2.db.release(st);
        }
        // The change is announced only after the update succeeded.
        DataChangeDispatcher.dispatch(UnlockHandler.getInstance());
    }

    @Override
    public String getName() {
        return "Verknüpfung genehmigen";
    }

    @Override
    public String getCommandName() {
        return "Veranstaltungsverknüpfung genehmigen";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    @Override
    public String format2(Object candidate) {
        return null;
    }
}
