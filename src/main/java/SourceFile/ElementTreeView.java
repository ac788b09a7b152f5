/*
 * Default element tree whose drag-and-drop handler is a QuestionTransferHandler built with its two
 * flags set to false and true.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class ElementTreeView extends TreeView
{




	static {
		Logger.getLogger(ElementTreeView.class);
	}

	/**
	 * Passing true makes the base constructor install expandAll()'s handler, with drag enabled and
	 * insert drop mode.
	 */
	public ElementTreeView(ContentPanelBase tab, AbstractDesignerView initRoot)
	{
		super(tab, initRoot, true);
		if (initRoot != null)
			setElements(initRoot.getElements());	      
	}
	
  
	   

	@Override
	final protected NodeTransferHandler expandAll()
	{
		return new QuestionTransferHandler(this, false, true);
	}

	
}
