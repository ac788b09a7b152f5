/*
 * Works only on a page with exactly one permutation question that has exactly one marked answer.
 * That answer id is parsed into an id list that maps the page's question ids to stored questions,
 * and each mapped question gets a recognition type taken from the stored question's kind. Any
 * other page is left unchanged.
 */
package SourceFile;

import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoQuestionData;


import org.apache.log4j.Logger;

public class PermutationPageProcessor implements PageProcessor {

	private static final Logger log = Logger.getLogger(PermutationPageProcessor.class);

	@Override
	public final void process(AbstractRecognizedPage page) {
		if (page.getQuestionCount(QuestionType.PERMUTATION_QUESTION) == 1) {
			String id = page.getQuestionIdAt(0, QuestionType.PERMUTATION_QUESTION);
			RecoQuestionData permq = page.getQuestion(id);

			if (permq.getMarkedCheckboxAnswerIds().size() == 1) {
				ParsedIdList r = new ParsedIdList((Integer) permq.getMarkedCheckboxAnswerIds().get(0));

				for (String qid : page.getQuestionIds()) {
					int answer;
					try {
						// Only positive lookups change a question; an IndexOutOfBoundsException
						// from the lookup or the calls after it is logged, and the loop goes on
						// with the next id.
						if ((answer = r.lookup(qid)) > 0) {
							Question3 q = Question3.findById(answer);
							RecoQuestionData question = page.getQuestion(qid);
							// Order of precedence: number, then free text, then multiple choice
							// with multiple selection (K-prim or multi-select), otherwise single
							// selection.
							question.setType(
									q.isNumber() ? QuestionType.MATRIKEL:
									q.isFreeText() ? QuestionType.FREETEXT_QUESTION:
									q.isMultipleChoice() && q.isMultipleSelection()
											? q.isKPrim() ? QuestionType.K_PRIM : QuestionType.MULTI_SEL_QUESTION
											: QuestionType.SINGLE_SEL_QUESTION
							);
						}
					} catch (IndexOutOfBoundsException x) {
						log.error("question id seams to be unknown: "+qid);
					}
				}
			}
		}
	}
}
