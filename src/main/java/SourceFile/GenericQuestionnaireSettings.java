/*
 * Settings page for generic questionnaires whose group list depends on the distribution. The main
 * group holds the questionnaire panel and view, and a following group holds the archived view.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Hauptpanel für generische Fragebögen.
 */
public final class GenericQuestionnaireSettings extends GroupedPage {

	@Override
	protected final AbstractView[][] getGroups() {
		
		final AbstractView[][] result;
		int mainGroupIndex = 0;
		
		
		// In the Zensus distribution a catalog group comes first and shifts the rest down by one,
		// giving rows catalog, main and archive; otherwise the rows are main and archive. Each row
		// is replaced by its own array, so the inner size 2 does not limit it.
		if (Initializer.isZensusDistribution()) {
			
			result = new AbstractView[3][2];
			
			result[mainGroupIndex] = new AbstractView[]{
					new QuestionCatalogPage()
			};
			
			mainGroupIndex = 1;
			
		} else {
			result = new AbstractView[2][2];
		}
		
		result[mainGroupIndex] = new AbstractView[]{
				new GenericQuestionnairePanel(),
				new QuestionnaireView()
		};
		
		result[mainGroupIndex + 1] = new AbstractView[]{
				new ArchivedGenericQuestionnaireView()						
		};		

		return result;
	}


	@Override
	protected final AbstractView[][] getSecondaryGroups() {
		return new AbstractView[0][];
	}


	@Override
	public final String getTitle() {
		return "Gen. Fragebögen";
	}


	@Override
	public final String getDescription() {
		return "Generische Fragebögen verwalten";
	}


	@Override
	public final String getTooltip() {
		return getDescription();
	}


	@Override
	public final ModuleInfo getIcons() {
		return ModuleInfo.ofNames("sp_generic_questionnaires", "np_bg", null);
	}
	
}
