/*
 * Holds the recognition results for one scanned page as a map from question id to
 * RecoQuestionData, plus a list of ids in the order they were first added, and runs the
 * recognition passes over a MonoImage: rating of checkbox and free-text answers, extraction and
 * SVM classification of handwritten digits, and decoding of one-dimensional barcodes. The
 * correction methods change answer states and per-question ignore flags. The needsCorrection
 * queries combine page-level checks on the meta information with the reasons reported by
 * needsCorrectionDecider. For a digit, calculateGrayValues resamples its area,
 * NumberRecoPngFile.invoke writes the PNG files and finds the ink bounds that getSvmNodes turns
 * into 100 features, and classifyDigit files the images by class. OldRecoConverter builds a page
 * from a RecognizedData object.
 */
package de.talvano.zensus.paper;

import SourceFile.Messages;
import SourceFile.AppContext;
import SourceFile.AppException;
import SourceFile.CheckboxColors;
import SourceFile.FormatHelper;
import SourceFile.RecognizedQuad;
import SourceFile.AffineMapper;
import SourceFile.PointTransform;
import SourceFile.CornerFinder;
import SourceFile.ProgressListener;
import SourceFile.MonoImage;
import SourceFile.ScanFolders;
import SourceFile.Bounds;
import SourceFile.RandomIds;
import SourceFile.RegionMap;
import SourceFile.DisjointSet;

import com.esotericsoftware.jsonbeans.Json;
import com.esotericsoftware.jsonbeans.JsonValue;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.OneDReader;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.RecoDigitClass;
import de.talvano.zensus.model.VerifyDigitMarkValue;
import de.talvano.zensus.paper.decider.NeedsCorrectionDecider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import libsvm.svm;
import libsvm.svm_model;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import libsvm.svm_node;
import de.talvano.zensus.model.BarcodeType;

public class RecoPageData extends AbstractRecognizedPage {

	/**
	 * Shared by the instance methods, the static image helpers and the nested NumberRecoPngFile,
	 * which logs through RecoPageData.logger.
	 */
	static final Logger logger = Logger.getLogger(RecoPageData.class);

	/**
	 * Ids in the order of their first addQuestion call, without duplicates.
	 * indexForNeedsCorrection and both getQuestionIdAt methods rely on this order, which the
	 * questions HashMap does not keep.
	 */
	private LinkedList orderedQuestionIds;
	/**
	 * Plain question id (any "+person" suffix removed by addQuestion) to RecoQuestionData.
	 * checkEquals reads this field directly on the other page.
	 */
	protected HashMap questions;

	/**
	 * Leaves questions and orderedQuestionIds null; they exist only after ensureValuesNotNull has
	 * run.
	 */
	private RecoPageData() {
	}

	public RecoPageData(AbstractRecognizedPage.PageMetaInformation metaInformation) {
		this.metaInformation = metaInformation;
		// Creates the empty question map and id list so the add and query methods can be used
		// straight away.
		ensureValuesNotNull();
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		// The superclass fills the fields from JSON first; only then do the question objects exist
		// and can be linked.
		super.read(json, jsonData);

		// Gives every deserialized question a back-reference to this page, which the question
		// objects read when they compute state through the page.
		for (Iterator iterator = questions.values().iterator(); iterator.hasNext();) {
			RecoQuestionData question = (RecoQuestionData) iterator.next();
			question.setPage(this);
		}
	}

	public void createDigitImages(MonoImage srcImage, ProgressListener progress, String barcode) {
		// Progress runs from 35 to 100 percent, and the barcode string becomes the prefix of each
		// digit image file name.
		PointTransform coordTransform = createYourCoordTransformI();
		analyseNumberRecoQuestions(progress, srcImage, coordTransform, barcode, VerifyDigitMarkValue.SVM_CLASSIFIED, 35, 65);
	}

	@Override
	public void setNeedsRecoStateDecision(boolean newValue) {
		super.setNeedsRecoStateDecision(newValue);
		// Only switching the flag on resets anything; switching it off leaves the visited flags as
		// they are.
		if (newValue) {
			/* reset the visited flag of all answers in the crosses view */
			for (Iterator it = questions.values().iterator(); it.hasNext();) {
				RecoQuestionData question = (RecoQuestionData) it.next();
				for (Iterator answerIds = question.getAnswerIds().iterator(); answerIds.hasNext();) {
					Integer answerId = (Integer) answerIds.next();
					// Every answer of every question is marked unvisited again, so the crosses
					// view treats all of them as not yet looked at.
					question.getAnswer(answerId).setVisitedInCrossesView(false);
				}

			}
		}
	}

	/**
	 * Decides the digit class of one number-recognition cell and copies its two PNG files into the
	 * folder for that class. An answer already classed NOT_SURE returns null with no copying. A
	 * NOT_CLASSIFIED answer is first run through the SVM. A class that is already set is kept and
	 * only its files are copied. Returns the copied small PNG, or null when the class stays
	 * NOT_CLASSIFIED or the mark value is SVM_COULD_NOT_CLASSIFY.
	 */
	public File classifyDigit(RecoAnswerData answer, NumberRecoPngFile newFiles, VerifyDigitMarkValue digitMarkValue) {

		RecoDigitClass recoDigitClass = answer.getNumberRecoDigitClass();
		if (recoDigitClass == RecoDigitClass.NOT_SURE) {
			return null;
		}

		if (recoDigitClass == RecoDigitClass.NOT_CLASSIFIED) {

			svm_model model = Bounds.getSvmModel();
			// The probability and label arrays below have a fixed size of 11, so a missing model
			// or one with any other class count is rejected with AppException.
			if (model == null || svm.svm_get_nr_class(model) != 11) {
				throw new AppException();
			}

			double probabilities[] = new double[11];
			svm.svm_predict_probability(model, newFiles.getSvmNodes(), probabilities);

			int labels[] = new int[11];
			// labels[i] is the class label belonging to probabilities[i]; the winning index is
			// turned into a RecoDigitClass through this array.
			svm.svm_get_labels(model, labels);

			if (logger.isDebugEnabled()) {
				logger.debug("answerId = " + answer.getId());
				logger.debug("probabilites: " + Arrays.toString(probabilities));
			}

			// One pass keeps the best and second-best probability. For 0.1, 0.6, 0.2 the best
			// becomes 0.6 at index 1 and the second 0.2. Because both start at 0, all-zero
			// probabilities leave index 0 with 0 / 0 = NaN, which fails the test below.
			double maxValue = 0;
			double maxValue2 = 0;
			int mclass = 0;
			for (int i = 0; i < probabilities.length; i++) {

				if (probabilities[i] > maxValue) {
					mclass = i;
					maxValue2 = maxValue;
					maxValue = probabilities[i];
				} else if (probabilities[i] > maxValue2) {
					maxValue2 = probabilities[i];
				}
			}

			// The best class is accepted only if it is more than three times as likely as the
			// runner-up: 0.6 against 0.15 gives 4 and is accepted, 0.5 against 0.2 gives 2.5 and
			// becomes NOT_SURE. A runner-up of 0 makes the ratio infinite, so the best class is
			// accepted.
			if (maxValue / maxValue2 > 3) {
				recoDigitClass = RecoDigitClass.findByDbValue("" + labels[mclass]);
			} else {
				recoDigitClass = RecoDigitClass.NOT_SURE;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("classifiedAs = " + recoDigitClass + "; prob = " + maxValue + "; prob2 = " + maxValue2 + "; factor  = " + maxValue / maxValue2);
			}

			// A label that maps back to NOT_CLASSIFIED leaves the answer unchanged and nothing is
			// copied.
			if (recoDigitClass == RecoDigitClass.NOT_CLASSIFIED) {
				return null;
			}

			// A NOT_SURE result is stored as well and still falls through to the copy step, so its
			// images land in the NOT_SURE folder.
			answer.setNumberRecoDigitClass(recoDigitClass);
			answer.setDigitMarkValue(digitMarkValue);

		}

		File pathForRecoDigitClass;
		try {
			// Failure to get the folder for the class is logged and wrapped in AppException, which
			// stops the caller's loop.
			pathForRecoDigitClass = Initializer.getClassifiedDir(recoDigitClass);

		} catch (IOException e) {
			logger.error("Could not create temp dir", e);
			throw new AppException(e);
		}
		File copyOrigFile = new File(pathForRecoDigitClass, newFiles.getOutFile().getName());
		// Both copies are deleted when the JVM exits, so the class folders hold files only for the
		// running session.
		copyOrigFile.deleteOnExit();
		File copyOrigFile2 = new File(pathForRecoDigitClass, newFiles.getLargeFile().getName());
		copyOrigFile2.deleteOnExit();
		try {
			Stuff.copyFile(newFiles.getOutFile(), copyOrigFile);
			Stuff.copyFile(newFiles.getLargeFile(), copyOrigFile2);
		} catch (IOException e) {
			logger.error("Could not copy digit images", e);
			throw new AppException(e);
		}

		// The images are copied even in this case; only the returned file is withheld, so the
		// caller writes no SVM text file.
		if (answer.getDigitMarkValue() == VerifyDigitMarkValue.SVM_COULD_NOT_CLASSIFY) {
			return null;
		}

		return copyOrigFile;
	}

