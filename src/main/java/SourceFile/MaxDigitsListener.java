package SourceFile;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener for max digits.
 */
final class MaxDigitsListener implements ChangeListener {
	/**
	 * The listener's owner.
	 */
	private ParticipantIdentForm owner;

	/**
	 * Create a new max digits listener.
	 * @param owner the owner for back reference
	 */
	MaxDigitsListener(final ParticipantIdentForm owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(final ChangeEvent e) {
		try {
			// Lowers the value to the model maximum. A parse failure is logged and the value is
			// kept.
			owner.maxDigitsSpinner.setIntValue(Math.min(Integer.parseInt(((SpinnerNumberModel) owner.maxDigitsSpinner.spinner.getModel()).getMaximum().toString()), owner.maxDigitsSpinner.getIntValue()));
		} catch (final NumberFormatException exc) {
			ParticipantIdentForm.LOG.error("While parsing max matrikelnr", exc);
		}
		// Pulls the minimum down so min stays no greater than max, e.g. max 3 with min 5 sets min
		// to 3.
		if (owner.maxDigitsSpinner.getIntValue() < owner.minDigitsSpinner.getIntValue()) {
			owner.minDigitsSpinner.setIntValue(owner.maxDigitsSpinner.getIntValue());
		}
	}
}
