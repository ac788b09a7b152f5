/*
 * An IOException for SSL setup failures; the two-argument form appends the cause's text to the
 * message.
 */
package SourceFile;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;

public final class SslSetupException extends IOException
{
	public SslSetupException(@NonNls String message)
	{
		super(message);
	}

	public SslSetupException(@NonNls String msg, Throwable cause)
	{
		super(msg + ". Reason: " + cause, cause);
	}
}
