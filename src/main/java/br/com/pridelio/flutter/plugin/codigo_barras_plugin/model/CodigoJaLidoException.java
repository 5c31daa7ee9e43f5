package br.com.pridelio.flutter.plugin.codigo_barras_plugin.model;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class CodigoJaLidoException extends Exception {

	/**
	 * Construtor padrão.
	 */
	public CodigoJaLidoException () {
		super();
	}

	/**
	 * Construtor customizado padrão.
	 *
	 * @param mensagem Mensagem de exceção.
	 */
	public CodigoJaLidoException (String mensagem) {
		super(mensagem);
	}
	
}
