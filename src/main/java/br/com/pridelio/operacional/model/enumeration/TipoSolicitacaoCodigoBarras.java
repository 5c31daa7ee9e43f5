package br.com.pridelio.operacional.model.enumeration;

/**
 * Kind of request sent to the server by its one-letter id: include or exclude an occurrence, reprint a label.
 */
public enum TipoSolicitacaoCodigoBarras {
    INCLUSAO_OCORRENCIA("I"),
    EXCLUSAO_OCORRENCIA("E"),
    IMPRESSAO("P");

    private final String id;

    TipoSolicitacaoCodigoBarras(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
