/*
 * Classifies each checkbox answer as MARKED, EMPTY, CORRECTED or UNDECIDED by comparing its gray
 * rating, inner-white rating and inner-white component count with per-OType min/max ranges taken
 * from calibration data. handleCheckboxAnswers runs categorizeCrossedState over a question's
 * answers and needs calibration data set first. Classification tries three shortcut rules, then
 * tests against the calibrated ranges, and if the answer is still UNDECIDED, a second pass places
 * thresholds inside the gaps between those ranges. validateCalibration reruns the classification
 * on the calibration sheet's own questions. The id is kept beside the transient data, so copy,
 * checkCanHandle and toString can fall back to it.
 */
package de.talvano.zensus.paper.decider;

import SourceFile.CorrectionValue;
import SourceFile.InstitutionLoadException;
import SourceFile.Questionnaire;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoCalibrationData;
import de.talvano.zensus.paper.RecoCalibrationData.RatingSummary;
import de.talvano.zensus.paper.RecoPageData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecoState;
import de.talvano.zensus.paper.RecoStrategy;
import de.talvano.common.pdf.PdfUtils.OType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class that takes a {@link RecoCalibrationData} and decides based on the calibrations data
 * and the answer data if a checkbox is marked or not.
 */
public class CalibrationRecoStateDecider extends AdaptiveRecoStateDecider {

	private static final Logger logger = Logger.getLogger(CalibrationRecoStateDecider.class);

	/**
	 * Kept apart from the data so the decider still names its calibration when the transient data
	 * field is null, e.g. after Java serialization.
	 */
	private int calibrationId;
	private transient RecoCalibrationData calibrationData;

	/**
	 * Leaves the data null and the id 0; handleCheckboxAnswers throws until setCalibrationData is
	 * called.
	 */
	private CalibrationRecoStateDecider() {
	}

	/**
	 * Without calibration data, setCalibrationData must run before any answers are handled.
	 */
	public CalibrationRecoStateDecider(RecoStrategy.CorrectionMode correctionMode) {
		this.correctionMode = correctionMode;
	}

	/**
	 * The correction mode is derived from the value by the inherited setter.
	 */
	public CalibrationRecoStateDecider(CorrectionValue correctionValue) {
		setCorrectionMode(correctionValue);
	}

	public CalibrationRecoStateDecider(RecoCalibrationData calibrationData, CorrectionValue correctionValue) {
		setCalibrationData(calibrationData);
		setCorrectionMode(correctionValue);
	}

	public CalibrationRecoStateDecider(RecoCalibrationData calibrationData, RecoStrategy.CorrectionMode correctionMode) {
		setCalibrationData(calibrationData);
		this.correctionMode = correctionMode;
	}

	/**
	 * The data must not be null, since its id is read first; id and data are set together so they
	 * stay in step.
	 */
	public void setCalibrationData(RecoCalibrationData data) {
        this.calibrationId = data.getId();
		this.calibrationData = data;
	}

	public int getCalibrationId() {
		return calibrationId;
	}

