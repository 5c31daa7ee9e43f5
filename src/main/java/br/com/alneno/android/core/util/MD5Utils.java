/*
 * Hashes text with MD5 and returns the digest as 32 lowercase hex characters, or null if the
 * platform has no MD5.
 */
package br.com.alneno.android.core.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Gera o hash MD5 de um texto em hexadecimal.
 */
public class MD5Utils {

	public static String gerarMD5(final String texto) {
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII text can hash differently
			// where that default differs.
			md.update(texto.getBytes());

			final byte[] digest = md.digest();
			final StringBuffer hexString = new StringBuffer();

			for (final byte num : digest) {
				final int i = num & 0xff;

				// Pads values below 16 so each byte takes two characters. For example, 0x0a
				// becomes "0a", not "a".
				if (i < 16) {
					hexString.append("0" + Integer.toHexString(i));
				} else {
					hexString.append(Integer.toHexString(i));
				}
			}
			return hexString.toString();
		} catch (final NoSuchAlgorithmException e) {
			Log.e("ERRO", e.getMessage(), e);
		}

		return null;
	}

}
