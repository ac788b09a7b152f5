package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that is used by the NumberLayoutEditor for updating the table layout selector whenever the layout
 * selection changes.
 */
final class LayoutSelectionListener implements ActionListener
{
	/**
	 * The NumberLayoutEditor that this listener is attached to.
	 */
	private NumberLayoutEditor owner;

	/**
	 * Creates a listener that is attached to the given NumberLayoutEditor.
	 * @param owner The owner that this listener is attached to.
	 */
	LayoutSelectionListener(NumberLayoutEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// This runs on each selector action, so the table layout combo tracks the current layout
		// choice.
		owner.updateTableLayoutState();
	}
}
