package br.com.pridelio.operacional.model.enumeration;

/**
 * Kind of a PAD CT-e log, stored and sent by its one-letter id.
 */
public enum TipoLogConhecimentoPad {
    LEITURA_CODIGO_BARRAS("L"),
    AUSENCIA_CONHECIMENTO("A");

    private final String id;

    TipoLogConhecimentoPad(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
