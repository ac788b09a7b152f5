/*
 * Collects the choices from the export wizard pages. It also acts as a listener that receives the
 * CSV separator and quote characters and the typed file name pattern.
 */
package SourceFile;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class ExportSettings implements ImportData5, CharRangeListener, TextListener {

	FilterType participantFilter;

	/**
	 * Zugehörige Befragte je Welle.
	 */
	HashMap waveParticipants;

	List columns;

	File exportDir;

	char separator;

	char quoteChar;

	String fileName;

	@Override
	public final void setCsvChars(char separator, char quoteChar) {
		this.separator = separator;
		this.quoteChar = quoteChar;
	}

	@Override
	public final void onTextChanged(String newValue) {
		this.fileName = newValue;
	}
}
