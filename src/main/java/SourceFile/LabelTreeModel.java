/*
 * Tree model that wraps a given DefaultTreeModel and always shows the element's question number
 * from ExamPerspective.getQuestionNumber as extra text.
 */
package SourceFile;

import javax.swing.tree.DefaultTreeModel;

public final class LabelTreeModel extends JTreeView
{


	public LabelTreeModel(DefaultTreeModel delegate)
	{
		super(delegate);
	}

	@Override protected final String getExtraText(Block el)
	{
		return ExamPerspective.getQuestionNumber(el);
	}

	@Override protected final boolean isExtraTextShown()
	{
		return true;
	}
}
