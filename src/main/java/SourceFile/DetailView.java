/*
 * Detail card. It is an ElementListEditor whose tree is a TreeCatalogView, uses DETAIL_RESULT as
 * its page-break criterion, and takes its card name from the class name.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class DetailView extends ElementListEditor {
    static {
        Logger.getLogger(DetailView.class);
    }

    public DetailView(EditorContext context) {
        super(context);
        // treeView is assigned only after the super constructor returns, so code run by the base
        // constructor sees it unset.
        this.treeView = new TreeCatalogView(this, context);
    }

    @Override
    public final String getCardName() {
        return DetailView.class.getName();
    }

    @Override
    public final String getLabel() {
        return "Detail";
    }

    @Override
    protected final PageBreakType getCriterion() {
        return PageBreakType.DETAIL_RESULT;
    }

    @Override
    public final int getDepth() {
        return 256;
    }
}
