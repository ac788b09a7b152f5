/*
 * Offers the available evaluation result types, each with a help text, as the first choice of the
 * wizard. When the Alexander norm type is chosen, validation scans all courses of the current
 * evaluation and refuses to continue unless at least one of them has more than 32 ratings.
 * createTask stores the chosen type and derives the grouping type from it, so later pages reading
 * the settings find a grouping already set or cleared here.
 */
package SourceFile;

import java.util.List;

/**
 * First page which lets the user choose the kind of evaluation.
 */
final class EvalTypePage extends ChoicePage {
    /**
     * EvalTypePage.
     */
    public EvalTypePage() {
        super(true);

        List<EvalResultType> available = EvalResultType.getAvailable();
        List<String> texts = EvalResultType.helpTexts(new java.util.ArrayList(available));

        addChoices("Art der Auswertung", available, texts);
    }

    /** {@inheritDoc} */
    @Override
    public final String getErrorMessage() {
        EvalResultType selected = (EvalResultType) getSelectedChoice();

        if (selected == EvalResultType.EVALRESULT_ALEXANDER) {
            boolean ok = false;

            for (Course2 course : (List<Course2>) Course2.findAll(AppContext.getEvaluation())) {
                // Ratings are counted over all evaluation sources, and the scan stops at the first
                // course above the threshold.
                if (course.countFor(EvaluationSource.ALL) > 32) {
                    ok = true;
                    break;
                }
            }

            if (!ok) {
                return "Es ist statisch nicht sinnvoll Alexandernormtabellen zu berechnen,\n" +
                    "da alle  Veranstaltungen weniger als 32 Bewertungen haben.";
            }
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final BackgroundTask createTask() {
        EvalResultType type = (EvalResultType) getSelectedChoice();
        ((EvalResultSettings) data).resultType = type;

        // Detailed results always group the complete evaluation and Alexander norms always use a
        // specific selection. Every other type clears the grouping, leaving it to a later page
        // such as the creation choice to set.
        switch (type) {
            case EVALRESULT_DETAIL_ALL:
                ((EvalResultSettings) data).groupingType = GroupingType.GROUP_COMPLETE_EVAL;

                break;
            case EVALRESULT_ALEXANDER:
                ((EvalResultSettings) data).groupingType = GroupingType.GROUP_CHOOSE_SPECIFIC;

                break;
            default:
                ((EvalResultSettings) data).groupingType = null;

                break;
        }

        return null;
    }

    /**
     * Offers the result types with their help texts under the title.
     */
    private void addChoices(String title, List choices, List helpTexts) {
        configure(title, choices, helpTexts);
    }

    /** The result type chosen, or null. */
    private Object getSelectedChoice() {
        return getSelectedValue();
    }
}
