package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Panel to import data from other applications. Uses a ButtonPanel to display import modules to
 * the user and start them.
 */
public final class ImportPanel2 extends ModulePage
{
	/**
	 * Create a new ImportPanel2.
	 */
	public ImportPanel2()
	{
		super();
	}

	/**
	 * Adds one button per enabled import module, in a fixed order: EVV, UniVis, LSF flow, LSF
	 * wizard. With none enabled, only a notice is shown.
	 */
	@Override
	protected final JComponent createComponent()
	{
		Vector<JButton> buttonList;
		buttonList = new Vector<JButton>();

		// If no modules are enabled, say so and allow nothing to be selected.
		boolean foundModule = false;

		// If IMPORT Modul ist enabled...
		if (Initializer.isFeatureEnabled(Feature.IMPORT_EVV))
		{
			// The wizard is created once per build, and every click on this button reuses it.
			EvvImportWizard wizard = new EvvImportWizard();
			TooltipButton basicEvvImportButton;
			basicEvvImportButton = UiFactory.createButton("EVV-Import");
			basicEvvImportButton.addActionListener(new EvvImportListener(this, wizard));
			foundModule = true;
			buttonList.add(basicEvvImportButton);
		}

		if (Initializer.isFeatureEnabled(Feature.UNIVIS))
		{
			UnivisImportWizard wizard = new UnivisImportWizard();
			TooltipButton univisImportButton;
			univisImportButton = UiFactory.createButton("UniVis-Import");
			univisImportButton.addActionListener(new UnivisImportListener(this, wizard));
			foundModule = true;
			buttonList.add(univisImportButton);
		}

		// If LSF is installed
		if (EvaluationImportFlow.isLsfEnabled())
		{
			// Both LSF blocks can be active together. With LSF variants the labels differ ("EBHU"
			// vs "EHIU"); without variants both buttons read "LSF-Import".
			EvaluationImportFlow importFromLSF = new EvaluationImportFlow();
			JButton lsfFileImportButton;

			if (AppContext.hasLsfVariants())
			{
				lsfFileImportButton = UiFactory.createButton("LSF-Import (EBHU)");
			}
			else
			{
				lsfFileImportButton = UiFactory.createButton("LSF-Import");
			}
			lsfFileImportButton.addActionListener(new LsfBgImportListener(this, importFromLSF));
			foundModule = true;
			buttonList.add(lsfFileImportButton);
		}

		if (ImportWizard.isLsfEnabled())
		{
			ImportWizard importFromLSF = new ImportWizard();
			JButton lsfFileImportButton;

			if (AppContext.hasLsfVariants())
			{
				lsfFileImportButton = UiFactory.createButton("LSF-Import (EHIU)");
			}
			else
			{
				lsfFileImportButton = UiFactory.createButton("LSF-Import");
			}
			lsfFileImportButton.addActionListener(new LsfImportListener(this, importFromLSF));
			foundModule = true;
			buttonList.add(lsfFileImportButton);
		}

		// foundModule is true exactly when buttonList holds at least one button.
		if (!foundModule)
		{
			Box noModuleAvailableMessage = Box.createVerticalBox();
			noModuleAvailableMessage.add(
					UiFactory.createHorizontalBox(UiFactory.createLabel("Keine Import-Module vorhanden.")));
			noModuleAvailableMessage.add(Box.createVerticalGlue());
			return noModuleAvailableMessage;
		}
		else
		{
			ButtonPanel buttonPanel;
			buttonPanel = new ButtonPanel(buttonList, UiConstants.SHORT_ROW_SIZE);
			return buttonPanel.createPanel();
		}
	}

	@Override
	public final String getTitle()
	{
		return "Import";
	}

	/**
	 * Shortcut method returning true if at least one of the import modules is actually enabled.
	 * 
	 * @return true if at least one module exists.
	 */
	public static boolean hasImportModules()
	{
		// Only checks features and builds no components; the || stops at the first enabled module.
		return (Initializer.isFeatureEnabled(Feature.IMPORT_EVV)
				|| Initializer.isFeatureEnabled(Feature.UNIVIS)
				|| EvaluationImportFlow.isLsfEnabled());
	}

	@Override
	public final String getTooltip()
	{
		return "Import aus anderen Systemen";
	}

	@Override
	public final String getDescription()
	{
		return "Einen neuen Zeitraum anlegen und Veranstaltungen importieren";
	}

	@Override
	public final ModuleInfo getIcons()
	{
		String bg;
		bg = "np_bg";
		String fg;
		fg = "sp_import";

		// The caption argument is null; only the icon names are given.
		return (ModuleInfo.ofNames("sp_import", bg, null));
	}
}
