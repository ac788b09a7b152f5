package SourceFile;

/**
 * Text for a survey object: a Course2 gives its title; anything else, including null, gives a
 * fixed error text.
 */
final class SurveyNameProvider implements TextDescriber {

    /* The dialog this provider belongs to. */
    private EvaluationResultsDialog survey;

    SurveyNameProvider(EvaluationResultsDialog d) {
        this.survey = d;
    }

    @Override
    public final String describe(Object survey) {

        /* Surveys provide their own name. */
        if (survey instanceof Course2) {
            return ((Course2) survey).getName();
        }

        /* Anything else is not a survey. */
        return "ERROR: Not a survey.";
    }

}
