/*
 * Page tree with flag 512 whose drag-and-drop handler is a SectionDropHandler. When an initial
 * root is given, it sets its elements from that root.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class SectionTreeView extends AbstractPageTreeHandler
{

	

	static {
		Logger.getLogger(SectionTreeView.class);
	}

	@Override final protected NodeTransferHandler expandAll()
	{
		return new SectionDropHandler(this);
	}

	public SectionTreeView (ContentPanelBase base, AbstractDesignerView init)
	{
		super (base, init);
		if (init != null)
			setElements(init.getElements());
	}

	@Override
	public final int getFlags()
	{
		return 512;
	}
	
}
