/*
 * The recipient choices shown as radio buttons. Each carries the German label used as the button
 * text.
 */
package SourceFile;

enum RecipientMode
{
	ONE_ADR("Testversand an eine Adresse"), DOZENTEN("Versand an Haupt-DozentInnen"), DOZ_ZUSDOZ(
			"Versand an Haupt- und ZusatzdozentInnen"), CATEGORY_EMAILS(
			"Versand an E-Mail-Adresse der Kategorie");

	String label;

	RecipientMode(String label)
	{
		this.label = label;
	}
}
