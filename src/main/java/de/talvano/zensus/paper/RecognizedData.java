/*
 * Holds, as a serializable deprecated record, what was recognized on one scanned page: reference
 * and measured corner points, per-question maps and id lists, barcode values, page identity and
 * image geometry. It has no methods, and its fields are package-private, so only code in the same
 * package can set or read them. Only freeQWasMarked is created up front, so every other map and
 * list is null until it is assigned.
 */
package de.talvano.zensus.paper;

import SourceFile.Course2;

import de.talvano.common.Language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class RecognizedData implements Serializable {


	/**
	 * The fixed id lets serialized instances stay readable after compatible field changes;
	 * removing or retyping fields can still break deserialization.
	 */
	private static final long serialVersionUID = 3178441181866873905L;
	
	DoublePoint pdfRefTL;
	DoublePoint pdfRefTR;
	DoublePoint pdfRefBL;
	DoublePoint pdfRefBR;
	
	DoublePoint [] ptTL,ptTR,ptBL,ptBR;
	ArrayList supplementalMarks;
	
	DoublePoint tiffTL,tiffTR,tiffBL,tiffBR;
	DoublePoint backupTL,backupTR,backupBL,backupBR;
	
	Map checkboxQuestions, enterOtherAreas, clearDecisions;
	Map needCorrection, needCorrectionReasons;
	Map grayValues;
	Map barcodeValues;
	Map freeQuestions, barcodeQuestions;
	Map numberRecoQuestions, numberRecoQuestionMarkedState, numberRecoQuestionDigitClass;
	Map freeQWasMarked = new HashMap();
	List correctableQIds;
	List checkboxQIds;
	List freeQIds;
	Map barcodeQIds;
	List numberQRecoIds;
	List allQIds;
	
	int blackValue;
	double[] coordCoefficients;
	/**
	 * These start at -1, not 0, so an unset value differs from a real 0; the tiff size and scale
	 * factors below start the same way.
	 */
	int vano = -1, pageno = -1;
	int totalPages;
	/**
	 * Boxed, so null can stand apart from true and false.
	 */
	Boolean rotated;
	String barcode128;
	boolean matrikelVisited;
	Course2 va;
	Language language;
	int tiffWidth = -1;
	int tiffHeight = -1;
	double scaleFactorLarge = -1;
	double scaleFactorSmall = -1;

	Map calcAreas;

	
	HashMap numberRecoOverrideValue;
	HashMap numQFormats;
	HashMap numQBounds;
	HashMap numQLayouts;
	
	String tiffFileName;
}
