/*
 * Starts the token wizard for the course held in target. It builds an HTML intro naming the
 * course, adds a notice when the course has no question catalogs, and hands the intro, the
 * course's auth domain and its evaluation to TokenGenerationWizard, which ActionRunner then runs.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

/**
 * Aktion zum Erzeugen von Tokens für eine Veranstaltung
 */
public final class CreateEventTokensAction extends ActionBase {

	@Override
	public final void execute() {
		StringBuffer buff = new StringBuffer();
		AuthDomain authDomain = AuthDomain.findByVeranstaltung((Course2) target);
		buff.append("<p>Dieser Assistent erzeugt Tokens, die nur f&uuml;r die ausgew&auml;hlte<br>");
		buff.append("Veranstaltung &quot;");
		// The course label is HTML-escaped because the intro text is shown as markup.
		buff.append(Stuff.escapeHtml(target.toString()));
		buff.append("&quot; g&uuml;ltig sind.</p>");
		if (((Course2) target).getAllQuestionCatalogs().isEmpty()) {
			buff.append("<p><h3>Hinweis</h3>");
			buff.append("Der Veranstaltung sind noch keine Fragenkataloge zugeordnet.<br>");
			buff.append("Bitte holen Sie das im Anschluss nach, damit ein Fragebogen erscheint.</p>");
		}
		
		TokenGenerationWizard action = new TokenGenerationWizard(buff.toString(),
				 authDomain, ((Course2) target).getEvaluation(), false, false);
		ActionRunner.execute(action);
	}


	@Override
	public final String getName() {
		return "Veranstaltungs-Tokens erzeugen";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
	@Override
	public final String getCommandName() {
		return "Veranstaltungs-Tokens erzeugen";
	}


	@Override
	public final String describeTarget(Object arg0) {
		// No target description is offered, so callers always get null.
		return null;
	}
	
	
}
