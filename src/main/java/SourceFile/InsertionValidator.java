/*
 * Checks whether the page break given at construction may be inserted next to the current
 * selection in the view, and returns a message when it may not.
 */
package SourceFile;

import java.util.Collection;
import java.util.Iterator;

final class InsertionValidator implements StringJoiner
{
	private PaperPageBreak newItem = null;
	private KlausurView view = null;

	InsertionValidator( final KlausurView view, final PaperPageBreak newItem )
	{
		this.view = view;
		this.newItem = newItem;
	}

	@Override
	public final String join( final Collection selectedElements )
	{
		// A missing current block and an empty selection both return the same no-element-selected
		// message.
		final AbstractQuestionBlock currentBlock = this.view.getCurrentBlock();
		if ( currentBlock == null )
		{
			return Messages.getDefaultMessage( "generic.er.noelementselected",
					new Object[0] );
		}

		if ( ( selectedElements == null ) || selectedElements.isEmpty() )
		{
			return Messages.getDefaultMessage( "generic.er.noelementselected",
					new Object[0] );
		}

		// the last selected element is used
		Block selected = null;
		// Only the last block in iteration order is kept, the same rule AddQuestionnaireListener
		// uses.
		for ( final Iterator iter = selectedElements.iterator(); iter.hasNext(); )
		{
			final Block helper = (Block) iter.next();
			selected = helper;
		}

		if ( selected == null )
		{
			return Messages.getDefaultMessage( "generic.er.noelementselected",
					new Object[0] );
		}

		// ContentPanelBase supplies the target block and the depth within it. Any message from
		// validateInsertion is returned before the catalog label is looked at.
		final AbstractQuestionBlock target = ContentPanelBase.resolveTarget( selected, this.view );
		final int depth = ContentPanelBase.computeDepth( target, selected, this.view );

		final String valid = target.validateInsertion( this.newItem, depth, true, 0 );
		if ( valid != null )
		{
			return valid;
		}

		// When validateInsertion returns null, the result is whatever the target's getCatalogLabel
		// returns, which may itself be null.
		return target.getCatalogLabel();
	}
}
