package br.com.pridelio.operacional.model.enumeration;

/**
 * Connection at the time of a sync log, stored by its one-letter id.
 */
public enum TipoConexaoLogSincronizacaoSmartphoneEnum {
    WIFI("W"),
    INTERNET_MOVEL("M"),
    NAO_IDENTIFICADA("N");

    private final String id;

    TipoConexaoLogSincronizacaoSmartphoneEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
