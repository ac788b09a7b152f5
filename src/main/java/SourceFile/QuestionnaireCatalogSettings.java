/*
 * Catalog management page made of five groups with one view each, in the order catalog list,
 * university catalogs, faculty catalogs, published catalogs and archive. It has no secondary
 * groups and uses fixed title, description, tooltip and icon names.
 */
package SourceFile;

/**
 * 
 * Basispanel für Katalog-Einstellungen.
 * 
 */
public final class QuestionnaireCatalogSettings extends GroupedPage {

	@Override
	public final ModuleInfo getIcons() {
		return ModuleInfo.ofNames("np_katalogverwaltung", "np_bg", null);
	}


	@Override
	public final String getTitle() {
		return "Katalogverwaltung";
	}


	@Override
	protected final AbstractView[][] getGroups() {
		return new AbstractView[][]{
			{
				new CatalogListPage()
			},
            {
				new UniversityCataloguesPage()
			},
            {
                new FacultyCatalogsView()
            },
			{ 
				new PublishedCatalogsPage() 
			},			
            {
                new QuestionCatalogArchiveView()
            }
		};
	}


	@Override
	protected final AbstractView[][] getSecondaryGroups() {
		return new AbstractView[0][];
	}


	@Override
	public final String getDescription() {
		return "Fragenkataloge verwalten und verknüpfen";
	}


	@Override
	public final String getTooltip() {
		return "Fragenkataloge verwalten";
	}
	
}
