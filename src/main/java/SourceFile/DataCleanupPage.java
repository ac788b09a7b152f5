/*
 * Data cleanup wizard with three pages in fixed order: choosing checks, viewing the check result,
 * and choosing repairs. createData supplies a fresh CleanupState that the pages share. firstPage
 * rebuilds the page list before delegating to the superclass.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

public final class DataCleanupPage extends ImportModule {
    /**
     * The pages are created once per wizard and reused. The first two get this wizard so they can
     * reach back to it, as ResultPage does to jump to the end.
     */
    private CheckStepSelectionPage checkStepPage = new CheckStepSelectionPage(this);
    private ResultPage resultPage = new ResultPage(this);
    private RepairSelectionPage repairPage = new RepairSelectionPage();

    public DataCleanupPage() {
        super("Daten aufräumen");
        initDialog();
    }

    @Override
    public final List createPages() {
        Vector<WizardPage> list = new Vector<WizardPage>();
        list.add(checkStepPage);
        list.add(resultPage);
        list.add(repairPage);
        return list;
    }

    @Override
    public final WizardPage firstPage() {
        pages = createPages();
        return super.firstPage();
    }

    @Override
    public final BackgroundTask createTask() {
        // Returns null; the tasks come from the pages.
        return null;
    }

    @Override
    public final String getName() {
        return "Daten aufräumen";
    }

    @Override
    public final ImportData5 createData() {
        return new CleanupState();
    }
}
