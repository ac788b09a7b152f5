/*
 * Entry page that creates a new wave in the current evaluation through Course2.createAnalysis,
 * taking a name and a code-plan prefix from SurveyNameFields.
 */
package SourceFile;

public final class WaveCreatePage extends AbstractEntryView
{
    private SurveyNameFields waveDialog;

    @Override
    final AbstractModelEditor getEntryEditor()
    {
        if (waveDialog == null)
        {
            waveDialog = new SurveyNameFields();
        }
        return waveDialog;
    }


    @Override
    final String getButtonLabel()
    {
        return "Anlegen";
    }


    /**
     * Creates the wave once the editor's hint is null, then returns null. It relies on
     * getEntryEditor having built waveDialog first.
     */
    @Override
    protected final String getValidationMessage()
    {
        final String hint = waveDialog.getHint();
        if (hint != null) return hint;

        final Evaluation eval = AppContext.getCurrentEvaluation();
        Course2 baseCourse = null;
        // When all waves share one questionnaire, the new wave is made a child of the base course.
        if (eval.getSurveyMode() == ModeInfo.MULTIPLE_WAVES_ONE_QUESTIONNAIRE)
        {
            baseCourse = Course2.getBaseCourse(eval);
        }

        final Course2 newCohort = Course2.createAnalysis(eval, waveDialog.nameField.getText());
        newCohort.setCodeplanPrefix(waveDialog.codePlanPrefixField.getText());
        if (baseCourse != null)
        {
            newCohort.setParent(baseCourse.getId());
        }
        newCohort.writeChanges();
        // Points helpTopic at the new wave's kvv id once its changes are written.
        helpTopic = newCohort.getKvvId();

        return null;
    }


    @Override
    protected final String getTitle()
    {
        return "Neue Welle anlegen";
    }


    @Override
    public final String getId()
    {
        return "Wellen";
    }


    @Override
    public final String getName6()
    {
        return "Wellen anlegen";
    }

}
