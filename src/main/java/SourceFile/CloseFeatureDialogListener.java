package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hörer für den Schließen-Knopf der Features-Auswahl.
 * 
 */
final class CloseFeatureDialogListener implements ActionListener
{

	/** Aktuelle Fensterinstanz. */
	private FeatureSelectionDialog dialog;

	/**
	 * Konstruktor.
	 * 
	 * @param dialog Aktuelle Fensterinstanz.
	 */
	CloseFeatureDialogListener(final FeatureSelectionDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Dialog abschließen und Feature-Auswahl übernehmen.
	 * 
	 * @param e <code>ActionEvent</code>.
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Submits first, then applies the panel changes; persisting comes last so the stored
		// selection includes them.
		dialog.submit();
		dialog.featuresPanel.commitPendingValue();

		// persistent wegschreiben
		AppContext.save();
	}
}
