package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.tapestry.IExternalPage;
import org.apache.tapestry.IRequestCycle;

public abstract class QuestionnairePageBase extends BaseQuestionnairePage implements IExternalPage {

	private static String questionnairePageName = "Fragebogen";

	private SearchResult questionnaire;

	public void detach() {

		super.detach();
		this.questionnaire = null;
	}

	public static void showQuestionnaire(IRequestCycle cycle, PageState2 state, PageBuilder collector) {

		Evaluation fach = Evaluation.loadFromDB2(state.resolveFachId());

		AccessPanel.prepare(cycle, state);

		Token token = state.resolveTokenObject();
		Course2 anlieferung = state.resolveEvaluation();
		Evaluation eval = anlieferung.getEvaluation();

		Evaluation evalForPrint = null;
		if (!fach.equals(eval)) {
			evalForPrint = fach;
		}

		String error = null;

		if (!Token.isValidFor(token.data.personId, anlieferung, evalForPrint)) {
			error = "errorMsg.tokenInvalid";
		}

		// check access rule for questionnaire
		if (error == null) {
			error = AccessPanel.checkAccess(token, anlieferung.getCourseSpec());
		}

		if (error != null) {
			ErrorRedirector.redirectErrorFor(cycle, error, fach, fach.getSubject());
			return;
		}

		Language lang = Language.getLanguage(cycle.getEngine().getLocale().getLanguage());

		collector = new PageBuilder(anlieferung.getCourseSpec(), new SheetFilter(anlieferung), lang);

		if (!token.isHandToken() && !token.isUniversalToken()) {

			// validity check for usage of pending id
			boolean loadPending = collector.pageCount == null && collector.steps.size() > 1;
			if (loadPending) {
				Integer anlieferungId = anlieferung.getId();
				String localPersonId = token.data.personId;

				Integer pendingId = PendingQuestionnaireDao.getOrCreatePendingId(anlieferungId, localPersonId);
				if (pendingId.intValue() > 0) {
					collector.pageCount = pendingId;

					HashMap pageBuilderAnswers = PendingQuestionnaireDao.getPendingData(pendingId.intValue());

					for (Iterator iter = pageBuilderAnswers.keySet().iterator(); iter.hasNext();) {
						String questionId = (String) iter.next();
						List ersparteAntworten = (List) pageBuilderAnswers.get(questionId);

						SurveyElement q = collector.findQuestion(questionId);
						if (q != null) {
							ersparteAntworten = q.translateAnswers(ersparteAntworten, Language.CANONICAL_LANGUAGE,
									collector.language);
						}
						pageBuilderAnswers.put(questionId, ersparteAntworten);
					}

					collector.answers.putAll(pageBuilderAnswers);

					// continue at the last visible step that already has answers
					PageBuilder p = collector;
					int j = 0;
					if (p.steps != null && p.answers != null) {
						for (int i = 0; i < p.steps.size(); i++) {
							if (!p.isStepVisible(i))
								continue;

							ElementBlock group = (ElementBlock) p.steps.get(i);
							for (Iterator iter = group.items.iterator(); iter.hasNext();) {
								SurveyElement question = (SurveyElement) iter.next();
								String id = question.idKey();
								if (p.answers.containsKey(id)) {
									j = i;
								}
							}
						}
						p.currentIndex = j;
					}
				}
			}
		}

		if (collector.steps.size() == 0) {
			ErrorRedirector.redirectErrorWithValue(cycle, "errorMsg.noQuestions", anlieferung.getEvaluation(),
					anlieferung.getEvaluation().getSubject(), anlieferung.getName());
			return;
		}

		QuestionnairePageBase questionnairePage = (QuestionnairePageBase) cycle.getPage(questionnairePageName);
		cycle.activate(questionnairePage);
	}
}
