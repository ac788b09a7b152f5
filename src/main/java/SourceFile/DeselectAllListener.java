/*
 * Clears the question selection by putting a new empty list on the table model and firing a data
 * change, so every checkbox row repaints as unchecked.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class DeselectAllListener implements ActionListener
{
	DeselectAllListener(final QuestionSelectionPage a)
	{
		super();
		this.owner = a;
	}

	private QuestionSelectionPage owner;

	public final void actionPerformed(final ActionEvent e)
	{
		final List l = new ArrayList();
		this.owner.table.model.selected = l;
		this.owner.table.model.fireTableDataChanged();
	}
}
