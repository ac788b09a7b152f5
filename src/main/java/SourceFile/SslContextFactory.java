package SourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import lombok.SneakyThrows;

/**
 * Factory class to produce SSLContext instances based on a KeyStore and a TrustStore
 */
public class SslContextFactory
{
	@SneakyThrows
	public static SSLContext createSslContext(String keyPath, char[] keyPassword, String trustPath, char[] storePassword)
	{
		try (InputStream keyin = SslContextFactory.class.getResourceAsStream(keyPath);
				InputStream trustin = SslContextFactory.class.getResourceAsStream(trustPath)) {
			/* Create a TLS SSLContext from the SunJSSE provider (TLSv1 alone is disabled in current JDKs) */
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");

			/* Load the JKS key store and trust store from classpath resources */
			KeyStore keystore = KeyStore.getInstance("JKS", "SUN");
			KeyStore truststore = KeyStore.getInstance("JKS", "SUN");

			if(keyin == null) {
				throw new IOException("Could not find private key file " + keyPath);
			}
			
			if(trustin == null) {
				throw new IOException("Could not find trust store file " + trustPath);
			}
			
			// both stores are opened with the same store password
			keystore.load(keyin, storePassword);
			truststore.load(trustin, storePassword);

			/* Get the JSSE X509 trust manager factory */
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
			tmf.init(truststore);

			/* Get the JSSE X509 key manager factory */
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(keystore, keyPassword);

			/* Initialize the SSLContext to work with our key managers. */
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

			return context;
		}
		catch(IOException e) {
			throw new SslSetupException("Could not load keys or certificates", e);
		}
		catch(NoSuchAlgorithmException e) {
			throw new SslSetupException("Could not initialize SSLContext", e);
		}
		catch(NoSuchProviderException e) {
			throw new SslSetupException("Could not initialize SSLContext", e);
		}
		catch(KeyStoreException e) {
			throw new SslSetupException("Could not initialize SSLContext", e);
		}
		catch(CertificateException e) {
			throw new SslSetupException("Could not initialize SSLContext", e);
		}
		catch(UnrecoverableKeyException e) {
			throw new SslSetupException("Could not initialize SSLContext", e);
		}
		catch(KeyManagementException e) {
			throw new SslSetupException("Could not initialize SSLContext", e);
		}
	}
}
