/*
 * Checks HTTPS host names by handing each call to the JDK's default hostname verifier.
 */
package SourceFile;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * checks hostnames with the platform's default verifier
 */
final class AcceptAllHostnameVerifier implements HostnameVerifier
{
	/**
	 * Read once at class load, so a default set on HttpsURLConnection afterwards is not picked up
	 * here.
	 */
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public final boolean verify(String urlHostName, SSLSession session)
	{
		return PLATFORM_VERIFIER.verify(urlHostName, session);
	}
}
