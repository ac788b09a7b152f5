/*
 * Orders result rows by where their question appears in the course's page layout, which is built
 * with NoFilter and the course's first language; rows whose question is not in the layout sort
 * last.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ResultRowComparator implements Comparator {
	private static final ItemPolicy EMPTY_FILTER = new NoFilter();

	private final List questionOrder;

	public ResultRowComparator(Course2 context) {
		PageBuilder pages = new PageBuilder(context.getQuestionsFlat(), EMPTY_FILTER, (Language)context.getLanguagesList().get(0));
		questionOrder = new ArrayList();
		for (ElementBlock step : (List<ElementBlock>)pages.steps) {
			for (SurveyElement item : (List<SurveyElement>)step.items) {
				if (item.type == ElementType.QUESTION) {
					questionOrder.add(item.getQuestion().getId());
				}
			}
		}
	}

	@Override
	public final int compare(Object o1, Object o2) {
		ResultRow rr1 = (ResultRow)o1;
		ResultRow rr2 = (ResultRow)o2;
		// For example, with the order [7, 3, 9], rows for questions 3 and 9 give 1 - 2 = -1; two
		// rows whose questions are both unlisted compare equal.
		int qi1 = questionOrder.indexOf(rr1.questionId);
		int qi2 = questionOrder.indexOf(rr2.questionId);
		if (qi1 < 0) {
			return qi2 < 0 ? 0 : 1;
		}
		return qi2 < 0 ? -1 : qi1 - qi2;
	}
}
