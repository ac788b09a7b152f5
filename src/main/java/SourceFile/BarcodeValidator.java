/*
 * Accepts a barcode string only when it is non-null, is not the fixed invalid-barcode text,
 * decodes to an id without an IllegalArgumentException, and that id matches an existing
 * participant record; one shared instance is created when the class loads.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class BarcodeValidator implements StringPredicate {

	private static final BarcodeValidator instance;

	static {
		Logger.getLogger(BarcodeValidator.class);
		instance = new BarcodeValidator();
	}

	public static BarcodeValidator getInstance() {
		return instance;
	}

	@Override
	public final boolean accept(String s) {
		if (s == null) {
			return false;
		}
		else if (s.equals("Invalid barcode 128")) {
			return false;
		} else {

			int id;
			try {
				id = BarcodeDecoder.decodeRawId(s);
			} catch (IllegalArgumentException e) {
				return false;
			}

			return ParticipantRecord.existsById(id);
		}

	}
}
