package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Second section of the paper questionnaire perspective: the generic questionnaires that are not
 * archived. Several can be selected; the actions create, print or reset their paper sheets.
 * There is no edit panel, so commitValue and loadValue do nothing.
 */
public final class PaperQuestionnaireGroup extends AbstractTableView {

    private QuestionnaireTableModel tableModel;
    private List actions;

    @Override
    protected final AbstractModelEditor getEditModel() {
        return null;
    }

    @Override
    protected final List getViewList() {
        return null;
    }

    @Override
    protected final boolean isSingleSelectionMode() {
        return false;
    }

    @Override
    protected final BaseTableModel getTableModel() {
        if (tableModel == null) {
            tableModel = new QuestionnaireTableModel(Course2.getNonArchived(), true);
        }
        return tableModel;
    }

    /** Reads the questionnaires again; the model from getTableModel must exist first. */
    @Override
    protected final void reloadData() {
        tableModel.setCourses(Course2.getNonArchived());
    }

    @Override
    protected final String getHeading() {
        return "Generische Frageb\u00f6gen";
    }

    @Override
    public final String getSectionKey() {
        return "aktionen";
    }

    @Override
    public final String getShortTitle() {
        return "Generische B\u00f6gen";
    }

    @Override
    public final String getToolTip() {
        return "Papierb\u00f6gen f\u00fcr generische Frageb\u00f6gen erzeugen und drucken";
    }

    @Override
    protected final List getMultiActions() {
        if (actions == null) {
            actions = new ArrayList();
            actions.add(new GenericQuestionnaireJob());
            // The reset is a plain action; the wrapper gives it the dialog the actions tab expects.
            actions.add(new ActionWrapper(new ResetGenericQuestionnairesAction()));
        }
        return actions;
    }

    @Override
    protected final void commitValue(Object value) {
    }

    @Override
    protected final void loadValue(Object value) {
    }
}
