package de.talvano.zensus.paper;

import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.BarcodeType;
import de.talvano.zensus.model.RecoDigitClass;
import de.talvano.zensus.model.VerifyDigitMarkValue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Liest eine alte RecognizedData in das neue Format ein.
 */
class RecoPageData$OldRecoConverter {

	private RecoPageData$OldRecoConverter() {
	}

	/**
	 * Builds a RecoPageData from the old format. Old ids look like qid, qid*, qid:suffix or
	 * qid+person. calcQId keeps the full id as the key into the old maps, and qid is the bare id,
	 * so "7*+2" and "7:00" both give 7.
	 */
	public static RecoPageData convert(RecognizedData old) {

		AbstractRecognizedPage$PageMetaInformation meta = new AbstractRecognizedPage$PageMetaInformation();

		meta.pdfRefTL.setLocation(old.pdfRefTL);
		meta.pdfRefTR.setLocation(old.pdfRefTR);
		meta.pdfRefBL.setLocation(old.pdfRefBL);
		meta.pdfRefBR.setLocation(old.pdfRefBR);
		meta.ptTL = old.ptTL;
		meta.ptTR = old.ptTR;
		meta.ptBL = old.ptBL;
		meta.ptBR = old.ptBR;
		meta.supplementalMarks = old.supplementalMarks;
		meta.imageTL.setLocation(old.tiffTL);
		meta.imageTR.setLocation(old.tiffTR);
		meta.imageBL.setLocation(old.tiffBL);
		meta.imageBR.setLocation(old.tiffBR);
		meta.backupTL.setLocation(old.backupTL);
		meta.backupTR.setLocation(old.backupTR);
		meta.backupBL.setLocation(old.backupBL);
		meta.backupBR.setLocation(old.backupBR);
		meta.coordCoefficients = old.coordCoefficients;
		meta.veranstaltungsId = old.vano;
		meta.page = old.pageno;
		meta.totalPages = old.totalPages;
		meta.rotated = old.rotated;
		meta.barcode128 = old.barcode128;
		meta.language = old.language;
		meta.imageHeight = old.tiffHeight;
		meta.imageWidth = old.tiffWidth;
		meta.imageFileName = old.tiffFileName;

		RecoPageData newData = new RecoPageData(meta);

		for (String fullId : (List<String>) old.allQIds) {
			String tmp = fullId;
			
			String calcQId = tmp;
			if (tmp.contains("+")) {
				tmp = tmp.substring(0, tmp.indexOf("+"));
			}

			String calcAId = tmp;
			if (tmp.contains(":")) {
				tmp = tmp.substring(0, tmp.indexOf(":"));
			}

			String canonicalForm = tmp;
			if (tmp.endsWith("*")) {
				tmp = tmp.substring(0, tmp.length() - 1);
			}

			String qid = tmp;

			// The first occurrence of a free text question creates it and copies its marked state,
			// while later occurrences only add another field at 0.
			if (old.freeQIds.contains(calcQId)) {

				if (!newData.hasQuestion(qid)) {

					newData.addQuestion(qid, QuestionType.FREETEXT_QUESTION);
					RecoAnswerData answer;
					answer = newData.addTextFieldAnswer(qid, 0, (DoubleRectangle) old.freeQuestions.get(calcQId));
					answer.setTextFieldState(((Boolean) old.freeQWasMarked.get(calcQId)).booleanValue() ? RecoState.MARKED : RecoState.EMPTY);

				} else {
					newData.addTextFieldAnswer(qid, 0, (DoubleRectangle) old.freeQuestions.get(calcQId));
				}
			}
			
			if (old.barcodeQIds != null && old.barcodeQIds.containsKey(calcQId)) {

				RecoQuestionData barcodeQuestion = newData.addQuestion(qid, QuestionType.BARCODE_QUESTION);
				barcodeQuestion.setBarcodeType((BarcodeType) old.barcodeQIds.get(calcQId));
				barcodeQuestion.addTextFieldAnswer(0, (DoubleRectangle) old.barcodeQuestions.get(calcQId));
				barcodeQuestion.setOverrideValue((String) old.barcodeValues.get(calcQId));
			}

			if (old.checkboxQIds.contains(calcQId)) {

				RecoQuestionData checkBoxQuestion;
				// A trailing star means multiple selection and a colon means a number matrix;
				// anything else is single selection.
				if (calcQId.endsWith("*")) {
					checkBoxQuestion = newData.addQuestion(qid, QuestionType.MULTI_SEL_QUESTION);
				} else {
					if (calcQId.contains(":")) {
						checkBoxQuestion = newData.addQuestion(qid, QuestionType.NUM_MATRIX_QUESTION);
						if (Initializer.isKlausurDistribution()) {
							checkBoxQuestion.setIgnoresNeedsCorrectionReasons(old.matrikelVisited);
						}
					} else {
						checkBoxQuestion = newData.addQuestion(qid, QuestionType.SINGLE_SEL_QUESTION);
					}
				}

				for (Iterator it = ((Map) old.checkboxQuestions.get(calcQId)).keySet().iterator(); it.hasNext();) {
					int answerId = (Integer) it.next();
					int recoAnswerId = answerId;

					// Matrix answer ids are shifted by countZeroOffset so they fit the row * 10 +
					// digit scheme.
					if (calcQId.contains(":")) {
						recoAnswerId = answerId + countZeroOffset(calcQId);
					}

					newData.addCheckboxAnswer(qid, recoAnswerId, (DoubleRectangle) ((Map) old.checkboxQuestions.get(calcQId)).get(answerId));
					RecoAnswerData createdAnswer = checkBoxQuestion.getAnswer(recoAnswerId);
					// The old gray value array holds the gray rating at index 0 and the inner
					// white value at index 1.
					createdAnswer.setGrayRating(((double[]) ((Map) old.grayValues.get(calcQId)).get(answerId))[0]);
					createdAnswer.setInnerWhite(((double[]) ((Map) old.grayValues.get(calcQId)).get(answerId))[1]);
				}
			}

			if (old.numberQRecoIds != null) {
				if (old.numberQRecoIds.contains(calcQId)) {
					newData.addQuestion(qid, QuestionType.NUM_RECO_QUESTION);
				}

				if (old.numberRecoOverrideValue != null && old.numberRecoOverrideValue.containsKey(calcQId)) {
					newData.getQuestion(qid).setOverrideValue((String) old.numberRecoOverrideValue.get(calcQId));
				}

				if (old.numberRecoQuestions != null && old.numberRecoQuestions.containsKey(calcQId)) {

					for (Iterator it = ((Map) old.numberRecoQuestions.get(calcQId)).keySet().iterator(); it.hasNext();) {
						int answerId = (Integer) it.next();
						int recoAnswerId = answerId;

						if (extractMatrixSuffix(calcQId) != null) {
							recoAnswerId = answerId + countZeroOffset(calcQId);
						}

						DoubleRectangle bounds = (DoubleRectangle) ((Map) old.numberRecoQuestions.get(calcQId)).get(answerId);

						newData.getQuestion(qid).addTextFieldAnswer(recoAnswerId, bounds);

						if (old.numberRecoQuestionDigitClass != null && old.numberRecoQuestionDigitClass.containsKey(calcQId)) {
							RecoDigitClass digitClass = (RecoDigitClass) ((Map) old.numberRecoQuestionDigitClass.get(calcQId)).get(answerId);
							newData.getQuestion(qid).getAnswer(recoAnswerId).setNumberRecoDigitClass(digitClass);
						}

						if (old.numberRecoQuestionMarkedState != null && old.numberRecoQuestionMarkedState.containsKey(calcQId)) {
							VerifyDigitMarkValue markedState = (VerifyDigitMarkValue) ((Map) old.numberRecoQuestionMarkedState.get(calcQId)).get(answerId);
							newData.getQuestion(qid).getAnswer(recoAnswerId).setDigitMarkValue(markedState);
						}
					}
				}
			}

			RecoQuestionData newQuestion = newData.getQuestion(qid);

			// numQBounds is keyed by the bare qid, while the other maps use calcQId.
			if (old.numQBounds != null && old.numQBounds.containsKey(qid)) {
				Integer[] bounds = (Integer[]) old.numQBounds.get(qid);
				newQuestion.setNumQBounds(bounds[0], bounds[1]);
			}

			if (old.numQFormats != null && old.numQFormats.containsKey(calcQId)) {
				newQuestion.setNumberQuestionFormat((String) old.numQFormats.get(calcQId));
			}
			
			if (old.enterOtherAreas != null && old.enterOtherAreas.containsKey(calcQId)) {
				for (Integer onextId : (Set<Integer>) ((Map) old.enterOtherAreas.get(calcQId)).keySet()) {
					int onextId2 = onextId;
					int recoAnswerId = onextId2;

					if (calcQId.contains(":")) {
						recoAnswerId = onextId2 + countZeroOffset(calcQId);
					}
					newQuestion.addTextFieldAnswer(recoAnswerId, (DoubleRectangle) ((Map) old.enterOtherAreas.get(calcQId)).get(onextId2));
				}
			}

			// Clear decisions take precedence, and needCorrection is applied only when there are
			// none.
			if (old.clearDecisions.containsKey(calcQId)) {
				applyCheckboxState(calcQId, newQuestion, old.clearDecisions);
			} else {
				
				if (old.needCorrection.containsKey(calcQId)) {
					applyCheckboxState(calcQId, newQuestion, old.needCorrection);
				}
			}

		}

		return newData;
	}

