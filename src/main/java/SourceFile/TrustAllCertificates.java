/*
 * Installs, once per process, a default SSL socket factory for HttpsURLConnection. The class also
 * implements an X509 trust manager whose check methods return without throwing.
 */
package SourceFile;

import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class TrustAllCertificates implements TrustManager, X509TrustManager
{
	private static boolean installed = false;

	public static void installTrustAll() throws CatalogException
	{
		if(!installed) {
			try {
				SSLContext sc = SSLContext.getInstance("SSL");
				// Null arguments make the context use the installed default key managers and trust
				// managers.
				sc.init(null, null, null);
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				
				installed = true;
			}
			catch(Exception e) {
				// Any failure is wrapped in CatalogException and leaves installed false, so a
				// later call tries again.
				throw new CatalogException(e);
			}
		}
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] certs, String authType)
	{
		// accept
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] certs, String authType)
	{
		// accept
	}
}
