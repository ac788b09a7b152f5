/*
 * A fixed-size welcome dialog over the main frame that names the product and version, with a
 * Weiter button and no cancel button. A one-column MigLayout stacks three rows: a release
 * greeting, a button that opens the news page through OpenHelpListener, and a hint that the help
 * menu shows the same.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.Main;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.LC;

public final class WelcomeDialog extends ZensusDialog
{
	private Main mainWindow;

	public WelcomeDialog(Main main)
	{
		// The title is built inline here and again in getDialogTitle, so both format strings must
		// match to stay consistent.
		super(
			String.format("Willkommen zu %s %s", AppPreferences.getProperty("retoo.product.name"), Stuff.getVersion()),
			AppFrames.getMainFrame(),
			true
		);
		mainWindow = main;
		buildLayout();
	}

	@Override
	public final String getDialogTitle()
	{
		return String.format("Willkommen zu %s %s", AppPreferences.getProperty("retoo.product.name"), Stuff.getVersion());
	}

	@Override
	public final String getName()
	{
		return null;
	}

	@Override
	public final boolean isResizable()
	{
		return false;
	}

	@Override
	public final boolean hasCancelButton()
	{
		return false;
	}

	@Override
	public final boolean validate3()
	{
		// Returns true unconditionally, since the dialog has no inputs to check.
		return true;
	}

	@Override
	public final String getOkText()
	{
		return "Weiter";
	}

	@Override
	public final JComponent createContent()
	{
		MigPanel panel = new MigPanel(new LC().wrapAfter(1));
		panel.add(UiFactory.createLabel(String.format("Willkommen in der neuen Version %s", Stuff.getRelease())));
		TooltipButton button = UiFactory.createButton(String.format(
			"Neues in %s %s",
			AppPreferences.getProperty("retoo.product.name"),
			Stuff.getRelease()
		));
		button.addActionListener(new OpenHelpListener(this));
		panel.add(button);
		panel.add(UiFactory.createLabel("Sie k\u00f6nnen diese Informationen auch jederzeit im Hilfemen\u00fc abrufen."));
		return panel;
	}

	@Override
	public final void beforeShow()
	{
	}
}
