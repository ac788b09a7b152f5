package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles clicks on "nein" with the same logic as the yes listener. It decides by yesButton state,
 * not by which button fired.
 */
final class CatalogNoListener implements ActionListener
{
	// ============================================================================

	/**
	 * Instantiates a new listener.
	 * 
	 * @param panel
	 */
	CatalogNoListener(HilveCatalogPanel panel)
	{
		this.panel = panel;
	}

	// ============================================================================

	/**
	 * Handle the event
	 * 
	 * @param e
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Falls dies im Moment deaktiviert ist, breche hier ab
		if (!panel.listenersEnabled)
			return;

		// State of the 'yes' button
		boolean is_yes = panel.yesButton.isSelected();

		// HILVE II Catalog
		QuestionCatalog2 hilve2 = HilveCatalogPanel.getHilve2Group();

		// Reached only if "ja" is selected when this fires. Adding the catalog twice is refused
		// with a notice and a resync.
		if (is_yes)
		{
			// Already in catalog?
			if (HilveCatalogPanel.isHilveInCatalog())
			{
				// Show message.
				UiFactory.showHtmlDialog("Hinweis",
						"Der HILVE-2-Katalog ist bereits in dieser Evaluation verf\u00fcgbar.");

				// Undo
				panel.updateStatus();

				return;
			}

			// Add to catalog
			AppContext.getCurrentEvaluation().addCatalog(hilve2);

			return;
		}

		// Entfernen!

		// Aktion zum Entfernen
		UnlinkCatalogAction action = new UnlinkCatalogAction();

		// Darf das wirklich entfernt werden?
		String remove_text = UnlinkCatalogAction.validateUnlink(hilve2);

		// Null means the catalog may be unlinked. The action runs later through ActionRunner, so
		// the catalog is not removed yet when this returns.
		if (remove_text == null) // Darf entfernt werden.
		{
			action.setTarget(hilve2);
			ActionRunner.queueAction(action);
			return;
		}

		// Entfernen nicht möglich.
		DialogUtils.showError("Entfernen nicht m\u00f6glich", remove_text);

		// Auswahl wird rückgängig gemacht!
		panel.updateStatus();
	}

	// ============================================================================

	/**
	 * Panel, das diesen Listener hält.
	 */
	private HilveCatalogPanel panel;

	// ============================================================================
}

// ============================================================================
