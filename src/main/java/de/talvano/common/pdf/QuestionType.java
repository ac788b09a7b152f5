package de.talvano.common.pdf;

/**
 * Reordering these constants changes their ordinal values.
 */
public enum QuestionType {

	FREETEXT_QUESTION, NUM_RECO_QUESTION, NUM_MATRIX_QUESTION, MULTI_SEL_QUESTION,
	SINGLE_SEL_QUESTION, K_PRIM, CALIBRATION,
	MATRIKEL, BARCODE_QUESTION, PERMUTATION_QUESTION, PERSON_SELECTION_QUESTION
}