	/**
	 * Marks each answer listed in the old map, converting the new id back to the old id first.
	 */
	private static void applyCheckboxState(String calcQId, RecoQuestionData question, Map clearDecisions) {
		for (Iterator it2 = question.getAnswerIds().iterator(); it2.hasNext();) {
			int answerId = (Integer) it2.next();
			int oldAnswerId = answerId;

			if (calcQId.contains(":")) {
				oldAnswerId = answerId - countZeroOffset(calcQId);
			}

			if (((List) clearDecisions.get(calcQId)).contains(oldAnswerId)) {
				question.getAnswer(answerId).setCheckboxState(RecoState.MARKED);
			}
		}
	}

	private static String extractMatrixSuffix(String calcQId) {
		String tmp = calcQId;
		if (calcQId.contains(":")) {
			tmp = tmp.substring(tmp.indexOf(":") + 1);
			if (tmp.endsWith("*")) {
				tmp = tmp.substring(0, tmp.length() - 1);
			}
			return tmp;
		}
		return null;
	}

	/**
	 * Adds ten for each '0' in the matrix suffix: "7:00*" has suffix 00, so the offset is 20 and
	 * old answer 3 becomes 23. It is only called for ids containing ':'.
	 */
	private static int countZeroOffset(String oldAnswerId) {
		int offset = 0;

		String matrixSuffix = extractMatrixSuffix(oldAnswerId);

		int pos = -1;
		while ((pos = matrixSuffix.indexOf("0", pos + 1)) != -1) {
			offset++;
		}

		offset *= 10;
		return offset;
	}
}
