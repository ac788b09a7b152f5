package SourceFile;

import java.awt.Graphics;

import org.apache.log4j.Logger;

/**
 * Only questions and groups get an icon. The empty overrides leave every other element kind
 * unpainted in this tree.
 */
public class QuestionCellRenderer extends ItemTreeCellRenderer 
{


	static {
		Logger.getLogger(QuestionCellRenderer.class);
	}

	@Override
	final protected void paintQuestion(Question2 q, Graphics g, int x, int y)
	{
		// Read-only questions are drawn with the read-only marker; required and checked markers
		// are never shown here.
		paintBorderedIcon(g, x, q.getIcon(), y, q.readOnly, false, false, false);
	}

	@Override
	final protected void paintFlag(SubHeading q, Graphics g, int x, int y)
	{

	}

	@Override
	final protected void paintPageBreak(ImageItem2 q, Graphics g, int x, int y)
	{
	}

	@Override
	final protected void paintSpacer(AnswerRange q, Graphics g, int x, int y)
	{
	}

	@Override
	final protected void paintManualSpace(PaperPageBreak q, Graphics g, int x, int y)
	{
	}

	@Override
	final protected void paintSeparator(PaperDistance q, Graphics g, int x, int y)
	{
	}

	@Override
	final protected void paintGroup(AbstractQuestionBlock b, Graphics g, int x, int y)
	{
		paintBorderedIcon(g, x, b.getIcon(), y, false, false, false, false);
	}

	@Override
	final protected void paintLabel(Explanation q, Graphics g, int x, int y)
	{
		
	}
}
