/*
 * Ties each barcode operation type to two codes: id and idErro.
 */
package br.com.pridelio.operacional.model.enumeration;

public enum TipoOperacaoCodigoBarras {
    /**
     * Each id is one character plus a trailing space, and each idErro replaces that space with I.
     * ORDEM_COLETA and ORDEM_SERVICO_COM_COLETA share both codes, so neither code can tell them
     * apart.
     */
    ORDEM_COLETA("1 ", "1I"),
    ORDEM_CARREGAMENTO("2 ", "2I"),
    ORDEM_SERVICO_COM_COLETA("1 ", "1I"),
    ORDEM_DESCARREGAMENTO("3 ", "3I"),
    ORDEM_ENTREGA("4 ", "4I"),
    ORDEM_ENTREGA_RECUSA_RETORNO("6 ", "6I"),
    ORDEM_COLETA_CLIENTE("0 ", "0I"),
    REENDERECAR_MERCADORIAS("R ", "RI");

    private final String id;
    private final String idErro;

    TipoOperacaoCodigoBarras(String id, String idErro) {
        this.id = id;
        this.idErro = idErro;
    }

    public String getId() {
        return id;
    }

    public String getIdErro() {
        return idErro;
    }
}
