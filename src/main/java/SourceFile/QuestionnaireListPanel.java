package SourceFile;

import java.util.List;

/**
 * Lists the questionnaires returned in the current evaluation (one row per participation), for
 * participants who cannot be shown by name. There is no edit panel.
 */
public class QuestionnaireListPanel extends AbstractTableView {

    /** The table model; made on the first request by getTableModel. */
    protected BaseTableModel model;

    @Override
    protected AbstractModelEditor getEditModel() {
        return null;
    }

    @Override
    protected List getViewList() {
        return null;
    }

    @Override
    public BaseTableModel getTableModel() {
        if (model == null) {
            model = new RawDataMetaDataTableModel();
        }
        return model;
    }

    /**
     * Reads the participations of the current evaluation again.
     */
    @Override
    protected void reloadData() {
        BaseTableModel tableModel = getTableModel();
        if (!(tableModel instanceof RawDataMetaDataTableModel)) {
            return;
        }
        RawDataMetaDataTableModel rawData = (RawDataMetaDataTableModel) tableModel;
        rawData.rows.clear();
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        if (evaluation != null) {
            rawData.rows.addAll(Participation.listForEvaluation(evaluation));
        }
        rawData.fireTableDataChanged();
    }

    @Override
    protected void loadValue(Object value) {
        // no edit panel
    }

    @Override
    protected void commitValue(Object value) {
        // no edit panel
    }

    @Override
    protected String getPageTitle() {
        return "Eingegangene Fragebögen";
    }

    @Override
    public String getDescription() {
        return "Eingegangene Fragebögen der Evaluation";
    }
}
