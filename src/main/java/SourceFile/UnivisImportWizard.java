/*
 * Import module that wires three pages in order (period and subject, evaluation check, preview)
 * around one shared ImportSettings object. Its final createTask reuses the configuration the check
 * page ran as a dry run, switching dryRun off so the same file, period, subject and catalog are
 * imported for real.
 */
package SourceFile;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class UnivisImportWizard extends ImportModule {
    final static Logger logger = Logger.getLogger(UnivisImportWizard.class);

    static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm");

    public UnivisImportWizard() {
        super("UnivIS-Import");
        pages = new Vector(3);
        pages.add(new TermSubjectPage());
        pages.add(new EvaluationCheckPage(this));
        pages.add(new ImportPreviewPage(this));
        initDialog();
    }

    @Override
    public final List getPages() {
        return pages;
    }

    @Override
    public String getName() {
        return "UnivIS-Import";
    }

    @Override
    public final BackgroundTask createTask() {
        ((ImportSettings) data).config.dryRun = false;
        return ((ImportSettings) data).config;
    }

    @Override
    public final ImportData5 createData() {
        return new ImportSettings();
    }
}
