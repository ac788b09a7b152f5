/*
 * Background task that fills the root subject's published special evaluation with the HILVE-II
 * questions from the inventory registry, then calls updateStatus on the owning page so its labels
 * and create button match the new catalog state.
 */
package SourceFile;

/**
 * Legt generischen HILVE-II-Fragenkatalog an.
 */
final class CreateHilve2CatalogAction extends BackgroundTask {
	
	private Hilve2Page page;
	
	CreateHilve2CatalogAction(final Hilve2Page page) {
		this.page = page;
	}
	

	@Override
	public final void execute() {
		
		Subject root = Subject.getRoot();
		Evaluation eval = root.getPublishedSpecial();
		
		InventoryRegistry.collectQuestions(InventoryRegistry.hilveInventory, eval, 0);
		
		page.updateStatus();
	}


	@Override
	public final String getName() {
		return "HILVE-II-Katalog anlegen";
	}


	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
