package SourceFile;

import java.util.List;

/**
 * Base of the import wizards (university systems, Stud.IP, Semiro, data cleanup, token mails): a
 * sequence of pages over one data object whose task runs after the last page.
 * <p>
 * The subclasses name their pages by getPages, getSteps, createSubModules or getTabs, and their
 * task by createTask or createImportTask; each name falls back to the next.
 */
public abstract class ImportModule extends PageSequence {

    /** The data of the run, as createSettings made it. */
    protected DataHolder settings;

    protected ImportModule(String title) {
        super(title);
    }

    /** Builds the dialog (pages, data, buttons). */
    protected final void initDialog() {
        initialize();
    }

    @Override
    protected DataHolder createData() {
        settings = createSettings();
        return settings;
    }

    @Override
    protected List getPages() {
        return getSteps();
    }

    protected List getSteps() {
        return createSubModules();
    }

    protected List createSubModules() {
        return getTabs();
    }

    protected List getTabs() {
        return super.getPages();
    }

    @Override
    protected BackgroundTask createTask() {
        return createImportTask();
    }

    /** The task run after the last page; null if there is none. */
    protected BackgroundTask createImportTask() {
        return null;
    }
}
