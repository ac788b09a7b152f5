/*
 * Opens a PDF file once and then reads the values of its form fields by name from the AcroFields
 * it keeps.
 */
package SourceFile;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;

public final class PdfFormReader {
    private AcroFields fields;

    public PdfFormReader(File file) throws IOException {
        PdfReader pdfReader = new PdfReader(file.getAbsolutePath());
        fields = pdfReader.getAcroFields();
    }

    public final String getField(String fieldName) {
        return fields.getField(fieldName);
    }
}
