/*
 * Pairs each constant with a one-letter code and finds a constant from its code, ignoring letter
 * case.
 */
package br.com.alneno.android.core.model.enumeration;

public enum SimNao
{

	SIM("S"),
	NAO("N");

	private final String valor;

	SimNao(String valor)
	{
		this.valor = valor;
	}

	public String getValor()
	{
		return valor;
	}
	
	/**
	 * Compares codes case-insensitively, so "n" and "N" both return NAO.
	 */
	public static SimNao getSimNaoByValor(String valorProcurado) {
		for (SimNao snb : SimNao.values()) {
			if (snb.getValor().equalsIgnoreCase(valorProcurado)) {
				return snb;
			}
		}
		// Returned when no code matches, including for a null argument, so callers must check for
		// null.
		return null;
	}
}
