/*
 * Marks a barcode occurrence as an inclusion or a removal, each with a one-letter code.
 */
package br.com.pridelio.operacional.model.enumeration;

public enum TipoOcorrenciaCodigoBarras {
    INCLUSAO("I"),
    RETIRADA("R");

    private final String id;

    TipoOcorrenciaCodigoBarras(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
