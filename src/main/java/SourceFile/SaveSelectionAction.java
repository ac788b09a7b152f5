/*
 * Background task that saves the question selection. It joins the model's selected ids with
 * commas, stores the text in the catalog's GLOBAL_EXPORT_QUESTIONS attribute and saves the
 * catalog, producing the format that QuestionSelectionPage.execute parses.
 */
package SourceFile;

import java.util.List;

final class SaveSelectionAction extends BackgroundTask
{
	SaveSelectionAction(final QuestionSelectionPage a)
	{
		super();
		this.owner = a;
	}

	private QuestionSelectionPage owner;

	/**
	 * Stores the selected question ids as a comma separated list.
	 */
	@Override
	public final void execute()
	{
		final QuestionSelectionTable ap = this.owner.table;
		final List l = ap.model.selected;
		final StringBuffer b = new StringBuffer();
		for (int i = 0; i < l.size(); i++)
		{
			b.append(l.get(i));
			// Commas go only between entries, so ids 3, 7 and 9 give 3,7,9 with no trailing comma.
			if (i < l.size() - 1)
			{
				b.append(",");
			}
		}
		((QuestionCatalog2) this.owner.target).setAttribute(
				CatalogOption.GLOBAL_EXPORT_QUESTIONS, b.toString());
		((QuestionCatalog2) this.owner.target).save();
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	@Override
	public final String getName()
	{
		return "Auswahl speichern";
	}
}
