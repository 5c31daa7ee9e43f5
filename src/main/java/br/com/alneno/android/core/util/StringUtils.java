/*
 * Null-tolerant string helpers for blank checks, placeholder substitution, removing leading zeros,
 * left padding, truncation and runs of spaces.
 */
package br.com.alneno.android.core.util;

public class StringUtils {

	public static boolean isNullOrEmptyWithTrim(final String toBeValued) {
		// Null, empty and whitespace-only text count as blank; trim strips characters up to and
		// including the space.
		return toBeValued == null || toBeValued.equals("") || toBeValued.trim() == null || toBeValued.trim().equals("");
	}

	public static String substituirParametro(final String texto, final int posicao, final String valor) {
		// valor is taken literally. Every {posicao} occurrence is replaced.
		return texto.replace("{" + posicao + "}", valor);
	}

	public static String removerZerosDaEsquerda(final String valor) {
		try {
			// "00123" becomes "123" and "-007" becomes "-7". Non-numeric text, blank text or
			// values beyond the long range give null.
			return Long.valueOf(Long.parseLong(valor)).toString();
		} catch (final Exception e) {
			return null;
		}
	}

	public static String leftPad(String text, final String caractere, final int tamanho) {

		if (caractere.length() != 1) {
			throw new RuntimeException("Apenas um caractere deve ser informado para o metodo leftPad, parametro caractere");
		}

		// Text already at or above tamanho is returned unchanged. A null text throws
		// NullPointerException.
		while (text.length() < tamanho) {
			text = caractere + text;
		}
		return text;
	}

	public static String cortarText(final String text, final int maxChar) {

		if (isNullOrEmptyWithTrim(text)) {
			return text;
		}

		if (text.length() <= maxChar) {
			return text;
		} else {
			// Keeps maxChar - 1 characters and appends "...". For example, "abcdef" with 4 gives
			// "abc...". maxChar must be at least 1 here.
			return text.substring(0, maxChar - 1) + "...";
		}
	}

	public static String gerarEspacosEmBranco(final int quantidade) {
		String tmp = "";
		// A zero or negative count returns the empty string.
		for (int i = 0; i < quantidade; i++) {
			tmp += " ";
		}
		return tmp;
	}

}
