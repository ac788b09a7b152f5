/*
 * Adds form fields to a PDF as it is written: hidden text fields, and radio options gathered into
 * one RadioGroupField per name. The constructor at once stores the questionnaire id as the hidden
 * field _QS_ID, so the writer must already accept annotations. buildFieldName makes the names
 * under which a question's fields are written.
 */
package SourceFile;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TextField;

import de.talvano.common.pdf.QuestionType;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

public final class PdfFormWriter {
    public float fontSize = PdfFormatter.smallFont().fontSize;
    public HashSet usedNames = new HashSet();
    public PdfWriter writer;
    /**
     * Maps each group name to its RadioGroupField, filled on first use by getRadioGroup, so
     * options that share a name end up in one group.
     */
    public HashMap radioGroups = new HashMap();

    public PdfFormWriter(PdfWriter writer, String questionnaireId) {
        this.writer = writer;
        addTextField("_QS_ID", questionnaireId);
    }

    public void addTextField(String name, String value) {
        // A zero-size, hidden field carries its value in the form without showing anything on the
        // page.
        TextField textField = new TextField(writer, new Rectangle(0, 0, 0, 0), name);
        textField.setText(value);
        textField.setVisibility(TextField.HIDDEN);
        try {
            writer.addAnnotation(textField.getTextField());
        } catch (DocumentException e) {
            // Failures go to ErrorReporter and are not rethrown, so the document goes on without
            // this field.
            ErrorReporter.notifyError("Could not create a hidden text field", e, false, null, getClass());
        } catch (IOException e) {
            ErrorReporter.notifyError("Could not create a hidden text field", e, false, null, getClass());
        }
    }

    public void addRadioOption(String name, String value, Rectangle rect) {
        RadioGroupField group = getRadioGroup(name);
        group.addOption(value, rect);
    }

    private RadioGroupField getRadioGroup(String name) {
        if (!radioGroups.containsKey(name)) {
            RadioGroupField radioGroup = new RadioGroupField(this, name, writer);
            radioGroups.put(name, radioGroup);
        }
        return (RadioGroupField) radioGroups.get(name);
    }

    public static String buildFieldName(int el, QuestionType type, int surveyId, String feld) {
        String abk;
        switch (type) {
            case FREETEXT_QUESTION:
                abk = "ft";
                break;
            case MULTI_SEL_QUESTION:
                abk = "ms";
                break;
            case SINGLE_SEL_QUESTION:
                abk = "ew";
                break;
            case K_PRIM:
                abk = "kp";
                break;
            default:
                abk = "UNKNOWN";
        }
        // Example: element 3, a single-selection question, survey 7 and field a give
        // pdfform:ew:3:7:a.
        return "pdfform:" + abk + ":" + el + ":" + surveyId + ":" + feld;
    }
}
