/*
 * Validates 44-digit keys and cuts fixed fields out of them. isValidkey checks the format, the
 * "55" marker and the prefix through isValidUf, then recomputes the last digit with a mod-11
 * check. Each getter slices by fixed offsets and returns null for any other length.
 */
package br.com.alneno.android.core.util;

public class NFeUtils {

	public static boolean isValidkey(final String key) {

		// A valid key has 44 digits, 55 at positions 20-21 and one of the isValidUf prefixes.
		// Anything else returns false.
		if (StringUtils.isNullOrEmptyWithTrim(key) || key.length() != 44 || !key.matches("[0-9]+") || !key.substring(20, 22).equals("55") || !isValidUf(key)) {
			return false;
		}

		// The first 43 digits are the body, and the 44th is the check digit.
		final String substring = key.substring(0, 43);

		int peso = 2;
		int total = 0;
		int resultadoPeso = 0;
		int digito = 0;

		// Weights run 2 to 9 from the rightmost body digit leftward, then wrap. The last digit is
		// weighted 2, the one before it 3, and so on up to the eighth from the right at 9, then 2
		// again.
		for (int i = substring.length() - 1; i >= 0; i--) {

			digito = Integer.parseInt("" + substring.charAt(i));

			resultadoPeso = digito * peso;

			if (++peso > 9) {
				peso = 2;
			}

			total += resultadoPeso;
		}

		final int mod = total % 11;
		int dv = 0;

		// Remainders 0 and 1 give a check digit of 0; otherwise it is 11 minus the remainder. For
		// example, total 103 gives mod 4 and digit 7. The largest value is 11 - 2 = 9, so the
		// result is always one digit.
		if (mod != 0 && mod != 1) {
			dv = 11 - (mod);
		}

		// Appending dv and comparing whole strings amounts to comparing the last character with
		// the computed digit.
		return (substring + dv).equals(key);
	}

	public static boolean isValidUf(final String key) {
		final String[] values = { "11", "12", "13", "14", "15", "16", "17", "21", "22", "23", "24", "25", "26", "27", "28", "29", "31", "32", "33", "35",
				"41", "42", "43", "50", "51", "52", "53" };
		boolean isValid = false;
		for (final String value : values) {
			// Only the first two characters are compared. A null key throws NullPointerException.
			if (key.startsWith(value)) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}

	public static String getSerieFromChave(final String chave) {
		// Returns the three digits at offsets 22 to 24 without checking that they are numeric.
		return chave.length() == 44 ? chave.substring(22, 25) : null;
	}

	/**
	 * Retorna a série da chave desconsiderando os zeros a esquerda.
	 */
	public static String getSerieSemZerosFromChave(final String chave) {
		String serie = getSerieFromChave(chave);
		// For example, "001" becomes "1", while "000" becomes the empty string, not "0".
		while (serie != null && serie.startsWith("0")) {
			serie = serie.substring(1);
		}

		return serie;
	}

	public static String getNumeroFromChave(final String chave) {
		// The nine digits at offsets 25 to 33.
		return chave.length() == 44 ? chave.substring(25, 34) : null;
	}

	public static String getCnpjEmitenteFromChave(final String chave) {
		// The fourteen digits at offsets 6 to 19.
		return chave.length() == 44 ? chave.substring(6, 20) : null;
	}

	public static String getMesEmissaoFromChave(final String chave) {
		// Offsets 4 and 5; the two-digit year sits just before, at offsets 2 and 3.
		return chave.length() == 44 ? chave.substring(4, 6) : null;
	}

	public static String getAnoEmissaoFromChave(final String chave) {
		return chave.length() == 44 ? chave.substring(2, 4) : null;
	}

	/**
	 * Séries 890 a 899 são reservadas pela sefaz.
	 */
	public static boolean isSerieReservadaSefaz(final String chave) {
		// A key of the wrong length yields null, and parseInt then throws NumberFormatException.
		// Leading zeros parse normally, so "089" is 89.
		final int serie = Integer.parseInt(NFeUtils.getSerieFromChave(chave));
		return (serie >= 890 && serie <= 899);
	}

}
