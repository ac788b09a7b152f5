/*
 * Scans every course of the current evaluation and, if any course number is shorter than six
 * characters, shows a single error dialog that lists those courses as HTML table rows; if all
 * numbers pass, nothing is shown.
 */
package SourceFile;

import java.util.Iterator;

public final class CourseNumberCheck extends BackgroundTask {

    @Override
    public void execute() {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = Course2.findAll(AppContext.getCurrentEvaluation()).iterator(); i.hasNext();) {
            Course2 course = (Course2) i.next();
            // The cut-off is a length below six, so "12345" is listed and "123456" is not.
            if (course.getKvvId().length() < 6) {
                sb.append("<tr><td>");
                sb.append(course.getKvvId());
                sb.append("</td><td>");
                sb.append(course.getName());
                sb.append("</td></tr>");
            }
        }
        // An empty buffer means no course failed, so the dialog is skipped entirely.
        if (sb.length() > 0) {
            DialogUtils.showError("Veranstaltungsnummern nicht plausibel",
                    "<html>Nicht alle Veranstaltungen haben Veranstaltungsnummern mit mindestens 5 Stellen.<br>" +
                    "Bitte kontrollieren Sie die Daten.<br>" +
                    "Auswirkung ist z.B., dass in Auswertungen, in denen der Seminartyp als Vergleichmittelwert<br>" +
                    "gelten soll, diese Veranstaltungen nicht enthalten wären.<p><p>" +
                    "<b>Betroffene Fälle:<b>" +
                    "<table><tr><td>Nr.</td><td>Name</td></tr>" +
                    sb +
                    "</table></html>");
        }
    }

    @Override
    public String getName() {
        return "Veranstaltungsnummern prüfen";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

}
