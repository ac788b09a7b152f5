/*
 * Tree model that wraps a given DefaultTreeModel and always shows extra text beside elements,
 * chosen by element kind in getExtraText.
 */
package SourceFile;

import javax.swing.tree.DefaultTreeModel;

public final class NodeTextTreeModel extends JTreeView
{
	
	public NodeTextTreeModel (DefaultTreeModel base)
	{
		super(base);
	}

	/**
	 * Image info is checked before explanation and question block, so an item with image info
	 * shows its paper number. An item of no listed kind yields null.
	 */
	@Override
	final protected String getExtraText(Block item)
	{
		if (item.hasImageInfo())
		{
			Question2 q = item.getImageInfo();
			return q.paperNumber;
		}
		else if (item.isExplanation())
		{
			Explanation e = item.asExplanation();
			return e.label;
		}
		else if (item.isQuestionBlock())
		{
			FilteredQuestionBlock qb = item.asQuestionBlock();
			return qb.label;
		}
		else return null;

	}

	@Override protected final boolean isExtraTextShown()
	{
		return true;
	}

}
