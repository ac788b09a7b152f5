package SourceFile;

/**
 * Advanced settings of the PDF results: the settings of the area report, as a settings table.
 */
public final class AdvancedSettingsPage extends QuestionnaireDialog
{
    public AdvancedSettingsPage()
    {
        super(GroupingResultSettings.getInstance());
    }
}
