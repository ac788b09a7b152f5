/*
 * A questionnaire layout panel that offers only the ONE_MERGED and TWO_MERGED composition types,
 * dropping INDIVIDUAL.
 */
package SourceFile;

public final class QuestionnaireTwoMergedPanel
    extends QuestionnaireLayoutPanel
{
    @Override
    protected final PdfCompositionType[] getAvailableModes()
    {
        return new PdfCompositionType[] { PdfCompositionType.ONE_MERGED, PdfCompositionType.TWO_MERGED };
    }
}
