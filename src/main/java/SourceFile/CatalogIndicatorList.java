/*
 * Selection list of indicators grouped by catalog; the group caption, the item caption and the
 * grouped map go to GroupedSelectionModel. Each row gets an HTML tooltip that names the indicator
 * and lists its questions. An empty list is shown as a label instead of the normal component.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.awt.Component;
import java.util.Map;

public final class CatalogIndicatorList extends GroupedSelectionModel
{
	public CatalogIndicatorList(final Map groupedIndicators)
	{
		super("Katalog", "Indikator", groupedIndicators);
	}

	// HTML tooltip listing the indicator's questions
	protected final String getTooltip(final int index)
	{
		StringBuffer html = new StringBuffer("<html><h3>");
		// Every row must be an IndicatorItem, or this cast fails.
		IndicatorItem i = (IndicatorItem) rows.get(index);
		html.append(i.getName12(Language.CANONICAL_LANGUAGE));

		if (!Stuff.isEmpty(i.getUserId(), true))
		{			
			html.append(" / ");
			html.append(i.getUserId());
		}		
		html.append("</h3>Besteht aus ");
		html.append(i.questions.size());
		html.append(" Frage");

		// The plural ending is added only for more than one question, so a count of 0 keeps the
		// singular word.
		if (i.questions.size() > 1)
			html.append("n");
		
		html.append(":<ul>");		
			
		for (int q = 0; q < i.questions.size(); q++)
		{
			html.append("<li>");
			Question3 question = i.getQuestion(q);
			// Each question text is passed through Stuff.abbreviate with a limit of 50.
			html.append(Stuff.abbreviate(
				question.getQuestionText(Language.CANONICAL_LANGUAGE), 50));
			html.append("</li>");
		}		
		
		html.append("</ul></html>");			

		return html.toString();			
	}

	public final Component createComponent()
	{
		if (rows.isEmpty())
			return UiFactory.createLabel("Keine Indikatoren gefunden");

		return super.createComponent();
	}
}
