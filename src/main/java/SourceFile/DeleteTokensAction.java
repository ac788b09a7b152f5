/*
 * Deletes the universal token of each selected course that has one and reports progress per
 * course. validate allows the action when at least one selected course has a token, whatever its
 * expiry.
 */
package SourceFile;

import java.util.List;

final class DeleteTokensAction extends ActionBase {
	public String getCommandName() {
		return "Bestehende Veranstaltungsuniversaltokens löschen";
	}

	public void execute() {
		int index = 0;
		for (Course2 sheet : (List<Course2>) target) {
			fireProgress(index,
					((List) target).size(),
					sheet.toString(),
					sheet.toString());
			// A course without a token is skipped, but index still advances, so progress stays
			// aligned with the list position.
			if(sheet.persistence.getToken() != null)
				sheet.deleteToken();
			index ++;
		}
	}

	public String getName() {
		return "Löschen";
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	public String validate(Object object) {
		List<Course2> l = (List<Course2>) object;
		// An empty selection takes this branch and gets the message, because the loop finds
		// nothing.
		if(l.size() != 1){
			for (Course2 sheet : l) {
				if(sheet.persistence.getToken() != null)
					return null;
			}
			return "Keine Veranstaltung hat ein aktive Veranstaltungsuniversaltoken";
		}else{
			if(l.get(0).persistence.getToken() == null)
				return "Kein Token angelegt";
		}
		return null;
	}
}
