/*
 * Decrypts one Base64 text with AES in CBC mode. decrypt builds the key and IV through bytes16 and
 * turns every failure into a null result.
 */
package app.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding for the bodies the server sends encrypted. The key and IV are the UTF-8
 * bytes of the given texts, zero-padded or cut to 16 bytes.
 */
public class CryptoUtil {

	public static String decrypt(String base64, String key, String iv) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytes16(key), "AES"),
					new IvParameterSpec(bytes16(iv)));
			byte[] plain = cipher.doFinal(Base64.decode(base64, Base64.DEFAULT));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any failure gives null, so callers must check for it. Failures include bad Base64, a
			// wrong key or padding, or a null argument.
			return null;
		}
	}

	private static byte[] bytes16(String text) {
		// copyOf pads with zero bytes or cuts, so a 20-byte text keeps its first 16. Lengths count
		// UTF-8 bytes, so a Chinese character takes three.
		return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
	}
}
