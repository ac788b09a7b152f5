/*
 * Passes the stored name and value to ConnectionFactory.setBasicAuth on the given connection.
 * Connections that are not HttpURLConnection are returned from unchanged.
 */
package SourceFile;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

final class RequestHeaderSetter implements UrlConnectionConfigurer {
	private String value;
	private String name;

	RequestHeaderSetter(String name, String value) {
			this.name = name;
			this.value = value;
	}
		
	@Override
	public final void apply(URLConnection connection)  throws UnsupportedEncodingException {
		if (!(connection instanceof HttpURLConnection))
			return;

		ConnectionFactory.setBasicAuth((HttpURLConnection) connection, name, value);
	}
}
