/*
 * Builds the HTML summary of the export from the values earlier pages wrote into the shared export
 * data: how many files, whether tutor groups are included, where results go, and which evaluations
 * are included.
 */
package SourceFile;

import java.util.List;

public final class ExportSummary extends SummaryStep {

    @SuppressWarnings({"unchecked"})
    @Override
    public final String buildSummary() {
        final StringBuilder builder = new StringBuilder("<html>");
        builder.append("<ul>");
        builder.append("<li>");
        builder.append("Generiere Evaluationsakte");
        // With more than one person the German noun gets its plural "n" plus a count, e.g. 3 gives
        // "Evaluationsakten für 3 Personen."; otherwise the first person's header is used, so the
        // list must hold at least one entry.
        if(((ExportData) data).persons.size() > 1) {
            builder.append("n für ");
            builder.append(((ExportData) data).persons.size());
            builder.append(" Personen.");
        } else {
            builder.append(" für ");
            builder.append(((Person) ((ExportData) data).persons.get(0)).getHeader());
            builder.append(".");
        }
        builder.append("</li>");

        if (((ExportData) data).includeTutor) {
            builder.append(FormatHelper.wrapListItem("Ergebnisse von Übungsgruppen werden aufgenommen."));
        }
        // Every method other than EMAIL is described as local saving, which reads file, so file
        // must be set by then.
        if(((ExportData) data).method == DeliveryMethod.EMAIL) {
            builder.append(FormatHelper.wrapListItem("Akten werden per E-Mail verschickt."));

        } else {
            builder.append("<li>");
            builder.append("Akten werden lokal im Verzeichnis ");
            builder.append(((ExportData) data).file.getAbsolutePath());
            builder.append(" gespeichert.");
            builder.append("</li>");
        }
        builder.append("</ul>");
        builder.append("Folgende Evaluationen werden aufgenommen:");
        builder.append("<ul>");
        // evaluations is iterated without a null check and must be set before the summary is
        // built.
        for(final Evaluation eval : (List<Evaluation>) ((ExportData) data).evaluations) {
            builder.append(FormatHelper.wrapListItem(eval.getLabel(false)));
        }
        builder.append("</ul>");
        return builder.toString();
    }
}
