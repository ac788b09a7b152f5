/*
 * After a participant-type change, updates the participant labels and then the enabled state of
 * the item buttons.
 */
package SourceFile;

final class ParticipantUpdateListener implements Refreshable2
{

	private AbstractMainScreenPanel panel;

	ParticipantUpdateListener(AbstractMainScreenPanel p)
	{
		panel=p;
	}
	public final void refresh()
	{
		panel.updateParticipantLabel();
		panel.updateButtonStates();
	}
}
