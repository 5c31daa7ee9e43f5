/*
 * Distinguishes individual labels from pallet barcode labels, each tagged with a one-letter code
 * that getId returns.
 */
package br.com.pridelio.operacional.model.enumeration;

public enum TipoEtiquetaCodigoBarrasNotaTransporte {
    INDIVIDUAL("I"),
    PALET("P");

    private final String id;

    TipoEtiquetaCodigoBarrasNotaTransporte(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
