/*
 * Marks a PermutationsDialog's permutations as changed when the placement combo fires, so the next
 * OK rebuilds them.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dieser H&ouml;rer reagiert auf &Auml;nderungen der Platzierungsauswahl.
 */
final class PermutationModeListener implements ActionListener
{

	private PermutationsDialog dialog;

	PermutationModeListener(PermutationsDialog _dialog)
	{
		dialog = _dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// beforeShow turns listeners off while it selects the stored placement, so loading
		// settings is not counted as a change.
		if (!dialog.listenersEnabled)
		{
			return;
		}

		dialog.permutationsChanged = true;
	}
}
