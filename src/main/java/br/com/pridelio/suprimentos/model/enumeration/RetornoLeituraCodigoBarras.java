/*
 * Outcomes of a barcode read, each carrying a success flag that is false only for ERRO.
 */
package br.com.pridelio.suprimentos.model.enumeration;

public enum  RetornoLeituraCodigoBarras {

	ERRO(false),
	SUCESSO(true),
	INFORMAR_QUANTIDADE_AGRUPADOR(true),
	INFORMAR_VALIDADE(true),
	INFORMAR_QUANTIDADE_AGRUPADOR_VALIDADE(true);

	private final boolean sucesso;

	RetornoLeituraCodigoBarras(boolean sucesso) {
		this.sucesso = sucesso;
	}

	public boolean isSucesso() {
		return sucesso;
	}
}
