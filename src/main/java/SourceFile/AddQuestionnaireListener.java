/*
 * Reacts to a button action by inserting a questionnaire page break next to the last selected
 * block in the view. It does nothing while the view reports busy or when nothing is selected.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

final class AddQuestionnaireListener implements ActionListener
{
	private KlausurView view = null;

	AddQuestionnaireListener( final KlausurView view )
	{
		this.view = view;
	}

	@Override
	public final void actionPerformed( final ActionEvent ae )
	{
		if ( this.view.isBusy( true ) )
		{
			return;
		}

		// the last selected element is used
		Block selected = null;
		// The loop overwrites selected on every pass, so with three selected blocks only the third
		// in iteration order is kept.
		for ( final Iterator iter = this.view.getSelectedItems().iterator(); iter.hasNext(); )
		{
			final Block helper = (Block) iter.next();
			selected = helper;
		}

		if ( selected == null )
		{
			return;
		}

		// A new PaperPageBreak is created on each action, so no break instance is shared between
		// insertions.
		this.view.onItemChanged( new PaperPageBreak( PageBreakType.QUESTIONNAIRE ), selected );
	}
}
