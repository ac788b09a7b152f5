package SourceFile;

/**
 * Table of the settings of one parameter group with the values stored for a subject (the scope
 * of default values). The values are edited in the default-value form, so the table only shows
 * them.
 */
public class DbParamForSubjectTableModel extends DbParamsTableModel {

    protected Subject subject;

    public DbParamForSubjectTableModel() {
    }

    /**
     * Lists the group's settings visible for the evaluation, with the values of the subject. A
     * null subject shows the evaluation's values.
     */
    public final void load(final DbParamGroup group, final Subject scope, final Evaluation settings) {
        this.subject = scope;
        load(new DbParamGroup[] { group }, settings);
    }

    @Override
    protected TableColumn2 createValueColumn() {
        return new SubjectValueColumn(this);
    }

    /** The value the subject holds for the setting. */
    static final class SubjectValueColumn extends TableColumn2 {
        private final DbParamForSubjectTableModel model;

        SubjectValueColumn(DbParamForSubjectTableModel model) {
            this.model = model;
        }

        @Override
        public Object getValue(int row) {
            Setting setting = model.getSetting(row);
            if (model.subject == null) {
                return setting.getText(model.evaluation);
            }
            return setting.getTextFor(model.subject, false);
        }

        @Override
        public String getTitle() {
            return Messages.getDefaultMessage("dbparams.col.value");
        }

        @Override
        public Class getColumnClass() {
            return String.class;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }
    }
}
