/*
 * Sends tokens for one selected course by wrapping it in a list for the wizard.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.util.LinkedList;

final class SemiroTokenSingleAction extends SemiroTokenBaseAction {
	private TokenSendPage tokenPage;

	SemiroTokenSingleAction(final TokenSendPage tokenPage) {
		super(tokenPage, (byte) 0);
		this.tokenPage = tokenPage;
	}

	@Override
	public final void execute() {
		final LinkedList list;
		(list = new LinkedList()).add(target);
		wizard.setCourses(list, null);
		ActionRunner.execute(wizard);
	}

	@Override
	public final String format2(final Object target) {
		// Returns null, which allows the action, only when the course has a non-empty SEMIRO_ID
		// attribute.
		return !Stuff.isEmpty(((Course2) target).getAttribute(AttributeKey.SEMIRO_ID),
				true)
						? null
						: "Für die gewählte Veranstaltung ist keine "
								+ "Semiro-Id gesetzt";
	}
}
