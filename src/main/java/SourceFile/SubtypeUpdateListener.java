/*
 * After a subtype change, updates the participant labels and then the enabled state of the item
 * buttons.
 */
package SourceFile;

final class SubtypeUpdateListener implements Refreshable2
{
	private AbstractMainScreenPanel panel;

	SubtypeUpdateListener(AbstractMainScreenPanel p)
	{
		this.panel=p;
	}
	public final void refresh()
	{
		panel.updateParticipantLabel();
		panel.updateButtonStates();
	}

}
