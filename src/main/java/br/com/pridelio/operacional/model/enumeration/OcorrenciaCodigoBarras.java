/*
 * Maps the single successful volume-check occurrence to its fixed string code, which getId
 * returns.
 */
package br.com.pridelio.operacional.model.enumeration;

public enum OcorrenciaCodigoBarras {
    VOLUME_CONFERIDO_SUCESSO("NF001");

    private final String id;

    OcorrenciaCodigoBarras(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
