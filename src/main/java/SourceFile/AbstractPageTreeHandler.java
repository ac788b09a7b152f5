package SourceFile;

import org.apache.log4j.Logger;

public abstract class AbstractPageTreeHandler extends TreeView {

	static {
	        Logger.getLogger(AbstractPageTreeHandler.class);
	}

    protected AbstractPageTreeHandler(ContentPanelBase panel, AbstractDesignerView designerView) {
        // Every page tree handler passes true as the third TreeView argument.
        super(panel, designerView, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected abstract NodeTransferHandler expandAll();
}
