package SourceFile;

/**
 * Base of the modules for managing the documents (images, manuals, posters and other files)
 * stored for the subjects; the subclasses choose the pages.
 */
public abstract class DocumentPageBase extends ModuleBase {

    @Override
    public String getTitle() {
        return "Dokumente";
    }

    @Override
    public String getDescription() {
        return "Dokumente (Bilder, Handbücher, Plakate usw.) hochladen und verwalten";
    }

    @Override
    public String getTooltip() {
        return "Dokumente verwalten";
    }
}
