package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Table of generic questionnaires (courses without their own data), for example the archived
 * ones: number, name, category, lecturer, languages, the evaluation counts and the hint text.
 */
public final class QuestionnaireTableModel extends AbstractEventTableModel {

    /**
     * @param filtered passed on to the base model; true refreshes the rows once they are set
     */
    public QuestionnaireTableModel(Collection questionnaires, boolean filtered) {
        super(questionnaires, filtered);
    }

    @Override
    public final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelGenerischeBoegen";
    }

    @Override
    public final ArrayList createColumns() {
        ArrayList columns = new ArrayList();
        columns.add(new NrColumn(this));
        columns.add(new EntityNameColumn(this));
        columns.add(new CourseCategoryColumn(this));
        columns.add(new LecturerColumn(this));
        if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
            columns.add(new LanguagesColumn(this));
        columns.add(new EvaluationCountColumn(this, true, EvaluationSource.ALL));
        columns.add(new LastEvaluationColumn(this, false, true));
        columns.add(new QuestionnaireHintColumn(this));
        return columns;
    }
}
