package SourceFile;

import java.util.Arrays;

/**
 * Step of the personal evaluation file wizard: the format the files are written in. The choice is
 * remembered for the next run.
 */
public class OptionsStep extends ChoicePage {

    public OptionsStep() {
        super("Dateiformat", Arrays.asList(OutputFormat.values()), false);
    }

    @Override
    protected final Object getPreselected() {
        // An unknown or missing preference gives PDF.
        return OutputFormat.fromExtension(AppPreferences.getProperty("per.format"));
    }

    @Override
    public final String getErrorMessage() {
        if (!(getSelectedValue() instanceof OutputFormat)) {
            return "Bitte wählen Sie ein Dateiformat.";
        }
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        final OutputFormat format = (OutputFormat) getSelectedValue();
        ((PersonalEvaluationSettings) data).exporter = format;
        AppPreferences.set("per.format", format.extension);
        return null;
    }
}
