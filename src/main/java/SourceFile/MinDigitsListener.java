package SourceFile;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener for min digits.
 */
final class MinDigitsListener implements ChangeListener {
	/**
	 * The listener's owner.
	 */
	private ParticipantIdentForm owner;

	/**
	 * Create a new min digits listener.
	 * @param owner the owner for back reference
	 */
	MinDigitsListener(final ParticipantIdentForm owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(final ChangeEvent e) {
		try {
			// Raises the value to the model minimum. A parse failure is logged and the value is
			// kept.
			owner.minDigitsSpinner.setIntValue(Math.max(Integer.parseInt(((SpinnerNumberModel) owner.minDigitsSpinner.spinner.getModel()).getMinimum().toString()), owner.minDigitsSpinner.getIntValue()));
		} catch (final NumberFormatException exc) {
			ParticipantIdentForm.LOG.error("While parsing min matrikelnr", exc);
		}
		// Pushes the maximum up so min stays no greater than max, e.g. min 8 with max 7 sets max
		// to 8.
		if (owner.minDigitsSpinner.getIntValue() > owner.maxDigitsSpinner.getIntValue()) {
			owner.maxDigitsSpinner.setIntValue(owner.minDigitsSpinner.getIntValue());
		}
	}
}
