package br.com.pridelio.flutter.plugin.codigo_barras_plugin.model.enumeration;

/**
 * How a code came in: read by the camera or typed; stored by its one-letter id.
 */
public enum TipoEntradaDados {
    LEITURA_AUTOMATICA_CODIGO_BARRAS("L"),
    DIGITACAO_CODIGO("D");

    private final String id;

    TipoEntradaDados(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
