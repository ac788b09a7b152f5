/*
 * Confirmation dialog for an action. Both constructors wrap the given action in a ForEachAction
 * before passing it to ConfirmationDialog, and the shorter one uses TextDescriber.DEFAULT.
 */
package SourceFile;

/**
 * Dialog zur Bestätigung einer Operation.
 */
public final class ActionConfirmationDialog extends ConfirmationDialog {
	
	
    public ActionConfirmationDialog(ActionBase a, String title, String text) {
    	this(a, title, text, TextDescriber.DEFAULT);
    	
    }
    public ActionConfirmationDialog(ActionBase a, String title, String text, TextDescriber describer) {
		super(new ForEachAction(a), title, text, describer);
	}
}