	/**
	 * Sets the override for a question by comparing it with the question's current string value.
	 * An override equal to that value is stored as null, so no override is kept. A different
	 * non-null value is stored and the question then ignores its correction reasons. A null
	 * override that differs is stored and every digit answer is rechecked by the decider.
	 */
	public void setOverrideValue(String questionId, String overrideValue) {

		String oldNumRecoValue = ((RecoQuestionData) questions.get(questionId)).getStringValue();
		RecoQuestionData question = (RecoQuestionData) questions.get(questionId);

		// equals(null) is false, so a null overrideValue always takes the else branch.
		if (oldNumRecoValue.equals(overrideValue)) {
			question.setOverrideValue(null);

		} else {

			question.setOverrideValue(overrideValue);

			Iterator<Integer> answerIdIter;
			Integer answerId;

			if (overrideValue == null) {

				RecoAnswerData answer;
				for (answerIdIter = question.getAnswerIds().iterator(); answerIdIter.hasNext();) {
					answerId = answerIdIter.next();
					answer = question.getAnswer(answerId);
					// Only answers with a digit class are digit cells; the others are skipped so
					// the decider sees number-recognition cells only.
					if (answer.getNumberRecoDigitClass() != null) {
						needsCorrectionDecider.checkNumQRecoDigitNeedCorrection(question, answer);
					}
				}

			} else {
				question.setIgnoresNeedsCorrectionReasons(true);
			}
		}
	}

	/**
	 * Records a manual digit entry: the class comes from the value, the mark becomes
	 * MANUALLY_CORRECTED and the cell's checkbox and text states are cleared. acceptNumQ then lets
	 * the question ignore its reasons once all marked cells are valid.
	 */
	public void setOverrideValue(RecoQuestionData question, RecoAnswerData answer, Integer value) {

		RecoDigitClass recoDigitClass = RecoDigitClass.findByValue(value);
		answer.setNumberRecoDigitClass(recoDigitClass);
		answer.setDigitMarkValue(VerifyDigitMarkValue.MANUALLY_CORRECTED);
		setAnswerState(answer, RecoState.EMPTY);
		acceptNumQ(question);
	}

	/**
	 * @param questionId
	 * @param value
	 * @return true, wenn gesetzt, false, wenn keine passende Zelle gefunden
	 */
	public boolean setNextOverrideValue(String questionId, Integer value) {
		// Fills the first open digit cell, meaning the one with the lowest answer id whose mark is
		// SVM_COULD_NOT_CLASSIFY or WRONG. With ids 3, 1, 2 where 2 is WRONG and 3 could not be
		// classified, cell 2 gets the value.
		RecoQuestionData question = (RecoQuestionData) questions.get(questionId);

		List<Integer> answerIds = new LinkedList<Integer>();
		RecoAnswerData answer;
		for (Iterator answerIdIter = question.getAnswerIds().iterator(); answerIdIter.hasNext();) {
			Integer answerId = (Integer) answerIdIter.next();
			answer = question.getAnswer(answerId);
			if (answer.getNumberRecoDigitClass() != null) {
				answerIds.add(answerId);
			}
		}

		// A question without any digit cells has nothing to fill.
		if (answerIds.isEmpty()) {
			return false;
		}

		// Answer ids come from an unordered collection, so they are sorted to make "next" mean
		// lowest id first.
		Collections.sort(answerIds);
		for (Integer answerId : answerIds) {
			answer = question.getAnswer(answerId);
			VerifyDigitMarkValue digitMarkValue = answer.getDigitMarkValue();

			if (digitMarkValue == VerifyDigitMarkValue.SVM_COULD_NOT_CLASSIFY || digitMarkValue == VerifyDigitMarkValue.WRONG) {
				setOverrideValue(question, answer, value);
				return true;
			}
		}

		return false;
	}

	public void acceptNumQ(RecoQuestionData question) {
		// The ignore flag is set only when onlyInvalidMarkedDigits returns true; otherwise the
		// question keeps reporting its reasons.
		if (!onlyInvalidMarkedDigits(question)) {
			return;
		}
		question.setIgnoresNeedsCorrectionReasons(true);
	}

