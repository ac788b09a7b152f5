/*
 * Dialog for choosing the ContentMode in which a NumberQuestion is output. createContent builds a
 * two-column layout with one combo box that offers all ContentMode values and preselects the
 * question's stored unit. validate3 writes the chosen mode back through setUnit and always returns
 * true.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.LC;

public final class NumericOutputOptionsDialog extends ZensusDialog
{
	public NumericOutputOptionsDialog(final NumberQuestion a)
	{
		super("Ausgabeoptionen für Zahlenwertfragen");
		this.question = a;
		initDialog();
	}

	private NumberQuestion question;
	private AutoSizeComboBox unitCombo;

	public final String getName()
	{
		return "Ausgabeoptionen für Zahlenwertfragen";
	}

	@Override
	public final String getDialogTitle()
	{
		return getName();
	}

	@Override
	public final JComponent createContent()
	{
		// wrapAfter(2) puts the label and the combo box in one row.
		final MigPanel mpnl = new MigPanel(new LC().wrapAfter(2));
		mpnl.add(UiFactory.createLabel("Ausgabe in"));
		this.unitCombo = UiFactory.createComboBox(null);
		this.unitCombo.setArrayItems(ContentMode.values());
		mpnl.add(this.unitCombo);

		// load
		if (this.question.unit == null)
		{
			// Without a stored unit the default follows whether the question has a format.
			this.unitCombo.setSelectedItem(ContentMode
					.forFormatted(this.question.label.hasFormat()));
		}
		else
		{
			this.unitCombo.setSelectedItem(this.question.unit);
		}
		return mpnl;
	}

	@Override
	public final boolean validate3()
	{
		// The question changes only here, not when the combo selection changes.
		this.question.setUnit((ContentMode) this.unitCombo.getSelectedItem());
		return true;
	}

	@Override
	public final void beforeShow()
	{
		// empty
	}
}
