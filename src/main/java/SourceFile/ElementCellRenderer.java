/*
 * Draws the icon for each kind of tree element by passing its icon and a few state flags to the
 * inherited paintBorderedIcon, paintPlainIcon or paintHighlightedIcon helpers. Questions report
 * read-only, required and, for multiple-choice ones, whether a filtered block uses them.
 * Categories report filtering, randomization and whether filters exist. The remaining kinds pass
 * one state flag or none.
 */
package SourceFile;

import java.awt.Graphics;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class ElementCellRenderer extends ItemTreeCellRenderer
{

	static {
		Logger.getLogger(ElementCellRenderer.class);
	}
	
	

	/**
	 * The checked flag is set only for multiple-choice questions that
	 * FilteredQuestionBlock.isQuestionUsed reports as used; every other question passes false.
	 */
	@Override
	protected void paintQuestion(Question2 q, Graphics g, int x, int y)
	{
		boolean required; 
		boolean multiChoiceChecked = false;
		required = q.required;
		MultipleChoiceQuestion origin;
		if ((origin = q.asMultipleChoice()) != null)
			multiChoiceChecked = FilteredQuestionBlock.isQuestionUsed(origin);
		paintBorderedIcon(g, x, q.getIcon(), y, q.readOnly, required, multiChoiceChecked, false);
	}

	@Override
	protected void paintSection(SubHeading q, Graphics g, int x, int y)
	{
		paintBorderedIcon(g, x, q.getIcon(), y, q.hidden, false, false, false);
	}

	@Override
	protected void paintAnswer(ImageItem2 q, Graphics g, int x, int y)
	{
		paintBorderedIcon(g, x, q.getIcon(), y, q.scaled, false, false, false);
	}

	/**
	 * Answer ranges use the plain painter; every other kind here gets a bordered or highlighted
	 * icon.
	 */
	@Override
	protected void paintLeaf(AnswerRange q, Graphics g, int x, int y)
	{
		paintPlainIcon(g, x, q.getIcon(), y, false, false, false);
	}

	@Override
	protected final void paintComment(PaperPageBreak q, Graphics g, int x, int y)
	{
		paintBorderedIcon(g, x, q.getIcon(), y, false, false, false, false);
	}

	
	@Override
	protected final void paintNote(PaperDistance q, Graphics g, int x, int y)
	{
		paintBorderedIcon(g, x, q.getIcon(), y, false, false, false, false);
	}
	
	/**
	 * Only question blocks can set the disabled flag (their filtered field) or the third flag (a
	 * filter count above zero). Other categories pass false for both and still report
	 * randomization.
	 */
	@Override
	protected void paintCategory(AbstractQuestionBlock b, Graphics g, int x, int y)
	{
		ImageIcon icon = b.getIcon();
		boolean hasChanges = false;
		boolean disabled = false;
		if (b.isQuestionBlock())
		{
			FilteredQuestionBlock q = b.asQuestionBlock();
			hasChanges = (q.getFilterCount() > 0);
			disabled = q.filtered;
		}
		paintHighlightedIcon(g, x, icon, y, disabled, b.isRandomized(), hasChanges, false);
	}

	@Override
	protected void paintBadge(Explanation q, Graphics g, int x, int y) 
	{
		paintBorderedIcon(g, x, q.getIcon(), y, q.printable, false, false, false);
	}
}
