/*
 * Defines a two-step import wizard that shares one `QtiImportData` between its steps. `createData`
 * creates and stores it, and `getPanel` hands it to the `QtiImportTask` that performs the import.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class QtiImportModule extends PageSequence {
    public QtiImportModule() {
        super("ILIAS QTI Import");
        initialize();
    }

    @Override
    public final List createSteps() {
        // Steps run in list order: IliasFileStep first, then QtiImportSummaryPage.
        List steps = new LinkedList();
        steps.add(new IliasFileStep());
        steps.add(new QtiImportSummaryPage());
        return steps;
    }

    /**
     * Despite its name this returns the background task. The cast expects `data` to be the
     * `QtiImportData` stored by `createData`.
     */
    @Override
    public final BackgroundTask getPanel() {
        QtiImportTask results = new QtiImportTask();
        results.importData = (QtiImportData) data;
        return results;
    }

    static {
        Logger LOG = Logger.getLogger(QtiImportModule.class);
    }

    public String getName() {
        return "ILIAS QTI Import";
    }

    /**
     * Stores the new holder in `data` as well as returning it, which `getPanel` relies on.
     */
    @Override
    public final DataHolder createData() {
        data = new QtiImportData();
        return data;
    }
}
