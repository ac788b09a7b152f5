/*
 * Holds a calibration page: printed check boxes of known type and cross state, whose measured gray
 * and inner-white ratings show how well empty, marked and corrected boxes can be told apart. Boxes
 * are registered with addCalibrationBox. Then analyse rates each one on the scanned image and
 * folds the results into RatingSummary objects grouped by OType and RecoState. After that,
 * determineQuality grades how far those value ranges overlap. The summaries can also be restored
 * from JSON through read. The page-interface methods present each box as a calibration question
 * with a single checkbox answer at index 0, and answer the per-question correction queries with
 * fixed neutral values.
 */
package de.talvano.zensus.paper;

import SourceFile.Messages;
import SourceFile.Questionnaire;
import SourceFile.PointTransform;
import SourceFile.ProgressListener;
import SourceFile.MonoImage;

import com.esotericsoftware.jsonbeans.Json;
import com.esotericsoftware.jsonbeans.JsonValue;

import de.talvano.common.Language;
import de.talvano.common.pdf.PdfUtils.OType;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.paper.decider.NeedsCorrectionDecider;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class RecoCalibrationData extends AbstractRecognizedPage
{
	private static final Logger logger = Logger.getLogger(RecoCalibrationData.class);

	/**
	 * Maps OType to a map from RecoState to RatingSummary; filled by analyse or read, and read by
	 * determineQuality and logRatingSummaries.
	 */
	private Map ratingSummaries;
	/**
	 * Maps the key built in addCalibrationBox to its Box; these keys serve as the question ids of
	 * this page.
	 */
	private Map boxIds;
	/**
	 * Signed gap per OType and state pair, keyed like "<OType>_empty_marked_gray"; rebuilt on each
	 * determineQuality run.
	 */
	private Map ratingDifferences;

	private String permutation;
	/**
	 * -1 marks a page not yet matched to a permutation; analyse does its work only in that case,
	 * and clear resets it to -1.
	 */
	private int permutationPageNumber;
	
	/**
	 * OType to the value restored by read; analyse sets it to null before rating.
	 */
	private HashMap emptyImageMap;

	/**
	 * Null until determineQuality runs, then the worst grade across all OTypes.
	 */
	private CalibrationQuality quality;
	
	/**
	 * Leaves every field at its default, so the maps stay null until read or ensureValuesNotNull
	 * fills them.
	 */
	private RecoCalibrationData()
	{
	}

	public RecoCalibrationData(PageMetaInformation metaInformation)
	{
		this.metaInformation = metaInformation;
		// Creates the maps so boxes can be added right away.
		ensureValuesNotNull();
	}

	public void write(Json json)
	{
		super.write(json);
	}

	/**
	 * Restores the rating summaries and the empty-image map from JSON, turning their string keys
	 * back into OType and RecoState values. It strips those entries from jsonData before the
	 * superclass reads the rest.
	 */
	public void read(Json json, JsonValue jsonData)
	{
		ratingSummaries = new HashMap();
		HashMap ratingSummaryValues = json.readValue("ratingSummaries", HashMap.class, jsonData);
		if (null == ratingSummaryValues)
		{
			// fall back to the misspelled key
			ratingSummaryValues = json.readValue("ratingSummeries", HashMap.class, jsonData);
		}

		Iterator ratingSummariesBoxIds;

		// Needs one of the two keys present in the JSON, since the key set is taken from the
		// result without a null check.
		Set boxIds = ratingSummaryValues.keySet();
		if (!boxIds.isEmpty())
		{
			Object o = boxIds.iterator().next();
			// check, if the ids are integers or names
			boolean isIntIds = false;
			try
			{
				Integer.parseInt(o.toString());
				isIntIds = true;
			}
			catch (NumberFormatException e)
			{
			}

			for (ratingSummariesBoxIds = boxIds.iterator(); ratingSummariesBoxIds.hasNext();)
			{
				Object boxId = ratingSummariesBoxIds.next();
				String boxIdString = boxId.toString();
				OType boxOType = null;
				// Numeric keys are matched against OType.getId by a linear scan; a number with no
				// matching OType leaves boxOType null, and those summaries are then stored under a
				// null key.
				if (isIntIds)
				{
					int boxIdInt = Integer.parseInt(boxIdString);
					OType allOTypes[] = OType.values();
					for (int i = 0, size = allOTypes.length; i < size; i++)
					{
						OType candidate = allOTypes[i];
						if (boxIdInt == candidate.getId())
						{
							boxOType = candidate;
							break;
						}
					}
				}
				else 
				{
					boxOType = OType.findByName(boxIdString);
				}
				// Each box entry holds a map from RecoState name to RatingSummary; the names are
				// converted with RecoState.valueOf.
				HashMap ratingSummariesTmp = json.readValue(HashMap.class, (JsonValue)ratingSummaryValues.get(boxId));
				Map boxRatingSummaries = new HashMap();
				for (Iterator iterator = ratingSummariesTmp.keySet().iterator(); iterator.hasNext();)
				{
					Object stateName = iterator.next();
					boxRatingSummaries.put(RecoState.valueOf(stateName.toString()), (RatingSummary)ratingSummariesTmp.get(stateName));
				}

				this.ratingSummaries.put(boxOType, boxRatingSummaries);
			}

		}
		// Both spellings are removed so that super.read does not process these entries again.
		jsonData.remove("ratingSummaries");
		jsonData.remove("ratingSummeries");
		
		HashMap emptyImages = json.readValue("emptyImageMap", HashMap.class, jsonData);
		emptyImageMap = new HashMap();
		if (emptyImages != null)
		{
			for (Iterator iterator = emptyImages.keySet().iterator(); iterator.hasNext();)
			{
				String oTypeName = (String)iterator.next();
				OType oType = OType.findByName(oTypeName);
				emptyImageMap.put(oType, emptyImages.get(oTypeName));
			}
			jsonData.remove("emptyImageMap");
		}
		super.read(json, jsonData);
	}

	/**
	 * Also recreates boxIds after clear has set it to null.
	 */
	public void ensureValuesNotNull()
	{
		super.ensureValuesNotNull();
		if (boxIds == null)
		{
			boxIds = new HashMap<String, Box>();
		}
		if (ratingSummaries == null)
		{
			ratingSummaries = new HashMap();
		}
	}
	
	/**
	 * Resets the page for a new analysis. boxIds becomes null, unlike ratingSummaries, which is
	 * emptied in place, so ensureValuesNotNull must run before boxes are added again. A
	 * permutationPageNumber of -1 lets analyse run.
	 */
	public void clear()
	{
		boxIds = null;
		ratingSummaries.clear();
		permutation = "";
		permutationPageNumber = -1;
	}

	public void addCalibrationBox(Box box)
	{
		// The key joins OType, cross state and Box.hashCode. Box keeps Object's hashCode, so the
		// hash part keeps boxes of equal type and state apart, while adding the same Box again
		// overwrites its entry.
		boxIds.put(box.getOType() + "_" + box.getCrossState() + "_" + box.hashCode(), box);
	}

	/**
	 * Rates every registered box on the scanned image, folds the results into ratingSummaries,
	 * then grades them, reporting progress within the slice of the progress range given to this
	 * page.
	 */
	public void analyse(MonoImage monoImage, PointTransform pointTransform, ProgressListener progressListener,
			int from, double rangeForThisCalibrationPage)
	{
		// Each page gets an equal share of the range, split into totalPages + 1 parts, starting at
		// from plus page times that share; e.g. range 100, 4 total pages, page 2 and from 0 give a
		// share of 20 and a start of 40.
		double rangeForOneCb = rangeForThisCalibrationPage / (double)(getTotalPages() + 1);
		int currentPage = from + (int)(getPage() * rangeForOneCb); 
		if (permutationPageNumber == -1)
		{
			progressListener.fireProgressFromCalibrationReco(currentPage, Messages
					.getDefaultMessage("recocalibrationdata.pr.loading.xml", new Object[0]));
			// The first 5 % of the share goes to the loading step; with a share of 20 the start
			// moves to 41 and the remaining share shrinks to 19.
			currentPage += (int)(rangeForOneCb * 0.05);
			rangeForOneCb -= (rangeForOneCb * 0.05);

			int count = 0;

			Point points[] = fourPoints();
			// calculateRating below receives this null map.
			emptyImageMap = null;


			logger.debug("second loop");

			long faks = 0;
			long start = System.currentTimeMillis();
			for (Iterator iterBoxes = boxIds.values().iterator(); iterBoxes.hasNext();)
			{
				long time = System.currentTimeMillis();
				Box box = (Box)iterBoxes.next();
				count++;
				// Progress grows linearly with the box count; with a remaining share of 19 and 10
				// boxes, the fifth box reports start plus 9 (9.5 truncated).
				progressListener.fireProgressFromCalibrationReco(currentPage
						+ (int)(((double)count * rangeForOneCb) / (double)boxIds.size()), Messages
						.getDefaultMessage("recocalibrationdata.pr.calculating.gray.values", new Object[0]));

				// The Box getters used next read from box.checkboxData, the object handed to
				// calculateRating here.
				calculateRating(monoImage, box.checkboxData, points, pointTransform, emptyImageMap);
				// Boxes whose gray rating or inner-white value is below 0.001 stay out of the
				// summaries, so every kept value is at least 0.001.
				if (box.getGrayRating() - 0.001 < 0 || box.getInnerWhite() - 0.001 < 0)
				{
					continue;
				}
				RatingSummary ratingSummary;
				// Summaries are created on demand, one per OType and cross state.
				Map ratingSummariesByState = (Map)ratingSummaries.get(box.getOType());
				if (ratingSummariesByState == null)
				{
					ratingSummariesByState = new HashMap();
					ratingSummaries.put(box.getOType(), ratingSummariesByState);
				}
				if ((ratingSummary = (RatingSummary)ratingSummariesByState.get(box.getCrossState())) == null)
				{
					ratingSummary = new RatingSummary();
					ratingSummariesByState.put(box.getCrossState(), ratingSummary);
				}
				ratingSummary.addGrayValue(box.getGrayRating());
				ratingSummary.addInnerWhiteValue(box.getInnerWhite(), box.getInnerWhiteCompCount());
				faks += (System.currentTimeMillis() - time);
			}
			logger.debug("average duration: " + (faks / boxIds.values().size()));
			logger.debug("count:" + boxIds.values().size());
			logger.debug("total: " + (System.currentTimeMillis() - start));
			logger.debug("categorizing");
			// Runs only after all boxes are summarized, since it reads the min and max of every
			// summary.
			determineQuality();
			
			logRatingSummaries();
		}
	}

	/**
	 * Grades each OType by how well the value ranges of EMPTY, MARKED and CORRECTED boxes
	 * separate. Every OType needs all three summaries, or reading their fields throws
	 * NullPointerException. quality ends with the worst grading over all OTypes.
	 */
	private void determineQuality()
	{
		ratingDifferences = new HashMap();
		quality = null;
		for (Iterator iter = ratingSummaries.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Map stateGrayMap = (Map)entry.getValue();
			RatingSummary emptyRatingSummary = (RatingSummary)stateGrayMap.get(RecoState.EMPTY);
			RatingSummary markedRatingSummary = (RatingSummary)stateGrayMap.get(RecoState.MARKED);
			RatingSummary correctedRatingSummary = (RatingSummary)stateGrayMap.get(RecoState.CORRECTED);

			if (logger.isDebugEnabled())
			{
				logger.debug("empty: iW: " + emptyRatingSummary.getMinInnerWhite() + " - " + emptyRatingSummary.getMaxInnerWhite() + "; gV: " + emptyRatingSummary.getMinGrayRating() + " - " + emptyRatingSummary.getMaxGrayRating());
				logger.debug("marked: iW: " + markedRatingSummary.getMinInnerWhite() + " - " + markedRatingSummary.getMaxInnerWhite() + "; gV: " + markedRatingSummary.getMinGrayRating() + " - " + markedRatingSummary.getMaxGrayRating());
				logger.debug("corrected: iW: " + correctedRatingSummary.getMinInnerWhite() + " - " + correctedRatingSummary.getMaxInnerWhite() + "; gV: " + correctedRatingSummary.getMinGrayRating() + " - " + correctedRatingSummary.getMaxGrayRating());
			}
			
			// Gray gap is the lowest marked rating minus the highest empty rating; a positive gap
			// means the ranges do not overlap. The inner-white gaps below run the other way: empty
			// minimum minus marked maximum.
			double differenceEmptyMarkedMinGray = markedRatingSummary.minGrayRating - emptyRatingSummary.maxGrayRating;
			CalibrationQuality emptyMarkedQuality = checkDifference(differenceEmptyMarkedMinGray, ((OType)entry.getKey()).toString() + "_empty_marked_gray", CalibrationQuality.GOOD);
			double differenceMarkedCorrectedMinGray = correctedRatingSummary.minGrayRating - markedRatingSummary.maxGrayRating;
			CalibrationQuality markedCorrectedQuality = checkDifference(differenceMarkedCorrectedMinGray, ((OType)entry.getKey()).toString() + "_marked_corrected_gray", CalibrationQuality.GOOD);
			double differenceEmptyMarkedMinInnerWhite = emptyRatingSummary.minInnerWhite - markedRatingSummary.maxInnerWhite;
			// The inner-white check starts from the gray result, so one overlap beyond tolerance
			// lowers a pair to MEDIUM and two lower it to BAD. E.g. a gray gap of -0.02 and an
			// inner-white gap of -0.05 give BAD, while -0.005 counts as no overlap.
			emptyMarkedQuality = checkDifference(differenceEmptyMarkedMinInnerWhite, ((OType)entry.getKey()).toString() + "_empty_marked_innerWhite", emptyMarkedQuality);
			double differenceMarkedCorrectedMinInnerWhite = markedRatingSummary.minInnerWhite - correctedRatingSummary.maxInnerWhite;
			markedCorrectedQuality = checkDifference(differenceMarkedCorrectedMinInnerWhite, ((OType)entry.getKey()).toString() + "_marked_corrected_innerWhite", markedCorrectedQuality);

			CalibrationQuality typeQuality;
			if (emptyMarkedQuality == CalibrationQuality.BAD || markedCorrectedQuality == CalibrationQuality.BAD)
			{
				typeQuality = CalibrationQuality.BAD;
			}
			else if(emptyMarkedQuality == CalibrationQuality.MEDIUM || markedCorrectedQuality == CalibrationQuality.MEDIUM)
			{
				typeQuality = CalibrationQuality.MEDIUM;
			}
			else
			{
				typeQuality = CalibrationQuality.GOOD;
			}
			// compareTo follows declaration order GOOD, MEDIUM, BAD, so a greater value is a worse
			// grade.
			if (quality == null || typeQuality.compareTo(quality) > 0)
			{
				quality = typeQuality;
			}
		}
	}

	/**
	 * Records the gap under key and lowers previousQuality one step when the gap is below -0.01, a
	 * small tolerance for overlap. GOOD becomes MEDIUM, and MEDIUM and BAD become BAD; otherwise
	 * previousQuality is returned unchanged.
	 */
	private CalibrationQuality checkDifference(double difference, String key, CalibrationQuality previousQuality)
	{
		ratingDifferences.put(key, difference);
		boolean maxIsBelowMin = difference < -0.01;
		if (!maxIsBelowMin)
		{
			return previousQuality;
		}
		if (previousQuality == CalibrationQuality.GOOD)
		{
			return CalibrationQuality.MEDIUM;
		}
		return CalibrationQuality.BAD;
	}

	public boolean needsRecoStateDecision()
	{
		return false;
	}

	public Map getRatingSummaries()
	{
		return ratingSummaries;
	}

	private void logRatingSummaries()
	{
		// Writes a header line per OType, then one semicolon-separated row per state holding min,
		// average and max of both ratings, each with four decimals.
		DecimalFormat f = new DecimalFormat("0.0000");

		for (Iterator iterBoxes = ratingSummaries.keySet().iterator(); iterBoxes.hasNext();)
		{
			OType boxId = (OType)iterBoxes.next();
			logger.debug(";gray_min;gray_avg;gray_max;inner_min;inner_avg;inner_max");
			Map ratingSummariesByRecoState = (Map)ratingSummaries.get(boxId);
			for (Iterator states = ratingSummariesByRecoState.keySet().iterator(); states.hasNext();)
			{
				RecoState state = (RecoState)states.next();
				RatingSummary ratingSummary = (RatingSummary)ratingSummariesByRecoState.get(state);
				logger.debug(boxId + " " + state);
				logger.debug(";");
				logger.debug(f.format(ratingSummary.getMinGrayRating()) + ";" + f.format(ratingSummary.getAvgGrayRating()) + ";"
						+ f.format(ratingSummary.getMaxGrayRating()) + ";" + f.format(ratingSummary.getMinInnerWhite()) + ";"
						+ f.format(ratingSummary.getAvgInnerWhite()) + ";" + f.format(ratingSummary.getMaxInnerWhite()));
			}
		}
	}

	public Date getPrintDate()
	{
		// Looks up the questionnaire by this page's id and takes the print date of its event in
		// the default language.
		return Questionnaire.findById(getId()).getEvent().getPrintDate(Language.getDefaultLanguage());
	}

	public int getPermutationPageNumber()
	{
		return permutationPageNumber;
	}

	public void setPermutationPageNumber(int permutationPageNumber)
	{
		this.permutationPageNumber = permutationPageNumber;
	}

	public String getPermutation()
	{
		return permutation;
	}

	public void setPermutation(String permutation)
	{
		this.permutation = permutation;
	}

	public DoubleRectangle getCheckboxArea(String questionId, int answerIndex)
	{
		return null;
	}

	public Rectangle getCheckboxCalcArea(String questionId, int answerIndex)
	{
		return null;
	}

	public Iterator getCheckboxAreasIterator(String questionId)
	{
		// Every calibration question has exactly one answer, at index 0, matching the single
		// answer built in getQuestion.
		List list = new LinkedList();
		list.add(Integer.valueOf(0));
		return list.iterator();
	}

	public double getGrayRating(String questionId, int answerIndex)
	{
		// questionId is a boxIds key; answerIndex is ignored, and -1 marks an unknown id.
		if (boxIds.containsKey(questionId))
			return ((Box)boxIds.get(questionId)).getGrayRating();
		return -1;
	}

	public double getInnerWhiteValue(String questionId, int answerIndex)
	{
		if (boxIds.containsKey(questionId))
			return ((Box)boxIds.get(questionId)).getInnerWhite();
		return -1;
	}

	public CalibrationQuality getQuality()
	{
		return quality;
	}

	/**
	 * Checks run in this order and the first failure is returned: implausible corners, invalid
	 * event id, a barcode text equal to "Invalid barcode 128", then a page number outside 1 to
	 * totalPages. Null means no page-level problem.
	 */
	public NeedsCorrectionReason getPageNeedsCorrectionReason()
	{
		if (metaInformation.checkCornerPlausibility() == false)
			return NeedsCorrectionDecider.NEEDS_CORRECTION_CORNER_MISSING;
		if (metaInformation.veranstaltungsId == AbstractRecognizedPage.INVALID_ID)
			return NeedsCorrectionDecider.NEEDS_CORRECTION_INVALID_ID;
		if (Messages.equalsCollated("Invalid barcode 128", metaInformation.barcode128))
			return NeedsCorrectionDecider.NEEDS_CORRECTION_INVALID_BC128;
		if (metaInformation.page > metaInformation.totalPages || metaInformation.page <= 0)
			return NeedsCorrectionDecider.NEEDS_CORRECTION_INVALID_ID_PAGENO;
		return null;
	}

	/**
	 * Calibration pages are never flagged at question level; this method and the ones after it
	 * return fixed neutral values.
	 */
	public boolean needsCorrection()
	{
		return false;
	}

	public int getNotIgnoredNeedsCorrectionCount()
	{
		return 0;
	}

	public boolean needsCorrection(RecoQuestionData question)
	{
		return false;
	}

	public Set getNeedsCorrectionReasons(String questionId)
	{
		return new HashSet(0);
	}

	public int indexForNeedsCorrection()
	{
		return -1;
	}

	/*-------------------------------------------------------------------------------------
	 *  Fragenmanagement
	 */
	
	public Collection<String> getQuestionIds()
	{
		// The box keys from addCalibrationBox act as question ids; the returned set is a view
		// backed by the map.
		return boxIds.keySet();
	}

	public QuestionType getQuestionType(String questionId)
	{
		return QuestionType.CALIBRATION;
	}
	
	public DoubleRectangle getTextFieldArea(String question)
	{
		return null;
	}

	public DoubleRectangle getTextFieldArea(String question, int answerCount)
	{
		return null;
	}

	/**
	 * question must be a boxIds key, as the looked-up Box is used without a null check.
	 */
	private RecoState getBoxState(String question)
	{
		Box box = (Box)boxIds.get(question);
		return box.checkboxData.getCheckboxState();
	}
	
	public RecoState getCheckboxState(String question, int answerCount)
	{
		return getBoxState(question);
	}

	public RecoState getRecognizedCheckboxState(String question, int answer)
	{
		return getBoxState(question);
	}

	public RecoState getTextFieldState(String question, int answer)
	{
		return null;
	}

	public List getMarkedAnswerIds(String questionId)
	{
		return new LinkedList();
	}

	public int getQuestionCount()
	{
		// Recreates boxIds after clear has set it to null.
		if (boxIds == null)
			ensureValuesNotNull();
		return boxIds.size();
	}

	public int getQuestionCount(QuestionType type)
	{
		if (type == QuestionType.CALIBRATION)
			return getQuestionCount();
		return 0;
	}

	public String getQuestionIdAt(int index)
	{
		// Walks the HashMap key order, which stays fixed only while boxIds is unchanged. Index 0
		// gives the first key, an index past the end gives the last key, and a negative index
		// gives null.
		Iterator iter = boxIds.keySet().iterator();
		String questionId = null;
		int currentIndex = 0;
		while (currentIndex++ <= index && iter.hasNext() )
		{
			questionId = (String)iter.next();
		}
		return questionId;
	}

	public String getQuestionIdAt(int index, QuestionType type)
	{
		if (type == QuestionType.CALIBRATION)
			return getQuestionIdAt(index);
		return null;
	}

	/**
	 * Returns the count of all boxes, whatever questionId is.
	 */
	public int countCheckboxAnswers(String questionId)
	{
		if (boxIds == null)
			ensureValuesNotNull();
		return boxIds.size();
	}

	public Map getFreeQWasMarked()
	{
		return null;
	}

	public RecoQuestionData getQuestion(String questionId)
	{
		Box box;
		// An unknown id yields a question with no answers; a known one gets one checkbox answer at
		// index 0, filled from the Box.
		if ((box = (Box)boxIds.get(questionId)) == null)
			return new RecoQuestionData(questionId, QuestionType.CALIBRATION, this);
		RecoQuestionData question = new RecoQuestionData(questionId, QuestionType.CALIBRATION, this);
		RecoAnswerData answer = question.addCheckboxAnswer(0, box.getPosition());
		answer.setCheckboxState(box.getCrossState());
		answer.setGrayRating(box.getGrayRating());
		answer.setInnerWhite(box.getInnerWhite());
		answer.setOType(box.getOType());
		answer.setCheckboxCalcArea(box.checkboxData.getCheckboxCalcArea());
		return question;
	}

	public RecoQuestionData addQuestion(String questionId, QuestionType type)
	{
		// nicht unterstuezt
		return null;
	}

	public RecoAnswerData addCheckboxAnswer(String questionId, Integer answerIndex, DoubleRectangle position)
	{
		// nicht unterstuezt
		return null;
	}

	public RecoAnswerData addTextFieldAnswer(String string, int answerCount, DoubleRectangle position)
	{
		return null;
	}
	
	public boolean hasQuestion(String questionId)
	{
		return boxIds.containsKey(questionId);
	}

	public boolean isCalibrationPage()
	{
		return true;
	}

	public RecoCalibrationData getCalibrationPage()
	{
		return this;
	}

	public HashMap getEmptyImageMap()
	{
		return emptyImageMap;
	}

	/**
	 * A calibration box whose type, cross state, position and ratings are all stored in and read
	 * from checkboxData, while alpha and line width are kept in Box itself.
	 */
	public static class Box
	{
		/**
		 * Package-private so the outer class can pass it straight to calculateRating and read its
		 * state and calc area.
		 */
		RecoAnswerData checkboxData = new RecoAnswerData("0", 0);
		
		private double alpha;

		private double lineWidth;
		
		public String toString()
		{
			return checkboxData.getOType() + ", " + checkboxData.getCheckboxState();
		}
		
		public double getAlpha()
		{
			return alpha;
		}

		public void setAlpha(double alpha)
		{
			this.alpha = alpha;
		}

		public double getLineWidth()
		{
			return lineWidth;
		}

		public void setLineWidth(double lineWidth)
		{
			this.lineWidth = lineWidth;
		}

		public RecoState getCrossState()
		{
			return checkboxData.getCheckboxState();
		}

		public void setCrossState(RecoState crossState)
		{
			checkboxData.setCheckboxState(crossState);
		}

		public OType getOType()
		{
			return checkboxData.getOType();
		}

		public void setOType(OType type)
		{
			checkboxData.setOType(type);
		}

		public DoubleRectangle getPosition()
		{
			return checkboxData.getCheckboxArea();
		}

		public void setPosition(DoubleRectangle position)
		{
			checkboxData.setCheckboxArea(position);
		}

		public double getGrayRating()
		{
			return checkboxData.getGrayRating();
		}
		
		public void setGrayRating(double grayRating)
		{
			checkboxData.setGrayRating(grayRating);
		}

		public double getInnerWhite()
		{
			return checkboxData.getInnerWhite();
		}

		public int getInnerWhiteCompCount()
		{
			return checkboxData.getInnerWhiteCompCount();
		}


		public void setInnerWhite(double innerWhiteRating)
		{
			checkboxData.setInnerWhite(innerWhiteRating);
		}
	}
	
	/**
	 * Declaration order is the ranking used by determineQuality: later constants are worse grades.
	 */
	public static enum CalibrationQuality
	{
		GOOD,
		MEDIUM,
		BAD;
		
		/**
		 * Resolves a localized label through Messages.
		 */
		public final String getDisplayString()
		{
			switch (this)
			{
			case GOOD:
				return Messages.getDefaultMessage("recocalibrationdata.good", new Object[0]);
			case MEDIUM:
				return Messages.getDefaultMessage("recocalibrationdata.medium", new Object[0]);
			case BAD:
				return Messages.getDefaultMessage("recocalibrationdata.bad", new Object[0]);
			default:
				return "";
			}
		}
		
		public final Color getDisplayColor()
		{
			switch (this)
			{
			case GOOD:
				return Color.GREEN.darker();
			case MEDIUM:
				return Color.ORANGE;
			case BAD:
				return Color.RED;
			default:
				return Color.BLACK;
			}
		}
	}

	/**
	 * Collects the gray and inner-white values of one OType and cross state, keeping a running min
	 * and max and a lazily computed average.
	 */
	public static class RatingSummary
	{
		double minGrayRating = Double.MAX_VALUE;
		/**
		 * Double.MIN_VALUE is the smallest positive double, not the most negative. Values from
		 * analyse are at least 0.001, so the first add replaces it; an empty summary reports this
		 * tiny positive max and MAX_VALUE as its min.
		 */
		double maxGrayRating = Double.MIN_VALUE;
		/**
		 * Cached average; null means it must be recomputed, and each add sets it back to null.
		 */
		private Double avgGrayRating = null;
		private LinkedList grayRatings = new LinkedList();
		
		double minInnerWhite = Double.MAX_VALUE;
		double maxInnerWhite = Double.MIN_VALUE;
		private Double avgInnerWhite = null;
		private LinkedList innerWhiteValues = new LinkedList();

		/**
		 * Both start at 0: min takes the first value directly, while max only rises above 0. E.g.
		 * counts 3 then 5 give min 3 and max 5.
		 */
		private int minInnerWhiteCompCount;
		private int maxInnerWhiteCompCount;
		private LinkedList innerWhiteCompCountValues = new LinkedList();

		public void addGrayValue(double grayValue)
		{
			maxGrayRating = Math.max(maxGrayRating, grayValue);
			minGrayRating = Math.min(minGrayRating, grayValue);
			// Autoboxed to Double, which getAvgGrayRating casts back.
			grayRatings.add(grayValue);
			avgGrayRating = null;
		}
		
		public void addInnerWhiteValue(double innerWhiteValue, int innerWhiteCompCount)
		{
			maxInnerWhite = Math.max(maxInnerWhite, innerWhiteValue);
			minInnerWhite = Math.min(minInnerWhite, innerWhiteValue);
			innerWhiteValues.add(innerWhiteValue);

			maxInnerWhiteCompCount = Math.max(maxInnerWhiteCompCount, innerWhiteCompCount);
			minInnerWhiteCompCount = innerWhiteCompCountValues.isEmpty() ? innerWhiteCompCount : Math.min(minInnerWhiteCompCount, innerWhiteCompCount);
			innerWhiteCompCountValues.add(innerWhiteCompCount);

			avgInnerWhite = null;
		}

		public double getAvgGrayRating()
		{
			// Recomputed only after an add; e.g. ratings 0.2 and 0.4 give 0.3. An empty list
			// returns 0 without caching.
			if (avgGrayRating == null)
			{
				if (grayRatings.isEmpty())
				{
					return 0;
				}
				avgGrayRating = 0.0;
				for (Iterator iter = grayRatings.iterator(); iter.hasNext();)
				{
					Double element = (Double)iter.next();
					avgGrayRating += element.doubleValue();
				}
				avgGrayRating /= grayRatings.size();
			}
			return avgGrayRating;
		}

		public double getAvgInnerWhite()
		{
			if (avgInnerWhite == null)
			{
				if (innerWhiteValues.isEmpty())
				{
					return 0;
				}
				avgInnerWhite = 0.0;
				for (Iterator iter = innerWhiteValues.iterator(); iter.hasNext();)
				{
					Double element = (Double)iter.next();
					avgInnerWhite += element.doubleValue();
				}
				avgInnerWhite /= innerWhiteValues.size();
			}
			return avgInnerWhite;
		}

		public double getMaxGrayRating()
		{
			return maxGrayRating;
		}

		public double getMinGrayRating()
		{
			return minGrayRating;
		}

		public double getMaxInnerWhite()
		{
			return maxInnerWhite;
		}

		public double getMinInnerWhite()
		{
			return minInnerWhite;
		}
		
		public int getMaxInnerWhiteCompCount()
		{
			return maxInnerWhiteCompCount;
		}

		public int getMinInnerWhiteCompCount()
		{
			return minInnerWhiteCompCount;
		}
		
		/**
		 * Returns the internal list itself, so edits by a caller change the summary's values but
		 * not its cached min and max.
		 */
		public List getInnerWhiteValues()
		{
			return innerWhiteValues;
		}

		public List getGrayRatings()
		{
			return grayRatings;
		}
	}
}
