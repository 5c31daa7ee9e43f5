package br.com.pridelio.operacional.model.enumeration;

/**
 * Where an occurrence parameter applies, stored by its one-letter id: conference or label reprint.
 */
public enum TipoParametroOcorrenciaCodigoBarras {
    CONFERENCIA("C"),
    IMPRESSAO("I");

    private final String id;

    TipoParametroOcorrenciaCodigoBarras(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
