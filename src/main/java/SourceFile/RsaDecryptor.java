/*
 * Recovers clear licence text from Base64 RSA ciphertext using a built-in public key. The static
 * block registers the BouncyCastle provider so that the "BC" lookup in decryptRsa finds it. Each
 * call rebuilds the key and the cipher, decrypts the input and decodes the result as UTF-8. On any
 * of the listed errors it logs and returns null, and ClientInfo's constructor passes that result
 * to Stuff.isEmpty.
 */
package SourceFile;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RsaDecryptor {
	private static final Logger logger = Logger.getLogger(RsaDecryptor.class);
	static {
		// Must run before any Cipher.getInstance(..., "BC") call; a static block guarantees that
		// order.
		Security.addProvider( new BouncyCastleProvider() );
	}

	public static String decryptRsa(String keystring)
	{
		RSAPublicKey key;
        X509EncodedKeySpec x509EncodedKeySpec = null;
        try
        {
        	// Fixed public key, Base64 text in X.509 encoding. Decrypting with a public key means
        	// only text made with the matching private key decrypts to the expected result.
        	byte[] publicKeyBytes = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCW0smghr6iNR2XXBm6zyDi2kMpn7lxkmMXC1CqbhFHtXzPI63pQrsHhOZWTd2Xkc3B7OiBhNEMAgs30L9rHvQ+G7B4ilYy83sUh3gIH0qzjbJcnDHuzlwvT2OTh0U130AUzTIauhwQx+JL3IGYH0DVHIARf7+vT0iF862eiYjp7wIDAQAB");
        	x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);

        	KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        	key = (RSAPublicKey) keyFactory.generatePublic( x509EncodedKeySpec );
        	
        	Cipher cipher = Cipher.getInstance("RSA", "BC");
        	cipher.init(Cipher.DECRYPT_MODE, key);
        	// The input is Base64-decoded first; bad encoding or a wrong key surfaces as one of
        	// the exceptions caught below.
        	byte[] decrypted = cipher.doFinal(Base64.decode(keystring));
        	return new String(decrypted, "UTF8");
        }
        catch (IllegalArgumentException e)
        {
            logger.error("Error while decrypting",e);
        }
        catch (NoSuchProviderException e)
        {
            logger.error("Error while decrypting",e);
        }
        catch (BadPaddingException e)
        {
            logger.error("Error while decrypting",e);
        }
        catch (NoSuchAlgorithmException e)
        {
            logger.error("Error while decrypting",e);
        }
        catch (IOException e)
        {
            logger.error("Error while decrypting",e);
        }
        catch (IllegalBlockSizeException e)
        {
            logger.error("Error while decrypting",e);
        }
        catch (InvalidKeyException e)
        {
            logger.error("Error while decrypting",e);
        }
        catch (NoSuchPaddingException e)
        {
            logger.error("Error while decrypting",e);
        }
        catch (InvalidKeySpecException e)
        {
            logger.error("Error while decrypting",e);
        }
        // Reached only after a caught exception, which has already been logged.
        return null;
	}
}
