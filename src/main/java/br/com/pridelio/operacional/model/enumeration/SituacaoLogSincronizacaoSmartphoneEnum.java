package br.com.pridelio.operacional.model.enumeration;

/**
 * Outcome of a sync attempt, stored by its one-letter id.
 */
public enum SituacaoLogSincronizacaoSmartphoneEnum {
    FALHA("F");

    private final String id;

    SituacaoLogSincronizacaoSmartphoneEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
