package de.talvano.common.pdf;

/**
 * Reordering these constants changes their ordinal values.
 */
public enum QuestionType {

	FREETEXT_QUESTION, NUM_RECO_QUESTION, NUM_MATRIX_QUESTION, MULTI_SEL_QUESTION,
	SINGLE_SEL_QUESTION, K_PRIM, CALIBRATION,
	MATRIKEL, BARCODE_QUESTION, PERMUTATION_QUESTION, PERSON_SELECTION_QUESTION;

	/**
	 * Whether fields of this type serve the sheet's administration (calibration, student number,
	 * barcode, variant or person choice) rather than asking a question of the content.
	 */
	public boolean isMeta() {
		switch (this) {
			case CALIBRATION:
			case MATRIKEL:
			case BARCODE_QUESTION:
			case PERMUTATION_QUESTION:
			case PERSON_SELECTION_QUESTION:
				return true;
			default:
				return false;
		}
	}
}
