/*
 * Dialog for choosing which questions of a catalog are exported. setArgument stores the catalog as
 * target, and execute loads the saved selection from the catalog's GLOBAL_EXPORT_QUESTIONS
 * attribute into the table model. The two buttons and the checkbox column edit that list, and
 * getPanel returns a SaveSelectionAction that writes it back.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;

public final class QuestionSelectionPage extends BaseActionDialog2
{

	/** Sets the catalog whose questions the dialog offers (the inherited target). */
	public final void setArgument(Object argument) {
		this.target = argument;
	}

	QuestionSelectionTable table;

	public QuestionSelectionPage()
	{
		super("Fragen wählen");
		initDialog();
	}

	@Override
	public final JComponent createContent()
	{
		this.table = new QuestionSelectionTable(this);
		final JButton all = new JButton("Alle wählen");
		all.addActionListener(new SelectAllListener(this));
		final JButton none = new JButton("Alle abwählen");
		none.addActionListener(new DeselectAllListener(this));
		final MigPanel p = new MigPanel();
		p.add(this.table, new CC().wrap());
		p.add(all, new CC().split(2));
		p.add(none);
		return p;
	}

	@Override
	public final String getActionCommand()
	{
		return null;
	}

	@Override
	public final BackgroundTask getPanel()
	{
		return new SaveSelectionAction(this);
	}

	@Override
	public final String getName()
	{
		return "Fragen wählen";
	}

	@Override
	public final void execute()
	{
		final QuestionCatalog2 s = (QuestionCatalog2) this.target;
		final String wahl = s
				.getAttribute(CatalogOption.GLOBAL_EXPORT_QUESTIONS);
		final List l = new ArrayList();

		// The attribute is a comma-separated list of ids in the format SaveSelectionAction writes.
		// A token that is not an integer makes parseInt throw NumberFormatException.
		if (wahl != null)
		{
			// 1,2,3
			final StringTokenizer t = new StringTokenizer(wahl, ",");
			while (t.hasMoreTokens())
			{
				l.add(Integer.parseInt(t.nextToken()));
			}
		}

		// With no stored ids, the first ten questions are preselected; a catalog with 4 questions
		// gets all 4, one with 25 gets questions 0 to 9.
		if (l.isEmpty())
		{
			for (int i = 0; i < 10 && i < s.getQuestionCount(); i++)
			{
				l.add(s.getQuestion(i).getId());
			}
		}
		// this.table is assigned only in createContent, so execute needs that method to have run
		// first.
		this.table.model.selected = l;
		this.table.model.fireTableDataChanged();
	}

	@Override
	public final String getErrorTitle()
	{
		return "Fragen wählen";
	}

	@Override
	public final String format2(final Object o)
	{
		return null;
	}
}
