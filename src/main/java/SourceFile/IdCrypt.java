/*
 * Encrypts strings with Triple-DES (DESede) into Base64 text and back, and wraps integers in a
 * padded form before encrypting them. The static block builds one encrypt cipher and one decrypt
 * cipher from a fixed key before any method runs. encrypt and decryptNullable return their input
 * unchanged when a crypto error occurs. encryptInt pads and wraps an integer before encrypt, and
 * decryptInt removes that wrapping after decryptNullable.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

public class IdCrypt {

	private static final Logger logger = Logger.getLogger(IdCrypt.class);

	private static java.security.spec.KeySpec keySpec;

	private static javax.crypto.SecretKeyFactory keyFactory;

	private static javax.crypto.Cipher encryptCipher;

	private static javax.crypto.Cipher decryptCipher;

	static {
		try {
			final String encryptionKey = "<DESEDE_ENCRYPTION_KEY_PLACEHOLDER>";

			// DESedeKeySpec needs at least 24 key bytes; this check counts trimmed characters. The
			// IllegalArgumentException is not a CryptoException, so the handler below does not
			// catch it.
			if (encryptionKey.trim().length() < 24)
				throw new IllegalArgumentException(
						"encryption key was less than 24 characters");
			
			final String UNICODE_FORMAT = "UTF8";
			final String DES_ENCRYPTION_SCHEME = "DESede";

			try {
				final byte[] keyAsBytes = encryptionKey.getBytes(UNICODE_FORMAT);
	
				// DESedeKeySpec takes the first 24 bytes of the UTF-8 encoding as the key.
				keySpec = new javax.crypto.spec.DESedeKeySpec(keyAsBytes);
				keyFactory = javax.crypto.SecretKeyFactory
						.getInstance(DES_ENCRYPTION_SCHEME);
				// "DESede" alone leaves mode and padding to the provider's defaults, and both
				// ciphers share them.
				encryptCipher = javax.crypto.Cipher.getInstance(DES_ENCRYPTION_SCHEME);
				decryptCipher = javax.crypto.Cipher.getInstance(DES_ENCRYPTION_SCHEME);
	
				final javax.crypto.SecretKey key = keyFactory.generateSecret(keySpec);
	
				// Both ciphers use one key, so decrypt reverses what encrypt produced.
				encryptCipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
				decryptCipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
			} catch (java.security.InvalidKeyException e) {
				throw new CryptoException(e);
			} catch (java.io.UnsupportedEncodingException e) {
				throw new CryptoException(e);
			} catch (java.security.NoSuchAlgorithmException e) {
				throw new CryptoException(e);
			} catch (javax.crypto.NoSuchPaddingException e) {
				throw new CryptoException(e);
			} catch (java.security.spec.InvalidKeySpecException e) {
				throw new CryptoException(e);
			}
		} catch (CryptoException e) {
			// Setup failures are only printed and the class still loads, with the ciphers left
			// unset.
			e.printStackTrace();
		}
	}

	public static String encrypt(String unencryptedString) {

		// Null or blank input returns "" and is never encrypted.
		if (unencryptedString == null
				|| unencryptedString.trim().length() == 0)
			return "";

		try {
			byte[] cleartext = unencryptedString.getBytes("UTF8");
			byte[] encryptedText = encryptCipher.doFinal(cleartext);
			return Base64.encode(encryptedText);
		} catch (javax.crypto.BadPaddingException e) {
			logger.debug("Error happened on decryption. Returning undecrypted input. " + e);
		} catch (java.io.IOException e) {
			logger.debug("Error happened on decryption. Returning undecrypted input. " + e);
		} catch (javax.crypto.IllegalBlockSizeException e) {
			logger.debug("Error happened on decryption. Returning undecrypted input. " + e);
		}
		// Reached only after a caught error, in which case the clear text is returned as is.
		return unencryptedString;
	}

	public static String decrypt(String encryptedString) {
		return decryptNullable(encryptedString, false); 
	}
	
	/**
	 * 
	 * @param encryptedString the string to decrypt
	 * @param nullable whether the return value is allowed to be null.
	 * @return the decrypted String, "" if the input was empty, or the input itself if decryption failed.
	 *  If nullable == true and the input was null, null is returned.
	 */
	public static String decryptNullable(String encryptedString, boolean nullable) {
		// Without nullable, a null input goes on to the Stuff.isEmpty check.
		if (nullable && encryptedString == null) {
			return null;
		}
		if( Stuff.isEmpty(encryptedString, true) )
			return "";
		byte[] encryptedText;
		// Any decoding or cipher error below is caught and the input comes back unchanged, so text
		// that was never encrypted passes through as itself.
		try {
				//decode base 64
				encryptedText = Base64.decode(encryptedString);
				//decrypt
				byte[] plainText = decryptCipher.doFinal(encryptedText);
				//convert to utf 8
				return toUtf8(plainText);
			
		} catch (IllegalArgumentException e) {
			logger.debug("Error argument happened on decryption. Returning undecrypted input. " + e);
		} catch (javax.crypto.BadPaddingException e) {
			logger.debug("Error happened on decryption. Returning undecrypted input. " + e);
		} catch (javax.crypto.IllegalBlockSizeException e) {
			logger.debug("Error happened on decryption. Returning undecrypted input. " + e);
		} catch (java.io.IOException e) {
			logger.debug("Error happened on decryption. Returning undecrypted input. " + e);
		}

		return encryptedString;
	}

	
	private static String toUtf8(byte[] bytes) {
		try {
			return new String(bytes, "UTF8");
		} catch (UnsupportedEncodingException e) {
			logger.error("bad encoding", e);
			// Falls back to "" if the UTF8 charset is unavailable.
			return "";
		}
	}

	/**
	 * encrypt an int value.
	 * int value is transformed to a string, padded with zeros to 10 digits and wrapped
	 * in a fixed prefix and suffix. then, this string is encrypted.
	 * 
	 * @param clearText the value to encrypt
	 * @return the encrypted string, or null if clearText is null
	 */
	public static String encryptInt(Integer clearText) {
		// For example, 42 becomes "0000000042", and then "39911" + that + "57985", 20 characters
		// in all, before it is encrypted.
		if (clearText == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		result.append(clearText.toString());
		while (result.length() < 10) {
			result.insert(0, "0");
		}
		// insert(0, int) adds the decimal text of the number.
		result.insert(0, 39911);
		result.append(57985);
		return encrypt(result.toString());
	}

	public static Integer decryptInt(String encInt) {
		if (encInt == null) {
			return null;
		}
		// Reverses encryptInt: "39911000000004257985" loses its first five and last five
		// characters to give "0000000042", and then 42. A failed decryption returns the input,
		// which is then stripped and parsed the same way.
		StringBuilder result = new StringBuilder(decryptNullable(encInt, false));
		// Text shorter than 10 characters cannot hold the two 5-character wrappers.
		if (result.length() < 10) {
			logger.error("Could not decrypt");
			return null;
		}
		result.delete(0, 5);
		result.setLength(result.length() - 5);
		try {
			return Integer.parseInt(result.toString());
		}
		catch (NumberFormatException e) {
			logger.error("Could not decrypt");
			return null;
		}
	}
	
}
