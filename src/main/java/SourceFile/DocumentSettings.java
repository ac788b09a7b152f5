/*
 * Document management page whose groups depend on a feature flag: the import panel and document
 * manager always form the first group, and the paper settings page is added as a second group only
 * when the extra-border feature is enabled.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Hauptpanel für Dokumentenverwaltung.
 * 
 */
public final class DocumentSettings extends DocumentPageBase {


	@Override
	protected final AbstractView[][] getGroups() {
		
		if (Initializer.isFeatureEnabled(Feature.PAPER_FREETEXT_ANSWERS_EXTRA_BORDER)) {
			return new AbstractView[][] {
					{
						new DocumentImportPanel(),
						new DocumentManagerPage()
					},
					{
						new PaperSettingsPage()
					}				
			};	
		} else {
			return new AbstractView[][] {
					{
						new DocumentImportPanel(),
						new DocumentManagerPage()
					}
			};				
		}
	}

	
	@Override
	public final ModuleInfo getIcons() {
		return ModuleInfo.ofNames("sp_dokumente", "np_bg", null);
	}

}
