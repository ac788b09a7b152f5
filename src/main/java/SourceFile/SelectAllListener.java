/*
 * Selects every question of the page's target catalog. It builds a new list of all question ids in
 * catalog order, replaces the model's selected list with it and fires a data change so all
 * checkboxes repaint.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class SelectAllListener implements ActionListener
{
	SelectAllListener(final QuestionSelectionPage a)
	{
		super();
		this.owner = a;
	}

	private QuestionSelectionPage owner;

	public final void actionPerformed(final ActionEvent e)
	{
		final List l = new ArrayList();
		for (int i = 0; i < ((QuestionCatalog2) this.owner.target)
				.getQuestionCount(); i++)
		{
			l.add(((QuestionCatalog2) this.owner.target).getQuestion(i).getId());
		}
		this.owner.table.model.selected = l;
		this.owner.table.model.fireTableDataChanged();
	}
}
