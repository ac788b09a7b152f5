package SourceFile;

import org.apache.log4j.Logger;

/**
 * Layout of the summary (profile) results of the catalogs: which elements they show and where
 * their page breaks fall, like DetailView for the detailed results.
 */
public class SummaryView extends ElementListEditor {
    static {
        Logger.getLogger(SummaryView.class);
    }

    public SummaryView(EditorContext context) {
        super(context);
        // The tree view is assigned only after the superclass constructor returns.
        this.treeView = new TreeCatalogView(this, context);
    }

    @Override
    public final String getCardName() {
        return SummaryView.class.getName();
    }

    @Override
    public final String getLabel() {
        return "Zusammenfassung";
    }

    /**
     * Uses the profile (summary) result tree type.
     */
    @Override
    protected final PageBreakType getCriterion() {
        return PageBreakType.PROFILE_RESULT;
    }

    /** The flag of the profile results among the page break kinds. */
    @Override
    public final int getDepth() {
        return 512;
    }
}
