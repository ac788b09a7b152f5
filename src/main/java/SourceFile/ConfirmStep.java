/*
 * Builds the wizard's final summary as an HTML bullet list from the PersonalEvaluationSettings
 * held in data. It covers the number of files, the number of evaluations, whether tutor courses
 * are included, and how the files are delivered.
 */
package SourceFile;

/**
 * Last step of the personal evaluation file wizard: sums up for whom the files are made, which
 * evaluations they contain and how they are delivered.
 */
final class ConfirmStep extends SummaryStep {

	@Override
	protected final String buildSummary() {
		PersonalEvaluationSettings settings = (PersonalEvaluationSettings) data;
		StringBuilder builder = new StringBuilder("<html><ul>");
		// Null recipients count as 0, and only exactly 1 gives the singular sentence, so 0 or 3
		// both take the plural form.
		int persons = settings.recipients == null ? 0 : settings.recipients.size();
		builder.append(FormatHelper.wrapListItem(persons == 1
				? "Es wird eine Evaluationsakte erstellt."
				: "Es werden " + persons + " Evaluationsakten erstellt."));
		// evaluations is used without a null check, so it must be set before this step.
		builder.append(FormatHelper.wrapListItem("Berücksichtigte Evaluationen: " + settings.evaluations.size()));
		if (settings.includeOptional) {
			builder.append(FormatHelper.wrapListItem("Veranstaltungen, in denen die Personen Tutor/innen sind, werden aufgenommen."));
		}
		// E-mail wins over any directory; otherwise a set directory means saving, and with neither
		// the files are printed.
		if (settings.deliveryMethod == DeliveryMethod.EMAIL) {
			builder.append(FormatHelper.wrapListItem("Die Akten werden per E-Mail verschickt (Dateiname: "
					+ settings.filenamePattern + ")."));
		} else if (settings.outputDirectory != null) {
			builder.append(FormatHelper.wrapListItem("Die Akten werden im Verzeichnis " + settings.outputDirectory
					+ " gespeichert."));
		} else {
			builder.append(FormatHelper.wrapListItem("Die Akten werden gedruckt."));
		}
		builder.append("</ul></html>");
		return builder.toString();
	}
}
