/*
 * Sets the universal token of each selected course to an expiry in the past, so the token no
 * longer counts as active. execute walks the list held in target and reports progress for each
 * course. validate decides beforehand whether the action may run for a given selection: it returns
 * null when it may, and otherwise the message to show.
 */
package SourceFile;

import java.util.Calendar;
import java.util.List;

final class DeactivateTokensAction extends ActionBase {

	public String getCommandName() {
		return "Bestehende Veranstaltungsuniversaltokens deaktiveren";
	}

	public void execute() {
		// One timestamp, thirty days before now, is computed once and given to every token, so all
		// tokens deactivated in one run share the same expiry.
		Calendar token = Calendar.getInstance();
		token.add(Calendar.DATE, -30);
		int index = 0;
		// index counts the courses already handled, so progress runs from 0 to size minus one.
		for (Course2 sheet : (List<Course2>) target) {
			fireProgress(index,
					((List) target).size(),
					sheet.toString(),
					sheet.toString());
			// A course without a token is skipped, but it is still counted for progress.
			if(sheet.persistence.getToken() != null){
				sheet.persistence.getToken().setExpiry(token.getTimeInMillis());
				sheet.persistence.refreshToken();// refresh
			}
			index ++;
		}
	}

	public String getName() {
		return "Deaktivieren";
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	public String validate(Object object) {
		List<Course2> selected = (List<Course2>) object;
		long l = System.currentTimeMillis();
		// With zero or several courses selected, the action is valid as soon as one token expires
		// after now; an empty list skips the loop and yields the message. With exactly one course,
		// that course must have a token whose expiry is not before now.
		if(selected.size() != 1){
			for (Course2 sheet : selected) {
				if(sheet.persistence.getToken() != null){
					Token token = sheet.persistence.getToken();
					if(token.getExpiry() > l)
						return null;
				}
			}
			return "Keine Veranstaltung hat ein aktive Veranstaltungsuniversaltoken";
		}else{
			if(selected.get(0).persistence.getToken() == null)
				return "Kein Token angelegt";
			Token token = selected.get(0).persistence.getToken();
			if(token.getExpiry() < l)
				return "Token ist deaktiviert";
		}
		return null;
	}
}
