package br.com.pridelio.flutter.plugin.codigo_barras_plugin.model;

/**
 * Checked exception, so methods that throw it must declare it.
 */
public class PADException extends Exception {

    /**
     * Construtor padrão.
     */
    public PADException () {
        super();
    }

    /**
     * Construtor customizado padrão.
     *
     * @param mensagem Mensagem de exceção.
     */
    public PADException (String mensagem) {
        super(mensagem);
    }

}
