package SourceFile;

import org.apache.log4j.Logger;

/**
 * Step that shows the user what's going on when putting new participants into the
 * database.
 * 
 * 
 */
public class ProgressStep extends SummaryStep {

    private static final Logger logger = Logger.getLogger(ProgressStep.class);

    @Override
    public final String buildSummary() {
        // The summary covers every offered property, names first.
        return ((ImportData) data).importer.buildPreviewHtml(((ImportData) data).participants);
    }

    @Override
    public final BackgroundTask createTask() {
        ((ImportData) data).importer.setFinishedListener(null);
        return (BackgroundTask) null;
    }

}
