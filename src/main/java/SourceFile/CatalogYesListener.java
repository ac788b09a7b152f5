package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles clicks on "ja". It reads the state of yesButton rather than the event source, so the
 * same logic serves either button.
 */
final class CatalogYesListener implements ActionListener
{
	// ============================================================================

	/**
	 * Instantiates a new listener.
	 * 
	 * @param panel
	 */
	CatalogYesListener(HilveCatalogPanel panel)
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

		// "ja" adds the catalog. If the catalog is already present, a notice is shown and
		// updateStatus resyncs the buttons.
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

		// A null validation text means removal is allowed. The unlink is queued, so the catalog
		// may still be listed when this returns. Otherwise the error is shown and updateStatus
		// puts the selection back.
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
