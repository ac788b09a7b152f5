/*
 * Drop handler for the outline tree. It accepts the designer view's default flags and sends drops
 * aimed at a catalog that wraps one simple exam part into that part; all other targets use the
 * inherited resolution.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class CatalogTreeDropHandler extends QuestionTransferHandler
{
	static {
		Logger.getLogger(CatalogTreeDropHandler.class);
	}
	
	
	/**
	 * This matches the flattening in OutlineTreeView.createNode, so a drop lands in the part whose
	 * children the tree lists directly under the catalog.
	 */
	@Override
	protected final AbstractQuestionBlock resolveDropTarget(AbstractQuestionBlock dest)
	{
		// a catalog holding a single simple exam part drops into that part
		if (dest.isQuestionCatalog() && dest.elements.size() == 2 
		    && dest.getChildAt(0).isExamPart() && dest.getChildAt(0).asExamPart().isSimple())
		{
			return dest.getChildAt(0).asExamPart();
		}
		else
		{
			return super.resolveDropTarget(dest);
		}
	}
	
	protected CatalogTreeDropHandler(TreeController source, boolean insert, boolean buttonDisabledInNewMode)
	{
		super(source, true, false);
	}

	@Override
	protected final int getAcceptedFlag() {
		return AbstractDesignerView.getDefaultFlags();
	}
}
