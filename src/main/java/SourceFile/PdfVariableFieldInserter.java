/*
 * Copies a PDF while stamping calibration marks on it. It also stamps address fields, built from
 * the evaluation given at construction, when the participant type is a known subtype. PDF library
 * and I/O errors become CatalogException, and all streams are closed either way.
 */
package SourceFile;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import de.talvano.common.Stuff;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public final class PdfVariableFieldInserter implements PdfProcessor {
	private Evaluation evaluation;

	public PdfVariableFieldInserter(Evaluation evaluation) {
		this.evaluation = evaluation;
	}

	@Override
	public final void insertFields(String srcpath, String destpath,
			Course2 evaluation) {
		CalibrationStamp calibrationStamp = new CalibrationStamp();

		// forEvaluation may return null, and then only the calibration marks are stamped.
		AddressFieldStamp addressStamp = AddressFieldStamp.forEvaluation(this.evaluation);

		FileInputStream in = null;
		PdfReader reader = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcpath);
			reader = new PdfReader(in);
			out = Stuff.createOutputStream(destpath);
			PdfStamper stamper = new PdfStamper(reader, out);
			calibrationStamp.apply(reader, stamper);
			if (addressStamp != null && this.evaluation.getParticipantType().isKnownSubtype()) {
				addressStamp.apply(reader, stamper);
			}
			// Closing the stamper writes the stamped document to out; the streams are closed only
			// afterwards, in the finally block.
			stamper.close();
		} catch (DocumentException e) {
			throw new CatalogException(
					"Fehler beim Einfügen der variablen Felder");
		} catch (FileNotFoundException e) {
			throw new CatalogException(Messages.getDefaultMessage(
					"generic.could.not.create.tempfile", new Object[0]));
		} catch (IOException e) {
			throw new CatalogException("Ein/Ausgabefehler");
		} finally {
			IOUtils.closeQuietly(in);
			if (reader != null) {
				reader.close();
			}
			IOUtils.closeQuietly(out);
		}
	}

	@Override
	public final String getDescription() {
		return "Variable Felder einfügen";
	}
}
