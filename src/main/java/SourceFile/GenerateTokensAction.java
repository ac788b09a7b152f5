/*
 * Menu action that opens a token-generation wizard for the selected courses, using an auth domain
 * found or created for exactly those courses. It builds an HTML intro that states how many courses
 * are selected. If any selected course has no question catalog, the intro also carries a warning
 * list naming each such course, with its text HTML-escaped.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.util.List;

public final class GenerateTokensAction extends ActionBase {

	@Override
	public final String getCommandName() {
		return "Veranstaltungs-Tokens erzeugen";
	}

	@Override
	public final void execute() {

		AuthDomain domain = AuthDomain.findOrCreateForVeranstaltungen((List<Course2>) this.target);

		StringBuffer nachricht = new StringBuffer();
		nachricht.append("<p>Dieser Assistent erzeugt Tokens, die nur f&uuml;r die ausgew&auml;hlten ");
		nachricht.append(((List<Course2>) this.target).size());
		nachricht.append(" Veranstaltungen g&uuml;ltig sind.</p>");

		StringBuffer noKatalog = new StringBuffer();
		for (Course2 c : (List<Course2>) this.target) {
			if (c.getAllQuestionCatalogs().isEmpty()) {
				noKatalog.append("<li>");
				noKatalog.append(Stuff.escapeHtml(c.toString()));
				noKatalog.append("</li>\n");
			}
		}
		if (noKatalog.length() > 0) {
			// Drops the trailing newline after the last list item before the items are embedded in
			// the ul element.
			noKatalog.deleteCharAt(noKatalog.length() - 1);

			nachricht.append("<p><h3>Hinweis</h3>");
			nachricht.append("Nicht allen gew\u00e4hlten Veranstaltungen sind Fragenkataloge zugeordnet.<br>");
			nachricht.append("Bitte holen Sie das im Anschluss f\u00fcr folgende F\u00e4lle nach, damit ein Fragebogen erscheint:");
			nachricht.append("<ul>");
			nachricht.append(noKatalog.toString());
			nachricht.append("</ul>");
		}
		// Takes the evaluation from the first selected course, or from the current application
		// context when nothing is selected, so an empty selection still gives the wizard an
		// evaluation.
		Evaluation eval = ((List<Course2>) this.target).isEmpty() ? AppContext
				.getCurrentEvaluation() : ((List<Course2>) this.target).get(0)
				.getEvaluation();
		TokenGenerationWizard wizard = new TokenGenerationWizard(
				nachricht.toString(), domain, eval, false, false);
		ActionRunner.execute(wizard);

	}

	@Override
	public final String format2(Object o) {
		return null;
	}

	@Override
	public final String getName() {
		return "Veranstaltungs-Tokens erzeugen";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
