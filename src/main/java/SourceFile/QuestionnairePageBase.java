package SourceFile;

import de.talvano.common.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
		questionnairePage.setState(state);
		questionnairePage.setBuilder(collector);
		questionnairePage.setItems(((ElementBlock) collector.steps.get(collector.currentIndex)).items);
		questionnairePage.setDone(false);
		cycle.activate(questionnairePage);
	}

	public abstract PageBuilder getBuilder();

	public abstract void setBuilder(PageBuilder builder);

	/** The items of the questionnaire page on show. */
	public abstract List getItems();

	public abstract void setItems(List items);

	public abstract void setDone(boolean done);

	/** An image item's picture as a data URL: the question's image file in the item's language, as the paper prints it. */
	public String getImageSource(SurveyElement item) {
		File image = item.getQuestion().getImageFile(item.language);
		return "data:" + MimeTypes.getImageMimeTypeByExtension(FileNames.getFileName(image)) + ";base64," + Base64.encodeFileUnchecked(image.getAbsolutePath());
	}

	/** Whether the item takes several answers (check boxes): a multiple selection or the choice of the lecturers to rate. */
	public boolean isMultiple(SurveyElement item) {
		return item.type == ElementType.ITERATING_DOZENT_SELECT || item.getQuestion() != null && item.getQuestion().isMultipleSelection();
	}

	/** A course's questionnaire: parameters are the course's id and, if given, the encrypted token. */
	public void activateExternalPage(Object[] parameters, IRequestCycle cycle) {
		AccessPanel.dispatch(cycle, stateOf(parameters, true), 1);
	}

	/**
	 * Takes the answers of the page on show (form fields named "q" and the item's key; all values of an
	 * item that takes several, the first of any other), then shows the next page or the page again with
	 * its notes; after the last page the answers are saved.
	 */
	public void submit(IRequestCycle cycle) {
		HashMap pageAnswers = new HashMap();
		for (Iterator iter = getItems().iterator(); iter.hasNext();) {
			SurveyElement item = (SurveyElement) iter.next();
			String[] values = item.questionId == null ? null : cycle.getRequestContext().getParameters("q" + item.idKey());
			if (values != null)
				pageAnswers.put(item.idKey(), new ArrayList(Arrays.asList(values).subList(0, isMultiple(item) ? values.length : 1)));
		}
		PageBuilder builder = getBuilder();
		builder.putAnswers(pageAnswers);
		SearchResult next = builder.nextPage();
		if (next != null) {
			setItems(next.items);
			return;
		}
		Course2 course = getState().resolveEvaluation();
		CollectionPair result = builder.buildResult(course);
		Rating.saveRatings(result.left, result.right, new ArrayList(0), getState().resolveTokenObject(), course, 0, false,
				builder.language);
		setItems(Collections.EMPTY_LIST);
		setDone(true);
	}
}
