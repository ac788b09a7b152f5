package SourceFile;

/**
 * The overall status for an examined page
 */
public enum PageStatus {
	/** input file could not be read */
	SEVERE_FAILURE,
	/** input was ignored */
	IGNORE,
	/** couldn't recognize ID */
	ID_INVALID,
	/** calibration failed */
	CALIBRATE,
	/** checkboxes were read successfully */
	ANALYSED,
}
