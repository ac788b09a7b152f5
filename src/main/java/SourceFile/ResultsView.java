/*
 * A tabbed results view with a detail tab and a summary tab, both built on the same editor
 * context. Its card name is its class name, and it has a fixed German label and icon key.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class ResultsView extends TabbedViewBase {

    /**
     * Both tabs receive the context passed to this view.
     */
    public ResultsView(final EditorContext context) {
        super(context);
        addTab(new DetailView(context));
        addTab(new SummaryView(context));
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String getCardName() {
        return ResultsView.class.getName();
    }


    /**
     * @inheritDoc
     */
    @Override
    public final String getLabel() {
        return "Ergebnisse";
    }

    /**
     * @inheritDoc
     */
    @Override
    public final String getIconName() {
        return "qcview_result";
    }

    static {
        Logger.getLogger(ResultsView.class);
    }

}
