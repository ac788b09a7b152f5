/*
 * Grouped settings page for the data distillery, made of one group that holds only the export
 * page, with no secondary groups and with fixed title, description, tooltip and icon names.
 */
package SourceFile;

/**
 * 
 * Hauptpanel für Einstellungen der Daten-Destille.
 * 
 */
public final class DataDestilleSettings extends GroupedPage {

	@Override
	protected final AbstractView[][] getGroups() {
		
		return new AbstractView[][]{
				{
					new DestilleExportPage()
				}
		};
	}


	@Override
	protected final AbstractView[][] getSecondaryGroups() {
		// An empty outer array means the page shows no secondary groups.
		return new AbstractView[0][];
	}


	@Override
	public final String getTitle() {
		return "Destille";
	}


	@Override
	public final String getDescription() {
		return "Daten für die Daten-Destille freigeben und exportieren";
	}


	@Override
	public final String getTooltip() {
		return "Daten-Destille Export";
	}


	@Override
	public final ModuleInfo getIcons() {
		return ModuleInfo.ofNames("sp_destille", "np_bg", null);
	}

}
