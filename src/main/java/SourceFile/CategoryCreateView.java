package SourceFile;

/**
 * page to create a new category, using a <code>CategoryEditPanel</code>
 * to enter the category data
 */
public final class CategoryCreateView extends AbstractEntryView {

	private CategoryEditPanel form;

	@Override
	final AbstractModelEditor getEntryEditor() {
		if (form == null)
			form = new CategoryEditPanel(1);
		return form;
	}

	@Override
	final String getButtonLabel() {
		return "Kategorie anlegen";
	}

	/**
	 * Creates the category if the entered data is valid
	 * 
	 * @return null once the category was created, otherwise an error message
	 */
	@Override
	protected final String getValidationMessage() {
		// Expects getEntryEditor to have created the form. Validation also creates the category,
		// so a null return means it is already stored.
		Category2 category = form.createPartData();
        // Blank or whitespace-only names are rejected, and the duplicate check uses the trimmed
        // name.
        String name = category.name.trim();
        if (name.length() == 0)
            return "Die Kategorie braucht einen Namen.";

        if (Category.exists(name, Evaluation.loadFromDB2(category.evaluation.getKey().id)))
            return "Es gibt bereits eine Kategorie diesen Namens.";

		Category created = Category.create(category);
		if (created != null) {
			MessageBus.reportInfo("Neue Kategorie " + created.getName7() + " wurde hinzugefügt.");
			// The new category's name becomes the help topic.
			helpTopic = created.getName7();
			return null;
		} else {
			return "Konnte Kategorie nicht anlegen";
		}
	}

	@Override
	protected final String getPageTitle() {
		return "Kategorien hinzufügen";
	}

	@Override
	public final String getCategoryTitle() {
		return "Kategorien";
	}

	@Override
	public final String getDescription() {
		return "Kategorien anlegen";
	}


}
