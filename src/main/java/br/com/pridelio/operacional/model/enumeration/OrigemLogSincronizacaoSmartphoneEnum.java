package br.com.pridelio.operacional.model.enumeration;

/**
 * Where a sync log comes from, stored by its one-letter id.
 */
public enum OrigemLogSincronizacaoSmartphoneEnum {
    APLICATIVO_BERTOLINI_CODIGO_BARRAS("C");

    private final String id;

    OrigemLogSincronizacaoSmartphoneEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
