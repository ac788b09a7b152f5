package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Fenster für das Aktivieren und Deaktivieren von Funktionen.
 * 
 * @see Feature
 */
public final class FeatureSelectionDialog extends ZensusDialog
{

	/** Panel mit den Feature-Einstellungen. */
	QuestionnaireDialog featuresPanel;

	/**
	 * Konstruktor
	 */
	public FeatureSelectionDialog()
	{
		super("Features auswählen");
		// Created before buildLayout because createContent returns this same panel.
		featuresPanel = new QuestionnaireDialog(EvalSettingsGroup.getDefaults());
		buildLayout();
	}

	/** {@inheritDoc} */
	@Override
	public final JComponent createButtonPanel()
	{
		// Knopf erzeugen und hinzufügen
		okButton = UiFactory.createButton("Fenster schließen");
		// This panel offers no cancel button; the only button applies the selection through the
		// listener.
		okButton.addActionListener(new CloseFeatureDialogListener(this));
		final Box commandArea = Box.createHorizontalBox();
		// Glue on both sides centres the button.
		commandArea.add(Box.createHorizontalGlue());
		commandArea.add(okButton);
		commandArea.add(Box.createHorizontalGlue());

		return commandArea;
	}

	/** {@inheritDoc} */
	@Override
	public final String getDialogTitle()
	{
		return "Features auswählen";
	}

	/** {@inheritDoc} */
	@Override
	public final boolean validate3()
	{
		// Always accepts; applying the selection is left to CloseFeatureDialogListener.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public final JComponent createContent()
	{
		return featuresPanel;
	}

	/** {@inheritDoc} */
	@Override
	public final void beforeShow()
	{
		// auf Interaktion des Nutzers warten
	}
}