	public RecoCalibrationData getCalibrationData() {
		return calibrationData;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleCheckboxAnswers(RecoQuestionData questionData) {
		if (calibrationData == null)
			throw new IllegalStateException("No calibration pages set");

		// Each answer's recognized state is overwritten; earlier results for this question are not
		// kept.
		for (Integer answerId : questionData.getAnswerIds()) {
			categorizeCrossedState(questionData.getAnswer(answerId));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RecoStateDecider copy() {
		// The copy refers to the same calibration data instance, not a duplicate.
		if (calibrationData != null)
			return new CalibrationRecoStateDecider(calibrationData, correctionMode);
		else{
			CalibrationRecoStateDecider calibrationRecoStateDecider= new CalibrationRecoStateDecider(correctionMode);
			// Without data only the id carries over, so the copy cannot handle answers until data
			// is set.
			calibrationRecoStateDecider.calibrationId = this.calibrationId;
			return calibrationRecoStateDecider;
		}	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void checkCanHandle(RecoPageData pageData) throws InstitutionLoadException {
		// the ids can only be checked against the database
		if (isNotDbBackedBecauseOfUnittest || !Initializer.getDbmsHolder().isDbAvailable())
            return;

		// Both the calibration id and the page id must pass Questionnaire.exists2; the error names
		// the image file, or the id when no data is loaded.
		if (!Questionnaire.exists2(calibrationId))
			throw new InstitutionLoadException( "Kalibrierungsbogen ungültig: " + (calibrationData != null ? calibrationData.getImageFileName() : String.valueOf(calibrationId)) );
		if (!Questionnaire.exists2(pageData.getId()))
			throw new InstitutionLoadException( "Bogen-ID ungültig: " + pageData.getImageFileName() );
	}

	/**
	 * Deciding what kind of marking a checkbox/answer has.
	 * @param answer
	 */
	public void categorizeCrossedState(RecoAnswerData answer) {
		// Resets both states first, so a result from an earlier run can never leak into this one.
		answer.setCheckboxState(null);
		answer.setRecognizedCheckboxState(RecoState.UNDECIDED);

		OType oType = answer.getOType();
		Map<OType, Map<RecoState, RatingSummary>> calibrationRatingSummaries = calibrationData.getRatingSummaries();

		// An OType with no calibration summaries stays UNDECIDED and skips the second pass; a
		// known OType must have MARKED, EMPTY and CORRECTED summaries, or reading their ratings
		// throws a NullPointerException.
		if(!calibrationRatingSummaries.containsKey(oType)){
			answer.setRecognizedCheckboxState(RecoState.UNDECIDED);
			return;
		}

		RatingSummary ratingSummaryCrossed = calibrationRatingSummaries.get(oType).get(RecoState.MARKED);
		RatingSummary ratingSummaryNotCrossed = calibrationRatingSummaries.get(oType).get(RecoState.EMPTY);
		RatingSummary ratingSummaryOneCorrected = calibrationRatingSummaries.get(oType).get(RecoState.CORRECTED);

		//values to compare with
		double valueGrayNoCross=ratingSummaryNotCrossed.getMinGrayRating();
		double valueGrayNoCrossMax=ratingSummaryNotCrossed.getMaxGrayRating();

		double valueGrayCross=ratingSummaryCrossed.getMinGrayRating();
		double valueGrayCrossMax=ratingSummaryCrossed.getMaxGrayRating();

		double valueGrayMinCorrected=ratingSummaryOneCorrected.getMinGrayRating();
		double valueGrayMaxCorrected=ratingSummaryOneCorrected.getMaxGrayRating();

		double valueInnerWhiteCorrectedMin=ratingSummaryOneCorrected.getMinInnerWhite();
		double valueInnerWhiteCorrectedMax=ratingSummaryOneCorrected.getMaxInnerWhite();

		double valueInnerWhiteCrossedMin=ratingSummaryCrossed.getMinInnerWhite();
		double valueInnerWhiteCrossedMax=ratingSummaryCrossed.getMaxInnerWhite();

		double valueInnerWhiteNoCrossedMin=ratingSummaryNotCrossed.getMinInnerWhite();
		double valueInnerWhiteNoCrossedMax=ratingSummaryNotCrossed.getMaxInnerWhite();

		//values of answer
		double grayRatingToCheck = answer.getGrayRating();
		double innerWhiteRatingToCheck = answer.getInnerWhite();
        int innerWhiteCompCount = (Integer)answer.getInnerWhiteCompCount();

        // Shortcut to CORRECTED: no inner-white components, almost no inner white, and gray within
        // 0.1 of empty max gray plus empty max inner white; with 0.3 and 0.5 the target is 0.8, so
        // gray 0.85 matches.
        if (innerWhiteCompCount == 0 && innerWhiteRatingToCheck < 0.0001
                && Math.abs(grayRatingToCheck - (valueGrayNoCrossMax + valueInnerWhiteNoCrossedMax)) < 0.1){
            answer.setRecognizedCheckboxState(RecoState.CORRECTED);
        }
        else if(innerWhiteCompCount == 1 && innerWhiteRatingToCheck > valueInnerWhiteCorrectedMin &&
                grayRatingToCheck < valueGrayNoCrossMax * 1.5){
            answer.setRecognizedCheckboxState(RecoState.EMPTY);
        }
        else if(innerWhiteCompCount > 2 && (grayRatingToCheck < valueGrayMinCorrected ||
                innerWhiteRatingToCheck > valueInnerWhiteCorrectedMax)){
            answer.setRecognizedCheckboxState(RecoState.MARKED);
        }
        else{
			boolean isNoCross = false;
            boolean isNoCrossInnerWhite = false;
			boolean isCross = false;
			boolean isCrossInnerWhite = false;
			boolean isOneCorrected = false;
			boolean isOneCorrectedInnerWhite = false;

			// The ranges are not all closed: empty gray only has an upper bound, corrected gray
			// and empty inner white only lower bounds, corrected inner white only an upper bound.
			if(grayRatingToCheck<=valueGrayNoCrossMax) isNoCross=true;
			if(grayRatingToCheck>=valueGrayCross && grayRatingToCheck<=valueGrayCrossMax) isCross=true;
			if(grayRatingToCheck>=valueGrayMinCorrected) isOneCorrected=true;
			if(innerWhiteRatingToCheck<=valueInnerWhiteCorrectedMax) isOneCorrectedInnerWhite=true;
			if(innerWhiteRatingToCheck>=valueInnerWhiteCrossedMin && innerWhiteRatingToCheck<=valueInnerWhiteCrossedMax) isCrossInnerWhite=true;
            if(innerWhiteRatingToCheck>=valueInnerWhiteNoCrossedMin) isNoCrossInnerWhite=true;

			// MARKED is tested first, then CORRECTED, then EMPTY; if no branch matches, the state
			// stays UNDECIDED and the second pass below runs.
			if(isCross && isCrossInnerWhite)
				answer.setRecognizedCheckboxState(RecoState.MARKED);
			else if(isOneCorrected && isOneCorrectedInnerWhite)
				answer.setRecognizedCheckboxState(RecoState.CORRECTED);
			else if(isNoCrossInnerWhite && isNoCross && innerWhiteCompCount == 1)
				answer.setRecognizedCheckboxState(RecoState.EMPTY);
			else if(isNoCrossInnerWhite && innerWhiteCompCount == 1 || isNoCross && !isCrossInnerWhite || (isNoCross && innerWhiteCompCount == 1))
				answer.setRecognizedCheckboxState(RecoState.EMPTY);
            else if ( (isCrossInnerWhite && !(isNoCross || isOneCorrected)) || (isCross && !isNoCrossInnerWhite))
                answer.setRecognizedCheckboxState(RecoState.MARKED);
		}

		// UNDECIDED, use advanced test
		if (answer.getRecognizedCheckboxState() == RecoState.UNDECIDED){
			// Example: empty gray 0.1 to 0.3 and crossed 0.6 to 0.9 give a gap of 0.3 and widths
			// 0.2 and 0.3, so the lower factor is max(0.4, 0.4) = 0.4, the upper is 0.4, and the
			// bands end at 0.42 and start at 0.48.
			double grayCrossDiffToNotCross = Math.abs(valueGrayCross - valueGrayNoCrossMax);
			double grayCrossesWidth = valueGrayCrossMax - valueGrayCross;
			double grayNotCrossesWidth = valueGrayNoCrossMax - valueGrayNoCross;

			// the gap between not crossed and crossed is split weighted by the widths of both bands
			double GRAY_CROSS_LOWER_BAND = Math.max(0.4d, grayNotCrossesWidth / (grayCrossesWidth+grayNotCrossesWidth)); // would be 0.5 if both bands are equal width
			// The lower factor is at least 0.4 and the upper at most 0.4 and at most 1 minus the
			// lower, so together they never cover more than the whole gap; if both bands have zero
			// width the ratio is NaN, Math.max returns NaN and both gray bands test false.
			double GRAY_UNDECIDED_UPPER_BAND = Math.min(0.4d, (1-GRAY_CROSS_LOWER_BAND));

			double grayBandMin = valueGrayNoCrossMax + (grayCrossDiffToNotCross * GRAY_CROSS_LOWER_BAND);
			double grayBandMax = valueGrayCross - (grayCrossDiffToNotCross * GRAY_UNDECIDED_UPPER_BAND);

			// this value is used to determine if there is a corrected but now crossed checkbox,
			// the gap between crossed and corrected is split weighted by the widths of both bands
			double grayUncrossedDiffToCrossed=Math.abs(valueGrayMinCorrected-valueGrayCrossMax);
			double grayCorrectedWidth = valueGrayMaxCorrected - valueGrayMinCorrected;
			double GRAY_UNCROSSED_CROSSED_LOWER_BAND = grayCrossesWidth / (grayCrossesWidth+grayCorrectedWidth);
			// Example: crossed width 0.3, corrected width 0.1 and corrected min 1.1 above crossed
			// max 0.9 give factor 0.75, so gray from 1.1 − 0.25 × 0.2 = 1.05 upward counts as
			// crossed enough.
			double grayBandForUncrossedCrossedCheckboxes = valueGrayMinCorrected-((1-GRAY_UNCROSSED_CROSSED_LOWER_BAND)*grayUncrossedDiffToCrossed);

			// the checkboxes in between the extremes are the hard ones
			boolean isNoCross = false;
			boolean isCross = false;
			boolean isCrossEnough = false;
			boolean isNoCrossInnerWhite = false;
			boolean isCrossInnerWhite = false;
			boolean isCrossEnoughInnerWhite = false;

			// These flags mirror the first pass but use the band thresholds for gray; the
			// inner-white tests keep the calibrated limits.
			if(grayRatingToCheck<=grayBandMin) isNoCross=true;
			if(grayRatingToCheck>=grayBandMax && grayRatingToCheck<=valueGrayCrossMax) isCross=true;
			if(grayRatingToCheck>=grayBandForUncrossedCrossedCheckboxes) isCrossEnough=true;
			if(innerWhiteRatingToCheck>=valueInnerWhiteNoCrossedMin) isNoCrossInnerWhite=true;
			if(innerWhiteRatingToCheck>=valueInnerWhiteCrossedMin && innerWhiteRatingToCheck<=valueInnerWhiteCrossedMax) isCrossInnerWhite=true;
			if(innerWhiteRatingToCheck<=valueInnerWhiteCorrectedMax) isCrossEnoughInnerWhite=true;

			// Same priority as the first pass; unlike it, the EMPTY fallback has no separate
			// one-component gray clause, and the answer may still end UNDECIDED.
			if(isCross && isCrossInnerWhite)
				answer.setRecognizedCheckboxState(RecoState.MARKED);
			else if(isCrossEnough && isCrossEnoughInnerWhite)
				answer.setRecognizedCheckboxState(RecoState.CORRECTED);
			else if(isNoCrossInnerWhite && isNoCross && innerWhiteCompCount == 1)
				answer.setRecognizedCheckboxState(RecoState.EMPTY);
			else if(isNoCrossInnerWhite && innerWhiteCompCount == 1 || isNoCross && !isCrossInnerWhite)
				answer.setRecognizedCheckboxState(RecoState.EMPTY);
			else if ( (isCrossInnerWhite && !(isNoCross || isCrossEnough)) || (isCross && !isNoCrossInnerWhite))
				answer.setRecognizedCheckboxState(RecoState.MARKED);
		}
	}



	/**
	 * Evaluates the correctness of the calibration, e.g., if the given calibration is capable of identifying its own
	 * test pages.
	 * @return A key-value map containing error markers as keys, and error description as values. If map is empty,
	 * calibration is correct
	 */
	public Map validateCalibration() {

		// Keys are question ids; the key "*" marks that nothing could be tested.
		Map<String, String> calibrationValidationErrors = new HashMap<>();

		if (calibrationData != null) {
			for (String questionId : calibrationData.getQuestionIds()) {
				RecoQuestionData questionData = calibrationData.getQuestion(questionId);

				// Handle M-Choice checkboxes
				RecoAnswerData answer = questionData.getAnswer(0);
				// Only answer 0 of each calibration question is checked, using the state stored on
				// it as the expected result.
				RecoState expectedState = answer.getCheckboxState();
				// Check if analysis of the answer returns the correct state
				categorizeCrossedState(answer);
				// On a mismatch the stored state is written back, so validation leaves the
				// calibration answer's expected state as it was.
				if (expectedState != answer.getCheckboxState()) {
					calibrationValidationErrors.put(questionId, "Calibration validation error (wrong checkbox state): Expected: " + expectedState + "; recognized: " + answer.getCheckboxState());

					// reset values
					answer.setCheckboxState(expectedState);
				}
			}
		}
		else {
			String msg = "Could not validate, since there is no data set to test";
			calibrationValidationErrors.put("*", msg);
		}
		return calibrationValidationErrors;
	}

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Prefers the image file name and falls back to the id when the data is not loaded.
        return "Calibration: " + (calibrationData != null ? calibrationData.getImageFileName() : String.valueOf(calibrationId));
    }

}
