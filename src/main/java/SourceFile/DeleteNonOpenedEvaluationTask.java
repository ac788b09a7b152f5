/*
 * Evaluation deletion that refuses the evaluation currently open in AppContext, returning a
 * message for it once the base checks pass; format2 reports the same result.
 */
package SourceFile;

public final class DeleteNonOpenedEvaluationTask extends DeleteEvaluationTask
{
    public final String checkDeletable(Evaluation target)
    {
        // Evaluation die gerade offen ist, wird nicht angeboten zum Jahrgang löschen

        String superResult=super.checkDeletable(target);

        if (superResult!=null)
            return superResult;

        if (target.equals(AppContext.getCurrentEvaluation()))
            return Messages.getDefaultMessage("deletenonopeneval.er.currently.opened", new Object[0]);

        return null;
    }

    public final String format2(Object o)
    {
        Evaluation eval=(Evaluation)o;

        return checkDeletable(eval);
    }
}
