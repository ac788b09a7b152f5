/*
 * Pairs a date with a text pattern: toString puts the formatted date into the text's {0}
 * placeholder using MessageFormat, equals and hashCode combine both fields, and compareTo orders
 * by date first and text second, with null values before non-null ones.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.text.MessageFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class DatedText implements Comparable {
    private Date date;
    private String text;
    private boolean useLongDate;

    public DatedText(Date date, String text, boolean useLongDate) {
        this.date = date;
        this.text = text;
        // the passed flag is ignored, the long format is always used
        this.useLongDate = true;
    }

    @Override
    public String toString() {
        // A text without {0} is returned unchanged and never passes through MessageFormat.
        if(!text.contains("{0}")) return text;
        // With a null date, the placeholder is filled with an empty string.
        String dateText = "";
        if(date != null) {
            if(useLongDate) dateText = Stuff.formatLongDate(date);
            else dateText = Stuff.formatShortDate(date);
        }
        return MessageFormat.format(text, dateText);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        DatedText datedText = (DatedText) o;

        // Two null dates count as equal; a null and a non-null date do not.
        if(date != null ? !date.equals(datedText.date) : datedText.date != null) return false;
        // Texts are compared with Messages.equalsCollated, not String.equals.
        if (!Messages.equalsCollated(text, datedText.text)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        result = (date != null ? date.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(@NotNull Object otherObject) {
        // An argument that is not a DatedText makes this cast throw ClassCastException.
        DatedText other = (DatedText) otherObject;
        if (this.date == null && other.date == null) {
            if (this.text == null) {
                if (other.text == null) return 0;
                return -1;
            } else if (other.text == null) return 1;
            return Messages.compareLocalized(this.text, other.text);
        } else if (this.date == null) return -1;
        else if (other.date == null) return 1;
        int result = this.date.compareTo(other.date);
        if (result == 0) {
            if (this.text == null) {
                if (other.text == null) return 0;
                return -1;
            } else if (other.text == null) return 1;
            return Messages.compareLocalized(this.text, other.text);
        } else return result;
    }

}
