package SourceFile;

import javax.swing.JComponent;

/**
 * Ein Schritt, der angezeigt werden kann.
 */
public interface WizardStep {
	void onShow();

	JComponent getView();

	String getTitle();
	
	String getDescription();

	boolean canProceed();

	/**
	 * StepDefaults answers false here and makes reset a no-op.
	 */
	boolean isFinished();

	/** Setzt den Index */
	void setIndex(int index);

	/** Setzt den Schritt zurück */
	void reset();

	JComponent getDetailView();

}
