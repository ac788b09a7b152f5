/*
 * Holds a client, a code and a message, and forwards them unchanged to AppFrames.performUpdate on
 * refresh.
 */
package SourceFile;

public final class ShowErrorTask implements Refreshable2
{
	private ZensusClient application;
	private int errorCode;
	private String message;

	public ShowErrorTask(ZensusClient connection, int errorCode, String message)
	{
		application = connection;
		this.errorCode = errorCode;
		this.message = message;
	}

	@Override
	public final void refresh()
	{
		AppFrames.performUpdate(application, errorCode, message);
	}
}
