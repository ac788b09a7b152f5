/*
 * Builds solution sheets. useFixedLayout picks SampleSolutionSheet, and otherwise
 * KlausSampleSolutionWriter; questions are drawn by ExtendedTableRenderer and fixed pages by
 * CircleSheetRenderer. isFixed returns false whatever useFixedLayout holds.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class SolutionSheetFactory extends QuestionnaireGenerator2 {
	private static final Logger logger = Logger.getLogger(SolutionSheetFactory.class);
		@Override
		protected final AnswerSheetRenderer createSheetRenderer() {
			if (useFixedLayout)  {
				return new SampleSolutionSheet();
			} else {
				return new KlausSampleSolutionWriter();
			}
		}
		@Override
		protected final ImageRowTableRenderer createQuestionRenderer() {
			return new ExtendedTableRenderer();
		}
		
		@Override
		protected final boolean isFixed() {
			return false;
		}
	 @Override
		protected final QuestionSheetRenderer createFixedRenderer(AnswerSheetType answerSheetType, int i) {
			return new CircleSheetRenderer(answerSheetType, i);
		}
}
