/*
 * Shared base for actions that send course tokens to participants. It supplies a TokenMailWizard
 * for subclasses to fill and run, fixed command and display names, and a delayed progress dialog.
 * Subclasses reach the private constructor through the byte overload.
 */
package SourceFile;

abstract class SemiroTokenBaseAction extends ActionBase {
	protected final TokenMailWizard wizard = new TokenMailWizard();
	private TokenSendPage tokenPage;

	private SemiroTokenBaseAction(final TokenSendPage tokenPage) {
		super();
		this.tokenPage = tokenPage;
	}

	@Override
	public final String getCommandName() {
		return "Semiro: Veranstaltungs-Tokens an TeilnehmerInnen versenden";
	}

	@Override
	public String getName() {
		return "Semiro: Veranstaltungs-Tokens an Teiln. versenden";
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	SemiroTokenBaseAction(final TokenSendPage tokenPage, final byte b) {
		this(tokenPage);
	}
}
