/*
 * Builds one PDF radio group and adds visible options to it. A single RadioCheckField is reused as
 * a template: the constructor sets it up as a hidden zero-size dummy to create the group. Each
 * addOption then resets its value, box and visibility and adds the resulting field as a kid.
 */
package SourceFile;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.RadioCheckField;

import java.io.IOException;

public final class RadioGroupField {
    public RadioCheckField radioCheck;
    public PdfFormField group;

    final PdfFormWriter owner;

    RadioGroupField(PdfFormWriter owner, String name, PdfWriter writer) {
        this.owner = owner;
        radioCheck = new RadioCheckField(writer, new Rectangle(0, 0, 0, 0), name + "_dummy", "");
        radioCheck.setCheckType(RadioCheckField.TYPE_CIRCLE);
        radioCheck.setChecked(false);
        radioCheck.setOnValue("");
        radioCheck.setVisibility(RadioCheckField.HIDDEN);
        group = radioCheck.getRadioGroup(true, true);
        group.setFieldName(name);
    }


    final void addOption(String value, Rectangle rect) {
        try {
            radioCheck.setOnValue(value);
            // Unchecking on every call keeps each new option off, so the group starts with nothing
            // selected.
            radioCheck.setChecked(false);
            radioCheck.setBox(rect);
            radioCheck.setVisibility(RadioCheckField.VISIBLE);
            final PdfFormField field = radioCheck.getRadioField();
            field.setFieldFlags(294912);
            group.addKid(field);

        } catch (IOException e) {
            // The error is reported and not thrown, and the option is then not added to the group.
            ErrorReporter.notifyError("Could not create radiobutton", e, false, null, getClass());
        } catch (DocumentException e) {
            ErrorReporter.notifyError("Could not create radiobutton", e, false, null, getClass());
        }
    }
}
