/*
 * Lists four error occurrences for volume checking, each with a fixed string code that getId
 * returns; nothing here maps a code back to its constant.
 */
package br.com.pridelio.operacional.model.enumeration;

public enum OcorrenciaCodigoBarrasErro {
    VOLUME_JA_CONFERIDO("NG101"),
    VOLUME_PERTENCE_PALET("NG102"),
    VOLUMES_PALET_NAO_LOCALIZADOS("NG103"),
    VOLUME_ERRO_ENDERECAMENTO("NG104");

    private final String id;

    OcorrenciaCodigoBarrasErro(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
