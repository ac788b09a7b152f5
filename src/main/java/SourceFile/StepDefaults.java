/*
 * Default WizardStep behaviour: never finished, and reset does nothing.
 */
package SourceFile;

public abstract class StepDefaults implements WizardStep {

	public boolean isFinished() {
		return false;
	}

	public void reset() {
	}
}
