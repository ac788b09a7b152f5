package SourceFile;

/**
 * The settings of how results are presented (comparison values, headings of the free texts,
 * marking of the median, ...), as a settings table in the portal settings.
 */
public final class ResultAppearancePage extends QuestionnaireDialog
{
    public ResultAppearancePage()
    {
        super(GeneralResultSettings.getInstance());
    }
}
