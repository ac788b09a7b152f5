/*
 * Dialog with one spinner labelled "Anzahl". Its getPanel returns a new FillRatesAction that reads
 * the spinner's integer value when it runs to create test courses. getActionCommand always returns
 * null, so no input is rejected. execute does nothing.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.Box;
import javax.swing.JComponent;

public final class TestCoursesDialog extends ActionDialog
{
	/**
	 * Built once when the dialog is constructed; createContent adds its spinner and
	 * FillRatesAction reads its value.
	 */
	NumberSpinner rates = UiFactory.createNumberField(20, 200, null);


	public TestCoursesDialog()
	{
		super("Cheat");
		initDialog();
	}


	@Override
	public final JComponent createContent()
	{
		Box panel;
		(panel = DialogUtils.createPaddedColumn()).add(UiFactory.createTitleLabel("Kurse anlegen", UiConstants.BOLD_LARGE_FONT));
		Box box;
		(box = Box.createHorizontalBox()).add(UiFactory.createLabel("Anzahl"));
		// The local shadows the field but points to the same NumberSpinner, so the spinner shown
		// is the one FillRatesAction reads.
		NumberSpinner rates;
		box.add((rates = this.rates).spinner);
		panel.add(box);
		// Vertical glue pushes the title and spinner row to the top of the column.
		panel.add(Box.createVerticalGlue());
		return panel;
	}


	@Override
	public final String getErrorTitle()
	{
		return "Zensus Cheats";
	}


	@Override
	public final BackgroundTask getPanel()
	{
		// A new task per call, holding this dialog so it reads the current spinner value.
		return new FillRatesAction(this);
	}


	@Override
	public final String getName()
	{
		return getErrorTitle();
	}


	@Override
	public final void execute()
	{
	}


	@Override
	public final String getActionCommand()
	{
		return null;
	}
}
