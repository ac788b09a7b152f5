/*
 * Queued on each activation of a file window. It asks the main panel to update and does nothing
 * while the panel is not yet built. It has no command name and reports an empty success message.
 */
package SourceFile;

final class RefreshStateAction extends AbstractZeroLevelAction {

	private WindowActivationListener listener;

	RefreshStateAction(WindowActivationListener listener) {
		this.listener = listener;
	}

	@Override
	public final String getCommandName() {
		return null;
	}

	@Override
	public final void execute() {
		if (listener.window.provider != null) {
			listener.window.provider.update();
		}
	}

	@Override
	public final String succeededMessage() {
		return "";
	}

	@Override
	public final String getName() {
		return Messages.getDefaultMessage("filedbmain.refresh.state");
	}

	@Override
	public final String format2(Object object) {
		return null;
	}
}
