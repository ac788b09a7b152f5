package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener that is used by the NumberQuestionEditor for keeping the maximum value field consistent with the number
 * of digits selected in the spinner.
 */
final class CountSyncListener implements ChangeListener
{
	/**
	 * The NumberQuestionEditor that this listener is attached to.
	 */
	private NumberQuestionEditor owner;

	/**
	 * Creates a listener that is attached to the given NumberQuestionEditor.
	 * @param owner The owner that this listener is attached to.
	 */
	CountSyncListener(NumberQuestionEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		// The enabled flag is cleared while the maximum field is rewritten. This keeps listeners
		// that check it, including this one, from reacting to the change made here.
		if (!owner.enabled)
			return;

		owner.enabled = false;

		int digitCountNow = owner.digitCountSpinner.getValue();
		// The maximum is replaced only when its digit count differs from the spinner, so a value
		// the user typed with the right length is kept.
		if (digitCountNow != Stuff.countDigits(owner.maxField.getIntValue()))
		{
			int digitCountFrom = Stuff.maxForDigits(digitCountNow);
			owner.maxField.setIntValue(digitCountFrom);
			owner.maxField.checkChanged();
		}

		owner.enabled = true;
	}
}
