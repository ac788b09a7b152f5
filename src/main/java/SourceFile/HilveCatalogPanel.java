package SourceFile;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Page that lets the user decide whether the HILVE-II catalog is part of the current evaluation.
 * The radio pair shows the catalog state, and its listeners change that state.
 */
final public class HilveCatalogPanel extends Hilve2Page
{
	// ============================================================================

	/**
	 * Creates the extra content components for this panel.
	 * 
	 * @return component containing the extra components
	 */
	@Override
	final JComponent createExtraContent()
	{
		// Bezeichnung
		JLabel label = UiFactory
				.createLabel("HILVE-II-Katalog in dieser Evaluation verwenden");

		// Knopf
		final JButton button = UiFactory.createNamedButton(
				"HILVE-II-Katalog in dieser Evaluation verwenden",
				"W\u00e4hlen Sie hier \"nein\" wenn Sie in der aktuellen Evaluation das HILVE-II-Inventar nicht ben\u00f6tigen. Es verschwindet dann aus dem Katalogentwurf. Sie k\u00f6nnen sich jederzeit umentscheiden.");

		// radio buttons (exclusive)
		ButtonGroup buttonGroup = new ButtonGroup();

		yesButton = UiFactory.createRadioButton("ja", null, false);

		noButton = UiFactory.createRadioButton("nein", null, true);

		buttonGroup.add(yesButton);
		buttonGroup.add(noButton);

		// "nein" is the starting choice; updateStatus later sets the choice from the real catalog
		// state.
		noButton.setSelected(true); // default ist nein

		// Reaktion auf Veränderung
		yesButton.addActionListener(new CatalogYesListener(this));
		// Both listeners return early while listenersEnabled is false, so selection changes made
		// from code leave the catalog alone.
		noButton.addActionListener(new CatalogNoListener(this));

		// fertig
		return UiFactory.createHorizontalBox(label, Box.createHorizontalStrut(10), yesButton,
				noButton, Box.createHorizontalStrut(20), button);
	}

	/**
	 * Aktualisiert zusätzlich den Zustand der Auswahlknöpfe.
	 */
	@Override
	final void updateStatus()
	{
		super.updateStatus();

		// Ist H2 wirklich vorhanden?
		boolean is_present = isHilve2Present();

		// Without HILVE-II both choices are disabled, and their selection is not updated.
		yesButton.setEnabled(is_present);
		noButton.setEnabled(is_present);

		if (is_present)
		{
			boolean is_in_catalog = isHilveInCatalog();

			// Listeners are off while the selection is set to match the catalog, so this sync
			// cannot add or remove the catalog.
			listenersEnabled = false;
			(is_in_catalog ? yesButton : noButton).setSelected(true);
			listenersEnabled = true;
		}
	}

	/**
	 * Stellt fest, ob HILVE-II im Katalog ist.
	 * 
	 * @return ist es im Katalog?
	 */
	static boolean isHilveInCatalog()
	{
		// HILVE-II
		QuestionCatalog2 hilve2 = getHilve2Group();

		// liegt es im Katalog?
		return AppContext.getCurrentEvaluation().getCatalogs(false).contains(hilve2);
	}

	/**
	 * Über diese Komponenten kann festgestellt werden, ob der Katalog im Evaluationsentwurf
	 * vorhanden ist.
	 */
	JRadioButton yesButton;

	/**
	 * Only yesButton is read by the listeners; this button exists for the exclusive group and its
	 * own listener.
	 */
	private JRadioButton noButton;

	/**
	 * Wird auf <code>false</code> gesetzt, während die Auswahl programmatisch geändert wird.
	 */
	boolean listenersEnabled = true;

	// ============================================================================

	/**
	 * Setzt die Seite zurück, ohne dass die Listener darauf reagieren.
	 */
	@Override
	public final void reset()
	{
		// Restoring the page must not add or remove the catalog, so listeners are off around
		// super.reset().
		listenersEnabled = false;
		super.reset();
		listenersEnabled = true;
	}
}

// ============================================================================
