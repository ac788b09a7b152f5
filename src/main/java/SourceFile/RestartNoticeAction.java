/*
 * When performed, shows an HTML dialog built from the two restart-needed message texts, telling
 * the user the application must be restarted.
 */
package SourceFile;

final class RestartNoticeAction implements PostAction {
	
	private PreferencesDialog preferences;

	RestartNoticeAction(PreferencesDialog preferencesDialog) {
		preferences = preferencesDialog;
	}

	@Override
	public final void perform() {
		UiFactory.showHtmlDialog( Messages.getDefaultMessage( "preferencesexitdialog.it.need.restart",
						new Object[0]),
				Messages.getDefaultMessage( "preferencesexitdialog.it.need.restart.text",
								new Object[0]));
	}
}
