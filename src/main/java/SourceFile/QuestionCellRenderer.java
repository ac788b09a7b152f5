/*
 * Renderer for the question tree. It draws questions, with their read-only state, and categories,
 * with a bordered icon that has no state flags. Every other element kind has an empty paint method
 * and gets no icon.
 */
package SourceFile;

import java.awt.Graphics;

import org.apache.log4j.Logger;

public class QuestionCellRenderer extends ItemTreeCellRenderer 
{


	static {
		Logger.getLogger(QuestionCellRenderer.class);
	}

	/**
	 * Unlike ElementCellRenderer, this does not show the required state or multiple-choice usage.
	 */
	@Override
	final protected void paintQuestion(Question2 q, Graphics g, int x, int y)
	{
		paintBorderedIcon(g, x, q.getIcon(), y, q.readOnly, false, false, false);
	}

	@Override
	final protected void paintSection(SubHeading q, Graphics g, int x, int y)
	{

	}

	@Override
	final protected void paintAnswer(ImageItem2 q, Graphics g, int x, int y)
	{
	}

	@Override
	final protected void paintLeaf(AnswerRange q, Graphics g, int x, int y)
	{
	}

	@Override
	final protected void paintComment(PaperPageBreak q, Graphics g, int x, int y)
	{
	}

	@Override
	final protected void paintNote(PaperDistance q, Graphics g, int x, int y)
	{
	}

	@Override
	final protected void paintCategory(AbstractQuestionBlock b, Graphics g, int x, int y)
	{
		paintBorderedIcon(g, x, b.getIcon(), y, false, false, false, false);
	}

	@Override
	final protected void paintBadge(Explanation q, Graphics g, int x, int y)
	{
		
	}
}
