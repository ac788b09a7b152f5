package SourceFile;

/**
 * Mitglied in der Liste einer Passwortregeln-Box
 */
final class PasswordRuleBox {
	
	PasswordRule rule;
	BoundCheckBox checkBox;

	PasswordRuleBox(PasswordRule rule, Refreshable refreshable) {
		this.rule = rule;
		// The rule's toString becomes the checkbox text, and the refreshable is passed on so that
		// a toggle reaches it.
		checkBox = UiFactory.createSelector(rule.toString(), refreshable);
	}
}