	/**
	 * Returns true when the question does not need correction or has no marked checkbox answers.
	 * Otherwise it returns true only if every marked answer is CORRECT or MANUALLY_CORRECTED, and
	 * false as soon as any other mark value is found.
	 */
	public boolean onlyInvalidMarkedDigits(RecoQuestionData question) {
		List markedCheckboxAnswerIds = question.getMarkedCheckboxAnswerIds();
		if (!question.needsCorrection() || markedCheckboxAnswerIds.isEmpty()) {
			return true;
		}

		VerifyDigitMarkValue digitMarkValue;

		for (Iterator iterator = markedCheckboxAnswerIds.iterator(); iterator.hasNext();) {
			Integer answerId = (Integer) iterator.next();
			digitMarkValue = question.getAnswer(answerId).getDigitMarkValue();

			if (digitMarkValue != VerifyDigitMarkValue.CORRECT && digitMarkValue != VerifyDigitMarkValue.MANUALLY_CORRECTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A stored override wins over the recognized string. An empty recognized string means no value
	 * and gives null instead of 0.
	 */
	public Integer getNumRecoValue(String questionId) {
		String value = getOverrideValue(questionId);
		if (value == null) {
			value = ((RecoQuestionData) questions.get(questionId)).getRecoStringValue();

			if (value.isEmpty()) {
				return null;
			}
		}
		return parseNumberValue(questionId, value);
	}

	/**
	 * Parses with the question's number format when it has one and with Integer.parseInt
	 * otherwise. Text that cannot be parsed either way gives 0, so "12a" and "0" return the same
	 * result.
	 */
	private int parseNumberValue(String questionId, String value) {
		RecoQuestionData question = (RecoQuestionData) questions.get(questionId);

		String recoFormat = question.getNumberQuestionFormat();
		if (recoFormat == null) {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				return 0;
			}
		} else {
			Integer i;
			if ((i = Stuff.parseFormattedNumber(value, recoFormat)) != null) {
				return i.intValue();
			} else {
				return 0;
			}
		}
	}

	public String getOverrideValue(String questionId) {
		return ((RecoQuestionData) questions.get(questionId)).getOverrideValue();
	}

	/**
	 * Resamples one quadrilateral of the scan into an axis-aligned ink image of size imgwidth by
	 * imgheight plus a one-cell border on each side. Values run from 0 (no ink) to 255. Blobs with
	 * too few points are dropped as speckles. fourPoints is overwritten with the target corners.
	 * Returns null when no pixel of a kept blob lies in the searched area.
	 */
	public static int[][] calculateGrayValues(Point[] fourPoints, DoublePoint pixCoord1, DoublePoint pixCoord2, DoublePoint pixCoord3,
					DoublePoint pixCoord4, int imgwidth, int imgheight, MonoImage srcImage, int tolerance) {
		
		// The caller's four points are reused as the corners of the target image, (0,0), (w,0),
		// (0,h) and (w,h); their previous values are lost.
		fourPoints[0].setLocation(0, 0);
		fourPoints[1].setLocation(imgwidth, 0);
		fourPoints[2].setLocation(0, imgheight);
		fourPoints[3].setLocation(imgwidth, imgheight);
		// reverseMapper takes the target corners together with the source points in the order 4,
		// 3, 1, 2, and below it turns each page pixel into a fractional position in the target
		// image.
		AffineMapper reverseMapper = new AffineMapper(fourPoints[0], fourPoints[1], fourPoints[2], fourPoints[3], pixCoord4, pixCoord3, pixCoord1, pixCoord2);

		int offsetX = CheckboxColors.minX(pixCoord4.toAwtPoint(), pixCoord3.toAwtPoint(), pixCoord1.toAwtPoint(), pixCoord2.toAwtPoint());
		int offsetY = CheckboxColors.minY(pixCoord4.toAwtPoint(), pixCoord3.toAwtPoint(), pixCoord1.toAwtPoint(), pixCoord2.toAwtPoint());
		// The search area starts at the smallest x and y of the four source points and uses the
		// target width and height as its extent.
		Rectangle bounds = new Rectangle(offsetX, offsetY, imgwidth, imgheight);
		RegionMap grid = CornerFinder.labelBlobs(bounds, srcImage, false, null);
		Map<DisjointSet, RecognizedQuad> numQBlobs = CornerFinder.mapBlobBounds(grid, bounds);

		Map<DisjointSet, Boolean> displayBlobs = new HashMap<DisjointSet, Boolean>();

		// The point-count threshold grows with the square of the resolution. A tolerance of 20
		// gives 20 at 300 dpi and 20 × 2 × 2 = 80 at 600 dpi, and only blobs with more points than
		// that are kept.
		double ratio = srcImage.getDpi() / 300D;
		double threshold = tolerance * ratio * ratio;
		for (Iterator<?> iter = numQBlobs.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();

			RecognizedQuad curSpeckleInfo = (RecognizedQuad) entry.getValue();
			displayBlobs.put((DisjointSet) entry.getKey(), curSpeckleInfo.pointCount > threshold);
		}

		// The extra two columns and rows give the bilinear spread room at the edges; positions are
		// shifted by one into this border.
		int[][] picture = new int[imgwidth + 2][imgheight + 2];

		boolean zeroBlob = true;
		Point2D upToLeftCorner = new Point2D.Double();
		for (int x = 0; x < grid.map.length; x++) {
			for (int y = 0; y < grid.getHeight(); y++) {
				DisjointSet set = grid.cellAt(x, y);
				if (set != null && displayBlobs.get(set)) {
					// point is in a displayed blob
					zeroBlob = false;
					// The grid cell is offset back to page coordinates before mapping, because the
					// labelled grid starts at offsetX, offsetY.
					reverseMapper.transform(x + offsetX, y + offsetY, upToLeftCorner);
					// The +1 shifts into the border and (int) truncates toward zero. For a mapped
					// position of (3.25, 4.5) this gives cell (4, 5), fracX 0.25 and fracY 0.5.
					int upToLeftX = (int) upToLeftCorner.getX() + 1;
					int upToLeftY = (int) upToLeftCorner.getY() + 1;
					double fracX = upToLeftCorner.getX() - (upToLeftX - 1);
					double fracY = upToLeftCorner.getY() - (upToLeftY - 1);

					// One ink pixel of 255 is split over four neighbours by bilinear weights. For
					// fractions 0.25 and 0.5 the weights give 95 at (4,5), 95 at (4,6), 31 at
					// (5,6) and 31 at (5,5), with each share truncated to an int.
					addPixelValue(picture, upToLeftX, upToLeftY, (1.d - fracX) * (1.d - fracY) * 255.d);
					addPixelValue(picture, upToLeftX, upToLeftY + 1, (1.d - fracX) * fracY * 255.d);
					addPixelValue(picture, upToLeftX + 1, upToLeftY + 1, fracX * fracY * 255.d);
					addPixelValue(picture, upToLeftX + 1, upToLeftY, fracX * (1.d - fracY) * 255.d);
				}
			}
		}

		// Several source pixels can land on the same cell, so sums are capped at 255 to stay a
		// valid gray level.
		for (int i = 0; i < picture.length; i++) {
			int[] datas = picture[i];
			for (int j = 0; j < datas.length; j++) {
				datas[j] = Math.min(datas[j], 255);
			}
		}

		if (zeroBlob) {
			return null;
		} else {
			return picture;
		}
	}

	/**
	 * Adds a weight to one cell of the picture. A cell outside the array is logged as a warning
	 * and its weight is dropped instead of throwing.
	 */
	private static void addPixelValue(int[][] picture, int x, int y, double pixelValue) {
		if (x < 0 || y < 0 || x >= picture.length || y >= picture[x].length) {
			// pixels outside of the picture are only logged
			logger.warn("pixel out of bounds: " + x + ", " + y);
			return;
		}
		picture[x][y] += (int) pixelValue;

	}

	/**
	 * Calculates the rating of every answer of the checkbox and free text questions
	 * and reports the progress.
	 *
	 * @param progress
	 * @param srcImage
	 * @param startPct
	 * @param lenPct
	 * @param coordTransform
	 * @param goodFreeQIds
	 */
	public void analyseCheckboxAndFreeTextQuestions(ProgressListener progress, MonoImage srcImage, int startPct, double lenPct, PointTransform coordTransform, Map goodFreeQIds) {

		// One reusable four-point array is passed to calculateRating for every answer.
		Point[] fourPoints = this.fourPoints();

		// The first pass only counts the questions that will be processed, so progress can be
		// given as a fraction of that count.
		int checkBoxCount = 0;
		for (Iterator it = questions.keySet().iterator(); it.hasNext();) {
			String questionId = (String) it.next();

			RecoQuestionData question = (RecoQuestionData) questions.get(questionId);
			if (!question.hasCheckboxAnswer() && question.getType() != QuestionType.FREETEXT_QUESTION) {
				continue; // only questions with checkboxes or free text
			}

			checkBoxCount++;
		}

		int i = 0;
		for (Iterator it = questions.keySet().iterator(); it.hasNext();) {
			String questionId = (String) it.next();

			RecoQuestionData question = (RecoQuestionData) questions.get(questionId);
			if (!question.hasCheckboxAnswer() && question.getType() != QuestionType.FREETEXT_QUESTION) {
				continue; // only questions with checkboxes or free text
			}

			// Progress moves from startPct toward startPct + lenPct; with lenPct 50 and 4
			// questions, 50 × 1 / 4 = 12.5 becomes 12. When the count is zero this loop never
			// reaches the division.
			progress.fireProgressFromRecoData(startPct + (int) (lenPct * i++ / checkBoxCount));


			for (Iterator answerIds = question.getAnswerIds().iterator(); answerIds.hasNext();) {
				Integer answerId = (Integer) answerIds.next();

				RecoAnswerData answer = question.getAnswer(answerId);

				calculateRating(srcImage, answer, fourPoints, coordTransform, goodFreeQIds);

			}
		}
	}

	/**
	 * Extracts an image of every digit cell still marked SVM_CLASSIFIED and classifies it. Each
	 * cell gets a small PNG, a large PNG and, once classified, a libsvm text line named
	 * prefix_question_answer. Files that already exist are not rendered or classified again. An
	 * empty cell becomes class EMPTY. Afterwards the answer with id -2 may be unmarked.
	 */
	public void analyseNumberRecoQuestions(ProgressListener progress, MonoImage srcImage, PointTransform coordTransform, String prefix,
					VerifyDigitMarkValue digitMarkValue, int startPct, double lenPct) {

		int numberrecocount = countQuestionsOfType(QuestionType.NUM_RECO_QUESTION);

		if (numberrecocount == 0) {
			// Without number questions, progress jumps straight to the end of its range, for
			// example 35 + 65 = 100.
			progress.fireProgressFromDigitReco((int) (startPct + lenPct));
			return;
		}

		File defaultPathForRecoDigitClass;
		try {
			defaultPathForRecoDigitClass = Initializer.getRecoDir();

		} catch (IOException e) {
			logger.error("Could not create temp dir", e);
			throw new AppException(e);
		}

		Point[] fourPoints = this.fourPoints();

		int j = 0;
		List<RecoQuestionData> numQuestions = getQuestionsOfType(QuestionType.NUM_RECO_QUESTION);

		for (final RecoQuestionData question : numQuestions) {
			// For startPct 35, lenPct 65 and 4 questions the reported values are 35, 51, 67 and
			// 83.
			progress.fireProgressFromDigitReco(startPct + (int) (lenPct * j++ / numberrecocount));
			// Starts true and stays true only while every processed cell had class INVALID before
			// classification. A question with no processed cells keeps it true.
			boolean hasInvalidOrNultipleMarks = true;
			for (Iterator answerIds = question.getAnswerIds().iterator(); answerIds.hasNext();) {
				Integer answerId = (Integer) answerIds.next();

				RecoAnswerData answer = question.getAnswer(answerId);
				// Negative ids and cells already verified or corrected are not rendered.
				if (answerId < 0 || answer.getDigitMarkValue() != VerifyDigitMarkValue.SVM_CLASSIFIED) {
					continue;
				}

				try {
					File pathForRecoDigitClass = defaultPathForRecoDigitClass;
					RecoDigitClass digitClass = answer.getNumberRecoDigitClass();
					// A cell whose class is already known is written straight into that class's
					// folder instead of the general recognition folder.
					if (digitClass != RecoDigitClass.NOT_CLASSIFIED) {
						pathForRecoDigitClass = Initializer.getClassifiedDir(digitClass);
					}

					DoubleRectangle area = answer.getCheckboxArea();

					String idString = prefix + "_" + question.getId() + "_" + answerId;

					File pngFile = new File(pathForRecoDigitClass, idString + ".png");
					File largeFile = new File(pathForRecoDigitClass, idString + ".large.png");
					File svmLineFile = new File(pathForRecoDigitClass, idString + ".png.txt");

					// existing images are not created again
					NumberRecoPngFile newFiles = null;
					// The cell is rendered only if any of the three files is missing. When all
					// exist, newFiles stays null and classification below is skipped.
					if (!pngFile.exists() || !svmLineFile.exists() || !largeFile.exists()) {
						coordTransform.transformRect(area, fourPoints);

						DoublePoint pixCoord1 = new DoublePoint(fourPoints[0].x, fourPoints[0].y);
						DoublePoint pixCoord2 = new DoublePoint(fourPoints[1].x, fourPoints[1].y);
						DoublePoint pixCoord3 = new DoublePoint(fourPoints[2].x, fourPoints[2].y);
						DoublePoint pixCoord4 = new DoublePoint(fourPoints[3].x, fourPoints[3].y);

						// Width is the distance between the first and second transformed corners,
						// and height the distance between the second and third.
						int imgwidth = (int) fourPoints[0].distance(fourPoints[1]);
						int imgheight = (int) fourPoints[1].distance(fourPoints[2]);

						if (imgwidth > 0 && imgheight > 0) {
							int[][] picture = calculateGrayValues(fourPoints, pixCoord1, pixCoord2, pixCoord3, pixCoord4, imgwidth, imgheight, srcImage, 20);
							if (picture == null) {
								// No kept ink in the cell ends up in the catch below, which stores
								// class EMPTY.
								throw new EmptyImageException();
							}
							// invoke writes both PNG files and finds the ink bounds that
							// getSvmNodes needs, so it must run before any feature vector is read.
							newFiles = new NumberRecoPngFile(this, pngFile, largeFile, imgwidth, imgheight, picture).invoke();
						}
					}

					File copyOrigFile;

					if (newFiles != null && (copyOrigFile = classifyDigit(answer, newFiles, digitMarkValue)) != null) {
						// The SVM line is written beside the copied PNG as "<name>.png.txt", using
						// the class just stored on the answer.
						File svmFile = new File(copyOrigFile.getParentFile(), copyOrigFile.getName() + ".txt");
						svmFile.deleteOnExit();

						String fileContents = newFiles.getSvmLine(answer.getNumberRecoDigitClass());

						FileWriter fileWriter = new FileWriter(svmFile);
						fileWriter.write(fileContents);
						fileWriter.close();
					}

					// digitClass was read before classifyDigit ran, so the flag reflects the class
					// the cell had on entry.
					hasInvalidOrNultipleMarks &= digitClass == RecoDigitClass.INVALID;

				} catch (IOException e) {
					// Any file error aborts the whole pass as AppException.
					throw new AppException("Fehler beim Zwischenspeichern eines Bildes", e);
				} catch (EmptyImageException e) {
					// The flag update above is skipped for empty cells, since the exception leaves
					// the try block first.
					answer.setNumberRecoDigitClass(RecoDigitClass.EMPTY);
				}

			}

			RecoAnswerData invalidAnswer = question.getAnswer(-2);
			// Answer -2 is unmarked only if the question needs no correction, the answer exists
			// and is MARKED, and not all processed cells were INVALID.
			if (!question.needsCorrection() && invalidAnswer != null && invalidAnswer.getCheckboxState() == RecoState.MARKED && !hasInvalidOrNultipleMarks) {
				invalidAnswer.setCheckboxState(RecoState.EMPTY);
			}
		}
	}

	/**
	 * Decodes every barcode question and stores the outcome as its override value. The decoded
	 * text is stored on success. null is stored when the area has zero size or contains no ink. An
	 * empty string is stored when ZXing finds no readable barcode.
	 */
	public void analyseBarcodeQuestions(ProgressListener progress, MonoImage srcImage, PointTransform coordTransform, int startPct, double lenPct) {
		Point[] fourPoints = fourPoints();
		Collection<RecoQuestionData> barcodeQuestionData = getQuestionsOfType(QuestionType.BARCODE_QUESTION);
		int count = barcodeQuestionData.size();
		// Counting starts at 1, so the first report is startPct + lenPct / count and the last
		// equals startPct + lenPct.
		int i = 1;
		for (RecoQuestionData question : barcodeQuestionData) {
			if (QuestionType.BARCODE_QUESTION != question.getType()) {
				continue;
			}

			progress.fireProgressFromRecoData(startPct + (int) (lenPct * i++ / count));

			DoubleRectangle textFieldArea = getTextFieldArea(question.getId());

			String decodedValue = null;
			Point calculationUpLeft = fourPoints[0];
			Point calculationUpRight = fourPoints[1];
			Point calculationDownLeft = fourPoints[2];
			Point calculationDownRight = fourPoints[3];
			coordTransform.transformRect(textFieldArea, fourPoints);

			Polygon boundingPolygon = new Polygon();
			boundingPolygon.addPoint(calculationUpLeft.x, calculationUpLeft.y);
			boundingPolygon.addPoint(calculationUpRight.x, calculationUpRight.y);
			boundingPolygon.addPoint(calculationDownLeft.x, calculationDownLeft.y);
			boundingPolygon.addPoint(calculationDownRight.x, calculationDownRight.y);

			try {
				// renderBarcodeImage writes the transformed corners into fourPoints again and
				// returns null for an area of zero width or height, which leaves decodedValue
				// null.
				BufferedImage bufImg = renderBarcodeImage(srcImage, coordTransform, fourPoints, textFieldArea);

				if (bufImg != null) {
					coordTransform.transformRect(textFieldArea, fourPoints);

					// ZXing works on a BinaryBitmap; HybridBinarizer turns the rendered gray image
					// into black and white with a locally adapted threshold.
					BinaryBitmap snbbm = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(bufImg)));
					Hashtable<DecodeHintType, Object> decodeHints = new Hashtable<DecodeHintType, Object>(3);
					// TRY_HARDER makes ZXing spend more time searching the image.
					decodeHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

					// The one-dimensional reader comes from the question's BarcodeType, so only
					// that barcode format is tried.
					OneDReader reader = question.getBarcodeType().getReader();
					decodedValue = reader.decode(snbbm, decodeHints).getText();
				}

				question.setOverrideValue(decodedValue);


			} catch (EmptyImageException ignore) {
				question.setOverrideValue(null);
			} catch (ReaderException e) {
				RecoPageData.logger.error("reading barcode", e);
				// An empty string keeps a failed read apart from the null stored for an empty
				// area.
				question.setOverrideValue("");
			}
		}


	}

