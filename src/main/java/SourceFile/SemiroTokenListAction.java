/*
 * Sends tokens for all selected courses by handing the whole list to the wizard and running it.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.util.Iterator;
import java.util.List;

final class SemiroTokenListAction extends SemiroTokenBaseAction {
	private TokenSendPage tokenPage;

	SemiroTokenListAction(final TokenSendPage tokenPage) {
		super(tokenPage, (byte) 0);
		this.tokenPage = tokenPage;
	}

	@Override
	public final void execute() {
		wizard.setCourses((List) target, null);
		ActionRunner.execute(wizard);
	}

	@Override
	public final String format2(final Object target) {
		// Passes as soon as one selected course has a non-empty SEMIRO_ID attribute, so courses
		// without one do not block the others. An empty list returns the error message.
		for (final Iterator iterator = ((List) target).iterator(); iterator
				.hasNext();) {
			if (!Stuff.isEmpty(
					((Course2) iterator.next()).getAttribute(AttributeKey.SEMIRO_ID),
					true)) {
				return null;
			}
		}

		return "Für keine der gewählten Veranstaltungen ist eine "
				+ "Semiro-Id gesetzt";
	}
}
