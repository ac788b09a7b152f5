package SourceFile;

import de.talvano.common.Language;

public final class PublishCatalogAction extends AbstractZeroLevelAction {
	
	@Override
	public final void execute() {
		
		((QuestionCatalog2)target).publish();
		
	}
	
	@Override
	public final String getName() {
		
		return "Katalog veröffentlichen";
		
	}

	@Override
	public final String getCommandName() {
		
		return "Diesen Katalog veröffentlichen";
		
	}

	@Override
	public final String getTitle() {
		
		return "Veröffentlichen";
		
	}
	
	@Override
	public final String getDescription() {
		
		return "Veröffentlichen";
		
	}
	
	/**
	 * Returns null if publishing is allowed, else the first failing reason. A catalog of the
	 * global storage owned by another area than the current one counts as imported. Translation is checked with
	 * a null Language.
	 */
	@Override
	public final String format2(Object candidate) {
		
		QuestionCatalog2 cat = (QuestionCatalog2) candidate;
		
		if (cat.isPublished()) {
			
			return "Dieser Fragenkatalog ist bereits veröffentlicht";
			
		}

		if (cat.getEvaluation().equals(Evaluation.getStorage())
				&& !cat.getEvaluation().getSubject().equals(AppContext.getCurrentSubject())) {
			
			return "Dieser Fragenkatalog ist nur importiert.";
		
		}

		if (!cat.isCompletelyTranslated((Language) null)) {
			
			return "Der Fragenkatalog ist noch nicht vollständig übersetzt";
			
		}
		
		return null;
		
	}
	
}