	/**
	 * Renders the barcode area into a {@link BufferedImage}
	 * @param srcImage binary image to be read
	 * @param coordTransform transform of the coordinates
	 * @param fourPoints four points that are the corners of the rendered image
	 * @param textFieldArea bounding area of the barcode
	 * @return rendered barcode
	 * @throws EmptyImageException if the image would be empty
	 */
	private static BufferedImage renderBarcodeImage(MonoImage srcImage, PointTransform coordTransform, Point[] fourPoints, DoubleRectangle textFieldArea) throws EmptyImageException {
		// The transformed corners stay in fourPoints, so the caller's array is changed as a side
		// effect.
		coordTransform.transformRect(textFieldArea, fourPoints);

		DoublePoint pixCoord1 = new DoublePoint(fourPoints[0].x, fourPoints[0].y);
		DoublePoint pixCoord2 = new DoublePoint(fourPoints[1].x, fourPoints[1].y);
		DoublePoint pixCoord3 = new DoublePoint(fourPoints[2].x, fourPoints[2].y);
		DoublePoint pixCoord4 = new DoublePoint(fourPoints[3].x, fourPoints[3].y);

		int imgwidth;
		int imgheight;
		// Same size rule as for digit cells: distance from the first to the second corner and from
		// the second to the third.
		imgwidth = (int) fourPoints[0].distance(fourPoints[1]);
		imgheight = (int) fourPoints[1].distance(fourPoints[2]);

		BufferedImage bufImg = null;

		if (imgwidth > 0 && imgheight > 0) {

			int[][] picture = calculateGrayValues(fourPoints, pixCoord1, pixCoord2, pixCoord3, pixCoord4, imgwidth, imgheight, srcImage, 20);

			if (picture == null) {
				throw new EmptyImageException();
			}

			// Only the inner imgwidth by imgheight cells are drawn; the extra border cells of the
			// picture are left out.
			bufImg = new BufferedImage(imgwidth, imgheight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = bufImg.createGraphics();
			g.setColor(Color.WHITE);

			// Belege die Hintergrundfarbe
			g.fillRect(0, 0, imgwidth, imgheight);

			for (int x = 0; x < imgwidth; x++) {
				for (int y = 0; y < imgheight; y++) {
					int value = picture[x][y];
					if (value > 0) {
						// Picture values measure ink, so they are inverted to draw dark bars on
						// the white background; cells with value 0 stay white.
						value = 255 - value;
						g.setColor(new Color(value, value, value));
						g.drawLine(x, y, x, y);
					}
				}
			}

			g.dispose();

			// With debug logging on, each rendered barcode is saved under a random name in the
			// project's PNG folder and deleted when the JVM exits. A write error is only logged.
			if (logger.isDebugEnabled()) {
				// Bild in Datei speichern
				try {
					ScanFolders project = AppContext.getProject();
					File outbc = new File(project.pngDir, "debugBarcode" + RandomIds.nextInt(Integer.MAX_VALUE) + ".png");
					Stuff.writeImage(bufImg, "png", outbc);
					outbc.deleteOnExit();
					logger.info("debug file written to: " + outbc.getAbsolutePath());
				} catch (IOException e) {
					logger.error("", e);
				}
			}
		}
		return bufImg;
	}

	private int countQuestionsOfType(QuestionType type) {
		return countQuestionsOfTypes(new QuestionType[]{type});
	}

	private int countQuestionsOfTypes(QuestionType[] types) {
		return countQuestionsInList(Arrays.asList(types));
	}

	/**
	 * Linear scan over all questions; the type list is matched with contains, which compares the
	 * enum constants.
	 */
	private int countQuestionsInList(List types) {
		int count = 0;
		for (Iterator it = questions.values().iterator(); it.hasNext();) {
			RecoQuestionData question = (RecoQuestionData) it.next();
			if (types.contains(question.getType())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * If the question needs correction, this call only sets its ignore flag and leaves the text
	 * field alone. Otherwise it toggles answer 0: MARKED becomes EMPTY, and any other state,
	 * including null, becomes MARKED.
	 */
	public void correctFree(String questionId) {

		if (((RecoQuestionData) questions.get(questionId)).needsCorrection()) {
			((RecoQuestionData) questions.get(questionId)).setIgnoresNeedsCorrectionReasons(true);
			return;
		}

		RecoAnswerData answer = ((RecoQuestionData) questions.get(questionId)).getAnswer(0);

		if (answer.getTextFieldState() == RecoState.MARKED) {
			answer.setTextFieldState(RecoState.EMPTY);
		} else {
			answer.setTextFieldState(RecoState.MARKED);
		}
	}

	/**
	 * Toggles the text field of the answer whose id is points. If the question still needs
	 * correction and is not free text, the ignore flag is set once an answer with a text field is
	 * found that is either not MARKED or MARKED with its checkbox also marked.
	 */
	public void correctFree(String questionId, int points) {

		RecoQuestionData question = ((RecoQuestionData) questions.get(questionId));

		RecoAnswerData answer;
		answer = question.getAnswer(points);

		if (answer.getTextFieldState() == RecoState.MARKED) {
			answer.setTextFieldState(RecoState.EMPTY);
		} else {
			answer.setTextFieldState(RecoState.MARKED);
		}

		if (!question.needsCorrection()) {
			return;
		}

		if (question.getType() != QuestionType.FREETEXT_QUESTION) {
			for (Iterator answerIds = question.getAnswerIds().iterator(); answerIds.hasNext();) {
				int answerId = (Integer) answerIds.next();

				if (question.getAnswer(answerId).getTextFieldState() == null) {
					continue;
				}

				// A MARKED text field whose checkbox is not marked is skipped and does not set the
				// ignore flag.
				if (question.getAnswer(answerId).getTextFieldState() == RecoState.MARKED && !question.getMarkedCheckboxAnswerIds().contains(answerId)) {
					continue;
				}

				question.setIgnoresNeedsCorrectionReasons(true);
			}
		}
	}

	/**
	 * Toggles answer id -2 in the list returned by getMarkedCheckboxAnswerIds. When -2 is removed,
	 * every digit cell is checked again by the decider; adding it needs no check. If the question
	 * needs correction, its ignore flag is set first in either case.
	 */
	public void switchNumQRefuse(String questionId) {

		RecoQuestionData question = (RecoQuestionData) questions.get(questionId);
		Iterator<Integer> answerIdIter;

		if (question.needsCorrection()) {
			question.setIgnoresNeedsCorrectionReasons(true);
		}

		List ids = question.getMarkedCheckboxAnswerIds();
		if (ids.contains(-2)) {
			ids.remove(Integer.valueOf(-2));

			Integer answerId;
			for (answerIdIter = question.getAnswerIds().iterator(); answerIdIter.hasNext();) {
				answerId = answerIdIter.next();
				if (question.getAnswer(answerId).getNumberRecoDigitClass() != null) {
					needsCorrectionDecider.checkNumQRecoDigitNeedCorrection(question, question.getAnswer(answerId));
				}
			}

		} else {
			ids.add(Integer.valueOf(-2));
		}
	}

	/**
	 * Counts only the answers that have a digit class, which are the number-recognition cells of
	 * the question.
	 */
	public int getNumberRecoFieldCount(String questionId) {

		int count = 0;

		RecoQuestionData question = (RecoQuestionData) questions.get(questionId);

		Integer answerId;
		for (Iterator<Integer> answerIdIter = question.getAnswerIds().iterator(); answerIdIter.hasNext();) {
			answerId = answerIdIter.next();

			if (question.getAnswer(answerId).getNumberRecoDigitClass() != null) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Applies one manual click to a question. A null answerId means "clear the answers". Id "-4"
	 * cannot be cleared this way. For questions that Bounds.isRecognizableQuestion accepts, a
	 * click toggles a single answer, and within a matrix row the click keeps at most one cell
	 * selected. For all other questions the clicked answer becomes the only marked one.
	 */
	public void correct(String questionId, Integer answerId) {

		if (questionId.equals("-4") && answerId == null) {
			// die Permutation darf nicht auf null gesetzt werden
			return;
		}

		RecoQuestionData question = (RecoQuestionData) questions.get(questionId);

		RecoAnswerData answer;
		int from;
		Iterator<Integer> it;

		// The flag is set before any branch, so every call that gets past the "-4" check leaves
		// the question ignoring its ignorable reasons.
		question.setIgnoresNeedsCorrectionReasons(true);

		if (Bounds.isRecognizableQuestion(question)) {

			/**
			 * Wenn die Frage plausibel ist, wird eine Korrektur
			 * immer als Schritt auf und ab behandelt.
			 */

			if (question.needsCorrection()) {
				question.setIgnoresNeedsCorrectionReasons(true);

			} else if (answerId == null && !Initializer.isKlausDistribution()) {

				// alle Antworten zuruecksetzen

				for (it = question.getAnswerIds().iterator(); it.hasNext();) {
					int answerId2 = it.next();
					setAnswerState(question.getAnswer(answerId2), RecoState.EMPTY);
				}
			}

			if (answerId == null) {
				return;
			}

			if (question.getType() == QuestionType.NUM_MATRIX_QUESTION || question.getType() == QuestionType.MATRIKEL) {
				// A matrix id holds the row in the tens and the column in the units: 37 addresses
				// row 3, and the answers checked are ids 30 to 39 with 37 as the selection.
				from = (answerId.intValue() / 10);
				int sel = (answerId.intValue() % 10);
				boolean selected = false;
				for (int i1 = 0; i1 < 10; i1++) {

					answer = question.getAnswer(from * 10 + i1);

					if (answer != null) {

						if (sel == i1) {

							// For MATRIKEL a click on an already marked cell clears it, so this
							// type may end with an empty row. selected then stays false and the
							// rest of the row is left as it is.
							if (question.getType() == QuestionType.MATRIKEL && answer.getCheckboxState() == RecoState.MARKED) {

								// Matrikel darf leer sein
								setAnswerState(answer, RecoState.EMPTY);

							} else {

								selected = true;
								setAnswerState(answer, RecoState.MARKED);
							}

						}
					}

				}

				// sicherstellen, dass nur eines gewaehlt ist
				if (selected) {
					// After a cell is marked, every other existing cell of the same row is
					// cleared, leaving exactly one selection.
					for (int i1 = 0; i1 < 10; i1++) {

						answer = question.getAnswer(from * 10 + i1);

						if (answer != null && sel != i1) {
							setAnswerState(answer, RecoState.EMPTY);
						}
					}
				}

				return;
			}

			answer = question.getAnswer(answerId);
			// Other recognizable types toggle only the clicked answer and leave its siblings
			// alone, so multi-selection is possible.
			if (answer.getCheckboxState() != RecoState.MARKED) {
				setAnswerState(answer, RecoState.MARKED);
			} else {
				setAnswerState(answer, RecoState.EMPTY);
			}
			return;
		}

		question.setIgnoresNeedsCorrectionReasons(true);

		if (answerId == null) {
			if (!Initializer.isKlausDistribution()) {
				for (it = question.getAnswerIds().iterator(); it.hasNext();) {
					int answerId2 = it.next();
					setAnswerState(question.getAnswer(answerId2), RecoState.EMPTY);
				}
			}
			return;
		}

		/* Special case for free text questions */

		Collection answerIds = question.getAnswerIds();

		// For free text, a click between 1 and the answer count minus one is taken as a position
		// in the sorted answer ids. With ids 0, 2, 4 and 6, a click of 2 selects answer id 4.
		if (question.getType() == QuestionType.FREETEXT_QUESTION && answerId.intValue() > 0 && answerId.intValue() < question.getAnswerIds().size()) {
			List sortedAnswerIds = new ArrayList(question.getAnswerIds());
			Collections.sort(sortedAnswerIds);
			answerIds = sortedAnswerIds;
			answerId = (Integer) sortedAnswerIds.get(answerId.intValue());
		}
		for (it = answerIds.iterator(); it.hasNext();) {
			int answerId2 = it.next();
			answer = question.getAnswer(answerId2);
			if (answerId2 == answerId.intValue()) {

				if (question.getType() == QuestionType.FREETEXT_QUESTION) {
					// For free text only the checkbox state of the chosen answer is set;
					// setAnswerState would also change its text field.
					answer.setCheckboxState(RecoState.MARKED);
				} else {
					setAnswerState(answer, RecoState.MARKED);
				}

			} else {
				setAnswerState(answer, RecoState.EMPTY);
			}
		}
	}

	/**
	 * Sets both states of an answer to the new value, but only the states that exist (non-null).
	 * The text field is left unchanged when isKlausDistribution is true.
	 */
	private static void setAnswerState(RecoAnswerData answer, RecoState newState) {
		if (answer.getCheckboxState() != null) {
			answer.setCheckboxState(newState);
		}
		if (!Initializer.isKlausDistribution() && answer.getTextFieldState() != null) {
			answer.setTextFieldState(newState);
		}
	}

	@Override
	public int indexForNeedsCorrection() {
		// Index into orderedQuestionIds of the first question that needs correction, or -1 when
		// none does.
		for (int i = 0; i < orderedQuestionIds.size(); i++) {
			String question = (String) orderedQuestionIds.get(i);
			if (((RecoQuestionData) questions.get(question)).needsCorrection()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Resolves every open question at once and returns an HTML list of what was decided, or null
	 * when nothing was. A page-level reason stops the method before anything changes and returns
	 * only that reason. Questions "-4", "-3" and "-2" are reported with a fixed message but not
	 * corrected. All other questions report their non-ignorable reasons and are cleared with
	 * correct(id, null).
	 */
	public String markAllCorrected() {
		NeedsCorrectionReason pageNeedsCorrectionReason = getPageNeedsCorrectionReason();
		if (pageNeedsCorrectionReason != null) {
			return pageNeedsCorrectionReason.getReason();
		}

		// A sorted set drops duplicate messages and keeps the output in alphabetical order.
		SortedSet<String> madeCorrections = new TreeSet<String>();

		for (Iterator it = questions.values().iterator(); it.hasNext();) {
			RecoQuestionData question = (RecoQuestionData) it.next();

			if (question.needsCorrection()) {

				String questionId = question.getId();
				if (questionId.equals("-4")) {
					madeCorrections.add(Messages.getDefaultMessage("reco.er.permutation.must.be.chosen", new Object[0]));

				} else if (questionId.equals("-3")) {
					madeCorrections.add(Messages.getDefaultMessage("reco.er.teacher.must.be.chosen", new Object[0]));

				} else if (questionId.equals("-2")) {
					madeCorrections.add(Messages.getDefaultMessage("reco.er.tutor.must.be.chosen", new Object[0]));

				} else {
					for (NeedsCorrectionReason reason : (Set<NeedsCorrectionReason>) question.getNeedsCorrectionReasons()) {
						NeedsCorrectionReason needsCorrectionReason = reason;
						if (!needsCorrectionReason.isIgnorable()) {
							madeCorrections.add(needsCorrectionReason.getReason());
						}
					}
					correct(questionId, null);
				}
			}
		}

		if (madeCorrections.isEmpty()) {
			return null;
		}

		StringBuilder builder = new StringBuilder();

		int max = 10;

		// At most ten entries are shown. With 13 messages the loop writes the first 9 and the tail
		// adds "und 4 weitere", since 13 - (10 - 1) = 4. With exactly 10, the tenth message itself
		// is written last.
		int max2 = Math.min(madeCorrections.size(), max);

		Iterator<String> iterator = madeCorrections.iterator();
		for (int i = 0; i < max2 - 1; ++i) {
			builder.append(FormatHelper.wrapListItem(iterator.next()));
			builder.append("<br/>");
		}
		if (madeCorrections.size() <= max) {
			builder.append(FormatHelper.wrapListItem(iterator.next()));
		} else {
			builder.append(FormatHelper.wrapListItem("und " + (madeCorrections.size() - (max - 1)) + " weitere"));
		}

		return builder.toString();
	}

	public void markUmarkedFreetextsAsZero() {
		for (Iterator it = questions.values().iterator(); it.hasNext();) {
			RecoQuestionData question = (RecoQuestionData) it.next();

			for (Iterator reasons = question.getNeedsCorrectionReasons().iterator(); reasons.hasNext();) {
				NeedsCorrectionReason reason = (NeedsCorrectionReason) reasons.next();

				// Compares by identity with the shared reason constant; answer 0 of each such
				// free-text question is marked through setAnswerState.
				if (reason == NeedsCorrectionDecider.NO_POINTS_FOR_FREETEXT) {
					setAnswerState(question.getAnswer(0), RecoState.MARKED);
				}
			}
		}
	}

	/**
	 * True as long as any number-recognition cell still carries SVM_CLASSIFIED, which means its
	 * class has not been verified or corrected.
	 */
	public boolean needsDigitVerification() {
		for (Iterator it = questions.values().iterator(); it.hasNext();) {
			RecoQuestionData question = (RecoQuestionData) it.next();

			if (question.getType() == QuestionType.NUM_RECO_QUESTION) {

				for (Iterator answerIdsIter = question.getAnswerIds().iterator(); answerIdsIter.hasNext();) {
					Integer answerId = (Integer) answerIdsIter.next();
					if (question.getAnswer(answerId).getDigitMarkValue() == VerifyDigitMarkValue.SVM_CLASSIFIED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * True if any answer of any question is to be shown in the crosses view.
	 */
	public boolean needsCrossesVerification() {
		for (Iterator it = questions.values().iterator(); it.hasNext();) {
			RecoQuestionData question = (RecoQuestionData) it.next();

			for (Iterator answerIds = question.getAnswerIds().iterator(); answerIds.hasNext();) {
				Integer answerId = (Integer) answerIds.next();
				if (!question.getAnswer(answerId).shouldNotShowInCrossesView()) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Marks every marked checkbox answer of a question that needs correction as
	 * MANUALLY_CORRECTED. The following acceptNumQ then finds only valid marks and sets the ignore
	 * flag. A question that needs no correction, or has no marked answers, is left untouched.
	 */
	public void markAsManuallyCorreccted(RecoQuestionData question) {
		List markedCheckboxAnswerIds = question.getMarkedCheckboxAnswerIds();
		if (!question.needsCorrection() || markedCheckboxAnswerIds.isEmpty()) {
			return;
		}

		Integer answerId;
		for (Iterator iterator = markedCheckboxAnswerIds.iterator(); iterator.hasNext();) {
			answerId = (Integer) iterator.next();
			question.getAnswer(answerId).setDigitMarkValue(VerifyDigitMarkValue.MANUALLY_CORRECTED);
		}

		acceptNumQ(question);
	}

	/**
	 * Returns a new list, so callers may iterate it while the map changes; its order follows the
	 * HashMap, not orderedQuestionIds.
	 */
	private List getQuestionsOfType(QuestionType type) {
		List<RecoQuestionData> questionList = new LinkedList<RecoQuestionData>();

		for (Iterator it = questions.values().iterator(); it.hasNext();) {
			RecoQuestionData question = (RecoQuestionData) it.next();

			if (question.getType() == type)
				questionList.add(question);
		}

		return questionList;
	}

	@Override
	public void ensureValuesNotNull() {
		super.ensureValuesNotNull();
		if (questions == null) {
			questions = new HashMap<String, RecoQuestionData>();
		}
		if (orderedQuestionIds == null) {
			orderedQuestionIds = new LinkedList();
		}
	}

	@Override
	public void clear() {
		super.clear();
		// Empties both collections together, so questions and orderedQuestionIds keep the same
		// ids.
		questions.clear();
		orderedQuestionIds.clear();
	}

	@Override
	public boolean needsCorrection(RecoQuestionData question) {
		if (!questions.containsValue(question)) {
			throw new IllegalArgumentException("Question is not on this page");
		}
		if (needsCorrectionDecider != null) {
			Set needsCorrectionReasons = needsCorrectionDecider.getNeedsCorrectionReasons(question);
			if (needsCorrectionReasons.isEmpty()) {
				return false;
			}
			if (question.ignoresNeedsCorrectionReasons()) {
				for (Iterator iterator = needsCorrectionReasons.iterator(); iterator.hasNext();) {
					NeedsCorrectionReason reason = (NeedsCorrectionReason) iterator.next();
					if (reason != null && !reason.isIgnorable()) {
						return true;
					}
				}
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean needsCorrection() {
		// A page-level reason makes the whole page need correction whatever the answers say.
		NeedsCorrectionReason reason = getPageNeedsCorrectionReason();
		if (reason != null) {
			return true;
		}

		for (Iterator it = questions.values().iterator(); it.hasNext();) {
			RecoQuestionData question = (RecoQuestionData) it.next();

			if (question.needsCorrection()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public Set getNeedsCorrectionReasons(String questionId) {
		return needsCorrectionDecider.getNeedsCorrectionReasons((RecoQuestionData) questions.get(questionId));
	}

	@Override
	public NeedsCorrectionReason getPageNeedsCorrectionReason() {

		// Checks run in a fixed order and the first failing one is returned: corner plausibility,
		// invalid id, then a barcode that matches "Invalid barcode 128" under collation, then the
		// page number.
		if (!metaInformation.checkCornerPlausibility())
			return NeedsCorrectionDecider.NEEDS_CORRECTION_CORNER_MISSING;

		if (metaInformation.veranstaltungsId == AbstractRecognizedPage.INVALID_ID)
			return NeedsCorrectionDecider.NEEDS_CORRECTION_INVALID_ID;

		if (Messages.equalsCollated("Invalid barcode 128", metaInformation.barcode128))
			return NeedsCorrectionDecider.NEEDS_CORRECTION_INVALID_BC128;

		// The page number must lie in 1..totalPages; page 0, or page 3 of 2, gives
		// NEEDS_CORRECTION_INVALID_ID_PAGENO.
		if (metaInformation.page <= metaInformation.totalPages && (metaInformation.page > 0)) {
			return null;
		} else {
			return NeedsCorrectionDecider.NEEDS_CORRECTION_INVALID_ID_PAGENO;
		}
	}

	@Override
	public String checkEquals(AbstractRecognizedPage testData, Properties properties) {

		String error;

		if ((error = super.checkEquals(testData, properties)) != null)
			return error;

		if (!testData.isRecoPageData()) {
			return "Objekt ist nicht vom Typ RecognizedData";
		}

		if ((error = compareQuestions(questions, testData.getRecoPageData().questions, properties, "Expectation -> Test")) != null) {
			return error;
		}

		return compareQuestions(testData.getRecoPageData().questions, questions, properties, "Test -> Expectation");
	}

	@NonNls
	private static String compareQuestions(Map questions, Map testQuestions, Properties properties, @NonNls String direction) {
		StringBuilder errorMessages = new StringBuilder();

		for (Iterator it = questions.keySet().iterator(); it.hasNext();) {
			String questionId = (String) it.next();

			if (properties.getProperty(questionId) != null) {
				logger.debug("not testing " + questionId + ", is excepted.");
				continue;
			}

			if (testQuestions.containsKey(questionId)) {
				String error;
				if ((error = ((RecoQuestionData) questions.get(questionId)).checkEquals((RecoQuestionData) testQuestions.get(questionId), direction)) != null) {
					errorMessages.append(error);
				}
			} else {
				errorMessages.append("Integrity check; ").append(direction).append("; missing question: ").append(questionId).append("\n");
			}
		}

		if (errorMessages.length() == 0) {
			return null;
		}
		return errorMessages.toString();
	}

	@Override
	public Map getFreeQWasMarked() {
		Map<String, Boolean> freeQMarked = new HashMap<String, Boolean>();
		for (Iterator it = questions.values().iterator(); it.hasNext();) {
			RecoQuestionData curQuestion = (RecoQuestionData) it.next();

			if (curQuestion.getType() != QuestionType.FREETEXT_QUESTION) {
				continue;
			}

			freeQMarked.put(curQuestion.getId(), curQuestion.getAnswer(0).getTextFieldState() == RecoState.MARKED);
		}
		return freeQMarked;
	}

	/**
	 * Anzahl der Freitext-Fragen auf dieser Seite mit einer Punktzahl-Eingabe, die nicht als
	 * "markiert" markiert sind (nur klausur)
	 */
	@Override
	public int countUnscoredFreetext() {
		int count = 0;

		if (Initializer.isKlausDistribution()) {
			RecoQuestionData question;
			for (Iterator it = questions.values().iterator(); it.hasNext();) {
				question = (RecoQuestionData) it.next();

				// Only free-text questions with point fields count, and only when none of their
				// checkbox answers is marked.
				if (RecoQuestionData.isFreetextQuestionWithPointFields(question)) {
					int markedAnswers = question.getMarkedCheckboxAnswerIds().size();

					if (markedAnswers == 0) {
						count++;
					}
				}
			}
		}

		return count;
	}

	@Override
	public RecoQuestionData getQuestion(String questionId) {
		return (RecoQuestionData) questions.get(questionId);
	}

	@Override
	public RecoQuestionData addQuestion(String questionId, QuestionType type) {
		String plainQId = questionId;
		Integer person = null;

		if (questionId.contains("+")) {
			person = Integer.parseInt(questionId.substring(questionId.indexOf("+") + 1));
			plainQId = questionId.substring(0, questionId.indexOf("+"));
		}

		RecoQuestionData question;
		if (!questions.containsKey(plainQId)) {
			question = new RecoQuestionData(plainQId, type, this);
			questions.put(plainQId, question);
			// The id is appended only when the question is new, so orderedQuestionIds stays free
			// of duplicates.
			orderedQuestionIds.add(plainQId);
		} else {
			question = (RecoQuestionData) questions.get(plainQId);
		}
		question.setPersonId(person);
		return question;
	}

	@Override
	public RecoAnswerData addCheckboxAnswer(String questionId, Integer answerId, DoubleRectangle area) {
		// getQuestion returns null for an unknown id, so the question must have been added before
		// answers are added to it.
		return getQuestion(questionId).addCheckboxAnswer(answerId, area);
	}

	@Override
	public RecoAnswerData addTextFieldAnswer(String questionId, int points, DoubleRectangle area) {
		return getQuestion(questionId).addTextFieldAnswer(points, area);
	}

	@Override
	public boolean hasQuestion(String questionId) {
		return questions.containsKey(questionId);
	}

	@Override
	public boolean isRecoPageData() {
		return true;
	}

	@Override
	public RecoPageData getRecoPageData() {
		return this;
	}

	/**
	 * Like the other per-answer getters below, returns null when either the question or the answer
	 * does not exist instead of throwing.
	 */
	@Override
	public DoubleRectangle getCheckboxArea(String questionId, int answerId) {
		if (questions.get(questionId) == null) {
			return null;
		}
		if (((RecoQuestionData) questions.get(questionId)).getAnswer(answerId) == null) {
			return null;
		}
		return ((RecoQuestionData) questions.get(questionId)).getAnswer(answerId).getCheckboxArea();
	}

	@Override
	public Rectangle getCheckboxCalcArea(String questionId, int answerId) {
		if (questions.get(questionId) == null) {
			return null;
		}
		if (((RecoQuestionData) questions.get(questionId)).getAnswer(answerId) == null) {
			return null;
		}
		return ((RecoQuestionData) questions.get(questionId)).getAnswer(answerId).getCheckboxCalcArea();
	}

	@Override
	public Iterator getCheckboxAreasIterator(String questionId) {
		if (questions.get(questionId) == null) {
			return null;
		}

		// Builds a separate list of the answer ids that have a checkbox area, so the returned
		// iterator is not tied to the question's own collection.
		List<Integer> ids = new LinkedList<Integer>();
		RecoQuestionData question = (RecoQuestionData) questions.get(questionId);
		int answerId;
		for (Iterator it = question.getAnswerIds().iterator(); it.hasNext();) {
			answerId = (Integer) it.next();
			if (question.getAnswer(answerId).getCheckboxArea() != null) {
				ids.add(answerId);
			}
		}
		return ids.iterator();
	}

	@Override
	public DoubleRectangle getTextFieldArea(String questionId) {
		if (questions.get(questionId) == null) {
			return null;
		}
		RecoQuestionData question;
		// Only free-text and barcode questions keep their text field on answer 0; other types
		// return null here.
		if ((question = (RecoQuestionData) questions.get(questionId)).getType() != QuestionType.FREETEXT_QUESTION && question.getType() != QuestionType.BARCODE_QUESTION) {
			return null;
		}
		return question.getAnswer(0).getTextFieldArea();
	}

	@Override
	public DoubleRectangle getTextFieldArea(String questionId, int answerId) {
		if (questions.get(questionId) == null) {
			return null;
		}
		if (((RecoQuestionData) questions.get(questionId)).getAnswer(answerId) == null) {
			return null;
		}
		return ((RecoQuestionData) questions.get(questionId)).getAnswer(answerId).getTextFieldArea();
	}

	@Override
	public QuestionType getQuestionType(String questionId) {
		if (questions.get(questionId) == null) {
			return null;
		}
		return ((RecoQuestionData) questions.get(questionId)).getType();
	}

	@Override
	public RecoState getCheckboxState(String questionId, int answerId) {
		if (questions.get(questionId) == null) {
			return null;
		}
		if (((RecoQuestionData) questions.get(questionId)).getAnswer(answerId) == null) {
			return null;
		}
		return ((RecoQuestionData) questions.get(questionId)).getAnswer(answerId).getCheckboxState();
	}

	@Override
	public RecoState getRecognizedCheckboxState(String questionId, int answerId) {
		if (questions.get(questionId) == null) {
			return null;
		}
		if (((RecoQuestionData) questions.get(questionId)).getAnswer(answerId) == null) {
			return null;
		}
		return ((RecoQuestionData) questions.get(questionId)).getAnswer(answerId).getRecognizedCheckboxState();
	}

	@Override
	public RecoState getTextFieldState(String questionId, int answerId) {
		if (questions.get(questionId) == null) {
			return null;
		}
		if (((RecoQuestionData) questions.get(questionId)).getAnswer(answerId) == null) {
			return null;
		}
		return ((RecoQuestionData) questions.get(questionId)).getAnswer(answerId).getTextFieldState();
	}

	@Override
	public List getMarkedAnswerIds(String questionId) {
		if (questions.get(questionId) == null) {
			return null;
		}
		return ((RecoQuestionData) questions.get(questionId)).getMarkedCheckboxAnswerIds();
	}

	@Override
	public Collection<String> getQuestionIds() {
		return questions.keySet();
	}

	@Override
	public int getQuestionCount() {
		return questions.size();
	}

	@Override
	public int getQuestionCount(QuestionType type) {
		return countQuestionsOfType(type);
	}

	@Override
	public String getQuestionIdAt(int index) {
		return (String) orderedQuestionIds.get(index);
	}

	@Override
	public String getQuestionIdAt(int index, QuestionType type) {
		// Returns the index-th id of the given type in orderedQuestionIds order, counting from 0,
		// or null when fewer questions of that type exist.
		int count = 0;
		for (Iterator it = orderedQuestionIds.iterator(); it.hasNext();) {
			String questionId = (String) it.next();
			if (((RecoQuestionData) questions.get(questionId)).getType() == type) {
				if (count == index) {
					return questionId;
				} else {
					count++;
				}
			}
		}
		return null;
	}

	@Override
	public int countCheckboxAnswers(String questionId) {

		RecoQuestionData question;
		int value = 0;
		question = (RecoQuestionData) questions.get(questionId);
		for (Iterator it = question.getAnswerIds().iterator(); it.hasNext();) {
			int answerId = (Integer) it.next();
			if (question.getAnswer(answerId).getCheckboxArea() != null) {
				value++;
			}
		}
		return value;
	}

	@Override
	public double getGrayRating(String questionId, int answerId) {
		// -1 marks an unknown question or answer, as a rating itself is not negative here.
		if (questions.get(questionId) == null || ((RecoQuestionData) questions.get(questionId)).getAnswer(answerId) == null) {
			return -1;
		}
		return ((RecoQuestionData) questions.get(questionId)).getAnswer(answerId).getGrayRating();
	}

	@Override
	public double getInnerWhiteValue(String questionId, int answerId) {
		if (questions.get(questionId) == null || ((RecoQuestionData) questions.get(questionId)).getAnswer(answerId) == null) {
			return -1;
		}
		return ((RecoQuestionData) questions.get(questionId)).getAnswer(answerId).getInnerWhite();
	}

	public static RecoPageData buildFromOldRecoData(RecognizedData r) {
		return OldRecoConverter.convert(r);
	}

	/**
	 * Counts recognized checkbox states, grouped by answer.getOType(). DONT_CARE holds the total
	 * per group: two MARKED and one EMPTY answer give MARKED 2, EMPTY 1 and DONT_CARE 3.
	 */
	public Map getCrossStateCount() {
		Map<Object, Map> ret = new HashMap<Object, Map>();
		for (Iterator it = getQuestionIds().iterator(); it.hasNext();) {
			String id = (String) it.next();
			RecoQuestionData question = getQuestion(id);
			if (question.hasCheckboxAnswer()) {

				for (Iterator it2 = question.getAnswerIds().iterator(); it2.hasNext();) {
					Integer answerId = (Integer) it2.next();
					RecoAnswerData answer = question.getAnswer(answerId);
					Map<RecoState, Integer> typeMap = ret.get(answer.getOType());
					if (typeMap == null) {
						typeMap = new HashMap<RecoState, Integer>();
						ret.put(answer.getOType(), typeMap);
					}
					RecoState recognizedState = answer.getRecognizedCheckboxState();
					Integer integerForState = typeMap.get(recognizedState);
					if (integerForState == null) {
						integerForState = 0;
					}
					typeMap.put(recognizedState, integerForState + 1);

					Integer integerForDontCare = typeMap.get(RecoState.DONT_CARE);
					if (integerForDontCare == null) {
						integerForDontCare = 0;
					}
					typeMap.put(RecoState.DONT_CARE, integerForDontCare + 1);
				}
			}
		}
		return ret;
	}

	@Override
	public int getNotIgnoredNeedsCorrectionCount() {

		// The page-level reason counts once. Each question reason counts unless it is ignorable
		// and its question ignores ignorable reasons.
		int count = 0;

		NeedsCorrectionReason reason = getPageNeedsCorrectionReason();

		if (reason != null) {
			count++;
		}

		for (Iterator questionsIds = getQuestionIds().iterator(); questionsIds.hasNext();) {
			String questionId = (String) questionsIds.next();
			Set needsCorrectionReasons = getNeedsCorrectionReasons(questionId);
			for (Iterator reasons = needsCorrectionReasons.iterator(); reasons.hasNext();) {
				reason = (NeedsCorrectionReason) reasons.next();
				if (reason.isIgnorable() && getQuestion(questionId).ignoresNeedsCorrectionReasons()) {
					continue;
				}
				count++;
			}
		}

		return count;
	}

	/** Thrown when a rendered area contains no marked pixels. */
	static class EmptyImageException extends Exception {
	}

	/**
	 * Renders one digit cell's ink picture to a large and a scaled PNG and turns it into a
	 * 100-value libsvm feature vector. invoke must run before getSvmNodes or getSvmLine, because
	 * only invoke sets the ink bounds minX..maxX and minY..maxY.
	 */
	public static class NumberRecoPngFile {

		private File outFile;
		private File largeFile;
		private int imgwidth;
		private int imgheight;
		/**
		 * Ink values from calculateGrayValues, indexed [x][y], 0 for no ink and up to 255.
		 */
		private int[][] picture;
		private int minX;
		private int minY;
		private int maxX;
		private int maxY;
		/**
		 * True when an output file was given; if false, invoke only computes the bounds and writes
		 * nothing.
		 */
		private boolean saveFile;
		final RecoPageData page;

		public NumberRecoPngFile(RecoPageData page, File outFile, File largeFile, int imgwidth, int imgheight, int[][] picture) {
			this.page = page;
			this.outFile = outFile;
			this.largeFile = largeFile;
			this.imgwidth = imgwidth;
			this.imgheight = imgheight;
			this.picture = picture;
			this.saveFile = this.outFile != null;
		}

		public File getOutFile() {
			return outFile;
		}

		public File getLargeFile() {
			return largeFile;
		}

		/**
		 * Draws every cell with ink as an inverted gray pixel on white and widens the bounding box
		 * around it. Throws EmptyImageException when no cell has ink. Otherwise it writes the
		 * full-size image to largeFile and a scaled copy to outFile.
		 */
		public NumberRecoPngFile invoke() throws EmptyImageException, IOException {
			BufferedImage bufImg = null;
			Graphics2D g = null;
			if (saveFile) {
				bufImg = new BufferedImage(imgwidth, imgheight, BufferedImage.TYPE_INT_ARGB);
				g = bufImg.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, imgwidth, imgheight);
			}
			// The bounds start inverted (min at the size, max at 0), so they stay crossed until
			// the first ink cell is seen.
			minX = imgwidth;
			minY = imgheight;
			maxX = 0;
			maxY = 0;
			for (int x = 0; x < imgwidth; x++) {
				for (int y = 0; y < imgheight; y++) {
					int value = picture[x][y];
					if (value > 0) {
						if (saveFile) {
							value = 255 - value;
							assert g != null;
							g.setColor(new Color(value, value, value));
							g.drawLine(x, y, x, y);
						}
						minX = Math.min(x, minX);
						minY = Math.min(y, minY);
						maxX = Math.max(x, maxX);
						maxY = Math.max(y, maxY);
					}
				}
			}

			// Crossed bounds mean no cell above 0 was found.
			if (maxX < minX) {
				throw new EmptyImageException();
			}

			if (saveFile) {
				Stuff.writeImage(bufImg, "png", largeFile);
				outFile.deleteOnExit();
				if (RecoPageData.logger.isDebugEnabled()) {
					RecoPageData.logger.debug("out.getAbsolutePath() = " + outFile.getAbsolutePath());
				}

				// Scaled with the arguments 30 and 30 × width / height; for a 40 by 60 cell the
				// second is (int) (30.0 × 40 / 60) = 20.
				BufferedImage scaledImg = Stuff.scaleImage(bufImg, 30, (int) (30.0 * imgwidth / imgheight));
				Stuff.writeImage(scaledImg, "png", outFile);
				scaledImg.flush();

				assert bufImg != null;
				bufImg.flush();
			}

			return this;
		}

		/**
		 * Formats one libsvm training line: the class's database value as the label, then
		 * "index:value" pairs separated by spaces, with a newline at the end.
		 */
		public String getSvmLine(RecoDigitClass rdc) {

			svm_node[] nodes = getSvmNodes();

			StringBuffer svmLine = new StringBuffer();

			svmLine.append(rdc.getDbValue());
			svmLine.append(" ");
			for (svm_node node : nodes) {
				svmLine.append(node.index);
				svmLine.append(":");
				svmLine.append(Stuff.getDecimalFormat().format(node.value));
				svmLine.append(" ");
			}
			svmLine.append("\n");
			return svmLine.toString();
		}

		/**
		 * Splits the ink bounding box into a 10 by 10 grid and gives each cell its mean ink,
		 * scaled to -1..1. For a box 25 pixels wide the x step is 10 / 25 = 0.4, so offset 24
		 * falls into column (int) 9.6 = 9.
		 */
		public svm_node[] getSvmNodes() {

			final int xyCount = 10;

			int[] pixelCount = new int[100];
			int[] classPixelCount = new int[100];

			double xPixelRatio = xyCount / (double) (maxX - minX + 1);
			double yPixelRatio = xyCount / (double) (maxY - minY + 1);

			for (int x = minX; x <= maxX; x++) {

				int xClass = (int) ((x - minX) * xPixelRatio);

				for (int y = minY; y <= maxY; y++) {

					int yClass = (int) ((y - minY) * yPixelRatio);

					// Column-major: cell (xClass, yClass) = (2, 5) becomes feature 25 and node
					// index 26.
					int clazz = xClass * xyCount + yClass;

					pixelCount[clazz]++;
					classPixelCount[clazz] += picture[x][y];
				}
			}

			svm_node[] nodes = new svm_node[100];
			for (int i = 0; i < 100; i++) {

				nodes[i] = new svm_node();
				// libsvm feature indices start at 1.
				nodes[i].index = i + 1;
				// Mittelwert je Zelle auf den Bereich -1 bis 1 normalisieren
				nodes[i].value = 2. * (classPixelCount[i] / (double) (pixelCount[i] == 0 ? 1 : pixelCount[i])) / 255. - 1;
			}

			return nodes;
		}
	}

	/**
	 * Liest eine alte RecognizedData in das neue Format ein.
	 */
	static class OldRecoConverter {

		private OldRecoConverter() {
		}

		public static RecoPageData convert(RecognizedData old) {

			AbstractRecognizedPage.PageMetaInformation meta = new AbstractRecognizedPage.PageMetaInformation();

			// Corner points are copied into the new meta objects with setLocation, while the other
			// fields are assigned directly.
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

			// Takes "7*+1" apart as follows: calcQId keeps the full id and is the key into the old
			// maps; "+1" is cut off, then any ":" suffix, giving canonicalForm "7*"; the trailing
			// "*" is dropped for qid "7". For "12:00*" canonicalForm is "12", because the star
			// sits after the colon.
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

				if (old.freeQIds.contains(calcQId)) {

					// The first entry for a free-text id creates the question and copies its
					// marked state. Later entries only add another text field as answer 0.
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
					// A trailing star before any colon makes a multi-select question; an id with a
					// colon a number matrix; any other id a single-select question.
					if (canonicalForm.endsWith("*")) {
						checkBoxQuestion = newData.addQuestion(qid, QuestionType.MULTI_SEL_QUESTION);
					} else {
						if (calcQId.contains(":")) {
							checkBoxQuestion = newData.addQuestion(qid, QuestionType.NUM_MATRIX_QUESTION);
							if (Initializer.isKlausDistribution()) {
								checkBoxQuestion.setIgnoresNeedsCorrectionReasons(old.matrikelVisited);
							}
						} else {
							checkBoxQuestion = newData.addQuestion(qid, QuestionType.SINGLE_SEL_QUESTION);
						}
					}

					for (Iterator it = ((Map) old.checkboxQuestions.get(calcQId)).keySet().iterator(); it.hasNext();) {
						int answerId = (Integer) it.next();
						int recoAnswerId = answerId;

						if (calcQId.contains(":")) {
							// Matrix answers are shifted by ten for each "0" in the suffix:
							// "12:00" has two zeros, so answer 3 becomes 23.
							recoAnswerId = answerId + countZeroOffset(calcQId);
						}

						newData.addCheckboxAnswer(qid, recoAnswerId, (DoubleRectangle) ((Map) old.checkboxQuestions.get(calcQId)).get(answerId));
						RecoAnswerData createdAnswer = checkBoxQuestion.getAnswer(recoAnswerId);
						// Entry 0 of the old gray-value array is the gray rating and entry 1 the
						// inner-white value.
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

							// extractMatrixSuffix is non-null exactly when calcQId contains a
							// colon, so this is the same condition as for checkbox answers.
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

				// numQBounds is looked up by the plain qid, while every other old map here is
				// keyed by calcQId.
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

				// clearDecisions take precedence; needCorrection is applied only when there is no
				// entry in clearDecisions for the id.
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
		 * Marks each answer whose id, shifted back by the zero offset for matrix ids, appears in
		 * the old list for calcQId. Answers not in that list keep their current state.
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

		/**
		 * Returns the text after the first colon without a trailing star, so "12:00*" gives "00";
		 * an id without a colon gives null.
		 */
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
		 * Ten times the number of "0" characters in the matrix suffix. It may be called only with
		 * ids that contain a colon, since a null suffix makes indexOf throw.
		 */
		private static int countZeroOffset(String oldAnswerId) {
			int offset = 0;

			String matrixSuffix = extractMatrixSuffix(oldAnswerId);

			int pos = -1;
			// Each search starts one past the previous match, so every zero is counted once: "00"
			// gives 2, and the result is 20.
			while ((pos = matrixSuffix.indexOf("0", pos + 1)) != -1) {
				offset++;
			}

			offset *= 10;
			return offset;
		}
	}
}
