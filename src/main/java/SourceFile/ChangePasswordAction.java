/*
 * Sets the password characters on the given user and saves the user. Both public fields must be
 * assigned before execute; either being null raises IllegalArgumentException.
 */
package SourceFile;

public final class ChangePasswordAction extends BackgroundTask {
	public User credentials;
	public char[] password;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		if (credentials == null || password == null)
			throw new IllegalArgumentException();
		credentials.setPasswordChars(password);
		credentials.save();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName() {
		return "Passwort \u00e4ndern";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
